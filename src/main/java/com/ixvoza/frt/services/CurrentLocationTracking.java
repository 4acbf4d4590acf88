/*
 * Runs as a foreground service that requests fused location updates and posts each fix to the
 * current-location endpoint. onCreate sets up the helpers, starts updates (10 s interval, 5 s
 * fastest) and shows ongoing notification id 100. A start action re-requests updates, and a stop
 * action tears everything down. locationCallback hands the first location of each batch to
 * sendLocation, which builds a LocationLog and sends it through ApiTask. The reply comes back
 * through handler, which calls refreshToken on a session-expired status so later requests carry
 * the refreshed token.
 */
package com.ixvoza.frt.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.ixvoza.frt.R;
import com.ixvoza.frt.api.ApiRequest;
import com.ixvoza.frt.api.ApiTask;
import com.ixvoza.frt.api.Codec;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.model.ErrorResponse;
import com.ixvoza.frt.model.LocationLog;
import com.ixvoza.frt.model.LocationWrapper;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.network.ApiType;
import com.ixvoza.frt.network.JsonParser;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentLocationTracking extends Service {
    private static final String TAG = CurrentLocationTracking.class.getSimpleName();
    private FusedLocationProviderClient locationClient;
    private PreferenceStore sessionStore;
    private MessageHelper appUtils;
    private FRTApp app;
    private UrlBuilder urlBuilder;
    private NetworkChecker networkChecker;
    private final long interval = 5 * 1000;
    /**
     * Holds the task only while sendLocation starts it.
     */
    private ApiTask apiTask = null;

    /**
     * Only the first location of each batch is sent; when no network is available the fix is
     * dropped, not queued.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {

            if (null == result) {
                return;
            }
            if (result.getLocations() != null && result.getLocations().size() > 0) {
                Log.i(TAG, "Current location: " + result.getLocations().get(0).getLatitude() + "," + result.getLocations().get(0).getLongitude());
                if (networkChecker.isNetworkAvailable(CurrentLocationTracking.this)) {
                    sendLocation(result.getLocations().get(0));
                }
            }
        }
    };

    /**
     * Parses replies for the current-location API: OK ends handling, the session-expired status
     * triggers a token refresh, and any other status or API type is ignored. It returns false only
     * when the message carries no object.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (null == msg.obj) {
                return false;
            }
            ApiRequest apiRequest = (ApiRequest) msg.obj;
            ErrorResponse response = null;

            switch (apiRequest.getApiType()) {
                case FRT_CURRENT_LOCATION:
                    response = (ErrorResponse) JsonParser.fromJson(ApiType.FRT_CURRENT_LOCATION, apiRequest.getPayload());
                    if (response != null) {
                        if (response.getStatus().equals("OK")) {
                            return true;
                        }
                        if (response.getStatus().equals(getString(R.string.session_exp))) {
                            refreshToken();
                        }
                    }
                    break;
            }
            return true;
        }

    });


    /**
     * Builds the JSON body from the fix plus device state and starts an authorized POST whose
     * reply is delivered to handler.
     */
    private void sendLocation(final Location location) {
        if (null == location) {
            return;
        }

        LocationLog locationLog = new LocationLog();
        locationLog.setLatitude(location.getLatitude());
        locationLog.setLongitude(location.getLongitude());
        // Battery level is sent as a string.
        locationLog.setBatteryPercentage(String.valueOf(appUtils.getBatteryLevel(getApplicationContext())));

        // Falls back to the no-SIM string when the helper reports an empty provider name.
        if (!appUtils.getNetworkProvider().isEmpty()) {
            locationLog.setNetworkProvider(appUtils.getNetworkProvider());
        } else {
            locationLog.setNetworkProvider(getString(R.string.nosim));
        }
        try {
            // Same decryption as the receivers, but the id is kept as a string; if it fails, -1 is
            // sent as the user id.
            locationLog.setUserId(AesHelper.decrypt("frt_security_key",
                    Base64.decode(sessionStore.getString(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT)));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "sendLocationData():" + e.getMessage());
            locationLog.setUserId("-1");
        }

        // The time is taken when sending, not from the fix itself.
        locationLog.setMobileTime(appUtils.formatDate(Calendar.getInstance().getTime(), true));
        // Distance, speed and task tracking id are fixed values for this endpoint.
        locationLog.setDistFromLastLoc(0);
        locationLog.setDrivingSpeed(0);
        locationLog.setTasktrackingId(-1);

        // The log is serialized to a JSON string first, passed into LocationWrapper, and the
        // wrapper is serialized again as the request body.
        String payload = JsonParser.toJson(locationLog);

        LocationWrapper locationWrapper = new LocationWrapper(payload);
        String locationPayload = JsonParser.toJson(locationWrapper);
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setApiType(ApiType.FRT_CURRENT_LOCATION);
        apiRequest.setMethod("post");
        apiRequest.setUrl(Codec.getEndpoint(ApiType.FRT_CURRENT_LOCATION));
        apiRequest.setContentType("application/json");
        apiRequest.setBody(locationPayload);
        HashMap<String, String> headers = new HashMap<>(1);
        // The token is read at send time, so a token stored by refreshToken is used from the next
        // fix on.
        headers.put("Authorization", "bearer " + sessionStore
                .getString(getApplicationContext().getString(R.string.token_key)));
        apiRequest.setHeaders(headers);
        apiRequest.setHandler(handler);
        apiRequest.setContext(this);
        apiTask = new ApiTask();
        apiTask.execute(apiRequest);
        // Clears only the field; the request has already been started.
        apiTask = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The helper is initialised here because sendLocation later reads battery level and
        // network provider from it.
        appUtils = MessageHelper.getInstance();
        appUtils.init(getApplicationContext());
        sessionStore = PreferenceStore.getInstance(this);
        app = (FRTApp) getApplication();
        networkChecker = new NetworkChecker();
        urlBuilder = new UrlBuilder();
        // Must be created before startLocationUpdates, which requests nothing while the client is
        // null.
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        startLocationUpdates();
        startForegroundNotification();
    }

    @Override
    public void onDestroy() {
        // Also invoked directly for the stop action: it removes updates, drops the foreground
        // notification and stops the service.
        super.onDestroy();
        stopLocationUpdates();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A sticky restart delivers no intent
        if (intent == null || intent.getAction() == null) {
            return Service.START_STICKY;
        }
        // onCreate has already requested updates, so a start action requests them again with the
        // same callback and re-posts the notification.
        if (intent.getAction().equals("com.frt.action_start_foreground_action")) {
            if(null == locationClient){
                locationClient = LocationServices.getFusedLocationProviderClient(this);
            }
            startLocationUpdates();
            startForegroundNotification();
            Log.i(TAG, "Received Start Current location Intent ");
        } else if (intent.getAction().equals("com.frt.action_stop_foreground_action")) {
            Log.i(TAG, "Received Stop current location Intent");
            onDestroy();
        }
        return Service.START_STICKY;
    }


    /**
     * Uses id 100, separate from the id 200 used by the GPS receiver's notifications.
     */
    private void startForegroundNotification() {
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSubText(getString(R.string.app_name))
                .setContentText("FRT tracking on")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setOngoing(true).build();

        startForeground(100, notification);
    }

    private void refreshToken() {

        // Without a network the refresh is skipped, and the next session-expired reply tries
        // again.
        if (networkChecker.isNetworkAvailable(this)) {
            RequestTask requestTask = RequestTask.create();
            requestTask.setContext(this);
            requestTask.setPayload(buildRefreshRequest());
            // The type tag loginrefresh is passed to execute, and the callback checks it before
            // storing anything.
            requestTask.execute(urlBuilder.buildUrl(ApiAction.LOGIN), "loginrefresh");
            requestTask.setCallback(new RequestTask.ResponseCallback() {

                @Override
                public void onResult(String response, String type) {
                    if (response != null && type != null && type.equals("loginrefresh")) {
                        try {
                            JSONObject data = new JSONObject(response);
                            sessionStore.putString(getString(R.string.token_key), data.optString(getString(R.string.token_key)));
                            sessionStore.putString(getString(R.string.tokentype_key), data.optString(getString(R.string.tokentype_key)));
                            // The expiry is stored as a string, defaulting to 0 when the field is
                            // absent.
                            sessionStore.putString(getString(R.string.tokenexpiretime_key), String.valueOf(data.optInt(getString(R.string.tokenexpiretime_key), 0)));
                            sessionStore.putString(getString(R.string.refresh_token_key), data.optString(getString(R.string.refresh_token_key)));
                            sessionStore.putString(getString(R.string.globalsettings_key), data.optString(getString(R.string.globalsettings_key)));
                            // Records when the token was refreshed, using the helper's current
                            // time.
                            sessionStore.putString("currenttime", appUtils.getCurrentTime());

                        } catch (JSONException e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * The body carries the stored refresh token; the grant type is set by the model itself.
     */
    private TokenRefreshRequest buildRefreshRequest() {
        TokenRefreshRequest refreshRequest = new TokenRefreshRequest();
        refreshRequest.setRefresh_token(sessionStore.getString(getString(R.string.refresh_token_key)));
        refreshRequest.setGrant_type();
        return refreshRequest;
    }


    protected LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return locationRequest;
    }

    private void startLocationUpdates() {
        LocationRequest locationRequest = createLocationRequest();
        // Either fine or coarse permission is enough; with neither, no updates are requested.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (null != locationClient && null != locationCallback) {
            // A null looper delivers callbacks on the calling thread's looper, here the service's
            // main thread.
            locationClient.requestLocationUpdates(
                    locationRequest, locationCallback, null);
        }
    }

    private void stopLocationUpdates() {
        if (null != locationClient && null != locationCallback) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

}
