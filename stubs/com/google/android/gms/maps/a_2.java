// Stand-in for Google Play services Maps' CameraUpdate (obfuscated com.google.android.gms.maps.a_2):
// a camera move to a target at a zoom level, made by b_2 and applied by c_2.b(a_2).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class a_2 {

    final LatLng target;
    final float zoom;

    a_2(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
