// Stand-in for Google Play services Maps' TileProvider (com.google.android.gms.maps.model.TileProvider):
// the source of a tile overlay's tiles, which only a renderer asks for; the map stand-in has none.
package com.google.android.gms.maps.model;

public interface TileProvider {
}
