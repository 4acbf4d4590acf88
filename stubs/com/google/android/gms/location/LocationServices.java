// Stand-in for Google Play services' LocationServices (com.google.android.gms.location.LocationServices):
// the real-named entry points, over the obfuscated l.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class LocationServices extends l {

    public static final Api API = a;
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return b(context);
    }
}
