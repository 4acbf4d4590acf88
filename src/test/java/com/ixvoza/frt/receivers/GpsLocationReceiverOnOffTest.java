/*
 * Tests the manifest-registered GPS and connectivity receivers by changing shadow system state and
 * idling the main looper so the broadcasts are delivered. Each test starts as user 2 with
 * reasonname Start, route assignment 1, and the isGAPSOn and isInternetConnected flags set true.
 * With those flags stored, the first real change is logged and a repeated broadcast is not. Logged
 * changes land in a local table read through TrackingDatabaseHelper.getRouteLogs. The first test
 * runs SyncService to move them to the server's gps_log table.
 */
package com.ixvoza.frt.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.model.RouteCondition;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;
import com.ixvoza.frt.services.SyncService;
import com.ixvoza.frt.utility.ServiceHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * The GPS and network receivers, reached through their manifest entries, logging into the gpslog
 * table that SyncService uploads. patroller1 (user 2) is on route assignment 1, with GPS on.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsLocationReceiverOnOffTest {

    /**
     * Static so that one server serves every test, from startServer to stopServer.
     */
    private static ApiServer server;
    private Application app;
    private PreferenceStore prefs;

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
        TestSupport.logIn("patroller1", "patrol123");
        // reasonname Start marks a route as under way. Once it is Pause, a later GPS change is not
        // logged.
        prefs.put(app.getString(R.string.reasonname), "Start");
        prefs.put(app.getString(R.string.routeassigmentid_key), "1");
        // The last known GPS and network states; they are set true so that turning either off
        // counts as a change.
        prefs.put("isGAPSOn", true);
        prefs.put("isInternetConnected", true);
    }

    /** Switches GPS, which broadcasts PROVIDERS_CHANGED. */
    private void gps(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // The shadow queues the PROVIDERS_CHANGED broadcast, and idling the main looper runs the
        // receivers before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The same broadcast again, with no change. */
    private void gpsBroadcast() {
        // Resends the broadcast without changing the provider, to show that a repeat is or isn't
        // logged again.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void network(NetworkInfo active) {
        // Changing shadow network state alone sends nothing, so CONNECTIVITY_ACTION is broadcast
        // by hand; a null NetworkInfo means offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<RouteCondition> logs() {
        // The sync test expects null here once the uploaded rows are gone from the table.
        return new TrackingDatabaseHelper(app).getRouteLogs();
    }

    private Notification notification() {
        // The GPS notification is looked up under id 200.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(200);
    }

    private boolean uploaded(String condition) {
        // Reads the table under the server's monitor so that a request being handled doesn't
        // change it mid-scan.
        synchronized (server) {
            for (JsonElement row : server.table("gps_log")) {
                JsonObject log = row.getAsJsonObject();
                // Matches on condition, user 2 and assignment 1 together, so an unrelated row
                // doesn't count as the upload.
                if (log.get("condition").getAsString().equals(condition) && log.get("user_Id").getAsInt() == 2
                        && log.get("route_assigned_id").getAsInt() == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void logsGpsOffWithItsNotificationForSyncToUpload() throws Exception {
        gps(false);
        List<RouteCondition> logs = logs();
        assertEquals(1, logs.size());
        assertEquals("GPS OFF", logs.get(0).getCondition());
        assertEquals(2, logs.get(0).getUser_Id());
        assertEquals(1, logs.get(0).getRoute_assigned_id());
        assertEquals(app.getString(R.string.gps_off_title), notification().extras.getString(Notification.EXTRA_TITLE));

        // Under Robolectric, startSyncService only records a start intent. That intent is given to
        // buildService and startCommand so the service really runs.
        ServiceHelper.startSyncService(app);
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Done once the row is on the server and the local logs read null, meaning the row was
        // sent and then deleted.
        TestSupport.waitFor(() -> uploaded("GPS OFF") && logs() == null);
        // Destroying the service ends its run before the next test.
        sync.destroy();
    }

    /** A patroller's change is logged once, and only while a route is under way. */
    @Test
    public void logsAPatrollersGpsChangeOnceAndOnlyOnARoute() {
        gps(false);
        // The repeat broadcast adds no row. After reasonname becomes Pause, turning GPS back on is
        // not logged either, so one row remains.
        gpsBroadcast();
        prefs.put(app.getString(R.string.reasonname), "Pause");
        gps(true);
        assertEquals(1, logs().size());
    }

    /** An FRT member's every change is logged, with no route assignment. */
    @Test
    public void logsEachGpsChangeOfAnFrtMember() throws Exception {
        // Logging in as frt1 replaces the patroller session, and the assignment id is cleared.
        TestSupport.logIn("frt1", "frt123");
        prefs.put(app.getString(R.string.routeassigmentid_key), "");
        gps(false);
        // For an FRT member the unchanged broadcast is logged again, giving two rows. Index 1 is
        // the newer row, with user 3 and a mobile time.
        gpsBroadcast();
        List<RouteCondition> logs = logs();
        assertEquals(2, logs.size());
        assertEquals("GPS OFF", logs.get(1).getCondition());
        assertEquals(3, logs.get(1).getUser_Id());
        assertNotNull(logs.get(1).getMobile_Time());
        assertEquals("Please enable GPS", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    /** Each change is logged once; a broadcast while still offline logs nothing. */
    @Test
    public void logsTheNetworkGoingAndComingBack() {
        // A connected, available Wi-Fi network of subtype 0 to restore connectivity.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        // The first null logs NW Disabled, and the second adds nothing.
        network(null);
        network(null);
        assertEquals(1, logs().size());
        // Wi-Fi coming back logs NW Enabled once; the rows read back in the order they were
        // logged.
        network(wifi);
        network(wifi);
        List<RouteCondition> logs = logs();
        assertEquals(2, logs.size());
        assertEquals("NW Disabled", logs.get(0).getCondition());
        assertEquals("NW Enabled", logs.get(1).getCondition());
    }
}
