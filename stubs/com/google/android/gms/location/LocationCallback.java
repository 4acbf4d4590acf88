// Stand-in for Google Play services' LocationCallback (com.google.android.gms.location.LocationCallback):
// receives the updates that a FusedLocationProviderClient request delivers.
package com.google.android.gms.location;

/**
 * Has no onLocationAvailability, unlike Play services.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
