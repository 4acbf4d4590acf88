package com.ixvoza.frt.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.SosAdapter;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.SosAlert;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Help desk: the SOS contacts from the server, sorted by description.
 */
public class HelpDeskActivity extends AppCompatActivity implements RequestTask.ResponseCallback,
        SosAdapter.OnSosEmptyStateListener, View.OnClickListener {
    private LinearLayout backLayout;
    private ListView sosListView;
    private FRTTextviewTrebuchetMS loaderText, noRecordText;
    private SosAdapter sosAdapter;
    private MessageHelper messageHelper;
    private PreferenceStore preferences;

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ivback);
        sosListView = (ListView) findViewById(R.id.othersListView);
        loaderText = (FRTTextviewTrebuchetMS) findViewById(R.id.loader);
        noRecordText = (FRTTextviewTrebuchetMS) findViewById(R.id.norecord);
        ((FRTTextviewTrebuchetMS) findViewById(R.id.title)).setText(R.string.help_desk);
        messageHelper = MessageHelper.getInstance();
        preferences = PreferenceStore.getInstance(this);
        sosAdapter = new SosAdapter(this);
        sosAdapter.setListener(this);
        backLayout.setOnClickListener(this);
    }

    private void fetchSosDetails() {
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
        task.execute(new String[]{new UrlBuilder().buildUrl(ApiAction.GET_SOS_DETAILS), "getsosdetail"});
        task.setCallback(this);
    }

    @Override
    public void onResult(String data, String callFrom) {
        loaderText.setVisibility(View.GONE);
        if (data == null) {
            messageHelper.showMessage(getString(R.string.notgetting_responseFromServer), sosListView);
            return;
        }
        List<SosAlert> sosContacts = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(data);
            String status = response.optString(getString(R.string.status_key));
            if (status.equals(getString(R.string.req_denied))) {
                messageHelper.handleDenied(getString(R.string.req_denied));
            } else if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
                messageHelper.showMessage(response.optString(getString(R.string.error_message_key)), sosListView);
            }
            JSONArray results = response.optJSONArray("results");
            for (int index = 0; results != null && index < results.length(); index++) {
                SosAlert sos = new SosAlert();
                sos.setSos_id(results.getJSONObject(index).optString("sos_id"));
                sos.setSos_desc(results.getJSONObject(index).optString("sos_desc"));
                sos.setPhone(results.getJSONObject(index).optString("phone"));
                sosContacts.add(sos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(sosContacts);
        onEmptyStateChanged(!sosContacts.isEmpty());
        sosAdapter.setSosContacts(sosContacts);
        sosListView.setAdapter(sosAdapter);
    }

    @Override
    public void onEmptyStateChanged(boolean isSos) {
        noRecordText.setVisibility(isSos ? View.GONE : View.VISIBLE);
        sosListView.setVisibility(isSos ? View.VISIBLE : View.GONE);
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
        fetchSosDetails();
    }
}
