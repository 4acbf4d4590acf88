// Stand-in for Google Play services Maps' TileOverlay (com.google.android.gms.maps.model.TileOverlay):
// a tile layer on a map stand-in; getTileProvider() (for tests only) tells where its tiles would come
// from.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {

    private final GoogleMap map;
    private final TileProvider provider;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.provider = options.provider;
    }

    public void remove() {
        map.getTileOverlays().remove(this);
    }

    public TileProvider getTileProvider() {
        return provider;
    }
}
