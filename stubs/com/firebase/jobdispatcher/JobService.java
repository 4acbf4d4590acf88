// Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher.JobService): a plain Service. A job runs when the service is started with action
// ACTION_EXECUTE; the intent's extras are the job's extras and its EXTRA_TAG string the job's tag
// (a scheduler, e.g. an AlarmManager PendingIntent.getService, delivers that intent). Nothing here
// stops a running job, so onStopJob is only called by subclasses or tests.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    public static final String EXTRA_TAG = "tag";

    /** True if work is still going on after returning. */
    public abstract boolean onStartJob(JobParameters job);

    /** True if the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_EXECUTE.equals(intent.getAction())) {
            final Bundle extras = intent.getExtras();
            // The result is ignored; the real JobService finishes the job when this returns false.
            onStartJob(new JobParameters() {
                @Override
                public Bundle getExtras() {
                    return extras;
                }

                @Override
                public String getTag() {
                    return extras.getString(EXTRA_TAG);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
