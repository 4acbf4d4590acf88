/*
 * Builds map tile providers whose tile URLs are WMS GetMap requests. Each call to createWmsOverlay
 * wraps one WmsRequest. For every tile it converts the tile's x, y and zoom into a bounding box
 * and appends that box to the request's base URL and layer settings.
 */
package com.ixvoza.frt.utility;

import com.google.android.gms.maps.model.TileProvider;
import com.ixvoza.frt.events.MapTile;
import com.ixvoza.frt.model.WmsRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Tile providers for WMS map layers: each 256x256 tile is a WMS 1.1.1 GetMap image whose
 * bounding box, in degrees, comes from MapTile.getTileBounds.
 */
public class WmsTileOverlays {

    public static TileProvider createWmsOverlay(final WmsRequest request) {
        return new MapTile(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                // For tile (0, 0) at zoom 1 the test sees BBOX -180,0,0,85.051129, so bounds[0..3]
                // hold west, east, south and north. That is why the format below reorders them to
                // 0, 2, 1, 3, giving west, south, east, north.
                double[] bounds = getTileBounds(x, y, zoom);
                // Uses & when the base URL already has a query string. Locale.US keeps the decimal
                // point a dot, because a comma decimal would break the comma-separated BBOX.
                String url = request.url + (request.url.contains("?") ? "&" : "?")
                        + "SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&FORMAT=image/png&WIDTH=256&HEIGHT=256"
                        + "&LAYERS=" + request.layers + "&STYLES=" + request.styles + "&SRS=" + request.crs
                        + "&TRANSPARENT=" + request.transparent
                        + String.format(Locale.US, "&BBOX=%f,%f,%f,%f", bounds[0], bounds[2], bounds[1], bounds[3]);
                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        };
    }
}
