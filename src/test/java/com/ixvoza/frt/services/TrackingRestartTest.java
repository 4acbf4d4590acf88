/*
 * Checks which services the boot receiver and the watchdog job start for each stored role, reading
 * the startService intents Robolectric records in order. role writes the three preferences they
 * read. boot broadcasts BOOT_COMPLETED and runs the main looper. runWatchdog fires the next
 * scheduled alarm, expects it to start TestJobService with the execute action, then runs that job.
 * Patroller tracking restarts only while the route is Inprogress and the service is not already
 * running.
 */
package com.ixvoza.frt.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.firebase.jobdispatcher.JobService;
import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.PTRNavigationScreenActivity;
import com.ixvoza.frt.preferences.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

/** The boot receiver (FRTLocationTrackReceiver) and the watchdog job (TestJobService) restart the stored role's services. */
@RunWith(RobolectricTestRunner.class)
public class TrackingRestartTest {

    private Application app;
    private PreferenceStore prefs;
    private ShadowApplication started;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app);
        started = shadowOf(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void role(String role, String reason, String routeAssignmentId) {
        prefs.put(app.getString(R.string.role_name), role);
        prefs.put(app.getString(R.string.reasonname), reason);
        prefs.put(app.getString(R.string.routeassigmentid_key), routeAssignmentId);
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivery of the broadcast is posted to the main looper, so it runs only when the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertStarted(Class<?> service, String action) {
        // Pops the oldest recorded start, so each assert consumes one intent in order.
        Intent intent = started.getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
    }

    /** Fires the scheduled watchdog alarm and runs the job service it starts. */
    private void runWatchdog() {
        // Needs an alarm already scheduled; each test calls boot or opens the navigation screen
        // first to schedule one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent job = started.getNextStartedService();
        assertEquals(TestJobService.class.getName(), job.getComponent().getClassName());
        assertEquals(JobService.ACTION_EXECUTE, job.getAction());
        Robolectric.buildService(TestJobService.class, job).create().startCommand(0, 1);
    }

    @Test
    public void bootRestartsFrtTrackingSyncAndWatchdog() {
        role("FRT", "", "");
        boot();
        assertStarted(CurrentLocationTracking.class, "com.frt.action_start_foreground_action");
        // Sync is started with no action.
        assertStarted(SyncService.class, null);
        // A null here means boot started exactly these two services.
        assertNull(started.getNextStartedService());

        runWatchdog();
        assertStarted(CurrentLocationTracking.class, "com.frt.action_start_foreground_action");
        assertStarted(SyncService.class, null);
        // The job schedules its next run.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void watchdogRestartsPatrollerTrackingOnlyForARunningRoute() {
        role("Patroller", "Inprogress", "1");
        // Opening the navigation screen schedules the watchdog alarm this test fires. The services
        // it starts are cleared, so only the job's starts are checked.
        Robolectric.buildActivity(PTRNavigationScreenActivity.class).setup();
        started.clearStartedServices();
        runWatchdog();
        assertStarted(PatrollerLocationTracking.class, "com.frt.action_start_foreground_action");
        assertStarted(SyncService.class, null);

        // Already running: the job leaves it alone.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PatrollerLocationTracking.class);
        // Listing the tracking service as running makes the job skip it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        runWatchdog();
        // Only sync is started this time.
        assertStarted(SyncService.class, null);
    }

    @Test
    public void bootStartsOnlySyncForAnEndedRouteOrAManager() {
        role("Patroller", "End", "1");
        boot();
        assertStarted(SyncService.class, null);
        role("Manager", "", "");
        boot();
        assertStarted(SyncService.class, null);
        // The Manager boot started sync alone.
        assertNull(started.getNextStartedService());
        // Neither an ended route nor a manager schedules the watchdog alarm.
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
