// Stand-in for Google Play services Maps' OnMapReadyCallback (obfuscated com.google.android.gms.maps.e).
package com.google.android.gms.maps;

public interface e {
    void a(c_2 map);
}
