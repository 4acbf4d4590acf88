// Stand-in for Google Play services Maps' CameraUpdateFactory (obfuscated com.google.android.gms.maps.b_2):
// a(LatLng, zoom) is newLatLngZoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b_2 {

    private b_2() {
    }

    public static a_2 a(LatLng target, float zoom) {
        return new a_2(zoom);
    }
}
