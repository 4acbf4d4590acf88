package com.ixvoza.frt.model;

/**
 * One point of a planned route.
 */
public class RoutePoint2 {

    /**
     * No range check and no getters; both read 0.0 until set.
     */
    private double lat;
    private double lng;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
