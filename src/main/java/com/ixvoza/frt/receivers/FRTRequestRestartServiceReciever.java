/*
 * Logs each received broadcast at debug level and takes no further action.
 */
package com.ixvoza.frt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FRTRequestRestartServiceReciever extends BroadcastReceiver {

    /**
     * Taken from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "FRTRequestRestartServiceReciever:-> onReceive()");
    }
}
