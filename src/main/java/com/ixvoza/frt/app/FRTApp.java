/*
 * Holds process-wide session state for the app as plain fields with getters and setters: user
 * name, id and phone, auth and login tokens, last known location, selected tab, tracking flag, app
 * context and the current activity. None of it is persisted, so it resets to null, zero or false
 * whenever the process restarts. onCreate starts crash reporting and builds the Room database that
 * getDatabase hands out.
 */
package com.ixvoza.frt.app;

import android.app.Activity;
import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.LatLng;
import com.ixvoza.frt.v2.db.DbService;

import io.fabric.sdk.android.Fabric;

public class FRTApp extends Application {

    private String userName;
    private String userId;
    private String authToken;
    private String loginToken;
    private String userPhone;
    private LatLng location;
    /**
     * Defaults to 0 until setSelectedTab is called.
     */
    private int selectedTab;
    private boolean tracking;

    private Context appContext;
    /**
     * Only as current as the last setCurrentActivity call; nothing here clears it.
     */
    private Activity currentActivity;

    /**
     * Null until onCreate has run; built once per process and shared by every caller of
     * getDatabase.
     */
    private DbService database;

    private StringBuilder logBuffer = new StringBuilder();

    public String getAuthToken() {
        return authToken;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public DbService getDatabase() {
        return database;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LatLng getLocation() {
        return location;
    }

    public boolean isTracking() {
        return tracking;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** FRTApp Init. */
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // build() does not open the file yet; Room opens it on first use and, by default, rejects
        // queries made on the main thread.
        database = Room.databaseBuilder(this, DbService.class, "tracker-db").build();
    }
}
