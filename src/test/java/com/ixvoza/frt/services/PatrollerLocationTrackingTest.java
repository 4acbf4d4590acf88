/*
 * Runs PatrollerLocationTracking under Robolectric. setUp stores the preferences the service reads
 * and enables GPS; startTracking builds the service from the intent ServiceHelper started. fix
 * feeds one GPS location and advances the main looper 5 s, and stored reads back the JSON rows
 * queued in the TRACKINGDATA table. The tests then check which fixes become rows and the fields
 * each row carries: distance, speed and the buffer flag.
 */
package com.ixvoza.frt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixvoza.frt.R;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.model.LocationTrackPoint;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.ServiceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Background tracking of patroller1 (user 2) on route assignment 1, started and stopped through
 * ServiceHelper as the route screen does, with the settings the login screen stores.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrollerLocationTrackingTest {

    private Application app;
    private PreferenceStore prefs;
    private LocationManager locationManager;
    private ServiceController<PatrollerLocationTracking> tracking;
    /**
     * Read once per test, so fix times are offsets from one base, while the service's own clock
     * keeps running.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app);
        // The user id is stored encrypted, and stored rows are expected to carry it as userId "2".
        prefs.put(app.getString(R.string.userkey), AesHelper.encrypt("frt_security_key", "2"));
        // Accuracy limit in metres: a fix of 80 is dropped and one of exactly 50 is kept, so the
        // limit is inclusive.
        prefs.put(app.getString(R.string.tracking_accuracy), 50);
        // A buffer limit of 100 is set, and the first fix is expected to be flagged inside the
        // buffer.
        prefs.put(app.getString(R.string.Bufferlimit), "100");
        prefs.put(app.getString(R.string.routeassigmentid_key), "1");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        tracking.destroy();
    }

    private void startTracking() {
        ServiceHelper.startPatrollerTracking(app);
        // The service is built with the very intent ServiceHelper sent, so it sees that intent's
        // action; tracking is kept for later intents and for tearDown.
        tracking = Robolectric.buildService(PatrollerLocationTracking.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
    }

    /** A GPS fix; each one ends the one-shot request, which the service's poll renews after 5 s. */
    private void fix(double latitude, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(77.5946);
        location.setAccuracy(accuracy);
        location.setTime(time);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private List<JSONObject> stored() throws Exception {
        List<JSONObject> points = new ArrayList<>();
        // The tests read index 0 as the earliest row and index 1 as the next, so they rely on this
        // list keeping insertion order.
        for (LocationTrackPoint row : new TrackingDatabaseHelper(app).getPendingRecords("TRACKINGDATA")) {
            points.add(new JSONObject(row.getJsontoupload()));
        }
        return points;
    }

    @Test
    public void storesEachFixOfTheRouteUntilStopped() throws Exception {
        startTracking();
        fix(12.9716, 10, now);
        fix(12.9736, 10, now + 6000);
        List<JSONObject> points = stored();
        assertEquals(2, points.size());
        JSONObject first = points.get(0);
        assertEquals("1", first.getString("routeAssignmentId"));
        assertEquals("2", first.getString("userId"));
        assertEquals("12.9716", first.getString("latitude"));
        // The first stored point has no earlier point, so its distance is 0.
        assertEquals("0", first.getString("distFromLastLoc"));
        assertEquals("true", first.getString("isInsideBuffer"));
        // A 0.002° step in latitude at an unchanged longitude, near 12.97° N, is expected to
        // measure 221.26 m.
        assertEquals(221.26, Double.parseDouble(points.get(1).getString("distFromLastLoc")), 0.01);

        ServiceHelper.stopPatrollerTracking(app);
        // The stop intent goes to the same running instance as start id 2, and the service must
        // stop itself.
        tracking.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertTrue(shadowOf(tracking.get()).isStoppedBySelf());
        fix(12.9756, 10, now + 12000);
        // A fix after the stop adds no row, so the count stays 2.
        assertEquals(2, stored().size());
    }

    /** Destroyed by the system with no stop action, the service asks for no more fixes. */
    @Test
    public void recordsNothingOnceDestroyed() throws Exception {
        startTracking();
        tracking.destroy();
        fix(12.9716, 10, now);
        fix(12.9736, 10, now + 6000);
        assertTrue(stored().isEmpty());
    }

    @Test
    public void dropsAFixLessAccurateThanTheStoredAccuracy() throws Exception {
        startTracking();
        // Accuracy 80 is worse than the stored 50 and gives no row.
        fix(12.9716, 80, now);
        assertTrue(stored().isEmpty());
        // Equal to the limit, 50 passes.
        fix(12.9736, 50, now + 6000);
        assertEquals(1, stored().size());
    }

    /** Within 5 s of the last fix only a more accurate one counts; one over 5 s older never does. */
    @Test
    public void keepsAFixOnlyWhenBetterThanTheLastOne() throws Exception {
        startTracking();
        fix(12.9716, 20, now);
        // Trace: the 20 m fix at now is kept. The 30 m fix at +2 s is within 5 s but worse, so it
        // is dropped. The 5 m fix at −10 s is more than 5 s older, so it is dropped. One row
        // remains.
        fix(12.9726, 30, now + 2000);
        fix(12.9736, 5, now - 10000);
        assertEquals(1, stored().size());
        // This fix comes 3 s after the kept one, and 5 m beats 20 m, so it becomes the second row.
        fix(12.9746, 5, now + 3000);
        assertEquals("12.9746", stored().get(1).getString("latitude"));
    }

    /** Speed runs from the stored point's time to now; with no buffer limit no buffer flag is set. */
    @Test
    public void reckonsSpeedFromTheStoredPoint() throws Exception {
        prefs.put(app.getString(R.string.Bufferlimit), "");
        LocationTrackPoint earlier = new LocationTrackPoint();
        earlier.setLatitude("12.9716");
        earlier.setLongitude("77.5946");
        // Inserted before tracking starts, so it is row 0 and the new fix is row 1; its time is 20
        // s before now.
        earlier.setMobileTime(MessageHelper.getInstance().formatDate(new Date(now - 20000), true));
        new TrackingDatabaseHelper(app).insertTrackingRecord(earlier);
        startTracking();
        fix(12.9736, 10, now);
        JSONObject point = stored().get(1);
        double speed = Double.parseDouble(point.getString("drivingSpeed"));
        // The bounds fit km/h: 221.26 m in 20 s is 11.06 m/s, about 39.8 km/h. The lower bound of
        // 36 km/h equals about 22 s, which leaves room for test run time between now and the
        // service's clock.
        assertTrue(String.valueOf(speed), speed > 36 && speed < 40.1);
        assertFalse(point.has("isInsideBuffer"));
    }
}
