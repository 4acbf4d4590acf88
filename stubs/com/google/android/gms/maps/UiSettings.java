// Stand-in for Google Play services Maps' UiSettings (com.google.android.gms.maps.UiSettings):
// switches for the map's own on-screen controls, set through a(boolean) and b(boolean). The map
// stand-in draws no controls, so the switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }
}
