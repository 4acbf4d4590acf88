/*
 * Runs the v2 LocationService under Robolectric and feeds it GPS fixes through the shadow
 * LocationManager. It reads what the service wrote to the tracker-db database through a separate
 * read-only SQLite connection. The test changes the stored route assignment between fixes, marks
 * one fix as mock, and polls until rows appear. It then destroys the service and expects no
 * listener left.
 */
package com.ixvoza.frt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.v2.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The v2 LocationService keeps each SmartLocation fix in the Room tracker-db. */
@RunWith(RobolectricTestRunner.class)
public class V2LocationServiceTest {

    private final FRTApp app = (FRTApp) RuntimeEnvironment.getApplication();
    /**
     * Counts the fixes sent so far; it gives each fix its own time and elapsed-realtime value.
     */
    private int fixes;

    private void fix(double latitude, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(77.5);
        location.setTime(1700000000000L + fixes * 60000L);
        // Trace: the third fix (12) is sent with fixes at 2, so its time is 1700000000000 + 2 ×
        // 60000 = 1700000120000, the mobileTime the test expects. The increment then gives it 3
        // minutes of elapsed realtime.
        location.setElapsedRealtimeNanos(60_000_000_000L * ++fixes);
        location.setMock(mock);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stored rows, read through a connection of its own once Room has made the table. */
    private String rows() {
        if (!app.getDatabasePath("tracker-db").exists()) {
            // An empty result keeps waitFor polling until the file exists.
            return "";
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tracker-db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        StringBuilder rows = new StringBuilder();
        try {
            // Looks for the table in sqlite_master first, because the file can exist before Room
            // has made the table.
            if (DatabaseUtils.queryNumEntries(db, "sqlite_master", "name = 'locationentity'") > 0) {
                Cursor row = db.rawQuery("SELECT latitude, userId, routeAssignmentId, mobileTime, networkProvider FROM locationentity", null);
                while (row.moveToNext()) {
                    rows.append(row.getDouble(0)).append('|').append(row.getString(1)).append('|').append(row.getString(2))
                            .append('|').append(row.getLong(3)).append('|').append(row.getString(4)).append('\n');
                }
                row.close();
            }
        } finally {
            db.close();
        }
        return rows.toString();
    }

    @Test
    public void fixesOfARouteAreStoredButMockOnesAndThoseWithoutARouteAreNot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        // The user key is stored as is and is expected back unchanged as userId.
        prefs.put(app.getString(R.string.userkey), "encrypted-user");
        // With an empty route assignment, fix 10 must not be stored.
        prefs.put(app.getString(R.string.routeassigmentid_key), "");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        fix(10, false);
        prefs.put(app.getString(R.string.routeassigmentid_key), "7");
        // Route 7 is now set, but this fix is marked mock and must be dropped.
        fix(11, true);
        fix(12, false);
        // Rows may be written after the looper idles, so the test polls.
        TestSupport.waitFor(() -> !rows().isEmpty());
        // Fix 12 only, at its own time.
        assertEquals("12.0|encrypted-user|7|1700000120000|\n", rows());
        // Destroyed, it stops listening.
        service.destroy();
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }
}
