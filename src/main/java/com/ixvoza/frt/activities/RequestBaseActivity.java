package com.ixvoza.frt.activities;

import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;

import com.ixvoza.frt.R;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

/**
 * Shared by the Others screens that ask the server for the signed-in user, and by chat: the hidden
 * action bar, the back button (ivback), the ids stored encrypted at login, and requests whose
 * replies come to onReply; a missing reply is told here.
 */
public abstract class RequestBaseActivity extends AppCompatActivity implements RequestTask.ResponseCallback,
        View.OnClickListener {
    MessageHelper messageHelper;
    PreferenceStore preferences;

    /**
     * Hides the action bar, shows the layout and makes ivback go back; the screen finds its own
     * views after it.
     */
    void setContent(int layoutRes) {
        // Screens call this after super.onCreate, which sets up the support action bar.
        getSupportActionBar().hide();
        setContentView(layoutRes);
        messageHelper = MessageHelper.getInstance();
        preferences = PreferenceStore.getInstance(this);
        // This must follow setContentView, which creates the views. Every layout passed in needs
        // an ivback view, or this call throws.
        findViewById(R.id.ivback).setOnClickListener(this);
    }

    /**
     * The id stored encrypted under the given preference key; "" when it cannot be read.
     */
    String readId(int keyRes) {
        try {
            // The stored text's UTF-16LE bytes are Base64-decoded and then decrypted. Any
            // exception, such as bad Base64 or a failed decrypt, gives "".
            return AesHelper.decrypt("frt_security_key",
                    Base64.decode(preferences.get(getString(keyRes)).getBytes("UTF-16LE"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The same id as a number; 0 when it cannot be read.
     */
    int readNumber(int keyRes) {
        try {
            // An unreadable id arrives as "" and fails to parse. So does anything non-numeric or
            // out of int range, such as "3000000000". All of these give 0.
            return Integer.parseInt(readId(keyRes));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Posts the payload to the URL; the reply comes to onReply with callFrom.
     */
    void send(Object payload, String url, String callFrom) {
        RequestTask task = RequestTask.create();
        task.setPayload(payload);
        task.setContext(this);
        task.execute(url, callFrom);
        task.setCallback(this);
    }

    void showMessage(String message) {
        // The message is anchored to ivback, so setContent must have run first.
        messageHelper.showMessage(message, findViewById(R.id.ivback));
    }

    /**
     * A denied request ends the login; any status but OK and ZERO_RESULTS shows the server's message.
     */
    void showStatus(String status, String errorMessage) {
        // The constants sit on the left, so a null status raises nothing here. A null status falls
        // through to the error branch.
        if (getString(R.string.req_denied).equals(status)) {
            messageHelper.handleDenied(getString(R.string.req_denied));
        } else if (!"OK".equals(status) && !"ZERO_RESULTS".equals(status)) {
            showMessage(errorMessage);
        }
    }

    @Override
    public void onResult(String data, String callFrom) {
        // A null reply stops here, so onReply only ever gets non-null data.
        if (data == null) {
            showMessage(getString(R.string.notgetting_responseFromServer));
        } else {
            onReply(data, callFrom);
        }
    }

    abstract void onReply(String data, String callFrom);

    /**
     * ivback; a screen with more buttons handles its own first.
     */
    @Override
    public void onClick(View v) {
        // Every click goes back. A subclass must catch its other buttons before calling this.
        onBackPressed();
    }
}
