// Stand-in for Google Play services Maps' MarkerOptions (obfuscated com.google.android.gms.maps.model.f):
// a(LatLng) sets the position, a(BitmapDescriptor) the icon.
package com.google.android.gms.maps.model;

public final class f {

    LatLng position;
    BitmapDescriptor icon = b_2.a();

    public f a(LatLng position) {
        this.position = position;
        return this;
    }

    public f a(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
