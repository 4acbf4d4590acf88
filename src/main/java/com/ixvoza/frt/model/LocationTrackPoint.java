/*
 * Mutable record of one tracked position. It holds coordinates and a sequence number, speeds,
 * battery level, distance from the previous point, buffer and deviation values, network provider,
 * user and route assignment, a status and a serialized payload string. Almost every value is a
 * string set and read unchanged. The latitude and longitude getters substitute "0" for null, and
 * the double getters, toString and equals all read coordinates through them, so a point with no
 * coordinates acts as if it sits at 0,0.
 */
package com.ixvoza.frt.model;

public class LocationTrackPoint {

    private String latitude;

    /**
     * Primitive int, so a point whose sequence was never set reads 0.
     */
    private int seqId;

    private String longitude;

    private String batteryPercentage;

    private String distFromLastLoc;

    /**
     * Holds an already serialized form of this point as text; nothing in this class builds or
     * parses it.
     */
    private String jsontoupload;

    private String status;

    private String mobileTime;

    private String locationSpeed;

    private String drivingSpeed;

    private String isInsideBuffer;

    private String deviationFromPlanned;

    private String networkProvider;

    private String userId;

    private String routeAssignmentId;

    private String mocklocation;

    private float accuracy;

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getMocklocation() {
        return mocklocation;
    }

    public void setMocklocation(String mocklocation) {
        this.mocklocation = mocklocation;
    }

    public String getDrivingSpeed() {
        return drivingSpeed;
    }

    public void setDrivingSpeed(String drivingSpeed) {
        this.drivingSpeed = drivingSpeed;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public String getNetworkProvider() {
        return networkProvider;
    }

    public void setNetworkProvider(String networkProvider) {
        this.networkProvider = networkProvider;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRouteAssignmentId() {
        return routeAssignmentId;
    }

    public void setRouteAssignmentId(String routeAssignmentId) {
        this.routeAssignmentId = routeAssignmentId;
    }

    public String getBatteryPercentage() {
        return batteryPercentage;
    }

    public void setBatteryPercentage(String batteryPercentage) {
        this.batteryPercentage = batteryPercentage;
    }

    public String getJsontoupload() {
        return jsontoupload;
    }

    public void setJsontoupload(String jsontoupload) {
        this.jsontoupload = jsontoupload;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobileTime() {
        return mobileTime;
    }

    public void setMobileTime(String mobileTime) {
        this.mobileTime = mobileTime;
    }

    public String getLocationSpeed() {
        return locationSpeed;
    }

    public void setLocationSpeed(String locationSpeed) {
        this.locationSpeed = locationSpeed;
    }

    public String getIsInsideBuffer() {
        return isInsideBuffer;
    }

    public void setIsInsideBuffer(String isInsideBuffer) {
        this.isInsideBuffer = isInsideBuffer;
    }

    public String getDeviationFromPlanned() {
        return deviationFromPlanned;
    }

    public void setDeviationFromPlanned(String deviationFromPlanned) {
        this.deviationFromPlanned = deviationFromPlanned;
    }


    public String getDistFromLastLoc() {
        return distFromLastLoc;
    }

    public void setDistFromLastLoc(String distFromLastLoc) {
        this.distFromLastLoc = distFromLastLoc;
    }

    public String getLatitude() {
        // A null latitude comes back as "0", so callers and getLatitudeDouble receive "0" rather
        // than null when no latitude was set.
        if (latitude == null) {
            return "0";
        }
        return latitude;
    }

    public double getLatitudeDouble() {
        // Parses through getLatitude, so a null latitude yields 0.0. A non-numeric string makes
        // Double.parseDouble throw NumberFormatException.
        return Double.parseDouble(getLatitude());
    }

    public double getLongitudeDouble() {
        // Works like getLatitudeDouble for longitude. For example, a point with latitude "12.5"
        // and no longitude gives 12.5 and 0.0.
        return Double.parseDouble(getLongitude());
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        if (longitude == null) {
            return "0";
        }
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Uses the defaulting coordinate getters, so missing coordinates print as 0 while other
        // unset fields print as null. The time label has no separator before its value, giving
        // text such as ":Time" followed directly by the time.
        return "lat:" + getLatitude() + ":lon:" + getLongitude() + ":distance:" + getDistFromLastLoc() +
                ":speed:" + getDrivingSpeed() + ":Time" + getMobileTime();
    }

    @Override
    public boolean equals(Object obj) {
        LocationTrackPoint ltp = (LocationTrackPoint) obj;
        // Compares the coordinate strings as text, not as numbers, so "1.0" and "1.00" differ. Two
        // points with no coordinates match because both read "0". Speed, time and all other fields
        // are ignored.
        return (ltp.getLatitude().equals(this.getLatitude())) && (ltp.getLongitude().equals(this.getLongitude()));
    }
}
