/*
 * Loads the signed-in user's leave records from the server and shows them in one list, using a
 * selectable manager adapter with an approve button or an employee adapter with an apply-leave
 * button, chosen by the stored role name. onCreate binds the views, helpers and decrypted user and
 * role ids through onRefresh, then onClose attaches the click listeners. Each onResume clears the
 * selection and starts a request, and onResult handles the reply by its tag: "GetLeaveDetail"
 * fills the list, and "loginrefresh" saves new tokens after an expired session. Adapters report
 * picked leave ids through onLeaveIdsSelected, and the approve button passes at most five of them
 * to a detail dialog. A connectivity receiver is registered in onStart and unregistered in onStop.
 */
package com.ixvoza.frt.activities;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.LeaveListAdapter;
import com.ixvoza.frt.adapters.ManagerLeaveAdapter;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.fragments.ApplyLeaveDialog;
import com.ixvoza.frt.fragments.LeaveDetailDialog;
import com.ixvoza.frt.model.LeaveItem;
import com.ixvoza.frt.model.SubordinateMapping;
import com.ixvoza.frt.model.TaskListResponse;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.ConnectivityMonitor;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the listener, request callback and view provider to its helpers,
 * so all their replies come back to the methods below.
 */
public class MGRAttendanceActivity extends AppCompatActivity implements LeaveListAdapter.SelectionListener, ManagerLeaveAdapter.LeaveSelectionListener, ManagerLeaveAdapter.LeaveActionListener,
        RequestTask.ResponseCallback, ViewProvider, RefreshListener, CloseListener, ConnectivityMonitor.ConnectivityListener {

    private Button approveLeaveButton;

    private ImageView addApplyLeaveImage;

    private LinearLayout backLayout;

    private ManagerLeaveAdapter managerAdapter;
    private LeaveListAdapter employeeAdapter;
    private ListView leaveListView;
    private NetworkChecker networkChecker;
    private List<LeaveItem> leaveList;
    private String roleName;
    private ProgressDialog progressDialog;
    private FRTTextviewTrebuchetMS loaderText;
    private LinearLayout assignIssueLayout;
    private FRTTextviewTrebuchetMS noRecordText;
    private UrlBuilder urlProvider;
    private PreferenceStore preferences;
    private boolean noInternetShown = false;
    /**
     * Lets the anonymous click listeners reach the activity as a context and callback, since
     * inside them "this" is the listener.
     */
    private MGRAttendanceActivity self = this;
    private MessageHelper snackbarHelper;
    private int userId;
    private int roleId;
    private BroadcastReceiver connectivityReceiver;
    private ConnectivityMonitor connectivityHelper;
    private NetworkChecker connectivityChecker;
    /**
     * The adapters replace this list as a whole through onLeaveIdsSelected. It is emptied in
     * onResume, onStop and onRestart, so ids picked on an earlier screen visit are never sent
     * again.
     */
    private ArrayList<Integer> selectedLeaveIds = new ArrayList<>();
    /**
     * Set to this activity in initLayout before onRefresh runs, because onRefresh finds every view
     * through it.
     */
    private ViewProvider activityView;
    /**
     * The approve button opens the detail dialog only with one to five selected ids and a live
     * connection. For example, 6 selected ids show the five-leave toast, and 0 show the
     * select-at-least-one toast.
     */
    private final View.OnClickListener approveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedLeaveIds.size() > 0) {
                if (selectedLeaveIds.size() <= 5) {
                    if (connectivityChecker.isConnected(self)) {
                        DialogFragment newFragment = LeaveDetailDialog.newInstance();
                        Bundle leaveDetailBundle = new Bundle();
                        // The dialog receives the selected ids under the "LEAVE_ID" key.
                        leaveDetailBundle.putIntegerArrayList("LEAVE_ID", selectedLeaveIds);
                        newFragment.setArguments(leaveDetailBundle);
                        newFragment.show(getFragmentManager(), "dialog");
                    } else {
                        // Closes a progress dialog that may still be open from a pending fetch
                        // before the offline snackbar appears.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        snackbarHelper.showSnackbar(getString(R.string.nointernet), backLayout);
                    }
                } else {
                    Toast.makeText(self, getString(R.string.max5Leave), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(self, getString(R.string.selectAtLeasOneLeave), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private final View.OnClickListener addLeaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ApplyLeaveDialog.newInstance().show(getFragmentManager(), "dialog");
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
        setContentView(R.layout.activity_mgrattendance);
        initLayout();
    }


    /**
     * The order matters: activityView must be set before onRefresh looks up views through it, and
     * onClose attaches listeners to the views that onRefresh found.
     */
    private void initLayout() {
        activityView = self;
        onRefresh();
        onClose();
    }

    /**
     * Sends the leave request only when online; the reply arrives in onResult under the tag
     * "GetLeaveDetail". Any exception thrown while building or starting the request is only
     * printed.
     */
    private void fetchLeaveDetails() {
        try {
            if (networkChecker.isConnected(getApplicationContext())) {
                // A new progress dialog is made for each fetch and is closed in onResult or
                // onDestroy.
                progressDialog = new ProgressDialog(self);
                RequestTask task = RequestTask.create();
                task.setPayload(buildAttendanceRequest());
                task.setContext(self);
                task.execute(urlProvider.buildUrl(ApiAction.GET_LEAVE_DETAIL_ATTENDANCE), "GetLeaveDetail");
                task.setCallback(self);
                progressDialog.setMessage(getString(R.string.pleaseWait));
                progressDialog.show();
            } else {
                snackbarHelper.showSnackbar(getString(R.string.nointernet), leaveListView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the decrypted user and role ids, with a subordinate id of 0.
     */
    private SubordinateMapping buildAttendanceRequest() {
        SubordinateMapping request = new SubordinateMapping();
        request.setUserId(userId);
        request.setRoleId(roleId);
        request.setSubordinateId(0);
        return request;
    }

    /**
     * Asks for a new access token with the stored refresh token. The reply comes back to onResult
     * under the tag "loginrefresh", where the new values are saved to preferences.
     */
    private void refreshLogin() {
        if (networkChecker.isConnected(self)) {
            RequestTask task = RequestTask.create();
            task.setContext(self);
            task.setPayload(buildLoginRequest());
            task.execute(urlProvider.buildUrl(ApiAction.LOGIN), "loginrefresh");
            task.setCallback(self);
        } else {
            snackbarHelper.showSnackbar(getString(R.string.nointernet), findViewById(android.R.id.content));
        }
    }

    private TokenRefreshRequest buildLoginRequest() {
        TokenRefreshRequest request = new TokenRefreshRequest();
        // Reads the refresh token saved by the last login or refresh.
        request.setRefresh_token(preferences.get(getString(R.string.refresh_token_key)));
        request.setGrant_type();
        return request;
    }

    /**
     * Each reply first resets leaveList and closes the progress dialog. A null body shows a
     * no-response snackbar, and otherwise the callFrom tag selects the token branch or the
     * leave-list branch.
     */
    @Override
    public void onResult(String data, String callFrom) {
        leaveList = new ArrayList<>();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (data != null) {
            if (callFrom.equals("loginrefresh")) {
                try {
                    JSONObject tokenInfo = new JSONObject(data);
                    preferences.put(getString(R.string.token_key), tokenInfo.optString(getString(R.string.token_key)));
                    preferences.put(getString(R.string.tokentype_key), tokenInfo.optString(getString(R.string.tokentype_key)));
                    // The expiry is stored as text; if the field is missing or not a number,
                    // optInt falls back to 0, so "0" is saved.
                    preferences.put(getString(R.string.tokenexpiretime_key), String.valueOf(tokenInfo.optInt(getString(R.string.tokenexpiretime_key), 0)));
                    preferences.put(getString(R.string.refresh_token_key), tokenInfo.optString(getString(R.string.refresh_token_key)));
                    preferences.put(getString(R.string.globalsettings_key), tokenInfo.optString(getString(R.string.globalsettings_key)));
                    // Saves the time of this refresh next to the tokens it received.
                    preferences.put("currenttime", snackbarHelper.getCurrentTime());
                } catch (JSONException ignored) {
                }
            } else if (callFrom.equals("GetLeaveDetail")) {
                try {
                    Gson gson = new Gson();
                    TaskListResponse response = gson.fromJson(data, TaskListResponse.class);
                    // A non-empty result list is shown through the adapter that matches the role;
                    // the status checks below run only when the list is empty.
                    if (response.getResults().size() > 0) {
                        noRecordText.setVisibility(View.GONE);
                        leaveListView.setVisibility(View.VISIBLE);
                        if (roleName.equalsIgnoreCase("Manager")) {
                            showManagerList(response.getResults());
                        } else {
                            showEmployeeList(response.getResults());
                        }
                    } else {
                        // Statuses are checked in order: an unknown error shows the server
                        // message, a denied request shows a dialog, an expired session triggers
                        // refreshLogin, zero results show the server message in place of the list,
                        // and any other status shows a fixed no-record text.
                        if (response.getStatus().equalsIgnoreCase("UNKNOWN_ERROR")) {
                            snackbarHelper.showSnackbar(response.getError_message(), leaveListView);
                        } else if (response.getStatus().equals(getString(R.string.req_denied))) {
                            snackbarHelper.showMessageDialog(getString(R.string.req_denied));
                        } else if (response.getStatus().equals(getString(R.string.session_exp))) {
                            refreshLogin();
                        } else if (response.getStatus().equals("ZERO_RESULTS")) {
                            noRecordText.setText(response.getError_message());
                            noRecordText.setVisibility(View.VISIBLE);
                            leaveListView.setVisibility(View.GONE);
                            assignIssueLayout.setVisibility(View.GONE);
                        } else {
                            noRecordText.setText(getString(R.string.nopetrollercheckIn));
                            noRecordText.setVisibility(View.VISIBLE);
                            leaveListView.setVisibility(View.GONE);
                            assignIssueLayout.setVisibility(View.GONE);
                        }
                    }
                    // The loader text is hidden once a leave reply has been parsed, whatever its
                    // status.
                    loaderText.setVisibility(View.GONE);
                } catch (IllegalStateException | JsonSyntaxException e) {
                    // If parsing fails, the exception is printed and the loader text stays
                    // visible.
                    e.printStackTrace();
                }
            }
        } else {
            snackbarHelper.showSnackbar(getString(R.string.notgetting_responseFromServer), leaveListView);
        }
    }

    @Override
    public void onLeaveIdsSelected(ArrayList<Integer> selectedItems) {
        // Keeps the adapter's list itself, so the approve listener sees whatever that list holds
        // when the button is pressed.
        selectedLeaveIds = selectedItems;
    }

    /**
     * Reverses the response list in place before binding it, so results [A, B, C] appear as C, B,
     * A.
     */
    private void showManagerList(List<LeaveItem> leaveItems) {
        Collections.reverse(leaveItems);
        managerAdapter.setItems(leaveItems);
        // Registers this activity as the adapter's listener, so selections come back to
        // onLeaveIdsSelected.
        managerAdapter.setListener(self);
        managerAdapter.notifyDataSetChanged();
        leaveListView.setAdapter(managerAdapter);
    }

    private void showEmployeeList(List<LeaveItem> leaveItems) {
        Collections.reverse(leaveItems);
        employeeAdapter.setItems(leaveItems);
        employeeAdapter.setListener(self);
        employeeAdapter.notifyDataSetChanged();
        leaveListView.setAdapter(employeeAdapter);
    }


    @Override
    public void onConnectivityChanged(boolean noConnection) {
        if (noConnection) {
            snackbarHelper.showSnackbar(getString(R.string.nointernet), backLayout);
            snackbarHelper.handleNoInternet();
            noInternetShown = true;
        } else if (noInternetShown) {
            noInternetShown = false;
        }
    }


    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void onRefresh() {
        networkChecker = new NetworkChecker();
        addApplyLeaveImage = (ImageView) activityView.findView(R.id.addApplyLeaveImg);
        backLayout = (LinearLayout) activityView.findView(R.id.ivback);
        leaveListView = (ListView) activityView.findView(R.id.frtaddressListView);
        approveLeaveButton = (Button) activityView.findView(R.id.approveLeaveButton);
        noRecordText = (FRTTextviewTrebuchetMS) activityView.findView(R.id.norecord);
        assignIssueLayout = (LinearLayout) activityView.findView(R.id.assignIssueLayout);
        loaderText = (FRTTextviewTrebuchetMS) activityView.findView(R.id.loader);
        snackbarHelper = MessageHelper.getInstance();
        snackbarHelper.setContext(self);
        snackbarHelper.setStatusBarColor(self, R.color.colorPrimary);
        connectivityChecker = new NetworkChecker();
        connectivityHelper = ConnectivityMonitor.getInstance();
        connectivityHelper.setContext(self);
        connectivityHelper.setListener(self);
        employeeAdapter = new LeaveListAdapter(self);
        urlProvider = new UrlBuilder();
        preferences = PreferenceStore.getInstance(self);
        try {
            roleName = preferences.get(getString(R.string.role_name));
            // Role and user ids are stored encrypted and Base64-encoded
            roleId = Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(preferences.get(getString(R.string.role_id)).getBytes("UTF-16LE"), Base64.DEFAULT)));
            // The user id is decoded the same way as the role id. If either step fails, the
            // exception is printed and that int field keeps its default of 0.
            userId = Integer.parseInt(AesHelper.decrypt("frt_security_key",
                    Base64.decode(preferences.get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Managers lose the add-leave image and get assignIssueLayout; the role name is compared
        // without regard to case.
        if (roleName.equalsIgnoreCase("Manager")) {
            addApplyLeaveImage.setVisibility(View.GONE);
            assignIssueLayout.setVisibility(View.VISIBLE);
            managerAdapter = new ManagerLeaveAdapter(self, self);
        }
    }

    @Override
    public void onClose() {
        backLayout.setOnClickListener(backClickListener);
        addApplyLeaveImage.setOnClickListener(addLeaveClickListener);
        approveLeaveButton.setOnClickListener(approveClickListener);
    }

    @Override
    public void onBackPressed() {
        if (connectivityChecker.isConnected(self)) {
            super.onBackPressed();
            Intent intent = new Intent(self, PTRNavigationScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
        } else {
            snackbarHelper.showSnackbar(getString(R.string.nointernet), findViewById(R.id.header));
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing, so it is not left attached to a window that is
        // being destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        selectedLeaveIds.clear();
        Intent intent = new Intent(self, MGRAttendanceActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectedLeaveIds.clear();
        fetchLeaveDetails();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver comes from the connectivity helper and listens for connectivity-change
        // broadcasts until onStop.
        connectivityReceiver = connectivityHelper.getReceiver();
        this.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the same receiver that onStart registered, so each start is matched by one
        // stop.
        unregisterReceiver(connectivityReceiver);
        selectedLeaveIds.clear();
    }
}
