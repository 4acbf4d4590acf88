package com.ixvoza.frt.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvoza.frt.R;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.model.DeviceLoginRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import org.json.JSONObject;

/**
 * Launcher: logs in at the token endpoint and stores the session the other screens read, then
 * opens the home screen. A stored login skips straight to the home screen.
 */
public class FRTLoginActivity extends AppCompatActivity implements View.OnClickListener, RequestTask.ResponseCallback {
    private EditText userNameText, passwordText;
    private Button loginButton;
    private PreferenceStore preferences;
    private MessageHelper messageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceStore.getInstance(getApplicationContext());
        messageHelper = MessageHelper.getInstance();
        // This path finishes before any view is set, so onClick and the view fields are never used
        // on it.
        if (preferences.getBoolean(DataStore.ISLOGIN)) {
            openHomeScreen();
            return;
        }
        setContentView(R.layout.activity_frtlogin);
        getSupportActionBar().hide();
        userNameText = (EditText) findViewById(R.id.userNameEditText);
        passwordText = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DeviceLoginRequest request = new DeviceLoginRequest();
        request.setUsername(userNameText.getText().toString().trim());
        // The password is sent untrimmed, unlike the user name, so its leading and trailing spaces
        // count.
        request.setPassword(passwordText.getText().toString());
        request.setGrant_type("password");
        // The push token saved by FRTFirebaseInstanceIDService, so the server can reach this device.
        request.setFcmkey(getSharedPreferences("smartPat_firebase", Context.MODE_PRIVATE).getString("regId", ""));
        RequestTask task = RequestTask.create();
        task.setPayload(request);
        task.setContext(this);
        task.execute(new String[]{new UrlBuilder().buildUrl(ApiAction.LOGIN), "login"});
        task.setCallback(this);
    }

    /**
     * A reply without an access token (the server answers a wrong password with a 400 error) is a
     * rejected login. The token fields and settings are stored under keys named like the reply's
     * fields; the ids are stored encrypted, the way their readers decrypt them.
     */
    @Override
    public void onResult(String response, String action) {
        try {
            JSONObject login = new JSONObject(response);
            if (login.optString(getString(R.string.token_key)).isEmpty()) {
                messageHelper.showMessage(getString(R.string.userpasserror), loginButton);
                return;
            }
            // Each key is both the field name in the reply and the preference key. A missing field
            // is stored as an empty string.
            for (int key : new int[]{R.string.token_key, R.string.tokentype_key, R.string.refresh_token_key,
                    R.string.globalsettings_key, R.string.role_name, R.string.Bufferlimit, R.string.location_time_key}) {
                preferences.put(getString(key), login.optString(getString(key)));
            }
            // The expiry is stored as the text of an int. A missing or non-numeric field gives
            // "0".
            preferences.put(getString(R.string.tokenexpiretime_key), String.valueOf(login.optInt(getString(R.string.tokenexpiretime_key), 0)));
            preferences.put("currenttime", messageHelper.getCurrentTime());
            preferences.put(getString(R.string.userkey), AesHelper.encrypt("frt_security_key", login.optString("user_id")));
            preferences.put(getString(R.string.role_id), AesHelper.encrypt("frt_security_key", login.optString("role_id")));
            preferences.put(getString(R.string.managerkey), AesHelper.encrypt("frt_security_key", login.optString("manager_id")));
            // optInt gives 0 when the field is missing.
            preferences.put(getString(R.string.tracking_accuracy), login.optInt(getString(R.string.tracking_accuracy)));
            // The reply field is named "getCheckin_radius" but is stored under "checkin_radius".
            preferences.put("checkin_radius", login.optString("getCheckin_radius"));
            // The flag is set last, so an exception above leaves the user logged out, though
            // fields written before it stay stored.
            preferences.put(DataStore.ISLOGIN, true);
            openHomeScreen();
        } catch (Exception e) {
            // No reply (null), or one that is not JSON.
            e.printStackTrace();
            messageHelper.showMessage(getString(R.string.servernotResponding), loginButton);
        }
    }

    private void openHomeScreen() {
        // finish drops the login screen, so Back from the home screen does not return to it.
        startActivity(new Intent(this, PTRNavigationScreenActivity.class));
        finish();
    }
}
