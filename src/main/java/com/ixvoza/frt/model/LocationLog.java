/*
 * Holds one location reading: coordinates, speed, distance since the previous reading, battery
 * level, network provider, device time, and the user and task-tracking ids it belongs to. Every
 * field is set and read through plain accessors, with no validation in either direction.
 */
package com.ixvoza.frt.model;

public class LocationLog {
    /**
     * Battery level is kept as text, not a number, so callers must parse it themselves before
     * doing any arithmetic.
     */
    private String batteryPercentage;
    /**
     * Stored as a whole int, so any fraction in a computed distance is cut off when it is set
     * here.
     */
    private int distFromLastLoc;
    private int drivingSpeed;
    /**
     * Latitude and longitude default to 0.0 when unset, a point callers cannot tell apart from a
     * real reading taken at that spot.
     */
    private double latitude;
    private double longitude;
    private String mobileTime;
    private String networkProvider;
    private int tasktrackingId;
    private String userId;

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public int getDistFromLastLoc() {
        return distFromLastLoc;
    }

    public int getDrivingSpeed() {
        return drivingSpeed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobileTime() {
        return mobileTime;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public int getTasktrackingId() {
        return tasktrackingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public void setDistFromLastLoc(int distFromLastLoc) {
        this.distFromLastLoc = distFromLastLoc;
    }

    public void setDrivingSpeed(int drivingSpeed) {
        this.drivingSpeed = drivingSpeed;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobileTime(String mobileTime) {
        this.mobileTime = mobileTime;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public void setTasktrackingId(int tasktrackingId) {
        this.tasktrackingId = tasktrackingId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
