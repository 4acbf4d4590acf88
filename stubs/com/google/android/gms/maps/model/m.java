// Stand-in for Google Play services Maps' TileOverlayOptions (obfuscated com.google.android.gms.maps.model.m):
// a(TileProvider) sets where the overlay's tiles come from.
package com.google.android.gms.maps.model;

public final class m {

    n provider;

    public m a(n provider) {
        this.provider = provider;
        return this;
    }
}
