/*
 * Shows the signed-in user's scheduled routes in a list. onCreate inflates the layout and calls
 * initialize, which runs onRefresh to bind views, set up helpers and send the route request, then
 * onClose to wire the back button. Server replies come back through onResult and are matched by a
 * task tag: "getscheduledroute" rebuilds, sorts and displays the list. A session-expired status
 * sends a "loginrefresh" request, whose reply stores new tokens in preferences. onStart and onStop
 * register and unregister a connectivity receiver, and regaining a connection fetches the list
 * again. Tapping a row opens the route's task screen, and back returns to the navigation screen
 * only while online.
 */
package com.ixvoza.frt.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.RouteAdapter;
import com.ixvoza.frt.adapters.TaskAdapter;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.model.ScheduledRoute;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.ConnectivityMonitor;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as its own view provider, refresh and close callbacks, adapter listener,
 * request callback and connectivity listener, so each of those paths calls back into this
 * instance.
 */
public class PTRScheduledRouteActivity extends AppCompatActivity implements TaskAdapter.ResponseCallback,
        RouteAdapter.RouteAdapterListener, RequestTask.ResponseCallback,
        ViewProvider, RefreshListener,
        CloseListener, ConnectivityMonitor.ConnectivityListener {
    private LinearLayout backButton;
    private ListView routeList;
    private FRTTextviewTrebuchetMS titleView, noRecordView, loaderView;
    /**
     * Null until the first route response arrives; each "getscheduledroute" response replaces it
     * with a new list, which showRoutes then sorts in place.
     */
    private List<ScheduledRoute> scheduledRoutes;
    private RouteAdapter routeAdapter;
    private MessageHelper messageHelper;
    private UrlBuilder urlBuilder;
    private PreferenceStore preferences;
    private NetworkChecker networkChecker;
    private ConnectivityMonitor connectivityMonitor;
    private BroadcastReceiver connectivityReceiver;
    private ViewProvider viewProvider;

    /**
     * Load Data & Initialize Constants
     */
    private void initialize() {
        final PTRScheduledRouteActivity activity = this;
        // viewProvider has to be set here, before onRefresh calls findView through it; otherwise
        // that call throws a NullPointerException.
        this.viewProvider = activity;
        final RefreshListener refreshListener = activity;
        final CloseListener closeListener = activity;

        // onRefresh must run before onClose, because onClose sets a listener on backButton, which
        // onRefresh looks up; in the reverse order backButton would still be null.
        refreshListener.onRefresh();
        closeListener.onClose();
    }


    @Override
    public View findView(final int id) {
        // Same lookup as findViewById; onRefresh reaches it through viewProvider.
        return findViewById(id);
    }

    /**
     * Get all routes controls ready from view
     */
    @Override
    public void onRefresh() {
        this.backButton = (LinearLayout) viewProvider.findView(R.id.ivback);
        this.routeList = (ListView) viewProvider.findView(R.id.frtscheduledrouteListView);
        this.titleView = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.title);
        this.noRecordView = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.norecord);
        this.loaderView = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.loader);

        // The message helper is a shared instance, re-initialised with this activity and its
        // primary colour each time onRefresh runs.
        messageHelper = MessageHelper.getInstance();
        messageHelper.init(this);
        messageHelper.applyThemeColor(PTRScheduledRouteActivity.this, R.color.colorPrimary);
        networkChecker = new NetworkChecker();
        this.connectivityMonitor = ConnectivityMonitor.getInstance();
        // setListener makes this activity the target of onConnectivityChanged for the shared
        // monitor.
        this.connectivityMonitor.init(this);
        this.connectivityMonitor.setListener(this);
        routeAdapter = new RouteAdapter(this);
        urlBuilder = new UrlBuilder();
        preferences = PreferenceStore.getInstance(this);
        // The fetch comes last because it and buildUserRequest use urlBuilder and preferences,
        // which are only created just above.
        fetchScheduledRoutes();
    }

    @Override
    public void onConnectivityChanged(final boolean noConnection) {
        // When the connection drops, a message is anchored to the back button; when it returns,
        // the whole list is fetched again and replaces the current routes.
        if (noConnection)
        {
            this.messageHelper.showMessage(this.getString(R.string.nointernet), this.backButton);
            this.messageHelper.handleNoConnection();
        } else {
            fetchScheduledRoutes();
        }
    }

    /**
     * Fetch Routes
     */
    private void fetchScheduledRoutes() {
        final PTRScheduledRouteActivity activity = this;
        final RequestTask requestTask = RequestTask.create();

        requestTask.setPayload(buildUserRequest());
        requestTask.setContext(this);
        // The second argument is the task tag that onResult compares against to decide how to
        // parse the reply.
        requestTask.execute(activity.urlBuilder.buildUrl(ApiAction.SCHEDULED_ROUTE), "getscheduledroute");
        requestTask.setCallback(this);
    }

    /**
     * Create User Request from Shared Preference
     *
     * @return user request
     */
    private UserRequest buildUserRequest() {
        // Starts with UserRequest's default user id, which stays in place if reading the stored
        // key fails.
        final UserRequest userIdHolder = new UserRequest();
        try {
            final PTRScheduledRouteActivity activity = this;
            // The stored user key is read as UTF-16LE bytes, Base64-decoded and passed to
            // AesHelper.decrypt, and the result must parse as an int. Any failure along the way is
            // swallowed and leaves the holder with its default user id.
            userIdHolder.setUserId(Integer.parseInt(AesHelper.decrypt(
                    "frt_security_key",
                    Base64.decode((preferences.getValue(activity.getString(R.string.userkey))).getBytes("UTF-16LE"),
                            Base64.DEFAULT))));
        } catch (final Exception ex) {

        }
        return userIdHolder;
    }

    /**
     * Update routes count
     */
    private void updateTitle() {
        final PTRScheduledRouteActivity activity = this;
        // Before the first route response the title is left as it is. For example, with three
        // routes it becomes the plannedtasks text followed by " [3]".
        if (activity.scheduledRoutes != null) {
            activity.titleView.setText(
                    activity.getString(R.string.plannedtasks)
                            + " [" + activity.scheduledRoutes.size() + "]");
        }
    }

    /**
     * Set routes list in adapter
     */
    private void showRoutes() {
        // Sorts in place in the reverse of ScheduledRoute's natural order, so ScheduledRoute must
        // be Comparable. Row positions the adapter reports are indexes into this sorted order,
        // which openRoute relies on.
        Collections.sort(this.scheduledRoutes, Collections.reverseOrder());
        routeAdapter.setRoutes(this.scheduledRoutes);
        routeAdapter.notifyDataSetChanged();
        // The listener and adapter are set again on every call, so a refetch rebinds the same
        // adapter to the new list.
        routeAdapter.setListener(this);
        routeList.setAdapter(routeAdapter);
    }


    /**
     * Actions done when user click on back button
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final PTRScheduledRouteActivity activity = PTRScheduledRouteActivity.this;
            activity.onBackPressed();
        }
    };

    /**
     * Assign callbacks to controls
     */
    @Override
    public void onClose() {
        this.backButton.setOnClickListener(this.backClickListener);
    }

    /**
     * Override back functionality
     */
    @Override
    public void onBackPressed() {

        final PTRScheduledRouteActivity activity = this;
        // Online: default back handling runs, then the navigation screen is started with a
        // left-slide transition. Offline: the user stays here and a message is anchored to the
        // header view.
        if (activity.networkChecker.isOnline(activity)) {
            super.onBackPressed();
            activity.startActivity(new Intent(activity, PTRNavigationScreenActivity.class));
            activity.overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slide_out_right);
        } else {
            activity.messageHelper.showMessage(this.getString(R.string.nointernet), activity.findViewById(R.id.header));
        }
    }

    /**
     * Refresh login if session expired
     */
    private void refreshLogin() {
        final PTRScheduledRouteActivity activity = this;
        // The refresh is only sent when a network is available; otherwise a no-internet message is
        // shown against the root content view.
        if (activity.networkChecker.isOnline(activity)) {
            final RequestTask requestTask = RequestTask.create();
            requestTask.setContext(activity);
            requestTask.setPayload(buildRefreshRequest());
            requestTask.execute(activity.urlBuilder.buildUrl(ApiAction.LOGIN), "loginrefresh");
            // As with the route fetch, the callback is attached after execute. The "loginrefresh"
            // tag is what onResult matches to store the new tokens.
            requestTask.setCallback(activity);
        } else {
            activity.messageHelper.showMessage(activity.getString(R.string.nointernet), activity.findViewById(android.R.id.content));
        }
    }


    /**
     * Create Request for login refresh
     *
     * @return refresh request
     */
    private TokenRefreshRequest buildRefreshRequest() {
        final TokenRefreshRequest tokenRefreshRequest = new TokenRefreshRequest();
        final PTRScheduledRouteActivity activity = this;
        // The refresh token comes from the same preference key that a successful "loginrefresh"
        // reply overwrites, so each refresh uses the most recently stored token.
        tokenRefreshRequest.setRefresh_token(activity.preferences.getValue(activity.getString(R.string.refresh_token_key)));
        tokenRefreshRequest.setGrant_type();
        return tokenRefreshRequest;
    }


    /**
     * Handle response callbacks from server
     */
    @Override
    public void onResult(String data, final String taskType) {
        final PTRScheduledRouteActivity activity = this;

        // A null reply is reported the same way for both task tags, anchored to routeList, and
        // nothing else changes.
        if (data == null) {
            activity.messageHelper.showMessage(getString(R.string.didNotResponseFromServer), activity.routeList);
        } else {
            if (taskType.equals("loginrefresh")) {
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    // Each token field is read and stored under the same string resource key.
                    // Missing string fields are stored as "", and a missing expire time is stored
                    // as "0". The current time is recorded under "currenttime". A parse failure
                    // leaves all stored values unchanged.
                    activity.preferences.setValue(activity.getString(R.string.token_key), jsonObject.optString(activity.getString(R.string.token_key)));
                    activity.preferences.setValue(activity.getString(R.string.tokentype_key), jsonObject.optString(activity.getString(R.string.tokentype_key)));
                    activity.preferences.setValue(activity.getString(R.string.tokenexpiretime_key),
                            String.valueOf(jsonObject.optInt(activity.getString(R.string.tokenexpiretime_key), 0)));
                    activity.preferences.setValue(activity.getString(R.string.refresh_token_key),
                            jsonObject.optString(activity.getString(R.string.refresh_token_key)));
                    activity.preferences.setValue(activity.getString(R.string.globalsettings_key),
                            jsonObject.optString(activity.getString(R.string.globalsettings_key)));
                    activity.preferences.setValue("currenttime", activity.messageHelper.getCurrentTime());
                } catch (final JSONException ex) {

                }
            } else if (taskType.equals("getscheduledroute")) {
                // The list is reset before parsing, so a failed parse leaves it empty and
                // showRoutes below displays no rows.
                this.scheduledRoutes = new ArrayList<>();
                try {
                    final JSONObject jsonObject = new JSONObject(data);
                    // The results array is copied through its string form; a missing "results"
                    // key gives an empty list.
                    final JSONArray jsonArray = new JSONArray(jsonObject.optString("results", "[]"));
                    final PTRScheduledRouteActivity activity1 = this;
                    // The top-level status is checked once per response, so a denied or expired
                    // status shows its alert, or starts a login refresh, only once.
                    if (jsonObject.optString(activity1.getString(R.string.status_key)).equalsIgnoreCase("OK")) {
                        // Fields are copied one by one with optInt and optString, so a missing key
                        // gives 0 or "" instead of failing.
                        for (int index = 0; index < jsonArray.length(); index++) {
                            final ScheduledRoute scheduledRoute = new ScheduledRoute();
                            scheduledRoute.setScheduled_id(jsonArray.optJSONObject(index).optInt("scheduled_id"));
                            scheduledRoute.setRoute_id(jsonArray.optJSONObject(index).optInt("route_id"));
                            scheduledRoute.setRoute_ref_id(jsonArray.optJSONObject(index).optInt("route_ref_id"));
                            scheduledRoute.setRoute_name(jsonArray.optJSONObject(index).optString("route_name"));
                            scheduledRoute.setPatroller_id(jsonArray.optJSONObject(index).optInt("patroller_id"));
                            scheduledRoute.setPatroller_name(jsonArray.optJSONObject(index).optString("patroller_name"));
                            scheduledRoute.setAssignment_type(jsonArray.optJSONObject(index).optString("assignment_type"));
                            scheduledRoute.setWorking_days(jsonArray.optJSONObject(index).optString("working_days"));
                            scheduledRoute.setDay_of_month(jsonArray.optJSONObject(index).optInt("day_of_month"));
                            scheduledRoute.setStart_date(jsonArray.optJSONObject(index).optString("start_date"));
                            scheduledRoute.setStart_time(jsonArray.optJSONObject(index).optString("start_time"));
                            scheduledRoute.setEnd_date(jsonArray.optJSONObject(index).optString("end_date"));
                            scheduledRoute.setEnd_time(jsonArray.optJSONObject(index).optString("end_time"));
                            scheduledRoute.setIs_active(jsonArray.optJSONObject(index).optString("is_active"));
                            scheduledRoute.setCreated_by_name(jsonArray.optJSONObject(index).optString("created_by_name"));
                            scheduledRoute.setCreated_on(jsonArray.optJSONObject(index).optString("created_on"));
                            scheduledRoute.setModified_by_name(jsonArray.optJSONObject(index).optString("modified_by_name"));
                            scheduledRoute.setModified_on(jsonArray.optJSONObject(index).optString("modified_on"));

                            this.scheduledRoutes.add(scheduledRoute);
                        }
                    } else if (jsonObject.optString(activity1.getString(R.string.status_key)).equals(activity1.getString(R.string.req_denied))) {
                        activity1.messageHelper.showAlert(activity1.getString(R.string.req_denied));
                    } else if (jsonObject.optString(activity1.getString(R.string.status_key)).equals(activity1.getString(R.string.session_exp))) {
                        activity1.refreshLogin();
                    } else {
                        activity1.messageHelper.showMessage(jsonObject.optString(activity1.getString(R.string.error_message_key)), activity1.routeList);
                    }
                    // This check reads the literal "status" key and needs an exact "OK" plus at
                    // least one route. For example, "OK" with an empty results array shows the
                    // no-record view, as does a denied or expired status.
                    if (jsonObject.optString("status").equals("OK") && scheduledRoutes.size() > 0) {
                        noRecordView.setVisibility(View.GONE);
                        routeList.setVisibility(View.VISIBLE);
                    } else {
                        noRecordView.setVisibility(View.VISIBLE);
                        routeList.setVisibility(View.GONE);

                    }
                    // The loader is hidden only when parsing reaches this point; on a
                    // JSONException it stays as it was.
                    loaderView.setVisibility(View.GONE);
                } catch (final JSONException ignored) {
                }
                // Runs even after a JSONException, with whatever routes were added before the
                // error, so the list and title always reflect the newest reply.
                activity.showRoutes();
                activity.updateTitle();
            }
        }
    }

    /**
     * User clicked one scheduled route
     */
    @Override
    public void openRoute(final int position) {
        final PTRScheduledRouteActivity activity = this;
        // The task screen receives the route's name, id and ref id, and a fixed "case" value of
        // "PlannedTask".
        final Intent intent = new Intent(activity, PTRRouteControllerTaskActivity.class);
        // position is in the sorted scheduledRoutes list, so it must come from the adapter built
        // from this same list.
        intent.putExtra("routetitle", activity.scheduledRoutes.get(position).getRoute_name());
        intent.putExtra("routeId", activity.scheduledRoutes.get(position).getRoute_id());
        intent.putExtra("routeRefId", activity.scheduledRoutes.get(position).getRoute_ref_id());
        intent.putExtra("case", "PlannedTask");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    /**
     * Set the layout in screen
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_frtscheduled_route);
        this.initialize();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // connectivityMonitor is already set here because onCreate ran onRefresh before onStart. A
        // new receiver is created on each start.
        this.connectivityReceiver = this.connectivityMonitor.createReceiver();
        registerReceiver(
                this.connectivityReceiver
                , new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the receiver created in the matching onStart, so each start and stop pair
        // registers exactly one receiver.
        unregisterReceiver(this.connectivityReceiver);
    }
}
