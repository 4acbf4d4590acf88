// Stand-in for Google Play services Maps' Polyline (com.google.android.gms.maps.model.Polyline):
// a line on a map stand-in, drawn by nothing; getPoints() (for tests only) tells what it shows.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
