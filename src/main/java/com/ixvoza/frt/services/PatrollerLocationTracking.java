/*
 * Runs as a sticky foreground service that samples the device position with the fused location
 * client, turns each accepted fix into a LocationTrackPoint and stores it in the local tracking
 * database. Location updates are one-shot in practice: the location callback stops them after
 * every batch, and the 5-second pollTask restarts them whenever the shared running flag is false.
 * The poll also restarts them when a minute has passed since the last start. onStartCommand must
 * run initComponents before anything else uses logger, preferences or the location client, and the
 * stop action or onDestroy end the poll chain and updates.
 */
package com.ixvoza.frt.services;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.ixvoza.frt.R;
import com.ixvoza.frt.api.ApiTask;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.model.LocationTrackPoint;
import com.ixvoza.frt.model.RoutePoint2;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.Logger;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.ServiceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * This class is used for team location tracking data
 * </p>
 *
 */
public class PatrollerLocationTracking extends Service
{

    /**
     * The Constant TAG.
     */
    private static final String TAG = PatrollerLocationTracking.class.getSimpleName();
    /**
     * Static and shared by every instance: true only between a successful startLocationUpdates and
     * the next stopLocationUpdates, and read by pollTask to decide whether to restart updates.
     */
    public static Boolean running = false;
    /**
     * accuracyThreshold is in metres and is compared with Location.getAccuracy(); initComponents
     * overwrites it from preferences on every call.
     */
    public static int distanceThreshold = 1500, accuracyThreshold = 40;
    private TrackingDatabaseHelper database;
    private FRTApp app;
    private PreferenceStore preferences;
    private Logger logger;
    private DataStore settings;
    private MessageHelper deviceUtils;
    private NetworkChecker networkChecker;
    private UrlBuilder urlBuilder;
    private ApiTask apiTask = null;
    /**
     * Set only when updates are started, not when a fix arrives, so the one-minute check in
     * pollTask measures time since the last start.
     */
    private long lastLocationTime;

