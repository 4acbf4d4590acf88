/*
 * Lists the user's self check-in requests. onCreate finds the views and builds the helpers in
 * onRefresh, then wires the back and add clicks in onClose. Every onResume posts the list request
 * when the network is up. A single onResult handles both the list reply and a token refresh, told
 * apart by the tag passed to execute. A progress dialog covers the list request and is dismissed
 * on any reply or when the activity is destroyed.
 */
package com.ixvoza.frt.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.SelfCheckInAdapter;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.fragments.SelfCheckInDialog;
import com.ixvoza.frt.model.PlaceListResponse;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patroller's self check-in requests, and the add icon that opens SelfCheckInDialog. A sent
 * request opens this screen again (extra processRefresh), and every resume reloads the list, so
 * the new request shows either way.
 */
public class PTRMyCheckInActivity extends AppCompatActivity implements RequestTask.ResponseCallback, ViewProvider,
        RefreshListener, CloseListener {

    private LinearLayout backLayout;
    private ImageView addCheckInImage;
    private ListView checkInListView;
    private FRTTextviewTrebuchetMS loaderText;
    private FRTTextviewTrebuchetMS noRecordText;
    private SelfCheckInAdapter adapter;
    private NetworkChecker networkChecker;
    private UrlBuilder urlProvider;
    private PreferenceStore preferences;
    private MessageHelper messageHelper;
    private ProgressDialog progressDialog;
    /**
     * Used inside the anonymous listeners, where this would mean the listener rather than the
     * activity.
     */
    private PTRMyCheckInActivity self = this;

    private final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new dialog is made on each tap; without permission or a GPS fix it gets no
            // arguments.
            SelfCheckInDialog dialog = SelfCheckInDialog.newInstance();
            // The last GPS fix, when there is one, is the dialog's location until its own updates
            // arrive.
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation is called only when fine location is granted; otherwise the
            // dialog opens with no starting location.
            if (ContextCompat.checkSelfPermission(self, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    Bundle args = new Bundle();
                    args.putDouble("LATITUDE_PASS", location.getLatitude());
                    args.putDouble("LONGITUDE_PASS", location.getLongitude());
                    dialog.setArguments(args);
                }
            }
            // Shown through the platform fragment manager under the tag dialog.
            dialog.show(getFragmentManager(), "dialog");
        }
    };

    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_ptrmy_check_in);
        // The order matters: onClose sets listeners on views that onRefresh looks up, so calling
        // it first would hit null fields.
        onRefresh();
        onClose();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the first load happens here, and every later
        // return to the screen reloads the list.
        fetchSelfCheckIns();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a request still pending when the screen closes does not leave its
        // dialog on a finished activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    /**
     * Finds the views and creates the helpers; onClose, which attaches the listeners, runs after it.
     */
    @Override
    public void onRefresh() {
        backLayout = (LinearLayout) findView(R.id.ivback);
        addCheckInImage = (ImageView) findView(R.id.addCheckInImg);
        checkInListView = (ListView) findView(R.id.checkInListView);
        loaderText = (FRTTextviewTrebuchetMS) findView(R.id.loader);
        noRecordText = (FRTTextviewTrebuchetMS) findView(R.id.norecord);
        networkChecker = new NetworkChecker();
        urlProvider = new UrlBuilder();
        preferences = PreferenceStore.getInstance(self);
        messageHelper = MessageHelper.getInstance();
        messageHelper.setContext(self);
        messageHelper.setStatusBarColor(self, R.color.colorPrimary);
        // The adapter starts empty and is attached to the list only once a reply has rows.
        adapter = new SelfCheckInAdapter(self);
        adapter.setActivity(self);
    }

    @Override
    public void onClose() {
        backLayout.setOnClickListener(backClickListener);
        addCheckInImage.setOnClickListener(addClickListener);
    }

    private void fetchSelfCheckIns() {
        // When offline, no request and no dialog are made: only a message anchored to the back
        // button, and the loader text stays visible.
        if (networkChecker.isConnected(self)) {
            // A new dialog is made per request; the field keeps only the latest one for onResult
            // and onDestroy to dismiss.
            progressDialog = new ProgressDialog(self);
            messageHelper.showProgress(progressDialog);
            RequestTask task = RequestTask.create();
            task.setPayload(buildUserRequest());
            task.setContext(self);
            // The tag GetSelfCheckInRequests selects the list branch in onResult.
            task.execute(urlProvider.buildUrl(ApiAction.GETSELF_CHECKIN_REQUEST), "GetSelfCheckInRequests");
            task.setCallback(self);
        } else {
            messageHelper.showMessage(getString(R.string.nointernet), backLayout);
        }
    }

    /**
     * The user id is stored encrypted; if it cannot be read the request goes with id 0.
     */
    private UserRequest buildUserRequest() {
        UserRequest request = new UserRequest();
        try {
            // The stored text becomes UTF-16LE bytes, is Base64-decoded, decrypted and parsed as
            // an int. Any failure, including a missing stored value or a non-numeric result, lands
            // in the catch.
            request.setUserId(Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(preferences.get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    private void refreshLogin() {
        // When offline, the refresh is skipped silently and the old token stays stored.
        if (networkChecker.isConnected(self)) {
            TokenRefreshRequest request = new TokenRefreshRequest();
            // The stored refresh token is sent to the login endpoint under the tag loginrefresh.
            request.setRefresh_token(preferences.get(getString(R.string.refresh_token_key)));
            request.setGrant_type();
            RequestTask task = RequestTask.create();
            task.setContext(self);
            task.setPayload(request);
            task.execute(urlProvider.buildUrl(ApiAction.LOGIN), "loginrefresh");
            task.setCallback(self);
        }
    }

    @Override
    public void onResult(String data, String tag) {
        // Any reply ends the progress; the refresh request never shows a dialog of its own.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A null reply, from either request, only shows the no-response message.
        if (data == null) {
            messageHelper.showMessage(getString(R.string.notgetting_responseFromServer), backLayout);
        } else if ("loginrefresh".equals(tag)) {
            try {
                // The new token values replace the stored ones key by key, and the current time is
                // saved with them.
                JSONObject tokenInfo = new JSONObject(data);
                preferences.put(getString(R.string.token_key), tokenInfo.optString(getString(R.string.token_key)));
                preferences.put(getString(R.string.tokentype_key), tokenInfo.optString(getString(R.string.tokentype_key)));
                // A missing expiry is stored as the text 0.
                preferences.put(getString(R.string.tokenexpiretime_key), String.valueOf(tokenInfo.optInt(getString(R.string.tokenexpiretime_key), 0)));
                preferences.put(getString(R.string.refresh_token_key), tokenInfo.optString(getString(R.string.refresh_token_key)));
                preferences.put(getString(R.string.globalsettings_key), tokenInfo.optString(getString(R.string.globalsettings_key)));
                preferences.put("currenttime", messageHelper.getCurrentTime());
            } catch (JSONException ignored) {
            }
        } else if ("GetSelfCheckInRequests".equals(tag)) {
            try {
                // A malformed reply throws JsonSyntaxException and a wrong shape throws
                // IllegalStateException, both caught below. Either way the loader text stays
                // visible, since it is hidden only after the parse.
                PlaceListResponse response = new Gson().fromJson(data, PlaceListResponse.class);
                loaderText.setVisibility(View.GONE);
                // Rows are checked first: a reply with results is shown whatever its status, and
                // the status is looked at only when results are empty.
                if (response.getResults().size() > 0) {
                    noRecordText.setVisibility(View.GONE);
                    checkInListView.setVisibility(View.VISIBLE);
                    adapter.setItems(response.getResults());
                    // The adapter is set on the list on every reply with rows, so the first reply
                    // attaches it and later ones show the new items.
                    adapter.notifyDataSetChanged();
                    checkInListView.setAdapter(adapter);
                } else if (getString(R.string.req_denied).equals(response.getStatus())) {
                    // A denied reply leaves the list and the no-records text as they were.
                    messageHelper.handleDenied(getString(R.string.req_denied));
                } else if (getString(R.string.session_exp).equals(response.getStatus())) {
                    // Only the token is renewed; the list loads again on the next resume.
                    refreshLogin();
                } else {
                    // ZERO_RESULTS and errors: the server's message in place of the list.
                    noRecordText.setText(response.getError_message());
                    // With the list hidden, only the server's message is seen in place of the
                    // no-records label.
                    noRecordText.setVisibility(View.VISIBLE);
                    checkInListView.setVisibility(View.GONE);
                }
            } catch (IllegalStateException | JsonSyntaxException e) {
                // Parse failures are only logged, and the screen keeps what it showed before.
                e.printStackTrace();
            }
        }
    }
}
