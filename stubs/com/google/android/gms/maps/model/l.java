// Stand-in for Google Play services Maps' TileOverlay (obfuscated com.google.android.gms.maps.model.l):
// a tile layer on a map stand-in; a() removes it, getTileProvider() (for tests only) tells where its
// tiles would come from.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c_2;

public final class l {

    private final c_2 map;
    private final n provider;

    public l(c_2 map, m options) {
        this.map = map;
        this.provider = options.provider;
    }

    public void a() {
        map.getTileOverlays().remove(this);
    }

    public n getTileProvider() {
        return provider;
    }
}
