/*
 * Runs as a Firebase JobDispatcher job that restarts background work according to the stored role.
 * For Patroller it starts patroller tracking when the saved reason is Start, Resume or Inprogress,
 * a route assignment id is set and that service is not already running; FRT starts current
 * tracking, and Manager starts none. After the role check it starts the sync service and calls
 * scheduleTestJob, so each run queues the next one.
 */
package com.ixvoza.frt.services;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.ixvoza.frt.R;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.ServiceHelper;

public class TestJobService extends JobService {

    private static final String TAG = "TestJobService";
    private PreferenceStore prefs;

    @Override
    public boolean onStartJob(JobParameters job) {
        job.getExtras();

        Log.i(TAG, "onLocationResult():" + job.getTag());

        if(prefs.get(getString(R.string.role_name)).equalsIgnoreCase("Patroller")) {
            if(prefs == null) {
                prefs = PreferenceStore.getInstance(this);
            }
            String reasonName = prefs.get(getString(R.string.reasonname));
            String routeAssignmentId = prefs.get(getString(R.string.routeassigmentid_key));
            if (reasonName!=null && !reasonName.isEmpty()) {
                if (reasonName.equalsIgnoreCase("Start") || reasonName.equalsIgnoreCase("Resume") || reasonName.equalsIgnoreCase("Inprogress")) {
                    // The running-service check keeps a second patroller tracking instance from
                    // being started when the job fires while one is active.
                    if (!routeAssignmentId.equals("") && !ServiceHelper.isServiceRunning(this, PatrollerLocationTracking.class)) {
                        ServiceHelper.startPatrollerTracking(this);
                    }
                }
            }
        } else if(prefs.get(getString(R.string.role_name)).equalsIgnoreCase("FRT")) {
            ServiceHelper.startCurrentTracking(this);
        } else if(prefs.get(getString(R.string.role_name)).equalsIgnoreCase("Manager")) {
            // no tracking service is started for this role
        }
        ServiceHelper.startSyncService(this);
        ServiceHelper.scheduleTestJob(getApplicationContext());
        // All of the job's work is done here, so it is finished on return.
        return false;
    }

    /**
     * Returning false tells the dispatcher not to retry a job stopped early; the next run comes
     * from scheduleTestJob.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

    /**
     * Loads prefs here because onStartJob reads the role from it on its first line.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        if(prefs==null){
            prefs = PreferenceStore.getInstance(this);
        }
    }
}
