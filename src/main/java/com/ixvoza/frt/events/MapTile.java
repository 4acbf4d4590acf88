/*
 * Converts map tile x, y and zoom indices into geographic bounds in degrees under the Web Mercator
 * tile scheme, for URL-based tile providers that subclass it.
 */
package com.ixvoza.frt.events;

import com.google.android.gms.maps.model.UrlTileProvider;

public abstract class MapTile
        extends UrlTileProvider {
    public MapTile(int width, int height) {
        super(width, height);
    }

    static double tileToLatitude(int y, int zoom) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI - 2 * Math.PI * y / Math.pow(2.0D, zoom))));
    }

    static double tileToLongitude(int x, int zoom) {
        // Splits 360 degrees into 2^zoom columns; at zoom 1, x 1 gives 0 and x 2 gives 180.
        return x / Math.pow(2.0D, zoom) * 360.0D - 180.0D;
    }

    // Returns {west, east, south, north} of the tile in degrees
    protected double[] getTileBounds(int x, int y, int zoom) {
        double[] bounds = new double[4];
        // Tile rows count downward from the north, so row y gives the north edge and row y + 1
        // gives the south edge.
        bounds[3] = tileToLatitude(y, zoom);
        bounds[2] = tileToLatitude(y + 1, zoom);
        bounds[0] = tileToLongitude(x, zoom);
        bounds[1] = tileToLongitude(x + 1, zoom);
        return bounds;
    }

}
