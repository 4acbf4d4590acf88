/*
 * Started service that records location fixes. onCreate starts continuous high-accuracy updates,
 * and each fix that passes the checks is copied into a new LocationEntity and inserted on a fresh
 * background thread. The user and route assignment ids are read from preferences on every fix, so
 * a change takes effect from the next fix. onDestroy stops the updates.
 */
package com.ixvoza.frt.v2.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixvoza.frt.R;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.v2.db.LocationEntity;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.Date;

public class LocationService extends Service {

    private FRTApp app;
    private MessageHelper helper;
    private PreferenceStore preferences;
    private LocationEntity locationEntity;
    private DataStore settings;


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service works only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        app = (FRTApp) getApplication();
        helper = MessageHelper.getInstance();
        helper.init(app);
        preferences = PreferenceStore.getInstance(app);
        settings = new DataStore();

        // Updates use high accuracy with a distance setting of 100, so small movements do not
        // produce new fixes.
        LocationParams params = new LocationParams.Builder().setAccuracy(LocationAccuracy.HIGH)
                .setDistance(100.0F).build();
        SmartLocation.with(app).location().continuous().config(params).start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                String userId = preferences.getString(getString(R.string.userkey));
                final String routeAssignmentId = preferences.getString(getString(R.string.routeassigmentid_key));
                // isFromMockProvider needs API 18, so below that level no fix is rejected, even
                // when the user or route id is empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (location.isFromMockProvider() || TextUtils.isEmpty(userId) || (TextUtils.isEmpty(routeAssignmentId))) {
                        return;
                    }
                }
                // location.getTime is in epoch milliseconds, so the stored date is when the fix
                // was taken, not when it was handled.
                Date date = new Date();
                date.setTime(location.getTime());
                preferences.getString(getString(R.string.Bufferlimit));
                // A new entity per fix, kept in a local so the background thread inserts this fix
                // even when a later one arrives before it runs.
                final LocationEntity locationEntity = new LocationEntity();
                locationEntity.setLatitude(location.getLatitude());
                locationEntity.setLongitude(location.getLongitude());
                locationEntity.setMobileTime(date);
                // The speed is concatenated into text, e.g. 12.5f becomes "12.5".
                locationEntity.setDrivingSpeed("" + location.getSpeed());
                locationEntity.setBatteryPercentage(String.valueOf(helper.getBatteryPercentage(getApplicationContext())));
                locationEntity.setDistFromLastLoc("0.0");
                locationEntity.setUserId(userId);
                locationEntity.setRouteAssignmentId(routeAssignmentId);
                locationEntity.setIsInsideBuffer("false");
                locationEntity.setNetworkProvider(helper.getNetworkProvider());
                // The insert runs on its own thread, which keeps database work off the thread that
                // delivers location updates; inserts for fixes that arrive close together may
                // finish in any order.
                new Thread() {
                    @Override
                    public void run() {
                        app.getDatabase().locationDao().insert(locationEntity);
                    }
                }.start();

            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the updates onCreate started, then broadcasts this action so receivers can react to
        // the service stopping.
        SmartLocation.with(app).location().stop();
        sendBroadcast(new Intent("com.ixvoza.frt.v2.db"));

    }
}
