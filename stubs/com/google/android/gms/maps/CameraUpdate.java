// Stand-in for Google Play services Maps' CameraUpdate (com.google.android.gms.maps.CameraUpdate):
// a camera move to a zoom level (the target is not kept: nothing reads it), made by
// CameraUpdateFactory and applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

public final class CameraUpdate {

    final float zoom;

    CameraUpdate(float zoom) {
        this.zoom = zoom;
    }
}
