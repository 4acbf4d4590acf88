/*
 * Keeps a foreground notification up while it repeatedly registers one listener on every enabled
 * location provider and keeps the best fix seen in a field. onStartCommand runs the check task at
 * once, and the task then repeats every 5 seconds on the main-thread handler. Each check calls
 * startListening, which seeds the best fix from last known locations and registers the listener.
 * When the listener gets a fix that isBetterLocation accepts, it stores the fix and removes its
 * updates, so a later check registers it again. A disabled provider, a provider change and a fix
 * missing for a minute all show up as notification text through showNotification.
 */
package com.ixvoza.frt.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;

import android.support.v4.content.ContextCompat;
import com.ixvoza.frt.R;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.Logger;

import java.util.List;

/**
 * Foreground service that keeps a notification up, re-checks the device's last known location and
 * listens for new fixes every 5 seconds; the check task, started from onStartCommand, drives all
 * polling.
 */
public class LocationUpdaterService extends Service {

    private final String logTag = LocationUpdaterService.class.getSimpleName();
    public LocationManager locationManager;
    public LocationChangeListener locationListener;
    /**
     * The best fix kept across listener callbacks and startListening calls. It stays null until a
     * last known location or an update is accepted, and isBetterLocation lets any candidate, even
     * another null, replace a null here.
     */
    public Location bestLocation = null;
    /**
     * Static, so every instance in the process shares it. The check task calls startListening
     * whenever it is false, and both stopListening and startListening set it to false.
     */
    public static Boolean isRunning = false;
    private Logger logger;
    /**
     * Wall-clock millis of the last accepted fix, assigned only in startListening when it accepts
     * a non-null last known location. It starts at 0, and the check task measures the 60-second
     * gap from it.
     */
    private long lastLocationTime;
    private NotificationManager notificationManager;
    /**
     * Built with no Looper argument while the service is created, so it binds to the main thread
     * and the check task runs there.
     */
    Handler handler = new Handler();
    private MessageHelper batteryUtils;
    /**
     * Fetched lazily from the same system service as locationManager. startListening and the
     * provider receiver use this one, while stopListening uses locationManager.
     */
    private LocationManager locationService;
    // Reports a tracking error when no location arrived for a minute, then restarts listening; repeats every 5 seconds
    Runnable locationCheckTask =  new Runnable() {
        @Override
        public void run() {
            logger.debug(logTag, "run(): start");
            if (isRunning) {
                long currentTime = System.currentTimeMillis();
                // Example: lastLocationTime 1000 and a current time of 63000 give 62000 ms, logged
                // as 62 seconds. That shows the error notification and clears the flag, so
                // listening restarts below.
                if (currentTime - lastLocationTime >= 60000L) {
                    logger.info(logTag, "run(): location not get from last:" + (currentTime - lastLocationTime) / 1000 + " seconds");
                    logger.info(logTag, "run(): Battery saver:" + batteryUtils.isBatterySaverOn(getBaseContext()));
                    showNotification("Tracking error", "Patroller tracking off.");
                    isRunning = false;
                }
            }
            if (!isRunning) {
                startListening(getBaseContext());
                logger.info(logTag, "run(): start listening isRunning:" + isRunning);
            }

            // Reposts itself every 5000 ms until onDestroy removes it; a second onStartCommand
            // removes it before running it again, so one chain runs.
            handler.postDelayed(this, 5000L);
            logger.debug(logTag, "run(): End");
        }
    };

