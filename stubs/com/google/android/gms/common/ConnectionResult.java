// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult):
// why a GoogleApiClient failed to connect. This client always connects, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
