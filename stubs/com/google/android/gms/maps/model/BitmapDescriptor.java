// Stand-in for Google Play services Maps' BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor):
// a marker image, here the default pin in a hue (0 to 360 degrees).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
