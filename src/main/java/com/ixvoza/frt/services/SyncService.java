/*
 * Runs a background service that, every five seconds on a java.util.Timer thread, reports how many
 * tracking records are queued locally and uploads them to the server while the device is online.
 * Each tick, performSync broadcasts the count and starts at most one asynchronous route-log upload
 * through saveGpsInfo. It then sends one blocking bulk batch: pending TRACKINGDATA rows first, and
 * ROUTEEND rows only on ticks with no TRACKINGDATA rows pending. Sent rows are removed locally
 * when the server answers OK (route logs also on request denied), otherwise they wait for a later
 * tick. A session-expired answer calls refreshLogin, which stores fresh token fields in
 * preferences.
 */
package com.ixvoza.frt.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ixvoza.frt.R;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.model.LocationTrackPoint;
import com.ixvoza.frt.model.RouteCondition;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.api.Codec;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service {

    /**
     * Timer task for one sync tick; each run calls performSync on the timer's own background
     * thread, not on the main thread.
     */
    class SyncTask extends TimerTask {
        @Override
        public void run() {
            performSync();
        }
    }

    private FRTApp app;
    private TrackingDatabaseHelper trackingDb;
    private Timer timer;
    private Handler handler;
    private MessageHelper apiClient;
    private UrlBuilder apiEndpoints;
    Context context;
    private PreferenceStore prefs;
    private NetworkChecker networkChecker;
    private DataStore settings;
    /**
     * True while a bulk upload in performSync is in progress; the response handling resets it to
     * false, and a tick that finds it true skips the bulk step.
     */
    public Boolean syncing;
    /**
     * Set while a single route log upload is outstanding; cleared in its callback.
     */
    private boolean gpsSaving;
    /**
     * Time between sync ticks, in milliseconds.
     */
    private final long intervalMs;

    private static PendingIntent pendingIntent;
    private final String tag = SyncService.class.getSimpleName();

    /**
     * Sends a local broadcast with action com.ixvoza.frt.sync_broadcast, update_ui set to
     * sync_update and, under sync_percentage, exactly the value countTrackingRecords returned,
     * e.g. 37 queued rows sends 37.
     */
    private void broadcastProgress(int totalcount) {
        Intent syncUpdate = new Intent("com.ixvoza.frt.sync_broadcast");
        syncUpdate.putExtra("update_ui","sync_update");
        syncUpdate.putExtra("sync_percentage",totalcount);
        Log.d(tag, "Total count"+totalcount);
        // Send the pending record count to the sync broadcast receivers.
        LocalBroadcastManager.getInstance(this).sendBroadcast(syncUpdate);
    }

    private void reportError(String errormsg) {
    }

    /**
     * Asks for a new token with the stored refresh token when online, tagging the request
     * loginrefresh. On a JSON reply the callback copies token, token type, expiry, refresh token
     * and global settings into preferences, plus the current time from the message helper. A null
     * or unparsable reply changes nothing and nothing is retried here; the next session-expired
     * answer calls this again.
     */
    private void refreshLogin() {
        if (this.networkChecker.isConnected(this.context)) {
            RequestTask tokenTask = RequestTask.create();
            tokenTask.setContext(this.context);
            tokenTask.setPayload(buildTokenRequest());
            tokenTask.execute(new String[] {
                this.apiEndpoints.buildUrl(ApiAction.LOGIN), "loginrefresh"
            });
            tokenTask.setCallback(new RequestTask.ResponseCallback() {
                @Override
                public void onResult(String data, String tag) {
                    if (data != null) {
                        // RequestTask passes the tag "loginrefresh" in the second argument.
                        if (tag != null) {
                            if (tag.equals("loginrefresh")) {
                                try {
                                    JSONObject response = new JSONObject(data);
                                    SyncService.this.prefs.put(SyncService.this.getString(R.string.token_key), response.optString(SyncService.this.getString(R.string.token_key)));
                                    SyncService.this.prefs.put(SyncService.this.getString(R.string.tokentype_key), response.optString(SyncService.this.getString(R.string.tokentype_key)));
                                    // optInt yields 0 when the expiry field is missing or not
                                    // numeric, so the string "0" is stored then.
                                    SyncService.this.prefs.put(SyncService.this.getString(R.string.tokenexpiretime_key), String.valueOf(response.optInt(SyncService.this.getString(R.string.tokenexpiretime_key), 0)));
                                    SyncService.this.prefs.put(SyncService.this.getString(R.string.refresh_token_key), response.optString(SyncService.this.getString(R.string.refresh_token_key)));
                                    SyncService.this.prefs.put(SyncService.this.getString(R.string.globalsettings_key), response.optString(SyncService.this.getString(R.string.globalsettings_key)));
                                    SyncService.this.prefs.put("currenttime", SyncService.this.apiClient.getCurrentTime());
                                } catch (JSONException jSONException) {}
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the refresh payload from the refresh token saved by the previous login or refresh;
     * setGrant_type takes no argument, so the grant type value is set inside TokenRefreshRequest.
     */
    private TokenRefreshRequest buildTokenRequest() {
        TokenRefreshRequest tokenRequest = new TokenRefreshRequest();
        tokenRequest.setRefresh_token(this.prefs.get(getString(R.string.refresh_token_key)));
        tokenRequest.setGrant_type();
        return tokenRequest;
    }

    /**
     * Cancels the timer so no further ticks are scheduled; a tick already running still finishes.
     */
    private void stopTimer() {
        if (this.timer != null)
            this.timer.cancel();
    }

    /**
     * Schedules SyncTask at a fixed rate, first tick one interval after the call and then every
     * 5000 ms; with fixed rate, ticks delayed by a slow upload are run back to back to catch up.
     */
    private void startTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        } else {
            this.timer = new Timer();
        }

        this.timer.scheduleAtFixedRate(new SyncTask(), intervalMs, intervalMs);
    }

    /**
     * Sends only the first queued route log per call, so a backlog of n logs takes at least n
     * ticks. gpsSaving stays true until the callback clears it, which stops another upload from
     * starting meanwhile. A first log with user id 0 or a null condition or mobile time is deleted
     * unsent, and the return lets the next tick look at the following log.
     */
    private void saveGpsInfo() {
        if (!this.gpsSaving) {
            final List<RouteCondition> pending = this.trackingDb.getRouteLogs();
            if (pending != null && pending.size() > 0) {
                if (pending.get(0).getUser_Id() == 0 || pending.get(0).getCondition() == null || pending.get(0).getMobile_Time() == null) {
                    this.trackingDb.deleteRouteLogs(new String[] { String.valueOf(pending.get(0).getId()) });
                    return;
                }
                this.gpsSaving = true;
                RequestTask gpsInfoTask = RequestTask.create();
                gpsInfoTask.setContext(this.context);
                gpsInfoTask.setPayload(pending.get(0));
                gpsInfoTask.execute(new String[] {
                    this.apiEndpoints.buildUrl(ApiAction.SAVE_GPS_INFO), "SaveGPSInfo"
                });
                gpsInfoTask.setCallback(new RequestTask.ResponseCallback() {
                    @Override
                    public void onResult(String data, String tag) {
                        try {
                            if (data != null) {
                                // Deletes by the id captured from the list read before sending, so
                                // logs queued after that read are not touched.
                                String[] deleteId = { String.valueOf(pending.get(0).getId()) };
                                JSONObject response = new JSONObject(data);
                                if (response.optString("status").equals("OK")) {
                                    SyncService.this.trackingDb.deleteRouteLogs(deleteId);
                                } else if (response.optString(SyncService.this.getString(R.string.status_key)).equals(SyncService.this.getString(R.string.req_denied))) {
                                    SyncService.this.apiClient.handleDenied(SyncService.this.getString(R.string.req_denied));
                                    SyncService.this.trackingDb.deleteRouteLogs(deleteId);
                                } else {
                                    // Any other status keeps the record for a later tick
                                    if (!response.optString(SyncService.this.getString(R.string.status_key)).equals(SyncService.this.getString(R.string.session_exp))) {
                                        SyncService.this.gpsSaving = false;
                                        return;
                                    }
                                    // On session expiry the log is kept and a token refresh is
                                    // requested when online, so a later tick sends the same log
                                    // again.
                                    if (SyncService.this.networkChecker.isConnected(SyncService.this.context))
                                        SyncService.this.refreshLogin();
                                }
                            }
                            // Reached after OK, request denied, session expiry and null data, so
                            // the flag is cleared on each of these paths; the catch clears it when
                            // the reply cannot be parsed.
                            SyncService.this.gpsSaving = false;
                        } catch (Exception e) {
                            SyncService.this.gpsSaving = false;
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs on the timer thread; because the bulk request blocks, the next tick waits until the
     * server answers.
     */
    public void performSync() {
        // Report the pending count, then push queued records to the server

        if(this.trackingDb != null) {
            int totalCount = trackingDb.countTrackingRecords();
            // A count of -1 is not broadcast, while 0 is, so receivers also learn when the queue
            // is empty.
            if (totalCount!=-1) broadcastProgress(totalCount);
        }
        if (this.networkChecker.isConnected(this.context)) {
            saveGpsInfo();
            // When syncing is still true only the bulk step is skipped; saveGpsInfo above has
            // already run for this tick.
            if (!this.syncing) {
                // Both lists are read each tick, but ROUTEEND rows are sent only when no
                // TRACKINGDATA rows are pending, so route ends go after all tracking points queued
                // at that moment.
                List<LocationTrackPoint> trackingList = this.trackingDb.getPendingRecords("TRACKINGDATA");
                List<LocationTrackPoint> locationList = this.trackingDb.getPendingRecords("ROUTEEND");
                if (trackingList != null && trackingList.size() > 0) {
                    this.syncing = true;
                    // Ids are collected before sending so that only this batch is deleted on OK,
                    // e.g. seq ids 12, 13 and 14 give {"12","13","14"}.
                    String[] deleteId = new String[trackingList.size()];
                    for (int i = 0; i < trackingList.size(); i++) {
                        deleteId[i] = String.valueOf(trackingList.get(i).getSeqId());
                        Log.d(this.tag, "SENDING ID " + trackingList.get(i).getSeqId());
                    }
                    if (this.apiEndpoints == null)
                        new Codec();
                    if (this.apiClient == null)
                        MessageHelper.getInstance();
                    // Blocking call on the timer thread. A failed call replies with an empty
                    // string, which the parse below rejects, so a later tick sends the rows again.
                    String response = this.apiClient.sendRequest("saveroutebulk", null, null, trackingList, this.apiEndpoints.buildUrl(ApiAction.SAVE_ROUTE_BULK)).toString();
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // Only OK deletes the batch; error, request denied, session expiry,
                        // unknown statuses and parse failures all leave the rows queued for a
                        // later tick.
                        if (responseObject.optString("status").equals("OK")) {
                            this.trackingDb.deleteTrackingRecords(deleteId);
                            this.syncing = false;
                            Log.d(this.tag, "RECORDS DELETED");
                        } else if (responseObject.optString(this.context.getString(R.string.status_key)).equals(this.context.getString(R.string.error))) {
                            this.syncing = false;
                            reportError("Error on Tracking data:" + responseObject.optString(this.context.getString(R.string.error_message_key)));
                            Log.e("ERRORDATA", "Something went wrong with server or client parameters.");
                        } else if (responseObject.optString(this.context.getString(R.string.status_key)).equals(this.context.getString(R.string.req_denied))) {
                            this.syncing = false;
                            reportError("Error on Tracking data:" + this.context.getString(R.string.req_denied));
                            this.apiClient.handleDenied(this.context.getString(R.string.req_denied));
                        } else if (responseObject.optString(this.context.getString(R.string.status_key)).equals(this.context.getString(R.string.session_exp))) {
                            this.syncing = false;
                            reportError("Error on Tracking data:" + this.context.getString(R.string.session_exp));
                            // refreshLogin runs asynchronously, so this tick does not wait for the
                            // new token.
                            refreshLogin();
                        } else {
                            this.syncing = false;
                            reportError("Unknown event on Tracking data:");
                        }
                    } catch (Exception e) {
                        this.syncing = false;
                        reportError("Exception on Tracking data:" + e.toString());
                        Log.e(this.tag, "Tracking data Sync Exception:" + e.toString());
                    }
                } else if (locationList != null && locationList.size() > 0) {
                    this.syncing = true;
                    // Sent the same way as the tracking batch; the same ROUTEEND rows go out again
                    // each tick until the server replies OK.
                    String response = this.apiClient.sendRequest("saverouteofflineaction", null, null, locationList, this.apiEndpoints.buildUrl(ApiAction.SAVE_ROUTE_ACTION)).toString();
                    Log.d(getClass().getName(), "ENDROUTE_RESPONSE" + response);
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        if (responseObject.optString("status").equals("OK")) {
                            // Only the IDs sent are deleted, so rows queued during the request
                            // stay for the next tick.
                            String[] deleteId = new String[locationList.size()];
                            for (int i = 0; i < locationList.size(); i++) {
                                deleteId[i] = String.valueOf(locationList.get(i).getSeqId());
                                Log.d(this.tag, "SENDING ID " + locationList.get(i).getSeqId());
                            }
                            this.trackingDb.deleteTrackingRecords(deleteId);
                            this.syncing = false;
                            Log.d("SYNC_DEBUG", "RECORDS DELETED");
                        } else if (responseObject.optString(this.context.getString(R.string.status_key)).equals(this.context.getString(R.string.error))) {
                            this.syncing = false;
                            Log.e("ERRORDATA", "Something went wrong with server or client parameters.");
                            reportError("Error on End:" + responseObject.optString(this.context.getString(R.string.error_message_key)));
                        } else if (responseObject.optString(this.context.getString(R.string.status_key)).equals(this.context.getString(R.string.req_denied))) {
                            this.syncing = false;
                            this.apiClient.handleDenied(this.context.getString(R.string.req_denied));
                            reportError("Error on End:" + this.context.getString(R.string.req_denied));
                        } else if (responseObject.optString(this.context.getString(R.string.status_key)).equals(this.context.getString(R.string.session_exp))) {
                            this.syncing = false;
                            reportError("Error on End:" + this.context.getString(R.string.session_exp));
                            refreshLogin();
                        } else {
                            this.syncing = false;
                            reportError("Error on End:Unknown event ");
                        }
                    } catch (Exception e) {
                        this.syncing = false;
                        reportError("Exception on End:" + e.toString());
                        Log.e(this.tag, "End data Sync Exception:" + e.toString());
                    }
                } else {
                    // No rows of either kind are pending, so the flag is cleared and the tick
                    // ends.
                    this.syncing = false;
                }
            }
        }
    }

    /**
     * Only sets defaults; the database, network helpers and preferences are built in onCreate,
     * where the service has an application context.
     */
    public SyncService() {
        this.timer = null;
        this.handler = new Handler();
        this.syncing = false;
        this.gpsSaving = false;
        this.intervalMs = 5000L;
    }

    /**
     * Returning null means clients cannot bind to this service; it runs only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * All fields must be set before startTimer, because the first tick, 5000 ms later, reads
     * trackingDb, networkChecker, context, apiClient and apiEndpoints.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.app = (FRTApp)getApplication();
        this.trackingDb = new TrackingDatabaseHelper(this.app);
        this.apiClient = MessageHelper.getInstance();
        this.apiClient.init(getApplicationContext());
        this.apiEndpoints = new UrlBuilder();
        this.context = getApplicationContext();
        this.prefs = PreferenceStore.getInstance(this.context);
        this.networkChecker = new NetworkChecker();
        this.settings = new DataStore();
        startTimer();
    }

    /**
     * Stopping the timer matters because the Timer thread would otherwise keep calling performSync
     * after the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system restarts the service after killing it, and onCreate starts the timer again.
        return START_STICKY;
    }
}
