// Stand-in for Google Play services Maps' TileOverlayOptions
// (com.google.android.gms.maps.model.TileOverlayOptions): where the overlay's tiles come from.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    TileProvider provider;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        this.provider = provider;
        return this;
    }
}
