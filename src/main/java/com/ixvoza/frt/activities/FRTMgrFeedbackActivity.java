/*
 * Loads the team's feedback with the user and role ids, and shows each entry as a text row.
 */
package com.ixvoza.frt.activities;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvoza.frt.R;
import com.ixvoza.frt.model.FeedbackEntry;
import com.ixvoza.frt.model.FeedbackListResponse;
import com.ixvoza.frt.request.ApiAction;

import java.util.List;

/**
 * Feedback for the Manager role: the feedback the manager's team has sent, one row each with
 * sender, date and text.
 */
public class FRTMgrFeedbackActivity extends OthersListBaseActivity<String> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadList(R.string.feedback, userRole(), ApiAction.VIEW_USER_FEEDBACK_MGR, "viewuserfeedback");
    }

    @Override
    void readRows(String data, List<String> rows) {
        // Parsed with Gson. A malformed reply throws JsonSyntaxException, which the base class
        // catches, and the list then shows as empty.
        FeedbackListResponse response = new Gson().fromJson(data, FeedbackListResponse.class);
        showStatus(response.getStatus(), response.getError_message());
        for (FeedbackEntry entry : response.getResults()) {
            rows.add(entry.getUser_name() + " (" + entry.getCreated_on() + ")\n" + entry.getFeedback_text());
        }
    }
}
