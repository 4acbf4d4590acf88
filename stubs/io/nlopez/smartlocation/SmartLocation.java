// Stand-in for the SmartLocation library (io.nlopez.smartlocation.SmartLocation) and its
// LocationControl: a(ctx) = with, a() = location(); LocationControl a() = continuous,
// a(params) = config, a(listener) = start. Fixes come from the platform
// android.location.LocationManager (provider chosen by the accuracy, minimum distance from the
// params) and are handed on until the process ends; nothing here stops them.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.LocationManager;

import io.nlopez.smartlocation.location.config.LocationParams;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation a(Context context) {
        return new SmartLocation(context.getApplicationContext());
    }

    public LocationControl a() {
        return new LocationControl(context);
    }

    public static class LocationControl {
        private final Context context;
        private LocationParams params;

        LocationControl(Context context) {
            this.context = context;
        }

        /** Continuous updates, which is the only mode this stand-in has. */
        public LocationControl a() {
            return this;
        }

        public LocationControl a(LocationParams params) {
            this.params = params;
            return this;
        }

        /** Must be called on a thread with a Looper; fixes are delivered on that thread. */
        public void a(final OnLocationUpdatedListener listener) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.requestLocationUpdates(params.accuracy.provider, 0L, params.distance, location -> listener.a(location));
        }
    }
}
