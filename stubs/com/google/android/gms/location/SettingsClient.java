// Stand-in for Google Play services' SettingsClient (com.google.android.gms.location.SettingsClient):
// checkLocationSettings is answered as SettingsApi answers it: a task that succeeds, or fails with a
// ResolvableApiException.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        Status status = SettingsApi.check(context, request);
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS) {
            return new Task<>(new LocationSettingsResponse(), null);
        }
        return new Task<>(null, new ResolvableApiException(status));
    }
}
