package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.FeedbackEntry;
import com.ixvoza.frt.model.FeedbackListResponse;
import com.ixvoza.frt.model.UserRole;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback for the Manager role: the feedback the manager's team has sent, one row each with
 * sender, date and text.
 */
public class FRTMgrFeedbackActivity extends AppCompatActivity implements RequestTask.ResponseCallback, View.OnClickListener {
    private LinearLayout backLayout;
    private ListView feedbackListView;
    private FRTTextviewTrebuchetMS loaderText, noRecordText;
    private MessageHelper messageHelper;
    private PreferenceStore preferences;

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ivback);
        feedbackListView = (ListView) findViewById(R.id.othersListView);
        loaderText = (FRTTextviewTrebuchetMS) findViewById(R.id.loader);
        noRecordText = (FRTTextviewTrebuchetMS) findViewById(R.id.norecord);
        ((FRTTextviewTrebuchetMS) findViewById(R.id.title)).setText(R.string.feedback);
        messageHelper = MessageHelper.getInstance();
        preferences = PreferenceStore.getInstance(this);
        backLayout.setOnClickListener(this);
    }

    private void fetchFeedback() {
        UserRole request = new UserRole();
        request.setUserid(readId(R.string.userkey));
        request.setRoleId(readId(R.string.role_id));
        RequestTask task = RequestTask.create();
        task.setPayload(request);
        task.setContext(this);
        // One String[]: on the raw RequestTask, separate arguments would arrive as an Object[].
        task.execute(new String[]{new UrlBuilder().buildUrl(ApiAction.VIEW_USER_FEEDBACK_MGR), "viewuserfeedback"});
        task.setCallback(this);
    }

    /**
     * The id stored encrypted under the given preference key, as the other screens read it; 0 when
     * it cannot be read.
     */
    private int readId(int keyRes) {
        try {
            return Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(preferences.get(getString(keyRes)).getBytes("UTF-16LE"), Base64.DEFAULT)));
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onResult(String data, String callFrom) {
        loaderText.setVisibility(View.GONE);
        if (data == null) {
            messageHelper.showMessage(getString(R.string.notgetting_responseFromServer), feedbackListView);
            return;
        }
        List<String> rows = new ArrayList<>();
        try {
            FeedbackListResponse response = new Gson().fromJson(data, FeedbackListResponse.class);
            if (getString(R.string.req_denied).equals(response.getStatus())) {
                messageHelper.handleDenied(getString(R.string.req_denied));
            } else if (!"OK".equals(response.getStatus()) && !"ZERO_RESULTS".equals(response.getStatus())) {
                messageHelper.showMessage(response.getError_message(), feedbackListView);
            }
            for (FeedbackEntry entry : response.getResults()) {
                rows.add(entry.getUser_name() + " (" + entry.getCreated_on() + ")\n" + entry.getFeedback_text());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        noRecordText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        feedbackListView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        feedbackListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_others_list);
        initViews();
        fetchFeedback();
    }
}
