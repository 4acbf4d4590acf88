package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bulletin board: the broadcasts from the server, one row each with title, message and date.
 */
public class BulletinBoardActivity extends AppCompatActivity implements RequestTask.ResponseCallback, View.OnClickListener {
    private LinearLayout backLayout;
    private ListView bulletinListView;
    private FRTTextviewTrebuchetMS loaderText, noRecordText;
    private MessageHelper messageHelper;
    private PreferenceStore preferences;

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ivback);
        bulletinListView = (ListView) findViewById(R.id.othersListView);
        loaderText = (FRTTextviewTrebuchetMS) findViewById(R.id.loader);
        noRecordText = (FRTTextviewTrebuchetMS) findViewById(R.id.norecord);
        ((FRTTextviewTrebuchetMS) findViewById(R.id.title)).setText(R.string.bulletin_board);
        messageHelper = MessageHelper.getInstance();
        preferences = PreferenceStore.getInstance(this);
        backLayout.setOnClickListener(this);
    }

    private void fetchBulletins() {
        UserRequest request = new UserRequest();
        try {
            request.setUserId(Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(preferences.get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestTask task = RequestTask.create();
        task.setPayload(request);
        task.setContext(this);
        // One String[]: on the raw RequestTask, separate arguments would arrive as an Object[].
        task.execute(new String[]{new UrlBuilder().buildUrl(ApiAction.GET_BROADCAST_DETAIL), "getbroadcastdetail"});
        task.setCallback(this);
    }

    @Override
    public void onResult(String data, String callFrom) {
        loaderText.setVisibility(View.GONE);
        if (data == null) {
            messageHelper.showMessage(getString(R.string.notgetting_responseFromServer), bulletinListView);
            return;
        }
        List<String> rows = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(data);
            String status = response.optString(getString(R.string.status_key));
            if (status.equals(getString(R.string.req_denied))) {
                messageHelper.handleDenied(getString(R.string.req_denied));
            } else if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                messageHelper.showMessage(response.optString(getString(R.string.error_message_key)), bulletinListView);
            }
            JSONArray results = response.optJSONArray("results");
            for (int index = 0; results != null && index < results.length(); index++) {
                JSONObject bulletin = results.getJSONObject(index);
                rows.add(bulletin.optString("title") + "\n" + bulletin.optString("message") + "\n"
                        + bulletin.optString("created_on"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        noRecordText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        bulletinListView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        bulletinListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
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
        fetchBulletins();
    }
}
