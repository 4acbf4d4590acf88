/*
 * Holds one recorded location fix. Each plain field maps to one column of the locationentity
 * table, is filled through a setter before an insert, and is read by LocationDaoImpl's binder.
 */
package com.ixvoza.frt.v2.db;

import java.util.Date;

/**
 * Entity object which resembles each Location entity, which gets saved and synced later.
 */
public class LocationEntity {

    /**
     * The class has no setter for id, so it stays 0 and every insert lets the database assign a
     * new id.
     */
    private int id;

    private double latitude;

    private double longitude;

    private String  networkProvider;

    private String routeAssignmentId;

    private String userId;

    /**
     * This and the following numbers and flags are held as text, e.g. a speed of 12.5 is stored as
     * "12.5", and they are bound to TEXT columns.
     */
    private String isInsideBuffer;

    private String deviationFromPlanned;

    private String distFromLastLoc;

    private String drivingSpeed;

    private String batteryPercentage;

    /**
     * Stored in the INTEGER mobileTime column as epoch milliseconds through Converters; null is
     * stored as NULL.
     */
    private Date mobileTime;

    /**
     * The class has no setter for this field or for deviationFromPlanned, so both are inserted as
     * NULL.
     */
    private String jsontoupload;


    public Date getMobileTime() {
        return mobileTime;
    }

    public void setMobileTime(Date mobileTime) {
        this.mobileTime = mobileTime;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getId() {
        return id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public void setRouteAssignmentId(String routeAssignmentId) {
        this.routeAssignmentId = routeAssignmentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setIsInsideBuffer(String isInsideBuffer) {
        this.isInsideBuffer = isInsideBuffer;
    }

    public String getRouteAssignmentId() {
        return routeAssignmentId;
    }

    public void setDistFromLastLoc(String distFromLastLoc) {
        this.distFromLastLoc = distFromLastLoc;
    }

    public String getIsInsideBuffer() {
        return isInsideBuffer;
    }

    public void setDrivingSpeed(String drivingSpeed) {
        this.drivingSpeed = drivingSpeed;
    }

    public String getDeviationFromPlanned() {
        return deviationFromPlanned;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public String getDistFromLastLoc() {
        return distFromLastLoc;
    }

    public String getDrivingSpeed() {
        return drivingSpeed;
    }

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public String getJsontoupload() {
        return jsontoupload;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
