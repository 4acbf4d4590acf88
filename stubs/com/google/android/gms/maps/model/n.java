// Stand-in for Google Play services Maps' TileProvider (obfuscated com.google.android.gms.maps.model.n):
// gives the tile at column x, row y of a zoom level.
package com.google.android.gms.maps.model;

public interface n {
    k a(int x, int y, int zoom);
}
