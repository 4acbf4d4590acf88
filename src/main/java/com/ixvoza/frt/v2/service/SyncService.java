/*
 * Started service that reads the location time value from preferences every five seconds on a
 * background thread while it runs. On destroy it stops that thread and broadcasts the same action
 * as LocationService.
 */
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
    /**
     * Set in onCreate and interrupted in onDestroy, so onDestroy relies on onCreate having run.
     */
    private Thread poller;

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
        // Polls every 5 seconds until onDestroy interrupts the thread.
        (poller = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        PreferenceStore
                                .getInstance(app).getValue(
                                        getString(R.string.location_time_key));

                        Thread.sleep(5000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onDestroy() {
        poller.interrupt();
        sendBroadcast(new Intent("com.ixvoza.frt.v2.db"));
    }
}
