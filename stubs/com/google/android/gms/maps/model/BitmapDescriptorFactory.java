// Stand-in for Google Play services Maps' BitmapDescriptorFactory
// (com.google.android.gms.maps.model.BitmapDescriptorFactory): the default pin, or the pin in a hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
