// Stand-in for SmartLocation's OnLocationUpdatedListener (io.nlopez.smartlocation.OnLocationUpdatedListener):
// a(location) = onLocationUpdated, called with each fix.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void a(Location location);
}
