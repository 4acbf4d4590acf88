/*
 * Mutable bean for weather readings taken at a point on a route. It holds temperature, humidity
 * and precipitation as strings, along with the coordinates, a device time, the user id and the
 * route assignment id. Values are stored and returned without parsing or units, so callers decide
 * their format.
 */
package com.ixvoza.frt.model;

public class WeatherRecord {

    private String latitude;
    /**
     * Unlike the string fields, the two ids are primitive ints and read 0 rather than null when
     * not set.
     */
    private int routeAssignmentId;
    private String longitude;
    private String mobileTime;
    private int userId;
    private String temperature;
    private String humidity;
    private String precipitation;

    public String getHumidity() {
        return humidity;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobileTime() {
        return mobileTime;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public int getRouteAssignmentId() {
        return routeAssignmentId;
    }

    public String getTemperature() {
        return temperature;
    }

    public int getUserId() {
        return userId;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobileTime(String mobileTime) {
        this.mobileTime = mobileTime;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public void setRouteAssignmentId(int routeAssignmentId) {
        this.routeAssignmentId = routeAssignmentId;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }


}
