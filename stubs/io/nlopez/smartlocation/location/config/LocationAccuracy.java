// Stand-in for SmartLocation's LocationAccuracy (io.nlopez.smartlocation.location.config.LocationAccuracy):
// each accuracy names the platform location provider that gives it.
package io.nlopez.smartlocation.location.config;

import android.location.LocationManager;

public enum LocationAccuracy {
    /**
     * Only HIGH here; SmartLocation also has MEDIUM, LOW and LOWEST.
     */
    HIGH(LocationManager.GPS_PROVIDER);

    public final String provider;

    LocationAccuracy(String provider) {
        this.provider = provider;
    }
}
