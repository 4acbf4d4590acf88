package com.ixvoza.frt.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvoza.frt.v2.db.LocationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FRTAppTest {

    @Test
    public void appStartsAndStoresLocationRows() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FRTApp);
        FRTApp app = (FRTApp) RuntimeEnvironment.getApplication();

        LocationEntity entity = new LocationEntity();
        entity.setLatitude(12.5);
        entity.setLongitude(77.25);
        entity.setUserId("u1");
        entity.setMobileTime(new Date(1700000000000L));
        app.getDatabase().locationDao().insert(entity);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("tracker-db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT id, latitude, longitude, userId, mobileTime, networkProvider FROM locationentity", null);
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
            assertEquals(12.5, cursor.getDouble(1), 0);
            assertEquals(77.25, cursor.getDouble(2), 0);
            assertEquals("u1", cursor.getString(3));
            assertEquals(1700000000000L, cursor.getLong(4));
            assertTrue(cursor.isNull(5));
        } finally {
            cursor.close();
            db.close();
        }
    }
}
