// Stand-in for Google Play services Maps' BitmapDescriptorFactory (obfuscated
// com.google.android.gms.maps.model.b_2): a() is the default pin, a(hue) the pin in a hue.
package com.google.android.gms.maps.model;

public final class b_2 {

    private b_2() {
    }

    public static BitmapDescriptor a() {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor a(float hue) {
        return new BitmapDescriptor();
    }
}
