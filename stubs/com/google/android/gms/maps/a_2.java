// Stand-in for Google Play services Maps' CameraUpdate (obfuscated com.google.android.gms.maps.a_2):
// a camera move to a zoom level (the target is not kept: nothing reads it), made by b_2 and
// applied by c_2.b(a_2).
package com.google.android.gms.maps;

public final class a_2 {

    final float zoom;

    a_2(float zoom) {
        this.zoom = zoom;
    }
}
