// Stand-in for Google Play services' SettingsClient (obfuscated com.google.android.gms.location.s):
// a(request) is checkLocationSettings, answered as SettingsApi answers it: a task that succeeds,
// or fails with a ResolvableApiException (common.api.i).
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.i;
import com.google.android.gms.d.Task;

public final class s {

    private final Context context;

    s(Context context) {
        this.context = context;
    }

    public Task<n> a(m request) {
        Status status = SettingsApi.check(context, request);
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            return new Task<>(new n(), null);
        }
        return new Task<>(null, new i(status));
    }
}
