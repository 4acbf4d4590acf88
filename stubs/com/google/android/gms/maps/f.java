// Stand-in for Google Play services Maps' SupportMapFragment (obfuscated com.google.android.gms.maps.f):
// a support Fragment holding one map stand-in; a(callback) is getMapAsync.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

public class f extends android.support.v4.app.Fragment {

    private final c_2 map = new c_2();

    /** Hands the map to the callback on the main thread, after the caller's current work. */
    public void a(final e callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(map);
            }
        });
    }
}
