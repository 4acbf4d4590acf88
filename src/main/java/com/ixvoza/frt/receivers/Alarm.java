/*
 * Accepts a broadcast and takes no action on it, since onReceive has an empty body.
 */
package com.ixvoza.frt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Alarm extends BroadcastReceiver {
    private final String TAG = Alarm.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
