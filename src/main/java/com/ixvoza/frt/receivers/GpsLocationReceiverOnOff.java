/*
 * Turns location provider changes into GPS ON/OFF route log rows, notifications and, for
 * Patrollers, a prompt to re-enable location. onReceive rebuilds the high-accuracy settings
 * request that requestGpsEnable later checks, lazily creates the database, helper and preference
 * store, and then branches on the stored role. FRT users get a log row on every change. Patrollers
 * get one only while the stored reason is Start, Inprogress or Resume, and only when the new state
 * differs from the stored isGAPSOn flag. That check drops repeated broadcasts for the same state.
 * showNotification and the cancel calls share notification id 200.
 */
package com.ixvoza.frt.receivers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvoza.frt.R;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.model.RouteCondition;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

public class GpsLocationReceiverOnOff extends BroadcastReceiver {

    private final String TAG = GpsLocationReceiverOnOff.class.getSimpleName();
    private MessageHelper appUtils;
    private PreferenceStore sessionStore;
    private TrackingDatabaseHelper trackingDb;
    /**
     * Mirrors the stored isGAPSOn flag; it is re-read at the start of every delivery and written
     * back on each Patroller transition.
     */
    private boolean gpsEnabled = false;
    protected SettingsClient settingsClient;
    protected LocationSettingsRequest settingsRequest;
    /**
     * Assigned only inside showNotification; while it is still null, the GPS-on branches return
     * without cancelling.
     */
    private NotificationManager notificationManager;
    protected LocationRequest locationRequest;

    /**
     * The user id is taken from the stored user key: its UTF-16LE bytes are Base64-decoded,
     * decrypted with AesHelper and parsed as an int. Any exception, such as a missing key or a
     * non-numeric route id, is printed. The record is then returned with only the fields set
     * before the failure.
     */
    private RouteCondition buildGpsEvent(Context context, String message) {
        RouteCondition routeCondition = new RouteCondition();
        try {
            routeCondition.setUser_Id(Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(sessionStore.getString(context.getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
            routeCondition.setMobile_Time(appUtils.getMobileTime(false));
            routeCondition.setCondition(message);
            routeCondition.setRoute_assigned_id(Integer.parseInt(sessionStore.getString("routeassigmentid")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routeCondition;
    }


    /**
     * Posts under id 200, so repeated GPS-off events replace one notification rather than
     * stacking, and the GPS-on path can remove it by the same id.
     */
    private void showNotification(Context context, String title, String message) {
        if (context == null) {
            return;
        }

        // Kept in the field so onReceive can later cancel id 200 through the same manager.
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The launcher icon is scaled to 128x128 without filtering for the large icon, and the
        // big-text style shows the full message.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title).setContentText(message)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

        Notification notification = builder.build();
        // Now show the notification
        notificationManager.notify(200, notification);
    }

    /**
     * The resolution dialog must be started from an Activity, so this needs the foreground
     * activity tracked by FRTApp and returns silently without one. settingsClient and
     * settingsRequest must already be built by onReceive.
     */
    protected void requestGpsEnable(Context context) {
        if (context == null) {
            return;
        }
        FRTApp application = (FRTApp) context.getApplicationContext();

        if (application.getCurrentActivity() == null) {
            return;
        }
        final Activity activity = application.getCurrentActivity();

        settingsClient.checkLocationSettings(settingsRequest)
                .addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse response) {
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e)
                                .getStatusCode();
                        // Only RESOLUTION_REQUIRED is acted on; any other status code leaves
                        // settings unchanged.
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    // Show the dialog that lets the user enable location settings.
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // The user's choice comes back to that activity's result
                                    // handling with request code 20001.
                                    rae.startResolutionForResult(activity, 20001);
                                } catch (IntentSender.SendIntentException sie) {

                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rebuilt on each delivery: 10 s interval, 5 s fastest interval and high accuracy, the
        // same values CurrentLocationTracking uses.
        settingsClient = LocationServices.getSettingsClient(context);
        locationRequest = new LocationRequest().setInterval(10000L)
                .setFastestInterval(5000L).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        settingsRequest = builder.build();

        if (null == trackingDb) {
            trackingDb = new TrackingDatabaseHelper(context);
        }
        if (null == appUtils) {
            appUtils = MessageHelper.getInstance();
        }
        if (null == sessionStore) {
            sessionStore = PreferenceStore.getInstance(context);
        }

        // Previous GPS state, used only by the Patroller branches to detect a real transition.
        gpsEnabled = sessionStore.getBoolean("isGAPSOn");

        final LocationManager manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

        // Only provider-change broadcasts are handled; any other action falls through with no
        // effect.
        if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) { // GPS OFF or GPS on
            String reasonName = sessionStore.getString(context.getString(R.string.reasonname));

            // The new state comes from the GPS provider itself, not from the intent, so a change
            // to another provider is classified by whether GPS is currently on.
            if (manager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.i(TAG, "GPS ON");

                if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("FRT")) {
                    // FRT logs every ON broadcast without comparing against the stored flag.
                    trackingDb.insertRouteLog(buildGpsEvent(context, "GPS ON"));

                    // Nothing to cancel when this instance never posted a notification.
                    if (null == notificationManager) {
                        return;
                    }
                    notificationManager.cancel(200);
                } else if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("Patroller")) {
                    // Exact, case-sensitive match on the three active reasons; any other reason
                    // ignores the change.
                    if (reasonName.equals("Start") || reasonName.equals("Inprogress") || reasonName.equals("Resume")) {
                        // Example: stored flag false and GPS turns on gives one ON row and stores
                        // true; a second ON broadcast then sees true and adds nothing.
                        if (!gpsEnabled) {
                            trackingDb.insertRouteLog(buildGpsEvent(context, "GPS ON"));
                            gpsEnabled = true;
                            // Persisted so the next delivery compares against the new state.
                            sessionStore.putBoolean("isGAPSOn", gpsEnabled);

                            if (null == notificationManager) {
                                return;
                            }
                            notificationManager.cancel(200);
                        }
                    }
                } else if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("Manager")) {
                }
            } else {
                Log.i(TAG, "GPS OFF");

                if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("FRT")) {
                    trackingDb.insertRouteLog(buildGpsEvent(context, "GPS OFF"));
                    // FRT shows the notification on every OFF broadcast.
                    showNotification(context, "Tracking error", "Please enable GPS");
                } else if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("Patroller")) {

                    if (reasonName.equals("Start") || reasonName.equals("Inprogress") || reasonName.equals("Resume")) {
                        // Example: stored flag true and GPS turns off gives one OFF row, stores
                        // false and notifies; a repeat OFF sees false and is skipped.
                        if (gpsEnabled) {
                            trackingDb.insertRouteLog(buildGpsEvent(context, "GPS OFF"));
                            gpsEnabled = false;
                            sessionStore.putBoolean("isGAPSOn", gpsEnabled);
                            showNotification(context, context.getString(R.string.gps_off_title), context.getString(R.string.gps_off_notification_msg));
                            // Checked again through MessageHelper before the settings dialog is
                            // requested.
                            if (!MessageHelper.isGpsEnabled(context)) {
                                requestGpsEnable(context);
                            }
                        }
                    }
                } else if (sessionStore.getString(context.getString(R.string.role_name)).equalsIgnoreCase("Manager")) {
                }
            }
        }
    }
}
