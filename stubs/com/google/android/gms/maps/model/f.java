// Stand-in for Google Play services Maps' MarkerOptions (obfuscated com.google.android.gms.maps.model.f):
// a(LatLng) sets the position, a(BitmapDescriptor) the icon, which the map stand-in does not draw.
package com.google.android.gms.maps.model;

public final class f {

    LatLng position;

    public f a(LatLng position) {
        this.position = position;
        return this;
    }

    public f a(BitmapDescriptor icon) {
        return this;
    }
}
