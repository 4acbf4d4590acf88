// Stand-in for Google Play services' ConnectionResult (obfuscated com.google.android.gms.common.a_2):
// why a GoogleApiClient failed to connect. This client always connects, so none is ever made.
package com.google.android.gms.common;

public final class a_2 {

    private a_2() {
    }
}
