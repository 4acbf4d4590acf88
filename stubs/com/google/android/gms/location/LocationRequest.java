// Stand-in for Google Play services' LocationRequest (com.google.android.gms.location.LocationRequest):
// how often and how exactly location updates are wanted. The obfuscated setters hold the code
// (a(long) interval, b(long) longest batching wait, c(long) fastest interval, a(float) smallest
// displacement in metres, a(int) priority); the real-named ones call them. The platform
// LocationManager the client stand-in uses has no batching wait or fastest interval, so those
// two are not kept.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000L;
    float smallestDisplacement;
    int priority = 102;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest a(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest b(long millis) {
        return this;
    }

    public LocationRequest c(long millis) {
        return this;
    }

    public LocationRequest a(float meters) {
        smallestDisplacement = meters;
        return this;
    }

    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return a(millis);
    }

    public LocationRequest setFastestInterval(long millis) {
        return c(millis);
    }

    public LocationRequest setPriority(int priority) {
        return a(priority);
    }
}
