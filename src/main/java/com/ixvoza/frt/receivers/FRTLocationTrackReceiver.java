/*
 * Restarts tracking work when a broadcast arrives, choosing what to start from the stored role
 * name. It first clears the stored planned data. A Patroller gets patroller tracking and the
 * scheduled job only when the stored reason marks an active route and a route assignment id is
 * stored. An FRT user always gets current-location tracking and the job. After the role branch,
 * the sync service is started for every role.
 */
package com.ixvoza.frt.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixvoza.frt.R;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.ServiceHelper;

public class FRTLocationTrackReceiver extends BroadcastReceiver {
    private final String TAG = FRTLocationTrackReceiver.class.getSimpleName();
    private PreferenceStore sessionStore;
    private MessageHelper appUtils;
    DataStore dataStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "FRTLocationTrackReceiver: onReceive():");
        sessionStore = PreferenceStore.getInstance(context);
        dataStore = new DataStore();
        appUtils = MessageHelper.getInstance();
        // Cleared on every delivery, whatever the role, before any tracking decision is made.
        sessionStore.putString("planneddata", "");

        if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("Patroller")) {
            if (null == sessionStore) {
                sessionStore = PreferenceStore.getInstance(context);
            }
            String reasonName = sessionStore.getString(context.getString(R.string.reasonname));

            String routeAssignmentId = sessionStore.getString(context.getString(R.string.routeassigmentid_key));

            // Only Start, Resume and Inprogress count as active, compared ignoring case; a null or
            // empty reason starts nothing.
            if (reasonName != null && !reasonName.isEmpty() &&
                    (reasonName.equalsIgnoreCase("Start") || reasonName.equalsIgnoreCase("Resume") ||
                            reasonName.equalsIgnoreCase("Inprogress"))) {
                // Tracking and the job start only when a route assignment id is stored.
                if (!routeAssignmentId.equals("")) {
                    ServiceHelper.startPatrollerTracking(context);
                    ServiceHelper.scheduleTestJob(context);
                }
            }

        } else if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("FRT")) {
            ServiceHelper.startCurrentTracking(context);
            ServiceHelper.scheduleTestJob(context);

        } else if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("Manager")) {
        }

        // Reached for every role, including Manager and unknown roles.
        ServiceHelper.startSyncService(context);
    }
}
