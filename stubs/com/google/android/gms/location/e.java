// Stand-in for Google Play services' FusedLocationProviderClient under its obfuscated name
// (com.google.android.gms.location.e): a(request, callback, looper) requests updates, a(callback)
// removes them.
package com.google.android.gms.location;

import android.content.Context;
import android.os.Looper;

public class e extends FusedLocationProviderClient {

    e(Context context) {
        super(context);
    }

    public void a(LocationRequest request, j callback, Looper looper) {
        requestLocationUpdates(request, callback, looper);
    }

    public void a(j callback) {
        removeLocationUpdates(callback);
    }
}
