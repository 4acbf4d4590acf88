// Stand-in for Google Play services' FusedLocationProviderApi
// (com.google.android.gms.location.FusedLocationProviderApi, field FusedLocationApi of LocationServices):
// location updates for a connected GoogleApiClient.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationListener;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** Updates arrive on the calling thread's looper. */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final com.google.android.gms.location.LocationListener listener) {
        // These updates never stop; Play services offers removeLocationUpdates.
        FusedLocationProviderClient.request(client.getContext(), request, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        }, null);
    }
}
