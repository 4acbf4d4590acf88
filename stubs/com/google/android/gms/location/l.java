// Stand-in for Google Play services' LocationServices under its obfuscated name
// (com.google.android.gms.location.l): field a is API, field b the FusedLocationApi, a(context)
// getSettingsClient, b(context) getFusedLocationProviderClient.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class l {

    public static final Api a = new Api();
    public static final FusedLocationProviderApi b = new FusedLocationProviderApi();

    l() {
    }

    public static s a(Context context) {
        return new s(context);
    }

    public static e b(Context context) {
        return new e(context);
    }
}
