// Stand-in for Google Play services Maps' Marker (obfuscated com.google.android.gms.maps.model.e):
// a marker on a map stand-in; a() removes it, c() is its position, d() shows its info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c_2;

public final class e {

    private final c_2 map;
    private final LatLng position;

    public e(c_2 map, f options) {
        this.map = map;
        this.position = options.position;
    }

    public void a() {
        map.getMarkers().remove(this);
    }

    public LatLng c() {
        return position;
    }

    public void d() {
        map.showInfoWindow(this);
    }
}
