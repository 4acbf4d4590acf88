// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location.LocationRequest):
// how often and how exactly location updates are wanted. The platform LocationManager the client
// stand-in uses has no batching wait or fastest interval, so those two are not kept.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;
    float smallestDisplacement;
    int priority = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Negative intervals are kept; Play services throws IllegalArgumentException.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
