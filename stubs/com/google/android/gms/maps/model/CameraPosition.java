// Stand-in for Google Play services Maps' CameraPosition (com.google.android.gms.maps.model.CameraPosition):
// the map camera's state; b is the zoom level, the only part the code reads.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final float b;

    public CameraPosition(float zoom) {
        b = zoom;
    }
}
