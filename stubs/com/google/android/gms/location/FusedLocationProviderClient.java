// Stand-in for Google Play services' FusedLocationProviderClient
// (com.google.android.gms.location.FusedLocationProviderClient): location updates taken from the
// platform LocationManager. High accuracy listens to the GPS and network providers, other
// priorities to the network provider (GPS where the device has no network provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final Context context;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** A null looper delivers on the calling thread's looper. A callback already registered is moved to the new request. */
    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Always one location per result; Play services may batch several when a max wait
                // time is set.
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        request(context, request, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
    }

    static void request(Context context, LocationRequest request, LocationListener listener, Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getAllProviders();
        boolean network = providers.contains(LocationManager.NETWORK_PROVIDER);
        if (network) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval,
                    request.smallestDisplacement, listener, looper);
        }
        if (providers.contains(LocationManager.GPS_PROVIDER)
                && (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY || !network)) {
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                    request.smallestDisplacement, listener, looper);
        }
    }
}
