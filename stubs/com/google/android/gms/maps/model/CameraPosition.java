// Stand-in for Google Play services Maps' CameraPosition (com.google.android.gms.maps.model.CameraPosition):
// the map camera's state; the zoom level is the only part the code reads.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final float zoom;

    public CameraPosition(float zoom) {
        this.zoom = zoom;
    }
}
