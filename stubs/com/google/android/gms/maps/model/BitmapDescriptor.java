// Stand-in for Google Play services Maps' BitmapDescriptor (com.google.android.gms.maps.model.BitmapDescriptor):
// a marker image. The map stand-in draws nothing, so it carries no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
