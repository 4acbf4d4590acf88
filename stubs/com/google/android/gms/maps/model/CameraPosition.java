// Stand-in for Google Play services Maps' CameraPosition (com.google.android.gms.maps.model.CameraPosition):
// where the map camera points; a is the target, b the zoom level.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng a;
    public final float b;

    public CameraPosition(LatLng target, float zoom) {
        a = target;
        b = zoom;
    }
}
