// Stand-in for Google Play services Maps' UrlTileProvider (com.google.android.gms.maps.model.UrlTileProvider):
// a tile provider whose subclass gives each tile's URL. Fetching the tiles is the renderer's work,
// and the map stand-in draws nothing, so nothing here downloads them.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    public UrlTileProvider(int width, int height) {
    }

    /** The tile's URL, or null where there is no tile. */
    public abstract URL getTileUrl(int x, int y, int zoom);
}
