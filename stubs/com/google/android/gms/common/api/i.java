// Stand-in for Google Play services' ResolvableApiException (obfuscated
// com.google.android.gms.common.api.i): an ApiException the user can fix; a(activity, requestCode)
// is startResolutionForResult.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

public class i extends b_2 {

    public i(Status status) {
        super(status);
    }

    public void a(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        status.startResolutionForResult(activity, requestCode);
    }
}
