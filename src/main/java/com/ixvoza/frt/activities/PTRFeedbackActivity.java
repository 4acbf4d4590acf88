/*
 * Feedback form whose submit button first checks that the trimmed text is not empty. It then sends
 * the text with the device time and the user id under the tag saveuserfeedback. onReply reads the
 * status: a denied request goes to the shared handler and any other status shows the server's
 * message. Only OK closes the screen, so after an error the text can be edited and sent again.
 */
package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.FeedbackRequest;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.request.ApiAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback for every role but Manager: sends the typed text to the server, and closes once the
 * server has stored it.
 */
public class PTRFeedbackActivity extends RequestBaseActivity {
    private EditText feedbackText;

    private void sendFeedback() {
        String text = feedbackText.getText().toString().trim();
        // Blank or whitespace-only text never reaches the server.
        if (text.isEmpty()) {
            showMessage(getString(R.string.enterFeedback));
            return;
        }
        FeedbackRequest request = new FeedbackRequest();
        request.setFeedbackText(text);
        request.setMobileTime(messageHelper.getCurrentTime());
        request.setUserid(readNumber(R.string.userkey));
        send(request, new UrlBuilder().buildUrl(ApiAction.SAVE_USER_FEEDBACK), "saveuserfeedback");
    }

    @Override
    void onReply(String data, String callFrom) {
        try {
            JSONObject response = new JSONObject(data);
            String status = response.optString(getString(R.string.status_key));
            // Checked first, so a denied request is handed off and no server message is shown.
            if (status.equals(getString(R.string.req_denied))) {
                messageHelper.handleDenied(getString(R.string.req_denied));
            } else {
                // The server's message: its thanks on OK, the reason otherwise.
                showMessage(response.optString(getString(R.string.error_message_key)));
                if (status.equals("OK")) {
                    finish();
                }
            }
        } catch (JSONException e) {
            // A reply that is not JSON leaves the screen open and shows nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on other views fall back to the base class's handling.
        if (v.getId() == R.id.submitFeedbackButton) {
            sendFeedback();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_ptrfeedback);
        feedbackText = (EditText) findViewById(R.id.feedbackEditText);
        findViewById(R.id.submitFeedbackButton).setOnClickListener(this);
    }
}
