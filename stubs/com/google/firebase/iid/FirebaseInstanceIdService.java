// Stand-in for Firebase's FirebaseInstanceIdService (com.google.firebase.iid.FirebaseInstanceIdService):
// a plain Service whose onTokenRefresh a subclass overrides; nothing calls it on its own.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    /** Called when the instance id token changes. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
