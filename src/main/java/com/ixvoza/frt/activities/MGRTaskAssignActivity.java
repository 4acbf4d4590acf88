/*
 * Shows a manager the route issues the server returns for the stored user, lets them tick up to
 * three issues to pass to an assignment dialog, and lets them acknowledge a single issue after
 * confirming. onCreate calls initialize, which runs onRefresh to bind views and helpers and
 * decrypt the user id, then onClose to attach the click handlers; onResume then loads the list.
 * Every server call goes through RequestTask with a type string, and onResult branches on that
 * string to handle the list, an acknowledgement (which reloads the list on success) or a session
 * refresh. Ticked ids arrive through onIssuesSelected and are cleared on every resume, stop and
 * restart.
 */
package com.ixvoza.frt.activities;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.IssueListAdapter;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.fragments.AssignIssueDialogFragment;
import com.ixvoza.frt.model.IssueStatusRequest;
import com.ixvoza.frt.model.RouteIssue;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.ConnectivityMonitor;
import com.ixvoza.frt.utility.MessageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MGRTaskAssignActivity extends AppCompatActivity implements IssueListAdapter.IssueSelectionListener, RequestTask.ResponseCallback, ViewProvider, RefreshListener, CloseListener, ConnectivityMonitor.ConnectivityListener {
    private int selectedIndex;
    /**
     * Self reference, so the anonymous listeners below can pass the activity as a context or
     * callback without writing the outer class name.
     */
    private MGRTaskAssignActivity activity = this;
    private Button assignButton;
    private LinearLayout assignIssueLayout;
    private UrlBuilder urlBuilder;
    private PreferenceStore preferenceStore;
    private IssueListAdapter issueAdapter;
    private LinearLayout backLayout;
    private NetworkChecker networkChecker;
    /**
     * Set when a connectivity change reports no connection, and cleared by the next change that
     * reports a connection again.
     */
    private boolean isOffline = false;
    private ListView issueListView;
    private MessageHelper snackbarHelper;
    private ViewProvider viewFinder;
    private BroadcastReceiver connectivityReceiver;
    private ConnectivityMonitor connectivityMonitor;
    /**
     * Replaced by the list object passed to onIssuesSelected, so later clear() calls empty that
     * same object.
     */
    private ArrayList<Integer> selectedIssueIds = new ArrayList<Integer>();
    /**
     * Rebuilt from scratch for each GetRouteIssueDetail response and handed to a new adapter.
     */
    private List<RouteIssue> routeIssues;
    private FRTTextviewTrebuchetMS noRecordText;
    private int userId;
    /**
     * One shared dialog: each list fetch or acknowledgement replaces it, and onResult dismisses
     * whichever one is current. Session refresh does not create one.
     */
    private ProgressDialog progressDialog;

    /**
     * Needs between one and three ticked ids and a connection. For example, four ids show the
     * max3Issue toast and zero ids show selectAtLeasOneIssue. When connected, the id list is
     * passed under ISSUE_ARRAY_LIST to the assign dialog fragment.
     */
    private final View.OnClickListener assignClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (selectedIssueIds.size() > 0) {
                if (selectedIssueIds.size() <= 3) {
                    if (networkChecker.isConnected(activity)) {
                        DialogFragment assignIssueDialogFragment = AssignIssueDialogFragment.newInstance();
                        Bundle issueBundle = new Bundle();
                        issueBundle.putIntegerArrayList("ISSUE_ARRAY_LIST", selectedIssueIds);
                        assignIssueDialogFragment.setArguments(issueBundle);
                        assignIssueDialogFragment.show(getFragmentManager(), "dialog");
                    } else {
                        // The offline branch first closes any progress dialog still on screen,
                        // then shows the no-internet message.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        snackbarHelper.showMessage(getString(R.string.nointernet), backLayout);
                    }
                } else {
                    Toast.makeText(activity, getString(R.string.max3Issue), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, getString(R.string.selectAtLeasOneIssue), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Passed to the adapter. It reads the RouteIssue stored on the tapped view under the
     * R.integer.data tag, and taps on views without such a tag do nothing.
     */
    View.OnClickListener ackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag(R.integer.data) != null && v.getTag(R.integer.data) instanceof RouteIssue) {
                RouteIssue routeIssue = (RouteIssue) v.getTag(R.integer.data);
                showAckConfirmDialog(getString(R.string.do_you_want_to_ack), routeIssue);
            }
        }
    };
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * A null issue returns a request with no fields set. Otherwise the request carries the user
     * id, the issue id as a string, the status Acknowledged, and the device's local time as
     * two-digit month and day, four-digit year and 24-hour time.
     */
    private IssueStatusRequest buildAckRequest(RouteIssue routeIssue) {

        IssueStatusRequest request = new IssueStatusRequest();
        if (routeIssue == null) {
            return request;
        }
        try {
            request.setUserId(userId);
            request.setIssueId(String.valueOf(routeIssue.getIssue_id()));
            request.setStatus("Acknowledged");
            Calendar calendar = Calendar.getInstance();
            Date currentLocalTime = calendar.getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String requestDate = dateFormat.format(currentLocalTime);
            request.setDate(requestDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Opens a full-screen dialog with no title that touching outside does not close. Yes sends the
     * acknowledgement and closes the dialog; No only closes it.
     */
    private void showAckConfirmDialog(String text, final RouteIssue routeIssue) {
        final Dialog dialog = new Dialog(MGRTaskAssignActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.halt_point_dialog_checkin_frt);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation_slideinout;
        dialog.setCanceledOnTouchOutside(false);
        FRTTextviewTrebuchetMS noButton = dialog.findViewById(R.id.no);
        FRTTextviewTrebuchetMS yesButton = dialog.findViewById(R.id.yes);
        FRTTextviewTrebuchetMS messageText = dialog.findViewById(R.id.tv_name);
        messageText.setText(text);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAckRequest(routeIssue);
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The reply comes back to onResult under the type AcknowledgedRouteIssueDetail. The progress
     * dialog cannot be cancelled until then, and any exception while starting the request shows a
     * generic message instead.
     */
    private void sendAckRequest(RouteIssue routeIssue) {
        try {
            if (networkChecker.isConnected(getApplicationContext())) {
                progressDialog = new ProgressDialog(activity);
                RequestTask task = RequestTask.create();
                task.setPayload(buildAckRequest(routeIssue));
                task.setContext(activity);
                task.execute(urlBuilder.buildUrl(ApiAction.ACK_ROUT_ISSUE), "AcknowledgedRouteIssueDetail");
                task.setCallback(activity);
                progressDialog.setMessage(getString(R.string.pleaseWait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                snackbarHelper.showMessage(getString(R.string.nointernet), backLayout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            snackbarHelper.showMessage("Something went wrong. Please try later", backLayout);
        }
    }

    /**
     * Order matters. viewFinder must be set before onRefresh, which looks up views through it, and
     * onRefresh must run before onClose, which attaches listeners to those views.
     */
    private void initialize() {
        RefreshListener refreshListener = this.activity;
        this.viewFinder = this.activity;
        CloseListener closeListener = this.activity;
        refreshListener.onRefresh();
        closeListener.onClose();

    }

    /**
     * Carries only the user id, which is 0 if decrypting it in onRefresh failed.
     */
    private UserRequest buildRouteIssueRequest() {
        UserRequest request = new UserRequest();
        try {
            request.setUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * The GetRouteIssueDetail type sends the reply to the list branch of onResult. When offline,
     * only a message anchored on the list is shown and no dialog opens.
     */
    private void fetchRouteIssues() {
        try {
            if (networkChecker.isConnected(getApplicationContext())) {
                progressDialog = new ProgressDialog(activity);
                RequestTask task = RequestTask.create();
                task.setPayload(buildRouteIssueRequest());
                task.setContext(activity);
                task.execute(urlBuilder.buildUrl(ApiAction.GET_ROUTE_ISSUE_DETAILS), "GetRouteIssueDetail");
                task.setCallback(activity);
                progressDialog.setMessage(getString(R.string.pleaseWait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                snackbarHelper.showMessage(getString(R.string.nointernet), issueListView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Creates a new adapter each time over the current routeIssues, with this activity as the
     * selection listener and ackClickListener for acknowledge taps.
     */
    private void populateIssueList() {
        issueAdapter = new IssueListAdapter(activity, routeIssues, activity, ackClickListener);
        issueListView.setAdapter(issueAdapter);
    }

    /**
     * Posts the stored refresh token to the LOGIN endpoint. The loginrefresh branch of onResult
     * stores the new tokens, and no progress dialog is shown.
     */
    private void refreshSession() {
        if (networkChecker.isConnected(activity)) {
            final RequestTask task = RequestTask.create();
            task.setContext(activity);
            task.setPayload(buildLoginRefreshRequest());
            task.execute(urlBuilder.buildUrl(ApiAction.LOGIN), "loginrefresh");
            task.setCallback(activity);
        } else {
            snackbarHelper.showMessage(getString(R.string.nointernet), findViewById(android.R.id.content));
        }
    }

    private TokenRefreshRequest buildLoginRefreshRequest() {
        TokenRefreshRequest request = new TokenRefreshRequest();
        request.setRefresh_token(preferenceStore.get(getString(R.string.refresh_token_key)));
        request.setGrant_type();
        return request;
    }

    /**
     * Any progress dialog is closed before the reply is handled. A null response shows the
     * no-response message whatever the type.
     */
    @Override
    public void onResult(String response, String type) {

        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (response != null) {
            if (type.equals("loginrefresh")) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Each token field is stored under the same resource key used in the response.
                    // A missing expiry time is stored as "0" and missing strings as empty strings,
                    // following optInt and optString defaults.
                    preferenceStore.put(getString(R.string.token_key), responseObject.optString(getString(R.string.token_key)));
                    preferenceStore.put(getString(R.string.tokentype_key), responseObject.optString(getString(R.string.tokentype_key)));
                    preferenceStore.put(getString(R.string.tokenexpiretime_key), String.valueOf(responseObject.optInt((getString(R.string.tokenexpiretime_key)), 0)));
                    preferenceStore.put(getString(R.string.refresh_token_key), responseObject.optString(getString(R.string.refresh_token_key)));
                    preferenceStore.put(getString(R.string.globalsettings_key), responseObject.optString(getString(R.string.globalsettings_key)));
                    preferenceStore.put("currenttime", snackbarHelper.getCurrentTime());
                } catch (JSONException e) {

                }
            } else if (type.equals("GetRouteIssueDetail")) {
                Log.d(getClass().getName(), "RESPONSE_ROUTE_ASSIGN" + "===" + response);
                // Reset before parsing, so entries from an earlier load are never kept, even when
                // the parse fails.
                routeIssues = new ArrayList<RouteIssue>();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    JSONArray routeIssueArray = responseObject.optJSONArray("results");
                    // The list is shown only when the status is OK and results is a non-empty
                    // array. OK with an empty or missing results array goes on to the checks
                    // below.
                    if (responseObject.optString(getString(R.string.status_key)).equals("OK") && null != routeIssueArray && routeIssueArray.length() > 0) {
                        for (int i = 0; i < routeIssueArray.length(); i++) {
                            JSONObject routeIssueObject = routeIssueArray.optJSONObject(i);
                            RouteIssue routeIssue = new RouteIssue();
                            routeIssue.setPatroller_user_name(routeIssueObject.optString("user_name"));
                            routeIssue.setFrt_user_name(routeIssueObject.optString("frt_user_name"));
                            routeIssue.setPatroller_remark(routeIssueObject.optString("user_remark"));
                            routeIssue.setManager_remark(routeIssueObject.optString("manager_remark"));
                            // optDouble gives NaN for a missing coordinate, and optInt below gives
                            // 0 for a missing issue id.
                            routeIssue.setLatitude(routeIssueObject.optDouble("latitude"));
                            routeIssue.setLongitude(routeIssueObject.optDouble("longitude"));
                            routeIssue.setAssigned_date(routeIssueObject.optString("assigned_date"));
                            // The creation time is taken from the mobile_time key, not a
                            // created_on key.
                            routeIssue.setCreated_on(routeIssueObject.optString("mobile_time"));
                            routeIssue.setModified_on(routeIssueObject.optString("modified_on"));
                            routeIssue.setMobile_checkin_time(routeIssueObject.optString("mobile_checkin_time"));
                            routeIssue.setIssue_id(routeIssueObject.optInt("issue_id"));
                            routeIssue.setStatus(routeIssueObject.optString("status"));
                            routeIssue.setIssue_desc(routeIssueObject.optString("issue_desc"));
                            routeIssue.setCheckin_remarks(routeIssueObject.optString("checkin_remarks"));
                            routeIssue.setCheckout_remarks(routeIssueObject.optString("checkout_remarks"));
                            routeIssue.setRoute_name(routeIssueObject.optString("route_name"));
                            routeIssue.setSub_status(routeIssueObject.optString("sub_status"));
                            routeIssue.setHpsm_ticketid(routeIssueObject.optString("hpsm_ticketid"));
                            routeIssues.add(routeIssue);
                        }
                        noRecordText.setVisibility(View.GONE);
                        issueListView.setVisibility(View.VISIBLE);
                        populateIssueList();

                    } else if (responseObject.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                        snackbarHelper.showMessage(responseObject.optString("error_message"), issueListView);
                    } else if (responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                        snackbarHelper.showError(getString(R.string.req_denied));
                    } else if (responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                        // Only the tokens are refreshed here; the list is loaded again on the next
                        // resume.
                        refreshSession();
                    } else if (responseObject.optString("status").equals("ZERO_RESULTS")) {
                        noRecordText.setText(responseObject.optString(getString(R.string.error_message_key)));
                        noRecordText.setVisibility(View.VISIBLE);
                        issueListView.setVisibility(View.GONE);
                        assignIssueLayout.setVisibility(View.GONE);
                    } else {
                        assignIssueLayout.setVisibility(View.GONE);
                        noRecordText.setText(getString(R.string.nopetrollerattendence));
                        noRecordText.setVisibility(View.VISIBLE);
                        issueListView.setVisibility(View.GONE);
                        if (issueAdapter != null) {
                            issueAdapter.notifyDataSetChanged();
                        }
                    }

                } catch (JSONException e) {
                }
            } else if (type.equals("AcknowledgedRouteIssueDetail")) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // On success the list is fetched again from the server.
                    if (responseObject.optString(getString(R.string.status_key)).equals("OK")) {
                        snackbarHelper.showMessage("Acknowledged successfully", issueListView);
                        fetchRouteIssues();
                    } else if (responseObject.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                        snackbarHelper.showMessage(responseObject.optString("error_message"), issueListView);
                    } else if (responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                        snackbarHelper.showError(getString(R.string.req_denied));
                    } else if (responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                        refreshSession();
                    } else {
                        snackbarHelper.showMessage("Unknown Error", issueListView);
                    }
                } catch (Exception ex) {
                    snackbarHelper.showMessage("Unknown Exception", issueListView);
                }

            }

        } else {
            snackbarHelper.showMessage(getString(R.string.notgetting_responseFromServer), issueListView);
        }
    }

    /**
     * Called by the adapter each time the ticks change; the list is kept by reference.
     */
    @Override
    public void onIssuesSelected(ArrayList<Integer> selectedIds) {
        this.selectedIssueIds = selectedIds;
        Log.d(getClass().getName(), "TASK_ALEX" + selectedIssueIds);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_task_assign_mgr);
        initialize();
    }

    @Override
    public void onConnectivityChanged(boolean noConnection) {
        if (noConnection) {
            snackbarHelper.showMessage(getString(R.string.nointernet), backLayout);
            snackbarHelper.dismiss();
            isOffline = true;
        } else {
            if (!isOffline) {
                return;
            }
            isOffline = false;
        }
    }


    /**
     * Coming back after the activity was stopped replaces it with a new instance, so views,
     * helpers and the list are all rebuilt.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        selectedIssueIds.clear();
        Intent intent = new Intent(this, MGRTaskAssignActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Each resume drops the selection and reloads the list from the server, except in an instance
     * that onRestart has finished: the fresh one it started loads the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        selectedIssueIds.clear();
        if (!isFinishing()) {
            fetchRouteIssues();
        }
    }


    /**
     * ViewProvider lookup that onRefresh uses through viewFinder.
     */
    @Override
    public View findView(int id) {
        return findViewById(id);
    }

    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Binds the views and shared helpers and decrypts the user id. onStart depends on the
     * connectivityMonitor set here.
     */
    @Override
    public void onRefresh() {
        assignIssueLayout = (LinearLayout) viewFinder.findView(R.id.assignIssueLayout);
        assignButton = (Button) viewFinder.findView(R.id.assignIssueButton);
        backLayout = (LinearLayout) viewFinder.findView(R.id.ivback);
        issueListView = (ListView) viewFinder.findView(R.id.mgrTaskListView);
        noRecordText = (FRTTextviewTrebuchetMS) viewFinder.findView(R.id.norecord);
        this.snackbarHelper = MessageHelper.getInstance();
        this.snackbarHelper.init(activity);
        this.snackbarHelper.applyTheme(activity, R.color.colorPrimary);
        this.networkChecker = new NetworkChecker();
        this.connectivityMonitor = ConnectivityMonitor.getInstance();
        this.connectivityMonitor.init(this.activity);
        connectivityMonitor.setListener(activity);
        urlBuilder = new UrlBuilder();
        preferenceStore = PreferenceStore.getInstance(activity);

        // the stored user id is Base64 encoded and encrypted
        try {
            // If the stored value is missing or cannot be decrypted or parsed, the exception is
            // caught and userId keeps its earlier value, which is 0 on first run.
            userId = Integer.parseInt(AesHelper.decrypt("frt_security_key", Base64.decode(preferenceStore.get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Attaches the back and assign handlers, so the views bound in onRefresh must already be set.
     */
    @Override
    public void onClose() {
        backLayout.setOnClickListener(this.backClickListener);
        assignButton.setOnClickListener(assignClickListener);
    }

    /**
     * Leaves only when connected: it finishes this screen, opens the navigation screen and slides
     * in from the left. When offline it stays and shows a message anchored on the header.
     */
    @Override
    public void onBackPressed() {
        if (networkChecker.isConnected(activity)) {
            super.onBackPressed();
            Intent backIntent = new Intent(activity, PTRNavigationScreenActivity.class);
            startActivity(backIntent);
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
        } else {
            snackbarHelper.showMessage(getString(R.string.nointernet), findViewById(R.id.header));
        }
    }

    /**
     * The receiver is registered here and unregistered in onStop, so each start has a matching
     * stop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        connectivityReceiver = connectivityMonitor.createReceiver();
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(connectivityReceiver);
        // Clearing the selection here means ticks do not survive leaving the screen.
        selectedIssueIds.clear();
        Log.d(getClass().getName(), "TASK_ALEX_SIZE" + selectedIssueIds);
    }
}
