package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.FeedbackRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback for every role but Manager: sends the typed text to the server, and closes once the
 * server has stored it.
 */
public class PTRFeedbackActivity extends AppCompatActivity implements RequestTask.ResponseCallback, View.OnClickListener {
    private LinearLayout backLayout;
    private EditText feedbackText;
    private Button submitButton;
    private MessageHelper messageHelper;
    private PreferenceStore preferences;

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ivback);
        feedbackText = (EditText) findViewById(R.id.feedbackEditText);
        submitButton = (Button) findViewById(R.id.submitFeedbackButton);
        messageHelper = MessageHelper.getInstance();
        preferences = PreferenceStore.getInstance(this);
        backLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void sendFeedback() {
        String text = feedbackText.getText().toString().trim();
        if (text.isEmpty()) {
            messageHelper.showMessage(getString(R.string.enterFeedback), feedbackText);
            return;
        }
        FeedbackRequest request = new FeedbackRequest();
        request.setFeedbackText(text);
        request.setMobileTime(messageHelper.getCurrentTime());
        try {
            request.setUserid(Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(preferences.get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask task = RequestTask.create();
        task.setPayload(request);
        task.setContext(this);
        // One String[]: on the raw RequestTask, separate arguments would arrive as an Object[].
        task.execute(new String[]{new UrlBuilder().buildUrl(ApiAction.SAVE_USER_FEEDBACK), "saveuserfeedback"});
        task.setCallback(this);
    }

    @Override
    public void onResult(String data, String callFrom) {
        if (data == null) {
            messageHelper.showMessage(getString(R.string.notgetting_responseFromServer), feedbackText);
            return;
        }
        try {
            JSONObject response = new JSONObject(data);
            String status = response.optString(getString(R.string.status_key));
            if (status.equals(getString(R.string.req_denied))) {
                messageHelper.handleDenied(getString(R.string.req_denied));
            } else {
                // The server's message: its thanks on OK, the reason otherwise.
                messageHelper.showMessage(response.optString(getString(R.string.error_message_key)), feedbackText);
                if (status.equals("OK")) {
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitFeedbackButton) {
            sendFeedback();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_ptrfeedback);
        initViews();
    }
}