    /**
     * Filled by loadOfflineRoute from the stored planned-route JSON; it is replaced by a new list
     * on each successful parse.
     */
    private List<RoutePoint2> plannedRoute = new ArrayList<>();
    /**
     * Three decimals with at least one integer digit, so 12.3456 becomes "12.346" and 0.5 becomes
     * "0.500".
     */
    private final DecimalFormat distanceFormat = new DecimalFormat("####0.000");
    /**
     * Last point inserted into the database, used only to compute distance from the previous
     * stored point.
     */
    private LocationTrackPoint lastTrackingData = null;
    private LocationManager locationManager = null;
    /**
     * Baseline for isBetterLocation; it is set for any fix that passes that check, including ones
     * later dropped for poor accuracy.
     */
    public Location lastLocation = null;
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; clients drive the service only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initComponents must come first because loadOfflineRoute reads from the database and logs
        // through fields it creates.
        initComponents();
        loadOfflineRoute();
        logger.debug(TAG, "onCreate(): Start");
        logger.debug(TAG, "onCreate(): End");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.error(TAG, "onDestroy():");
        // Removing the callback ends the self-reposting poll chain so it cannot restart location
        // updates after the service is gone.
        handler.removeCallbacks(pollTask);
        stopLocationUpdates();
        stopForeground(true);
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, which happens when the service was started by any intent other than the
            // start action.
            unregisterReceiver(providerReceiver);
        } catch (IllegalArgumentException e) {

        }
        stopSelf();
    }

    private void showNotification(String title, String msg) {
        // Builds an ongoing notification with the launcher icon scaled to 128x128; title becomes
        // the sub-text under the app name.
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setSubText(title)
                .setContentText(msg)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false))
                .setOngoing(true)
                .build();
        // Reusing id 100 means each call replaces the single foreground notification instead of
        // adding another.
        startForeground(100, notification);
    }

    private boolean equalStrings(String string1, String string2) {
        // Null-safe equality: two nulls are equal, a null and a non-null are not.
        return string1 == null ? string2 == null : string1.equals(string2);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        logger.debug(TAG, "onStartCommand(): Start");
        // Start action: set up fields, begin updates, go foreground, watch provider changes, then
        // restart the poll chain so only one chain runs.
        if (intent != null && intent.getAction() != null && intent.getAction().equals("com.frt.action_start_foreground_action")) {
            logger.debug(TAG, "onStartCommand(): Start event");
            initComponents();

            startLocationUpdates();
            showNotification("Tracking On", "Smart patroller tracking on");
            try {
                IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
                registerReceiver(providerReceiver, filter);
            } catch (Exception e) {

            }

            handler.removeCallbacks(pollTask);
            pollTask.run();
        } else if (intent != null && intent.getAction() != null && intent.getAction().equals("com.frt.action_stop_foreground_action")) {
            handler.removeCallbacks(pollTask);
            logger.debug(TAG, "onStartCommand(): Stop event");

            stopLocationUpdates();

            stopForeground(true);
            try {
                unregisterReceiver(providerReceiver);
            } catch (IllegalArgumentException e) {

            }
            stopSelf();
        } else {
            // Any other intent, including the null intent the system delivers when restarting a
            // sticky service, starts tracking like the start action but does not register the
            // provider receiver.
            initComponents();
            startLocationUpdates();
            showNotification("Tracking On", "Smart patroller tracking on");
            if (pollTask != null) {
                handler.removeCallbacks(pollTask);
                pollTask.run();
            }
            if (intent != null && intent.getAction() != null) {
                logger.error(TAG, "Uncknown event" + intent.getAction());
            } else {
                logger.error(TAG, "Uncknown event");
            }

        }
        logger.debug(TAG, "onStartCommand(): End");
        // START_STICKY asks the system to recreate the service after it is killed, arriving here
        // with a null intent.
        return START_STICKY;

    }

    /**
     * Safe to call repeatedly: each dependency is created only when still null, but the logger is
     * re-initialised and the accuracy threshold re-read on every call.
     */
    private void initComponents() {

        logger = Logger.getInstance();
        logger.init("FRTLog.txt");
        logger.setLevel(0);

        if (database == null) {
            database = new TrackingDatabaseHelper(this);
        }
        if (settings == null) {
            settings = new DataStore();
        }
        if (deviceUtils == null) {
            deviceUtils = MessageHelper.getInstance();
            deviceUtils.init(getApplicationContext());
        }
        if (preferences == null) {
            preferences = PreferenceStore.getInstance(this);
        }
        if (app == null) {
            app = (FRTApp) getApplication();
        }
        if (networkChecker == null) {
            networkChecker = new NetworkChecker();
        }
        if (urlBuilder == null) {
            urlBuilder = new UrlBuilder();
        }
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        accuracyThreshold = preferences.readInt(getString(R.string.tracking_accuracy));

    }

    Handler handler = new Handler();
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            logger.debug(TAG, "run(): start");

            // restart tracking when no location arrived for a minute
            if (running) {
                // Example: if updates were started at t=0 and no restart happened since, a poll at
                // t=60 s gives elapsed 60000 and triggers the restart path.
                long elapsed = System.currentTimeMillis() - lastLocationTime;
                if (elapsed >= (1000 * 60)) {
                    logger.info(TAG, "run(): location not get from last:" + elapsed / 1000 + " seconds");
                    logger.info(TAG, "run(): Battery saver:" + deviceUtils.isPowerSaveMode(getBaseContext()));
                    // The notification stays on this error text until a later fix arrives while
                    // GPS is enabled and the callback restores the normal text.
                    showNotification("Tracking error", "Patroller tracking off.");
                    running = false;
                    stopLocationUpdates();
                }

            }

            if (!running) {
                startLocationUpdates();
                logger.info(TAG, "run(): start listening isRunning:" + running);
            }

            // The poll task reposts itself every 5000 ms, and that cycle is what restarts location
            // updates after each callback stops them. Each start command removes it before running
            // it, so one chain runs; the stop action and onDestroy remove it.
            handler.postDelayed(pollTask, 5000);
            logger.debug(TAG, "run(): End");
        }
    };

    private void startLocationUpdates() {
        // The timestamp is reset before the permission check, so a denied start still postpones
        // the one-minute check.
        lastLocationTime = System.currentTimeMillis();
        LocationRequest mLocationRequest = createLocationRequest();

        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without either permission running stays false, so pollTask attempts another start on
            // its next run 5 seconds later.
            return;
        } else {
            if (fusedLocationClient == null)
                fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // A null looper delivers callbacks on the calling thread, which here is the thread the
            // service runs on.
            if (fusedLocationClient != null && locationCallback != null)
                fusedLocationClient.requestLocationUpdates(mLocationRequest,
                        locationCallback,
                        null /* Looper */);
            // Set even when the client or callback is null, in which case no request was actually
            // made.
            running = true;
        }
    }


    private void stopLocationUpdates() {
        if (fusedLocationClient != null && locationCallback != null)
            fusedLocationClient.removeLocationUpdates(locationCallback);
        // Clearing the flag is what lets pollTask start a new request on its next run.
        running = false;
    }

    private void loadOfflineRoute() {
        try {

            // Expects JSON with status "OK" and results.planned_route; any parse failure or
            // missing part lands in the catch and is only logged.
            String response = database.getPlannedData();
            JSONObject obj = new JSONObject(response);
            if (obj.optString("status").equals("OK")) {
                JSONArray plannedPoints = obj.optJSONObject("results").optJSONArray("planned_route");
                plannedRoute = new ArrayList<>();
                for (int i = 0; i < plannedPoints.length(); i++) {
                    JSONObject json = plannedPoints.optJSONObject(i);
                    // Only points whose T value is "R" or reads as the text null are added; other
                    // types are skipped.
                    if (json.optString("T").equals("R")) {
                        RoutePoint2 point = new RoutePoint2();
                        point.setLat(json.optDouble("lat"));
                        point.setLng(json.optDouble("lng"));
                        plannedRoute.add(point);
                    } else if (json.optString("T").equals("null")) {
                        RoutePoint2 point = new RoutePoint2();
                        point.setLat(json.optDouble("lat"));
                        point.setLng(json.optDouble("lng"));
                        plannedRoute.add(point);
                    }

                }
            }
        } catch (Exception ex) {
            // On an exception mid-loop, plannedRoute keeps the points parsed before the failure.
            Log
                    .e(TAG, "getOfflinePlanedRoutData()" + ex.toString());

        }
    }

    private boolean isGpsEnabled() {
        if (locationManager == null)
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The LocationManager is fetched lazily once and then reused.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    protected LocationRequest createLocationRequest() {
        // Zero intervals ask for fixes as fast as available, while the 1-metre smallest
        // displacement suppresses updates when the device has not moved.
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(0L);

        mLocationRequest.setMaxWaitTime(0L);
        mLocationRequest.setFastestInterval(0L);
        mLocationRequest.setSmallestDisplacement(1.0f);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return mLocationRequest;
    }

    protected void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }


    /**
     * Accepts the first fix unconditionally. A fix more than 5 s newer than the baseline is
     * accepted and one more than 5 s older is rejected. Within that window it is accepted only if
     * more accurate, or newer and not less accurate.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation == null) {
            return true;
        }

        double timeFactor = 5 * 1000; // 5 seconds

        long timeDelta = location.getTime() - currentBestLocation.getTime();

        boolean isSignificantlyNewer = timeDelta > timeFactor;
        boolean isSignificantlyOlder = timeDelta < -timeFactor;
        boolean isNewer = timeDelta > 0;
        if (!isSignificantlyNewer) {
            if (isSignificantlyOlder) {
                logger.info(TAG, "isBetterLocation(): isSignificantlyNewer:false");
                return false;
            }

            // The cast truncates toward zero, so 10.9 m versus 10.0 m gives 0 and is treated as
            // equally accurate, not less accurate.
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;

            boolean isFromSameProvider = equalStrings(location.getProvider(),
                    currentBestLocation.getProvider());

            // Empty branches mean acceptance: execution falls through to the final return true.
            if (isMoreAccurate) {
            } else if (isNewer && !isLessAccurate) {
            } else {
                logger.info(TAG, "isBetterLocation(): isSignificantlyNewer:false");
                return false;
            }
        }
        logger.info(TAG, "isBetterLocation(): isSignificantlyNewer:true");
        return true;
    }

    /**
     * Registered for provider-change broadcasts but takes no action when one arrives.
     */
    BroadcastReceiver providerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Handles each batch by building, filtering and storing one track point, then always stops
     * updates so pollTask controls the sampling rate.
     */
    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            Log.i(TAG, "onLocationResult(): Start");
            if (locationResult == null) {
                logger.info(TAG, "onLocationResult() locationResult: null");
                return;
            }
            // Restores the normal notification text after an error notification, but only while
            // the GPS provider is enabled.
            if (isGpsEnabled()) {
                showNotification("Tracking On", "Smart patroller tracking on");
            }
            List<Location> locations = locationResult.getLocations();
            // Only the first location of a batch is looked at. It must pass isBetterLocation
            // against the previous accepted fix, and lastLocation is updated before the accuracy
            // filter below, so a rejected-for-accuracy fix still becomes the comparison baseline.
            if (locations != null && locations.size() > 0 && isBetterLocation(locations.get(0), lastLocation)) {
                lastLocation = locations.get(0);

                LocationTrackPoint trackingData = new LocationTrackPoint();

                logger.info(TAG, "onLocationResult(): location: " + locations.get(0).getLatitude() + "," + locations.get(0).getLongitude() + "Accuracy:" + locations.get(0).getAccuracy() + "Provider:" + locations.get(0).getProvider());
                Location location = locations.get(0);

                LatLng currentLocation = new LatLng(locations.get(0).getLatitude(), locations.get(0).getLongitude());
                try {
                    // Deviation is always "0" here, and the buffer check below depends on that
                    // value.
                    trackingData.setDeviationFromPlanned("0");
                } catch (Exception ex){
                    ex.printStackTrace();
                    logger.info(TAG, "daviation error:" + ex);
                }
                // Route assignment id is copied as stored in preferences under this key.
                trackingData.setRouteAssignmentId(preferences.readString("routeassigmentid"));
                //encrypted userId
                try {
                    // The stored user key is turned into UTF-16LE bytes, Base64-decoded and
                    // decrypted with AesHelper; on any exception the point gets no user id from
                    // this step.
                    trackingData.setUserId(AesHelper.decrypt("frt_security_key", Base64.decode(preferences.readString(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT)));
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error(TAG, "onLocation Changed called from userId EXCEPTION" + e.getMessage());
                }
                trackingData.setLatitude(locations.get(0).getLatitude() + "");
                trackingData.setLongitude(locations.get(0).getLongitude() + "");
                trackingData.setAccuracy(locations.get(0).getAccuracy());

                // Flags the point "Y" or "N" depending on whether ServiceHelper reports mock
                // locations enabled.
                if (ServiceHelper.isMockLocationEnabled(PatrollerLocationTracking.this)) {
                    trackingData.setMocklocation("Y");
                } else {
                    trackingData.setMocklocation("N");
                }

                // Mobile time is the device clock at processing time, not the fix's own timestamp.
                trackingData.setMobileTime(deviceUtils.formatDate(Calendar.getInstance().getTime(), true));

                // The first point since the service started gets "0"; later ones get the distance
                // to the last inserted point, formatted to three decimals.
                if (lastTrackingData != null) {
                    double dist = deviceUtils.distanceBetween(lastTrackingData, trackingData);
                    trackingData.setDistFromLastLoc(distanceFormat.format(dist));
                } else {
                    trackingData.setDistFromLastLoc("0");
                }

                trackingData.setBatteryPercentage(String.valueOf(deviceUtils.getBatteryLevel(getApplicationContext())));

                //planned route deviation logics
                String bufferLimit = preferences.readString(getString(R.string.Bufferlimit));
                if (!bufferLimit.isEmpty()) {
                    // With deviation "0", a buffer limit of 50 gives 0 >= 50 false, so "true";
                    // only a limit of 0 or less yields "false".
                    trackingData.setIsInsideBuffer(Float.parseFloat(trackingData.getDeviationFromPlanned()) >= Float.parseFloat(bufferLimit) ? "false" : "true");
                }

                // Falls back to the nosim string when no operator name is available.
                if (!TextUtils.isEmpty(deviceUtils.getNetworkOperatorName()))
                    trackingData.setNetworkProvider(deviceUtils.getNetworkOperatorName());
                else
                    trackingData.setNetworkProvider(getString(R.string.nosim));

                // Speed is computed against the last stored database row, not the last accepted fix.
                LocationTrackPoint lastRecord = database.getLatestRecord();
                if (lastRecord != null) {
                    logger.info(TAG, "LAST_LOCATION_SEQUENCE_ID" + lastRecord.getSeqId());

                    Date date = deviceUtils.parseDate(lastRecord.getMobileTime());
                    if (date != null) {
                        long sec = date.getTime();
                        double distanceBetweenPoint = deviceUtils.distanceBetween(lastRecord, trackingData);
                        long currentTimeinMills = Calendar.getInstance().getTime().getTime();
                        double divideByZeroChecker = currentTimeinMills - sec;
                        if (divideByZeroChecker != 0) {
                            // The subtraction is a long, so this divides as integers: 1800 ms
                            // becomes 1, 800 ms becomes 0.
                            divideByZeroChecker = (currentTimeinMills - sec) / 1000;
                            // elapsed time below one second counts as one second
                            double speedinMeterPerSec = distanceBetweenPoint / (divideByZeroChecker > 1 ? divideByZeroChecker : 1);
                            double speedinKMPerHour = speedinMeterPerSec * 3.6;
                            // Example: 500 m over 30 s is 16.67 m/s, or 60 km/h, stored as
                            // "60.000"; anything above 120 km/h is stored as exactly "130.000".
                            if (speedinKMPerHour > 120) {
                                speedinKMPerHour = 130;
                            }
                            trackingData.setDrivingSpeed(speedinKMPerHour <= 120 ? distanceFormat.format(speedinKMPerHour) : distanceFormat.format(130));
                        }
                    }
                }

                //Check Accuracy
                if (locations.get(0).getAccuracy() > PatrollerLocationTracking.accuracyThreshold) {
                    // Fixes less accurate than the threshold are not stored and do not update
                    // lastTrackingData, though they still became lastLocation above.
                    stopLocationUpdates();
                    return;
                }


                // The insert result is compared with -1, treating it as the row id returned by an
                // SQLite insert; failure shows a toast.
                if (database.insertTrackingRecord(trackingData) <= -1) {
                    showToast("Failed to insert tracking data into db");
                }
                // Updated only after an insert attempt, so distances are measured between points
                // that reached the database step.
                lastTrackingData = trackingData;
            }

            // Reached for rejected and accepted batches alike; stopping here clears running so the
            // next poll requests a fresh fix.
            stopLocationUpdates();
        }

    };

}
