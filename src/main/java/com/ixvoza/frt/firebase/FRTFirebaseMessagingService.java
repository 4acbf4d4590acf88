/*
 * Receives Firebase Cloud Messaging messages and turns them into a chat notification, an in-app
 * chat broadcast, a general notification or a start of location tracking. Messages with a data
 * payload are acted on only when the stored login flag is set. They go to the chat screen by
 * broadcast when it is on top with the sender's conversation open; otherwise they become a
 * notification that opens ChatActivity. Messages without data either show a plain notification or,
 * for the title "ForceLocation", start PatrollerLocationTracking and SyncService when a route
 * assignment is stored. isServiceRunning keeps either service from being started again while it
 * runs.
 */
package com.ixvoza.frt.firebase;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.ChatActivity;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.model.PayloadData;
import com.ixvoza.frt.network.JsonParser;
import com.ixvoza.frt.network.ApiType;
import com.ixvoza.frt.services.PatrollerLocationTracking;
import com.ixvoza.frt.services.SyncService;
import com.ixvoza.frt.utility.AppState;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class FRTFirebaseMessagingService extends FirebaseMessagingService {

    private final String tag = FRTFirebaseMessagingService.class.getSimpleName();
    /**
     * Read in onMessageReceived for the login flag and the stored route assignment id.
     */
    private PreferenceStore preferences;
    private DataStore session;

    /**
     * Starts PatrollerLocationTracking with its foreground start action unless it is already
     * running. On Android O and later startForegroundService is used, because a service started
     * from the background there must be started as a foreground service. Failures are logged, not
     * thrown, so message handling carries on.
     */
    private void scheduleLocationUpload(Context ctxt) {
        if (ctxt == null)
            return;
        try {
            if (!isServiceRunning(ctxt, PatrollerLocationTracking.class)) {
                Intent intent = new Intent(ctxt, PatrollerLocationTracking.class);
                intent.setAction("com.frt.action_start_foreground_action");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctxt.startForegroundService(intent);
                } else {
                    ctxt.startService(intent);
                }
            }
        } catch (Exception ex) {
            Log.e(tag, "scheduleLocationUpload():" + ex);
        }
    }

    /**
     * Posts a notification with no tap action, used for messages that carry only a notification
     * part.
     */
    private void showNotification(String title,String body){
        Log.e(tag,"Empty Notification title: "+title+" Body: "+body);

        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setLargeIcon(Bitmap.createScaledBitmap(bm, 128, 128, false))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The id is the current time cut to an int, so successive general notifications
            // usually get different ids and stack instead of replacing one another.
            mNotifyMgr.notify((int) System.currentTimeMillis(), mBuilder.build());
        }catch (Exception ex){
            Log.e(tag,"Exception: "+ex.getMessage());
        }
    }

    /**
     * Builds a chat notification whose tap opens ChatActivity with the sender_id parsed from the
     * data payload; any parse or build failure is logged and no notification is shown.
     */
    private void showChatNotification(String title,String body,JSONObject jsonObject){
        Intent notificationIntent = new Intent(this, ChatActivity.class);
        // CLEAR_TOP reuses a ChatActivity already in the task and closes the activities above it,
        // rather than stacking another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Log.e(tag,"Notification JSON "+jsonObject.toString());

        try {
            PayloadData payloadData = (PayloadData) JsonParser.fromJson(ApiType.PAYLOAD_DATA, jsonObject.toString());
            notificationIntent.putExtra("sender_id", payloadData.getSender_id());

            // One request code per sender, so a pending intent left from another sender's chat
            // (with its sender_id) is not reused.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, Objects.hashCode(payloadData.getSender_id()),
                    notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(Bitmap.createScaledBitmap(bm, 128, 128, false))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Every chat notification uses id 0, so a new chat message replaces the previous chat
            // notification instead of adding another.
            mNotifyMgr.notify(0, mBuilder.build());
        }catch (Exception ex){
            Log.e(tag,"Exception: "+ex.getMessage());
        }
    }

    /**
     * Starts SyncService with a plain startService call only when isServiceRunning finds no
     * running instance; errors are logged and swallowed.
     */
    private void startSyncService(Context context){
        if (context == null)
            return;
        try {
            if (!isServiceRunning(context, SyncService.class)) {
                Intent intent = new Intent(context,SyncService.class);
                context.startService(intent);
            }
        }catch (Exception ex){
            Log.e(tag,ex.toString());
        }
    }

    /**
     * Takes the title and body from the notification part; a data-only message has none, so it
     * shows the chat message its data carries under the title "Chat".
     */
    private void showPayloadNotification(RemoteMessage remoteMessage){
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification != null ? notification.getTitle() : getString(R.string.chat);
        String body = notification != null ? notification.getBody() : remoteMessage.getData().get("message_content");
        Log.d(tag, "Message Notification Body: " + body);

        // The whole data map becomes the JSON that showChatNotification parses into PayloadData.
        JSONObject jsonObject = new JSONObject(remoteMessage.getData());
        showChatNotification(title,body,jsonObject);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both fields are set afresh for every message, so the login flag and route id reflect
        // their current stored values.
        preferences = PreferenceStore.getInstance(this);
        session = new DataStore();

        // A message that has any data entries takes the data path even if it also has a
        // notification part; that part then only supplies the title and body.
        if (remoteMessage.getData().size() > 0) {
            // When the login flag is not set, data messages are dropped with no notification.
            if (preferences.getBoolean(DataStore.ISLOGIN)) {
                /*Payload Data*/
                if (!getTopActivityClassName().equals(ChatActivity.class.getName())){
                    showPayloadNotification(remoteMessage);
                }else {
                    if (remoteMessage.getData().size() > 0) {
                        Log.d(tag, "Message data payload: " + remoteMessage.getData());
                        try {
                            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
                            PayloadData payloadData = (PayloadData) JsonParser.fromJson(ApiType.PAYLOAD_DATA, jsonObject.toString());
                            // A match with AppState.openChatUserId means the open chat belongs to
                            // this sender. For example, a message from sender A while A's chat is
                            // open is broadcast to that screen, while a message from sender B
                            // becomes a notification.
                            if (payloadData.getSender_id().equals(AppState.openChatUserId)) {
                                Intent intent = new Intent("com.notification.clickaction");
                                // setPackage keeps the broadcast inside this app, and the full
                                // data JSON travels under "data".
                                intent.setPackage(getPackageName());
                                intent.putExtra("data", jsonObject.toString());
                                sendBroadcast(intent);
                            } else {
                                showPayloadNotification(remoteMessage);
                            }
                        }catch (Exception ex){
                            Log.e(tag,"Exception: "+ex.getMessage());
                        }
                    }
                }
            }
        }else {
           /*Notification*/
            if (remoteMessage != null){
                // The title "ForceLocation", in any letter case, is treated as a command and is
                // never displayed.
                if ("ForceLocation".equalsIgnoreCase(remoteMessage.getNotification().getTitle())) {
                    // An empty stored route assignment id means no route is assigned, so nothing
                    // is started and nothing is shown.
                    if(!preferences.getPreference(getString(R.string.routeassigmentid_key)).equals(""))
                            {
                        scheduleLocationUpload(this);
                        startSyncService(this);
                    }

                } else {
                    showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
                }
            }
        }
    }

    /**
     * Scans every running service that ActivityManager reports and matches on the full class name.
     */
    public boolean isServiceRunning(Context ctx, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the full class name of the top activity in the most recent running task, as reported
     * by getRunningTasks(1).
     */
    public String getTopActivityClassName()
    {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String topActivity;

        List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
        Log.i("topActivity", "CURRENT Activity ::"
                + taskInfo.get(0).topActivity.getShortClassName());

        topActivity= taskInfo.get(0).topActivity.getPackageName();
        topActivity= taskInfo.get(0).topActivity.getClassName();
        return topActivity;

    }


}
