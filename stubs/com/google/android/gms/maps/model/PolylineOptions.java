// Stand-in for Google Play services Maps' PolylineOptions (com.google.android.gms.maps.model.PolylineOptions):
// addAll(points) appends the line's points; color(argb) sets a colour, which the map stand-in does not draw.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }
}
