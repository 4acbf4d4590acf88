// Stand-in for Google Play services' LocationSettingsStatusCodes
// (com.google.android.gms.location.LocationSettingsStatusCodes): status codes of a settings check.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    LocationSettingsStatusCodes() {
    }
}
