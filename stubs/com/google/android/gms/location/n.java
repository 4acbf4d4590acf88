// Stand-in for Google Play services' LocationSettingsResponse (obfuscated
// com.google.android.gms.location.n): the answer of a settings check that found location on.
package com.google.android.gms.location;

public final class n {

    n() {
    }
}
