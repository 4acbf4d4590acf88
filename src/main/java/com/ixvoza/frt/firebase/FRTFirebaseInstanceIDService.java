/*
 * Handles Firebase instance ID token refreshes. onTokenRefresh fetches the current token and
 * stores it under "regId" in the private "smartPat_firebase" preferences. It then passes the token
 * to sendRegistrationToServer, which only logs it, and sends a local "registrationComplete"
 * broadcast carrying the token under "token" so in-process receivers can react.
 */
package com.ixvoza.frt.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FRTFirebaseInstanceIDService extends FirebaseInstanceIdService{

    private static final String TAG = FRTFirebaseInstanceIDService.class.getSimpleName();

    private void sendRegistrationToServer(String refreshedToken) {
        Log.e(TAG,"sendRegistrationToServer: "+refreshedToken);
    }

    private void saveRegistrationId(String refreshedToken){
        SharedPreferences pref = getApplicationContext().getSharedPreferences("smartPat_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId",refreshedToken);
        // commit writes synchronously, so the stored token is already saved when onTokenRefresh
        // sends its broadcast.
        editor.commit();
    }

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        saveRegistrationId(refreshedToken);
        sendRegistrationToServer(refreshedToken);

        //Handle whoever needs to know about it
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
