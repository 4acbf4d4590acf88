/*
 * Runs CurrentLocationTracking as frt1, started the way the app starts it:
 * PTRNavigationScreenActivity is built and the service intent it issued is taken. Location fixes
 * are simulated on the shadow LocationManager and delivered by idling the main looper. The service
 * posts them to the server's tracking table, which the tests poll with waitFor. Each test starts
 * its own server in setUp and stops it in tearDown, so point counts and token rows don't carry
 * between tests.
 */
package com.ixvoza.frt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.activities.PTRNavigationScreenActivity;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The FRT's live location (CurrentLocationTracking) against the API stand-in, as frt1 (user 3). */
@RunWith(RobolectricTestRunner.class)
public class CurrentLocationTrackingTest {

    private ApiServer server;
    private Application app;
    /**
     * Gives each fix an elapsed time one minute later than the one before: 1, 2, 3 minutes.
     */
    private int fixes;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity starts the service, so location is allowed from the start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TestSupport.logIn("frt1", "frt123");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Opens the FRT home screen and runs the tracking service it starts. */
    private void startTracking() {
        // setup() runs the activity through resume; its start of the tracking service is only
        // recorded, not run.
        Robolectric.buildActivity(PTRNavigationScreenActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CurrentLocationTracking.class.getName(), started.getComponent().getClassName());
        // The recorded intent is run by hand, so the service is created and handles its start
        // command.
        Robolectric.buildService(CurrentLocationTracking.class, started).create().startCommand(0, 1);
    }

    /** Points in the server's store, read under its lock so no request is half-handled. */
    private JsonArray points() {
        synchronized (server) {
            // A deep copy, so the caller reads a snapshot that later requests cannot change.
            return server.table("tracking").deepCopy();
        }
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The wall-clock time of the fix; the elapsed time is set separately below.
        location.setTime(System.currentTimeMillis());
        // Past the 10 s update interval since the previous fix.
        location.setElapsedRealtimeNanos(TimeUnit.MINUTES.toNanos(++fixes));
        // simulateLocation hands the fix to the registered listeners, and idling runs their
        // main-thread callbacks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixReachesTheServerAsTheFrtsLocation() throws Exception {
        startTracking();
        // The count taken before any fix is the baseline, so only points added by this test are
        // checked.
        int before = points().size();
        fix(12.9716, 77.5946);
        TestSupport.waitFor(() -> points().size() > before);
        JsonObject point = points().get(before).getAsJsonObject();
        assertEquals(3, point.get("patroller_id").getAsInt());
        assertEquals(12.9716, point.get("latitude").getAsDouble(), 1e-9);
        assertEquals(77.5946, point.get("longitude").getAsDouble(), 1e-9);
        // The network_provider field carries the nosim string here.
        assertEquals(app.getString(R.string.nosim), point.get("network_provider").getAsString());
    }

    @Test
    public void fixWithoutNetworkIsDroppedAndExpiredSessionIsRefreshed() throws Exception {
        startTracking();
        int before = points().size();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the device offline for fix(1, 2); the saved NetworkInfo is
        // put back before the next fix.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        fix(1, 2);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        fix(3, 4);
        TestSupport.waitFor(() -> points().size() > before);
        // The first new point has latitude 3, not 1, so the offline fix was dropped rather than
        // sent later.
        assertEquals(3, points().get(before).getAsJsonObject().get("latitude").getAsDouble(), 0);

        // The server ends the session: the next fix is refused and the service refreshes the token.
        synchronized (server) {
            for (JsonElement token : server.table("tokens")) {
                // Setting expires_at to 0 on every token row ends the session on the server side.
                token.getAsJsonObject().addProperty("expires_at", 0);
            }
        }
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        // The access token the service uses is stored under token_key.
        String oldToken = prefs.get(app.getString(R.string.token_key));
        fix(5, 6);
        // Waits until the service has stored a token different from the old one.
        TestSupport.waitFor(() -> !oldToken.equals(prefs.get(app.getString(R.string.token_key))));
        assertNotEquals("", prefs.get(app.getString(R.string.token_key)));
        // Exactly one new point, from the (3, 4) fix: the refused (5, 6) fix is not sent again
        // after the refresh.
        assertEquals(before + 1, points().size());
    }
}
