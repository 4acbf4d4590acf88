// Stand-in for Google Play services Maps' MarkerOptions (com.google.android.gms.maps.model.MarkerOptions):
// a marker's position and icon, which the map stand-in does not draw.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
