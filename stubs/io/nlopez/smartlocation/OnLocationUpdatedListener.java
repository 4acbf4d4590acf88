// Stand-in for SmartLocation's OnLocationUpdatedListener (io.nlopez.smartlocation.OnLocationUpdatedListener):
// called with each fix.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
