/*
 * Feeds RemoteMessage objects straight into a created FRTFirebaseMessagingService and checks what
 * it posts, broadcasts or starts. setUp marks the user as logged in through DataStore.ISLOGIN and
 * keeps the shadow NotificationManager for reading posted notifications. onTop sets the app's top
 * activity through the shadow ActivityManager, so the tests can choose whether a chat screen
 * counts as showing. Chat messages carry sender_id in their data, and a ForceLocation title
 * restarts tracking when a route assignment is stored.
 */
package com.ixvoza.frt.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.ChatActivity;
import com.ixvoza.frt.activities.PTRNavigationScreenActivity;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.services.PatrollerLocationTracking;
import com.ixvoza.frt.services.SyncService;
import com.ixvoza.frt.utility.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.Map;

/** Push messages handed to FRTFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class FRTFirebaseTest {

    private Application app;
    private PreferenceStore prefs;
    private ShadowNotificationManager notifications;
    private FRTFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceStore.getInstance(app);
        prefs.put(DataStore.ISLOGIN, true);
        // Shadow of the system NotificationManager, read for posted notifications by id and for
        // their count.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Only create() is run; messages arrive by calling onMessageReceived directly.
        service = Robolectric.buildService(FRTFirebaseMessagingService.class).create().get();
    }

    @After
    public void tearDown() {
        // AppState.openChatUserId is static, so a value set in one test would carry into the next
        // without this reset.
        AppState.openChatUserId = "";
    }

    /** The screen on top of the app's task. */
    private void onTop(Class<?> activity) {
        // A single RunningTaskInfo with topActivity set is what the shadow ActivityManager then
        // reports as the task list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private void chatFrom(String senderId) {
        // The data map holds only sender_id; the title and body are the same for every call.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("sender_id", senderId), "manager1", "Reach route 3"));
    }

    @Test
    public void chatMessageNotifiesUnlessThatChatIsOpen() {
        onTop(PTRNavigationScreenActivity.class);
        chatFrom("1");
        // The chat notification is looked up under id 0.
        Notification notification = notifications.getNotification(0);
        assertEquals("Reach route 3", shadowOf(notification).getContentText());
        // The saved intent in contentIntent is what opens ChatActivity on tap, and its sender_id
        // extra picks the conversation.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("sender_id"));
        // A data-only message shows the chat message it carries.
        service.onMessageReceived(new RemoteMessage(Map.of("sender_id", "4", "message_content", "On my way"), null, null));
        assertEquals("On my way", shadowOf(notifications.getNotification(0)).getContentText());

        // The chat with user 1 is open: it is told, and nothing is notified.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        onTop(ChatActivity.class);
        // ChatActivity is on top and marked as showing user 1's conversation, so a message from
        // sender 1 is not notified.
        AppState.openChatUserId = "1";
        chatFrom("1");
        assertEquals(0, notifications.size());
        // Instead, the service broadcasts com.notification.clickaction with the message data as
        // JSON under the "data" extra.
        Intent told = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.notification.clickaction", told.getAction());
        assertTrue(told.getStringExtra("data").contains("\"sender_id\":\"1\""));

        // Another user's message still notifies and opens that user's chat; none at all once
        // logged out.
        chatFrom("4");
        // ChatActivity is still on top with user 1 open, yet sender 4's message posts exactly one
        // notification.
        assertEquals(1, notifications.size());
        assertEquals("4", shadowOf(notifications.getNotification(0).contentIntent).getSavedIntent().getStringExtra("sender_id"));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With ISLOGIN false, nothing is posted, even for a sender whose chat is not open.
        prefs.put(DataStore.ISLOGIN, false);
        chatFrom("4");
        assertEquals(0, notifications.size());
    }

    @Test
    public void forceLocationRestartsRouteTrackingAndSyncOtherTitlesNotify() {
        // A stored route assignment id is what lets a force-location message restart tracking.
        prefs.put(app.getString(R.string.routeassigmentid_key), "1");
        // The title ForceLocation, with null data and an empty body, starts
        // PatrollerLocationTracking with the foreground start action. SyncService is started after
        // it, in that order.
        service.onMessageReceived(new RemoteMessage(null, "ForceLocation", ""));
        Intent tracking = shadowOf(app).getNextStartedService();
        assertEquals(PatrollerLocationTracking.class.getName(), tracking.getComponent().getClassName());
        assertEquals("com.frt.action_start_foreground_action", tracking.getAction());
        assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With an empty assignment id, the force-location message starts no service and posts no
        // notification.
        prefs.put(app.getString(R.string.routeassigmentid_key), "");
        service.onMessageReceived(new RemoteMessage(null, "forcelocation", ""));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, notifications.size());

        // Any other title posts its body as the notification text; the id is not asserted, so
        // getAllNotifications is read.
        service.onMessageReceived(new RemoteMessage(null, "Holiday", "Office closed on Friday"));
        assertEquals("Office closed on Friday", shadowOf(notifications.getAllNotifications().get(0)).getContentText());
        // One without a title notifies as well.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A null title with a body still posts exactly one notification.
        service.onMessageReceived(new RemoteMessage(null, null, "Roads open again"));
        assertEquals(1, notifications.size());
    }
}
