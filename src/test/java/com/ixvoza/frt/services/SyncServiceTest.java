/*
 * Runs SyncService under Robolectric against an HTTP API started once for the class, with
 * patroller1 logged in before each test. Tests fill the local queue through TrackingDatabaseHelper
 * and start the service from the intent ServiceHelper sends. They then poll with
 * TestSupport.waitFor until the server's tables and the queue show the expected outcome, because
 * uploads complete asynchronously. Reads of server tables synchronize on the server object.
 * Several tests repoint the frt.baseUrl system property to make a tick fail, then restore it.
 */
package com.ixvoza.frt.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.activities.FRTLoginActivity;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.model.LocationActionRequest;
import com.ixvoza.frt.model.LocationTrackPoint;
import com.ixvoza.frt.model.RouteCondition;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.ServiceHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The sync service's 5 s timer uploading patroller1's queue (route assignment 1) to the API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    /**
     * Static and shared by every test, so rows from earlier tests stay; each test uses latitudes
     * of its own to tell its points apart.
     */
    private static ApiServer server;
    private Application app;
    private PreferenceStore prefs;
    private TrackingDatabaseHelper queue;
    private ServiceController<SyncService> sync;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app);
        // token() later reads the token this login leaves in the preferences.
        TestSupport.logIn("patroller1", "patrol123");
        queue = new TrackingDatabaseHelper(app);
    }

    @After
    public void tearDown() {
        sync.destroy();
    }

    private void startSync() {
        ServiceHelper.startSyncService(app);
        sync = Robolectric.buildService(SyncService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private void queuePoint(String latitude) {
        LocationTrackPoint point = new LocationTrackPoint();
        point.setLatitude(latitude);
        point.setLongitude("77.5946");
        // Assignment 1 is the one serverPoints filters on.
        point.setRouteAssignmentId("1");
        queue.insertTrackingRecord(point);
    }

    /** The server's stored points at this latitude (the store is read under the server's lock). */
    private int serverPoints(String latitude) {
        synchronized (server) {
            int count = 0;
            for (JsonElement row : server.table("tracking")) {
                JsonObject point = row.getAsJsonObject();
                if (point.get("route_assignment_id").getAsInt() == 1 && point.get("latitude").getAsString().equals(latitude)) {
                    count++;
                }
            }
            return count;
        }
    }

    private String routeStatus() {
        synchronized (server) {
            // Takes the first route assignment row as assignment 1, the one the queued route end
            // names.
            return server.table("route_assignments").get(0).getAsJsonObject().get("status").getAsString();
        }
    }

    private String token() {
        return prefs.get(app.getString(R.string.token_key));
    }

    /** Points go first; the queued route end goes on a later tick, once no points are left. */
    @Test
    public void uploadsQueuedPointsThenTheQueuedRouteEnd() throws Exception {
        queuePoint("12.9716");
        queuePoint("12.9736");
        LocationActionRequest end = new LocationActionRequest();
        end.setAction("End");
        end.setAssignedRouteId(1);
        queue.insertPendingRequest(new Gson().toJson(end), "ROUTEEND");
        startSync();
        // With both points on the server, a count of 1 means only the queued route end is left.
        // syncing false means that tick has ended.
        TestSupport.waitFor(() -> serverPoints("12.9716") == 1 && serverPoints("12.9736") == 1 && queue.countTrackingRecords() == 1
                && !sync.get().syncing);
        // Still Assigned: the end was not sent on the tick that sent the points.
        assertEquals("Assigned", routeStatus());
        // A point queued while the route end is on its way stays, and goes on a later tick.
        synchronized (server) {
            // The point is queued while a tick is running and the test holds the server's lock.
            TestSupport.waitFor(() -> sync.get().syncing);
            queuePoint("12.9756");
        }
        // Once the lock is released the end goes through; a later tick then sends the new point
        // and empties the queue.
        TestSupport.waitFor(() -> routeStatus().equals("Completed") && serverPoints("12.9756") == 1 && queue.countTrackingRecords() == 0);
    }

    /** A tick with the server unreachable keeps the points; a later tick sends them. */
    @Test
    public void sendsThePointsAgainOnceTheServerIsBack() throws Exception {
        String baseUrl = System.getProperty("frt.baseUrl");
        // Binding port 0 on loopback takes a free port, and closing the socket leaves nothing
        // listening there, so connections to it fail.
        ServerSocket down = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        down.close();
        System.setProperty("frt.baseUrl", "http://127.0.0.1:" + down.getLocalPort() + "/");
        queuePoint("12.9611");
        startSync();
        // Any MessageHelper log entry is taken as the sign that the failed tick has run.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("MessageHelper").isEmpty());
        // Restored at once so the next tick reaches the real server.
        System.setProperty("frt.baseUrl", baseUrl);
        // The point survived the failed tick.
        assertEquals(1, queue.countTrackingRecords());
        TestSupport.waitFor(() -> serverPoints("12.9611") == 1 && queue.countTrackingRecords() == 0);
    }

    @Test
    public void refreshesAnExpiredTokenAndSendsAgain() throws Exception {
        String expired = token();
        synchronized (server) {
            for (JsonElement row : server.table("tokens")) {
                if (row.getAsJsonObject().get("access_token").getAsString().equals(expired)) {
                    // Setting expires_at to 0 marks the stored token as expired on the server.
                    row.getAsJsonObject().addProperty("expires_at", 0);
                }
            }
        }
        queuePoint("12.9811");
        startSync();
        TestSupport.waitFor(() -> !token().equals(expired));
        // The refreshed token is expected to appear before the point does.
        assertEquals(0, serverPoints("12.9811"));
        TestSupport.waitFor(() -> serverPoints("12.9811") == 1 && queue.countTrackingRecords() == 0);
    }

    /** A route log the server answers with an error is sent again on a later tick. */
    @Test
    public void sendsARouteLogAgainAfterAnErrorReply() throws Exception {
        String baseUrl = System.getProperty("frt.baseUrl");
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler restores the real base URL on the first request it serves. That request gets
        // the error, and later ticks reach the real server.
        failing.createContext("/", exchange -> {
            System.setProperty("frt.baseUrl", baseUrl);
            byte[] reply = "{\"status\":\"ERROR\"}".getBytes(StandardCharsets.UTF_8);
            // HTTP 200 with an ERROR status in the body, so the failure is in the reply, not in
            // the transport.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        failing.start();
        System.setProperty("frt.baseUrl", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        RouteCondition log = new RouteCondition();
        log.setUser_Id(2);
        log.setRoute_assigned_id(1);
        log.setCondition("GPS OFF");
        log.setMobile_Time(MessageHelper.getInstance().getMobileTime(false));
        queue.insertRouteLog(log);
        startSync();
        // Waits until the failing server has served one request.
        TestSupport.waitFor(() -> baseUrl.equals(System.getProperty("frt.baseUrl")));
        failing.stop(0);
        // getRouteLogs() returning null means no route log is left in the queue.
        TestSupport.waitFor(() -> queue.getRouteLogs() == null);
    }

    /** A denied upload keeps the points and ends the login. */
    @Test
    public void keepsThePointsTheServerRefuses() throws Exception {
        // A token the server does not know makes the upload be denied.
        prefs.put(app.getString(R.string.token_key), "revoked");
        queuePoint("12.9911");
        startSync();
        // Polls until the service starts an activity, which is expected to be the login screen.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(FRTLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The refused point stays queued and never reaches the server.
        assertEquals(1, queue.countTrackingRecords());
        assertEquals(0, serverPoints("12.9911"));
    }
}