    /**
     * Calls removeUpdates, which takes the listener off every provider, only when one of the two
     * location permissions is held. isRunning is cleared either way, so the next check registers
     * the listener again.
     */
    private void stopListening() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(locationListener);
        }
        isRunning = false;
        logger.debug(logTag, "stopListening(): end");
    }

    /**
     * Null-aware equality: two nulls match, and a null never matches a non-null.
     */
    private boolean isSameString(String string1, String string2) {
        if (string1 == null) {
            return string2 == null;
        }
        return string1.equals(string2);
    }

    /**
     * Each call posts foreground notification 100 again, so the newest title and message replace
     * the earlier ones. The launcher icon is decoded on every call and scaled to 128 by 128 pixels
     * without filtering.
     */
    private void showNotification(String title, String message) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        startForeground(100, new NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name)).setSubText(title).setContentText(message).setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(Bitmap.createScaledBitmap(largeIcon, 128, 128, false)).setOngoing(true).build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service and cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        // The logger is a shared singleton, set up on each create with its file name and level 0
        // before anything is logged.
        logger = Logger.getInstance();
        logger.init("FRTLog.txt");
        logger.setLevel(0);
        logger.debug(logTag, "onCreate(): Start");
        batteryUtils=MessageHelper.getInstance();
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new LocationChangeListener();
        logger.debug(logTag, "onCreate(): end");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Drops the receiver registered in onStartCommand and removes the pending check, which
        // ends the 5-second chain.
        unregisterReceiver(providerChangeReceiver);
        handler.removeCallbacks(locationCheckTask);
        logger.debug(logTag, "onDestroy():");
        super.onDestroy();
    }

    /**
     * Returns early with the GPS notification when getProviders(true) finds no enabled provider.
     * It also returns early, with no notification, when neither location permission is held. In
     * both cases isRunning is left as it was.
     */
    public void startListening(Context context) {
        if (locationService == null) {
            locationService = (LocationManager) getSystemService(LOCATION_SERVICE);
        }
        List<String> matchingProviders = locationService.getProviders(true);
        if (matchingProviders ==null || matchingProviders.isEmpty()){
            showNotification("Tracking error", "Please enable GPS");
            return;
        }
        // This local shadows the field; the loop keeps the best last known location across the
        // enabled providers and listens to each of them.
        Location bestLocation = null;
        for (String provider : matchingProviders) {
            if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                Location location = locationService.getLastKnownLocation(provider);
                if (isBetterLocation(location, bestLocation)) bestLocation = location;
                // A minTime of 0 and a minDistance of 0 ask for every fix the provider produces.
                locationService.requestLocationUpdates(provider, 0L, 0f, locationListener);
            } else {
                // No location permission granted
                return;
            }
        }
        showNotification("Patroller tracking on", "Patroller tracking on");
        // Compares the best last known fix with the stored one. When both are null,
        // isBetterLocation returns true, so the field stays null and the null branch logs.
        if (isBetterLocation(bestLocation, this.bestLocation)) {
            this.bestLocation = bestLocation;
            if (bestLocation != null) {
                // The timestamp is the current clock, not the fix time. An old last known fix
                // therefore still restarts the 60-second window.
                lastLocationTime = System.currentTimeMillis();
                logger.info(logTag, "onLocationChanged(): Battery saver:" + batteryUtils.isBatterySaverOn(getBaseContext()));
                logger.info(logTag, "onLocationChanged(): isBetterLocation true: loc:" + bestLocation.getLatitude() + "," + bestLocation.getLongitude() + ",Accuracy:" + bestLocation.getAccuracy() + ",Provider:" + bestLocation.getProvider());

            } else {
                logger.info(logTag, "onLocationChanged(): isBetterLocation true: loc: null");
                logger.info(logTag, "onLocationChanged(): Battery saver:" + batteryUtils.isBatterySaverOn(getBaseContext()));
            }
            isRunning=false;
        } else {
            if (bestLocation != null)
                logger.info(logTag, "onLocationChanged(): isBetterLocation false: loc:" + bestLocation.getLatitude() + "," + bestLocation.getLongitude() + ",Accuracy:" + bestLocation.getAccuracy() + ",Provider:" + bestLocation.getProvider());
            else
                logger.info(logTag, "onLocationChanged(): isBetterLocation false: loc: null");

            isRunning=false;
        }
    }


    /**
     * Accepts any candidate when there is no current best and rejects a null candidate. Otherwise
     * it decides first by age, then by accuracy and provider.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }
        if (location == null) {
            return false;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Fix times are in milliseconds. A fix more than 5 s newer wins outright, and one more
        // than 5 s older loses, whatever its accuracy.
        boolean isSignificantlyNewer = timeDelta > 5000L;

        boolean isSignificantlyOlder = timeDelta < -5000L;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            logger.info(logTag, "isBetterLocation(): isSignificantlyNewer:" + isSignificantlyNewer);
            return true;
        } else if (isSignificantlyOlder) {
            logger.info(logTag, "isBetterLocation(): isSignificantlyOlder:" + isSignificantlyOlder);
            return false;
        }

        // Accuracy is in meters, and a larger value is worse. The int cast truncates toward zero,
        // so 10.8 against 10.2 gives 0, which counts as neither more nor less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = isSameString(location.getProvider(), currentBestLocation.getProvider());

        // Example: a fix 3 s newer with accuracy 30 against 20 gives a delta of 10. That is less
        // accurate but within 200, so it wins only from the same provider. A fix 2 s older with
        // accuracy 15 against 20 wins as more accurate.
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }


    /**
     * Registered for PROVIDERS_CHANGED in onStartCommand. It only shows the GPS error when the gps
     * provider is off, and it neither stops nor restarts listening.
     */
    BroadcastReceiver providerChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (locationService==null) {
                locationService = (LocationManager) getSystemService(LOCATION_SERVICE);
            }
            if (!locationService.isProviderEnabled("gps")) {
                showNotification("Tracking error", "Please enable GPS");
            }
        }

    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs the first check synchronously, which also schedules the 5-second repeat; a chain
        // already posted by an earlier start is removed first.
        handler.removeCallbacks(locationCheckTask);
        // The notification posted right after this overrides any error text the first check
        // posted, such as the enable GPS message.
        locationCheckTask.run();
        showNotification("Patroller tracking on", "Patroller tracking on");
        logger.debug(logTag, "onStartCommand():");

        IntentFilter filter = new IntentFilter("android.location.PROVIDERS_CHANGED");
        this.registerReceiver(providerChangeReceiver, filter);
        // START_STICKY asks the system to recreate the service after it is killed. The intent is
        // never read, so a restart with a null intent takes the same path.
        return START_STICKY;
    }


    /**
     * One listener serves all providers. Any accepted fix ends listening, which leaves the
     * 5-second check task to register it again.
     */
    public class LocationChangeListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // The tracking-on notification is posted again for every fix, whether or not the fix
            // is accepted.
            showNotification("Patroller tracking on", "Patroller tracking on");

            if (isBetterLocation(location, bestLocation)) {
                LocationUpdaterService.this.bestLocation = location;
                if (location != null) {
                    logger.info(logTag, "onLocationChanged(): Battery saver:" + batteryUtils.isBatterySaverOn(getBaseContext()));
                    logger.info(logTag, "onLocationChanged(): isBetterLocation true: loc:" + location.getLatitude() + "," + location.getLongitude() + ",Accuracy:" + location.getAccuracy() + ",Provider:" + location.getProvider());

                } else {
                    logger.info(logTag, "onLocationChanged(): isBetterLocation true: loc: null");
                    logger.info(logTag, "onLocationChanged(): Battery saver:" + batteryUtils.isBatterySaverOn(getBaseContext()));
                }
                // Removing updates after the first accepted fix makes each registration one-shot,
                // while rejected fixes leave the listener registered.
                stopListening();
                logger.error(logTag, "onLocationChanged(): finally()");
            } else {
                if (location != null)
                    logger.info(logTag, "onLocationChanged(): isBetterLocation false: loc:" + location.getLatitude() + "," + location.getLongitude() + ",Accuracy:" + location.getAccuracy() + ",Provider:" + location.getProvider());
                else
                    logger.info(logTag, "onLocationChanged(): isBetterLocation false: loc: null");

            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // removeUpdates takes the listener off every provider, not only the disabled one. The
            // next check reruns startListening, which posts the GPS error again if no provider is
            // enabled.
            stopListening();
            showNotification("Tracking error", "Please enable GPS");
            logger.info(logTag, "onProviderDisabled(): provider:" + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            logger.info(logTag, "onProviderEnabled(): provider:" + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            logger.info(logTag, "onStatusChanged(): provider:" + provider + ", status:" + status);
        }
    }
}
