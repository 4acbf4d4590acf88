// Stand-in for Google Play services Maps' SupportMapFragment (com.google.android.gms.maps.SupportMapFragment):
// a support Fragment holding one map stand-in.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

public class SupportMapFragment extends android.support.v4.app.Fragment {

    private final GoogleMap map = new GoogleMap();

    /** Hands the map to the callback on the main thread, after the caller's current work. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
