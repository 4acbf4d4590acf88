// Stand-in for Google Play services' LocationCallback under its obfuscated name
// (com.google.android.gms.location.j): the same callback, where a(result) is onLocationResult.
package com.google.android.gms.location;

public abstract class j extends LocationCallback {

    public void a(LocationResult result) {
    }

    @Override
    public final void onLocationResult(LocationResult result) {
        a(result);
    }
}
