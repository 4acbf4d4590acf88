package com.ixvoza.frt.v2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixvoza.frt.R;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.preferences.PreferenceStore;

public class SyncService extends Service {

    private FRTApp app;
    private DataStore settings;

    public SyncService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        app = (FRTApp) getApplication();
        settings = new DataStore();
        // Polls every 5 seconds for the life of the process; the loop ends only when the thread is
        // interrupted.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // The value read here is discarded each iteration.
                        PreferenceStore
                                .getInstance(app).getValue(
                                        getString(R.string.location_time_key));

                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        sendBroadcast(new Intent("com.ixvoza.frt.v2.db"));
    }
}
