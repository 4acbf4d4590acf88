// Stand-in for Google Play services Maps' UiSettings (com.google.android.gms.maps.UiSettings):
// two on/off switches for the map's own controls, set through a(boolean) and b(boolean).
package com.google.android.gms.maps;

public final class UiSettings {

    boolean aEnabled = true;
    boolean bEnabled = true;

    UiSettings() {
    }

    public void a(boolean enabled) {
        aEnabled = enabled;
    }

    public void b(boolean enabled) {
        bEnabled = enabled;
    }
}
