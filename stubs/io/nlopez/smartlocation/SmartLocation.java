// Stand-in for the SmartLocation library (io.nlopez.smartlocation.SmartLocation) and its
// LocationControl. Fixes come from the platform android.location.LocationManager (provider chosen
// by the accuracy, minimum distance from the params) and are handed on until stop() is called for
// the same context.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.Map;
import java.util.WeakHashMap;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context.getApplicationContext());
    }

    public LocationControl location() {
        return new LocationControl(context);
    }

    public static class LocationControl {
        /** The updates started per context, as the library keeps its provider per context. */
        private static final Map<Context, LocationListener> STARTED = new WeakHashMap<>();
        private final Context context;
        private LocationParams params;

        LocationControl(Context context) {
            this.context = context;
        }

        /** Continuous updates, which is the only mode this stand-in has. */
        public LocationControl continuous() {
            return this;
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        /** Must be called on a thread with a Looper; fixes are delivered on that thread. */
        public void start(final OnLocationUpdatedListener listener) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            LocationListener updates = location -> listener.onLocationUpdated(location);
            STARTED.put(context, updates);
            // Needs config() first, or params is null and this throws; SmartLocation falls back to
            // default params.
            manager.requestLocationUpdates(params.accuracy.provider, 0L, params.distance, updates);
        }

        /** Stops the updates that start(listener) started for this context. */
        public void stop() {
            LocationListener updates = STARTED.remove(context);
            if (updates != null) {
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(updates);
            }
        }
    }
}
