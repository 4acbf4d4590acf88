// Stand-in for Google Play services' LocationSettingsResponse
// (com.google.android.gms.location.LocationSettingsResponse): the answer of a settings check that found location on.
package com.google.android.gms.location;

public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
