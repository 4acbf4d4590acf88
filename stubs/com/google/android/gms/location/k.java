// Stand-in for Google Play services' LocationListener (obfuscated com.google.android.gms.location.k):
// a(location) is onLocationChanged, called for each update of a FusedLocationProviderApi request.
package com.google.android.gms.location;

import android.location.Location;

public interface k {
    void a(Location location);
}
