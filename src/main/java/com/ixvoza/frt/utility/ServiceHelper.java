package com.ixvoza.frt.utility;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;

import com.firebase.jobdispatcher.JobService;
import com.ixvoza.frt.services.CurrentLocationTracking;
import com.ixvoza.frt.services.PatrollerLocationTracking;
import com.ixvoza.frt.services.SyncService;
import com.ixvoza.frt.services.TestJobService;

/**
 * Starts and stops the tracking and sync services, and schedules the TestJobService watchdog with
 * AlarmManager: the alarm starts TestJobService with the job-dispatcher execute action and tag.
 */
public class ServiceHelper {
    private static final String ACTION_START = "com.frt.action_start_foreground_action";
    private static final String ACTION_STOP = "com.frt.action_stop_foreground_action";
    private static final String JOB_TAG = "patroller_loc_jobscheduler_tag";
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000, the unit SystemClock.elapsedRealtime
     * uses.
     */
    private static final long JOB_INTERVAL = 5 * 60 * 1000;

    public static void startPatrollerTracking(Context context) {
        context.startService(new Intent(context, PatrollerLocationTracking.class).setAction(ACTION_START));
    }

    public static void stopPatrollerTracking(Context context) {
        // Stopping is sent as a start command that carries ACTION_STOP, so the service must act on
        // that action itself.
        context.startService(new Intent(context, PatrollerLocationTracking.class).setAction(ACTION_STOP));
    }

    public static void startCurrentTracking(Context context) {
        context.startService(new Intent(context, CurrentLocationTracking.class).setAction(ACTION_START));
    }

    public static void startSyncService(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    /**
     * Runs TestJobService once, JOB_INTERVAL from now; the job schedules itself again each run.
     */
    public static void scheduleTestJob(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot, including sleep, and wakes the device, so
        // clock changes do not move the run. From API 19 set is inexact and may fire later.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + JOB_INTERVAL,
                jobIntent(context, JOB_TAG, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Whether a job with this tag is scheduled.
     */
    public static boolean getJobStatus(Context context, String tag) {
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists and creates none, so
        // checking does not schedule anything.
        return jobIntent(context, tag, PendingIntent.FLAG_NO_CREATE) != null;
    }

    private static PendingIntent jobIntent(Context context, String tag, int flags) {
        // Extras take no part in PendingIntent matching, so only the request code separates tags.
        // Two tags with equal hashCode share one entry.
        Intent intent = new Intent(context, TestJobService.class).setAction(JobService.ACTION_EXECUTE).putExtra(JobService.EXTRA_TAG, tag);
        // The request code keeps one pending job per tag.
        return PendingIntent.getService(context, tag.hashCode(), intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE lifts the limit on how many entries come back. From API 26 the list
        // holds only this app's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMockLocationEnabled(Context context) {
        // The literal is the receiver, so an unset (null) setting gives false.
        return "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    /**
     * The number in the text, or -1 if it is not one, so it never equals a real id.
     */
    public static int parseIntSafe(String text) {
        try {
            // Null, empty, non-numeric and out-of-int-range text all throw NumberFormatException.
            // The text "-1" also gives -1.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
