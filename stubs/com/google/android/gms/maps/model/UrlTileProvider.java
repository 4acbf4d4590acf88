// Stand-in for Google Play services Maps' UrlTileProvider (com.google.android.gms.maps.model.UrlTileProvider):
// a tile provider that downloads each tile from the URL a subclass gives for it.
package com.google.android.gms.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class UrlTileProvider implements n {

    private final int width;
    private final int height;

    public UrlTileProvider(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The tile's URL, or null where there is no tile. */
    public abstract URL getTileUrl(int x, int y, int zoom);

    /** Null when there is no URL or the download fails. */
    @Override
    public k a(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new k(width, height, bytes.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }
}
