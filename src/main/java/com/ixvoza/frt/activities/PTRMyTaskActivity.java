/*
 * Shows the signed-in user's tasks in a tab strip above a view pager, grouped by status, with a
 * count in each tab label. onCreate calls initialize, which runs onRefresh and then onClose.
 * onRefresh looks up the views and helpers, reads the stored role and user id, and sends the task
 * request. onClose wires the back, logout and tab listeners. The stored role decides which of two
 * requests is sent; onResult parses the JSON reply into a list, and populateTabs counts statuses,
 * builds the tabs and gives the list to a pager adapter. The static taskListType records which
 * list was fetched, and the four counters must be zeroed (reloadTasks does this) before they are
 * counted again.
 */
package com.ixvoza.frt.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.ReportPagerAdapter;
import com.ixvoza.frt.adapters.TaskDetailPagerAdapter;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.AssignedRoute;
import com.ixvoza.frt.model.TaskIssue;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.ConnectivityMonitor;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.ServiceHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for showing the tasks allocated.
 */
public class PTRMyTaskActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener,
        RequestTask.ResponseCallback,ViewProvider, RefreshListener,
        CloseListener, ConnectivityMonitor.ConnectivityListener {

    /**
     * Icons in tab order: assigned, in progress, pending, closed. The three-tab layout skips index
     * 2, so its third tab shows the closed icon.
     */
    private final int[] tabIcons = {R.mipmap.assigned, R.mipmap.inprogress, R.mipmap.pending, R.mipmap.closed};
    /**
     * Shared by the header back button; it goes through onBackPressed so the online check and the
     * navigation there also apply to it.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    private FRTTextviewTrebuchetMS loader;
    private PreferenceStore sharedPrefs;
    private NetworkChecker networkChecker;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private UrlBuilder urlBuilder;
    private MessageHelper messageHelper;
    /**
     * Running totals filled by populateTabs; they only start at zero on the first load, so
     * reloadTasks resets them before every refetch.
     */
    private int pendingCount, assignedCount, inProgressCount, completedCount;
    /**
     * Parsed reply of the non-patroller request; it is replaced with a fresh list on each
     * successful reply.
     */
    private ArrayList<TaskIssue> frtTasks;
    /**
     * Parsed reply of the patroller request; it is replaced with a fresh list on each successful
     * reply.
     */
    private ArrayList<AssignedRoute> taskDetails;
    private FRTApp app;
    private LinearLayout backButton;
    private ConnectivityMonitor connectivityHelper;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Self reference, used as the Context and as the response callback for every request this
     * screen sends.
     */
    private final PTRMyTaskActivity activity = this;
    /**
     * View lookup goes through this ViewProvider. initialize assigns it before onRefresh, which
     * needs it to find the views.
     */
    private ViewProvider viewFinder;

    /**
     * 1 means the patroller route list with four tabs, 2 means the issue list with three tabs, and
     * 0 (set in onDestroy) makes populateTabs build nothing. Because the field is static, it is
     * shared by every instance of this activity.
     */
    private static int taskListType;
    /**
     * refreshPending is set when the connection drops and makes the next reconnect reload the
     * tasks. isActive is true only between onRefresh and the first onPause, so each later onResume
     * reloads.
     */
    private boolean refreshPending = false,isActive=false;
    private String userId,roleName;
    private DataStore dataStore;


    /* This method selects the given tab and pager page
    * @param position page to select
    * */

    private void selectTab(int position){
        // Moves the tab indicator and the pager together, so the highlighted tab and the visible
        // page stay in step when a saved tab is restored.
        tabLayout.setScrollPosition(position, 0f, true);
        viewPager.setCurrentItem(position);
    }

    private void initialize() {

        // Must be set before onRefresh, and onRefresh must run before onClose, because onClose
        // uses the back button, pager and tab layout that onRefresh looks up.
        viewFinder=this;
        this.onRefresh();
        this.onClose();

    }


    @Override
    public View findView(int resourceId) {
        // Plain delegation to findViewById; onRefresh reaches it through viewFinder.
        return findViewById(resourceId);
    }

    /*
    * This method fetches the assigned task details from the server for FRT role.
    * */

    private void fetchAssignedTaskDetails(){

        // Same payload as fetchTaskDetails but a different endpoint; the second array element is
        // the tag that onResult receives as callingMethod and matches to pick the parser.
        RequestTask requestTask = RequestTask.create();
        requestTask.setPayload(buildUserRequest());
        requestTask.setContext(activity);
        requestTask.execute(new String[]{urlBuilder.buildUrl(ApiAction.GET_ASSIGNED_TASK_DETAIL_FRT),"gettaskdetailForFrt"});
        requestTask.setCallback(activity);


    }
    /**
     * This method to make task request to server
     */
    private void fetchTaskDetails() {

        // Sent for the patroller role; its reply arrives in onResult under the "gettaskdetail"
        // tag.
        RequestTask requestTask = RequestTask.create();
        requestTask.setPayload(buildUserRequest());
        requestTask.setContext(activity);
        requestTask.execute(new String[]{urlBuilder.buildUrl(ApiAction.FETCH_TASK_DETAIL),"gettaskdetail"});
        requestTask.setCallback(activity);

    }

    /*This method builds user request object
    *
    * */
    private UserRequest buildUserRequest(){

        UserRequest userRequest =new UserRequest();
        // The user id is set only when the decrypted value is non-empty and parses as an int. For
        // example, "17" gives 17, while a null id or "abc" leaves the request without an id and
        // the exception is only printed.
        if (!TextUtils.isEmpty(userId)) {

            try{

                userRequest.setUserId(Integer.parseInt(userId));

            }catch(Exception e){

                e.printStackTrace();

            }
        }
        return userRequest;
    }

    /**
     * This method populates all tabs with the number of tasks in each status
     */
    private void populateTabs() {

        // Type 1 counts AssignedRoute statuses into four buckets. Matching is exact and
        // case-sensitive, and any other status is counted nowhere. For example, statuses Assigned,
        // Paused, Resume and Completed give labels Assigned[1], In progress[2], Pending[0],
        // Complete[1].
        if(taskListType==1){

            for (AssignedRoute route : taskDetails) {

                switch (route.getStatus()) {

                    case "Assigned":
                        assignedCount++;
                        break;

                    case "Pending":
                        pendingCount++;
                        break;

                    case "Inprogress":
                    case "Paused":
                    case "Resume":

                        inProgressCount++;
                        break;

                    case "Completed":
                        completedCount++;
                        break;

                }
            }

            // Tab order here must match the adapter's page order and the tabIcons order: assigned,
            // in progress, pending, complete.
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.assigned) + "[" + assignedCount + "]"));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.inpg) + "[" + inProgressCount + "]"));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.pending) + "[" + pendingCount + "]"));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.complete) + "[" + completedCount + "]"));
            setupFourTabIcons();
            // The adapter gets the full list and the in-progress count, and its page count is
            // taken from the tabs just added.
            TaskDetailPagerAdapter adapter = new TaskDetailPagerAdapter(getSupportFragmentManager(),
                    tabLayout.getTabCount());
            adapter.setItems(taskDetails);
            adapter.setInProgressCount(inProgressCount);
            viewPager.setAdapter(adapter);

            // -1 is the value set on leaving through onBackPressed and means there is no tab to
            // restore, so the pager stays on its first page.
            if (app.getSelectedTab() == -1) {

                return;

            }

        }else if(taskListType==2){

            // Type 2 has no pending bucket, and its in-progress status is spelled "InProgress"
            // with a capital P, unlike type 1. Unmatched statuses are not counted.
            for (TaskIssue task : frtTasks) {

                switch (task.getStatus()) {

                    case "Assigned":
                        assignedCount++;
                        break;

                    case "InProgress":
                    case "Paused":
                    case "Resume":
                        inProgressCount++;
                        break;

                    case "Completed":
                        completedCount++;
                        break;

                }
            }

            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.assigned) + "[" + assignedCount + "]"));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.inpg) + "[" + inProgressCount + "]"));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.complete) + "[" + completedCount + "]"));
            setupThreeTabIcons();
            ReportPagerAdapter adapter = new ReportPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            adapter.setItems(frtTasks);
            adapter.setInProgressCount(inProgressCount);
            viewPager.setAdapter(adapter);

            if (app.getSelectedTab() == -1) {

                return;
            }



        }else{

            // With taskListType 0 (after onDestroy) or any other value, no tabs are built.
            return;

        }
        // Restores the tab index kept in the application object. The error branches of onResult
        // set it to 0, and onBackPressed sets it to -1.
        selectTab(app.getSelectedTab());

    }

    /**
     * This method initialise three tabs icon.
     */
    private void setupThreeTabIcons() {

        // The third tab is Complete, so it takes tabIcons[3] (closed), not the pending icon at
        // index 2.
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[3]);

        // The first tab starts tinted with the primary colour and the rest white, matching the tab
        // that starts out selected; later tints come from onTabSelected and onTabUnselected.
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * This method initialise 4 tabs icon.
     */
    private void setupFourTabIcons() {

        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);

        // Same tinting rule as the three-tab setup, applied to four tabs.
        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
    }

    /**
     * This methods resets the counters and tabs and fetches the tasks again
     */
    private void reloadTasks() {

        // Counters must be zeroed, or the counts from the next reply would be added to the
        // previous totals.
        assignedCount = 0;
        pendingCount = 0;
        inProgressCount = 0;
        completedCount = 0;
        // Clearing this stops a later reconnect from starting a second reload after this one.
        refreshPending=false;
       // Old tabs are removed before the new request, so populateTabs can add a fresh set when the
       // reply arrives.
       tabLayout.removeAllTabs();
        // The role name is compared ignoring case. "Patroller" takes the route list (type 1), and
        // every other role takes the issue list (type 2). onRefresh makes the same choice.
        if(roleName.equalsIgnoreCase("Patroller")) {

            fetchTaskDetails();
            taskListType=1;

        }else{

            fetchAssignedTaskDetails();
            taskListType=2;

        }


    }

    /**
     * Refresh token if session expire for current user
     */
    private void refreshLoginToken() {

        // Sent only when online; offline, the user sees the no-internet message and no request is
        // made.
        if (networkChecker.isOnline(activity)) {

            RequestTask requestTask = RequestTask.create();
            requestTask.setContext(activity);
            requestTask.setPayload(buildLoginRequest());
            // The reply comes back under the "loginrefresh" tag, and onResult stores the new
            // tokens from it.
            requestTask.execute(new String[]{urlBuilder.buildUrl(ApiAction.LOGIN),"loginrefresh"});
            requestTask.setCallback(activity);

        } else {

            messageHelper.showMessage(getString(R.string.nointernet), findViewById(android.R.id.content));

        }
    }

    /**
     * This method used to build login request for refresh login details
     *
     * @return it returns build request object
     */
    private TokenRefreshRequest buildLoginRequest() {

        TokenRefreshRequest request = new TokenRefreshRequest();
        // The stored refresh token is read from preferences under the key saved by the previous
        // login or refresh.
        request.setRefresh_token(sharedPrefs.get(getString(R.string.refresh_token_key)));
        request.setGrant_type();
        return request;


    }

    /**
     * Handles the reply to UserLogout, sent from this screen or from the manager's home screen.
     */
    static void endSession(Activity activity, String results) {

        // Static and given the activity, so it works for whichever screen sent the logout request.
        PreferenceStore sharedPrefs = PreferenceStore.getInstance(activity);
        MessageHelper messageHelper = MessageHelper.getInstance();
        try {

            JSONObject json = new JSONObject(results);
            // A status of "OK" (exact match) or the request-denied string (case-insensitive) ends
            // the session the same way: the login flag is cleared, messages are cleared, the
            // calling activity is finished and the login screen is opened. Any other status leaves
            // the user where they are.
            if (json.optString(activity.getString(R.string.status_key)).equals("OK")) {

                sharedPrefs.put(DataStore.ISLOGIN, false);
                messageHelper.clear();
                activity.finish();
                Intent i = new Intent(activity, FRTLoginActivity.class);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
            }
            if (json.optString(activity.getString(R.string.status_key)).equalsIgnoreCase(activity.getString(R.string.req_denied))) {
                sharedPrefs.put(DataStore.ISLOGIN, false);
                messageHelper.clear();
                activity.finish();
                Intent i = new Intent(activity, FRTLoginActivity.class);
                activity.startActivity(i);
                activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onResult(String results, String callingMethod) {

       // A null reply skips all parsing and only shows the credentials message; the loader is left
       // visible in that case.
       if (results != null) {

                // The token and logout branches form one chain, and the task branches form a
                // separate if, so each tag is matched once. For a non-null reply, the loader is
                // hidden after any branch.
                if(callingMethod.equals("loginrefresh")) {

                    try {
                        JSONObject respond = new JSONObject(results);
                        sharedPrefs.put(getString(R.string.token_key), respond.optString(getString(R.string.token_key)));
                        sharedPrefs.put(getString(R.string.tokentype_key), respond.optString(getString(R.string.tokentype_key)));
                        // The expiry time is stored as a string of the int value, and it becomes
                        // "0" when the key is missing.
                        sharedPrefs.put(getString(R.string.tokenexpiretime_key), String.valueOf(respond.optInt(getString(R.string.tokenexpiretime_key), 0)));
                        sharedPrefs.put(getString(R.string.refresh_token_key), respond.optString(getString(R.string.refresh_token_key)));
                        sharedPrefs.put(getString(R.string.globalsettings_key), respond.optString(getString(R.string.globalsettings_key)));
                        // The storage time is kept next to the tokens under "currenttime".
                        sharedPrefs.put("currenttime", messageHelper.getCurrentTime());

                    } catch (JSONException e) {
                    }


                }else if(callingMethod.equals("logout")) {

                    endSession(activity, results);

                }

                if(callingMethod.equalsIgnoreCase("gettaskdetailForFrt")){

                    try {

                        JSONObject responseObject = new JSONObject(results);

                        // The status "OK" is matched ignoring case. request-denied and
                        // session-expired are matched exactly, and any other status shows the
                        // server's error message.
                        if(responseObject.optString(getString(R.string.status_key)).equalsIgnoreCase("OK")){

                            JSONArray resultArray=responseObject.optJSONArray("results");
                            frtTasks=new ArrayList<>();
                            TaskIssue task;
                            JSONObject jsonObject;

                            // If "results" is missing, optJSONArray returns null and length()
                            // throws. The catch below then shows the server error; no tabs are
                            // built.
                            for(int i=0;i<resultArray.length();i++){

                                // Missing keys do not throw. optInt gives 0, optDouble gives NaN
                                // for latitude and longitude, and optString gives an empty string.
                                jsonObject= resultArray.optJSONObject(i);
                                task=new TaskIssue();
                                task.setIssue_id(jsonObject.optInt("issue_id"));
                                task.setTask_tracking_id(jsonObject.optInt("task_tracking_id"));
                                task.setIssue_type(jsonObject.optString("issue_type"));
                                task.setUser_id(jsonObject.optInt("user_id"));
                                task.setLatitude(jsonObject.optDouble("latitude"));
                                task.setLongitude(jsonObject.optDouble("longitude"));
                                task.setAssigned_date(jsonObject.optString("assigned_date"));
                                task.setPatroller_remark(jsonObject.optString("patroller_remark"));
                                task.setManager_remark(jsonObject.optString("manager_remark"));
                                task.setCheckin_time(jsonObject.optString("checkin_time"));
                                task.setCheckout_time(jsonObject.optString("checkout_time"));
                                task.setCheckin_remarks(jsonObject.optString("checkin_remarks"));
                                task.setCheckout_remarks(jsonObject.optString("checkout_remarks"));
                                task.setCheckin_radius(jsonObject.optInt("checkin_radius"));
                                task.setStatus(jsonObject.optString("status"));
                                task.setSub_status(jsonObject.optString("sub_status"));
                                task.setHpsm_ticketid(jsonObject.optString("hpsm_ticketid"));
                                task.setCircle_id(jsonObject.optInt("circle_id"));
                                task.setFiber_circle(jsonObject.optString("fibercircle"));
                                frtTasks.add(task);

                            }
                            // populateTabs runs only on an OK reply that parsed fully. The error
                            // statuses build no tabs.
                            populateTabs();

                        }else if(responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))){

                            messageHelper.showError(getString(R.string.req_denied));
                            // Resets the saved tab to the first one, so a later successful load
                            // opens on the first tab.
                            app.setSelectedTab(0);

                        }else if(responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {

                            app.setSelectedTab(0);
                            // On session expiry, only a token refresh is sent from here. Its reply
                            // stores the new tokens and does not parse tasks.
                            refreshLoginToken();

                        }else{

                            messageHelper.showMessage(responseObject.optString(getString(R.string.error_message_key)), backButton);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        messageHelper.showMessage(getString(R.string.servernotResponding), backButton);
                    }

                }else if (callingMethod.equalsIgnoreCase("gettaskdetail")) {

                    try {
                        JSONObject responseObject = new JSONObject(results);

                        if (responseObject.optString(getString(R.string.status_key)).equalsIgnoreCase("OK")) {

                            JSONArray resultArray = responseObject.optJSONArray("results");
                            taskDetails = new ArrayList<>();
                            AssignedRoute detail;
                            JSONObject jsonObject;

                            for (int i = 0; i < resultArray.length(); i++) {

                                // Missing keys give 0 for int fields and an empty string for text
                                // fields. An empty status is counted in no tab.
                                jsonObject = resultArray.optJSONObject(i);
                                detail = new AssignedRoute();
                                detail.setActual_end_time(jsonObject.optString("actual_end_time"));
                                detail.setActual_start_time(jsonObject.optString("actual_start_time"));
                                detail.setCreated_by_name(jsonObject.optString("created_by_name"));
                                detail.setCreated_on(jsonObject.optString("created_on"));
                                detail.setModified_by_name(jsonObject.optString("modified_by_name"));
                                detail.setModified_on(jsonObject.optString("modified_on"));
                                detail.setPatroller_id(jsonObject.optInt("patroller_id"));
                                detail.setPatroller_name(jsonObject.optString("patroller_name"));
                                detail.setPlanned_end_time(jsonObject.optString("planned_end_time"));
                                detail.setPlanned_start_time(jsonObject.optString("planned_start_time"));
                                detail.setRoute_assigned_id(jsonObject.optInt("route_assigned_id"));
                                detail.setRoute_id(jsonObject.optInt("route_id"));
                                detail.setRoute_name(jsonObject.optString("route_name"));
                                detail.setRoute_ref_id(jsonObject.optInt("route_ref_id"));
                                detail.setScheduled_assigment_id(jsonObject.optInt("scheduled_assigment_id"));
                                detail.setStatus(jsonObject.optString("status"));
                                detail.setSelf_check_in(jsonObject.optString("self_check_in"));
                                detail.setCircle_id(jsonObject.optInt("circle_id"));
                                detail.setFiber_circle(jsonObject.optString("fibercircle"));
                                taskDetails.add(detail);

                                // A route that is not Paused, Resume or Inprogress (ignoring case)
                                // is checked against the route assignment id saved in preferences.
                                // For example, saved "42" and a route 42 that is now Completed
                                // leads to the tracking job being checked and patroller tracking
                                // being stopped.
                                if(!detail.getStatus().equalsIgnoreCase("Paused")&&
                                        !detail.getStatus().equalsIgnoreCase("Resume")&&
                                        !detail.getStatus().equalsIgnoreCase("Inprogress")) {

                                    // Read again for every non-active route in the loop. A missing
                                    // or empty value skips the comparison.
                                    String routeId = sharedPrefs.get("routeassigmentid");

                                    if (routeId != null && !routeId.isEmpty()) {

                                        if (detail.getRoute_assigned_id() == ServiceHelper.parseIntSafe(routeId)) {

                                            ServiceHelper.getJobStatus(this, "patroller_loc_jobscheduler_tag");
                                            ServiceHelper.stopPatrollerTracking(getBaseContext());
                                        }
                                    }
                                }
                            }
                            populateTabs();

                        } else if (responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {

                            messageHelper.showError(getString(R.string.req_denied));
                            app.setSelectedTab(0);

                        } else if (responseObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {

                            app.setSelectedTab(0);
                            refreshLoginToken();

                        } else {

                            messageHelper.showMessage(responseObject.optString(getString(R.string.error_message_key)), backButton);

                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        messageHelper.showMessage(getString(R.string.servernotResponding), backButton);
                        // Besides the user message, the exception text is logged at debug level
                        // under this class's name.
                        Log.d(getClass().getName(), "EXCEPTION==" + e.getMessage());
                    }


                }

                loader.setVisibility(View.GONE);

            } else {

                messageHelper.showMessage(getString(R.string.userpasserror), backButton);
            }

    }

    @Override
    public void onConnectivityChanged(boolean isDisconnected) {

        // On disconnect the message is shown and then hidden at once, and a reload is marked
        // pending. On reconnect, tasks are reloaded only if a disconnect was seen first.
        if(isDisconnected) {

            messageHelper.showMessage(getString(R.string.nointernet),backButton);
            messageHelper.hide();
            refreshPending=true;

        }else{

            if (refreshPending) {

                reloadTasks();

            }
        }
    }

    @Override
    public void onRefresh() {

        // Every view and helper this screen uses is looked up or created here. Since initialize
        // calls this first, no other method may run before it.
        backButton=(LinearLayout)viewFinder.findView(R.id.ivback);
        tabLayout = (TabLayout)viewFinder.findView(R.id.tab_layout);
        viewPager = (ViewPager)viewFinder.findView(R.id.pager);
        loader=(FRTTextviewTrebuchetMS) viewFinder.findView(R.id.loader);
        dataStore=new DataStore();
        messageHelper = MessageHelper.getInstance();
        messageHelper.init(activity);
        messageHelper.setColor(activity,R.color.colorPrimary);
        sharedPrefs = PreferenceStore.getInstance(activity);
        networkChecker = new NetworkChecker();
        connectivityHelper = ConnectivityMonitor.getInstance();
        // Registers this activity as the listener, so connectivity changes reach
        // onConnectivityChanged. The receiver itself is registered in onStart.
        connectivityHelper.init(activity);
        connectivityHelper.setListener(activity);
        urlBuilder = new UrlBuilder();
        app = (FRTApp) getApplication();
        // Marks the screen active, so the first onResume after creation does not start a second
        // fetch.
        isActive=true;

        try{

            roleName=sharedPrefs.get(getString(R.string.role_name));
            // The stored user key is Base64-decoded and decrypted into the user id. If any step
            // throws, the exception is only printed and userId keeps its previous value.
            userId = AesHelper.decrypt("frt_security_key", Base64.decode(sharedPrefs.get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT));

        }catch (Exception e){

            e.printStackTrace();

        }

        // Same role choice as reloadTasks, but without resetting the counters or tabs, because
        // this runs on a fresh activity.
        if(roleName.equalsIgnoreCase("Patroller")) {

            fetchTaskDetails();
            taskListType=1;

        }else{

            fetchAssignedTaskDetails();
            taskListType=2;

        }

    }

    @Override
    public void onClose() {

        // Needs the views from onRefresh; initialize calls this method second for that reason.
        backButton.setOnClickListener(backClickListener);
        // The two listeners keep tabs and pages in sync: swiping the pager moves the tab
        // indicator, and tapping a tab moves the pager through onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(activity);
        // Log out: the reply is handled by the "logout" branch of onResult.
        findViewById(R.id.logout).setOnClickListener(v -> {
            RequestTask requestTask = RequestTask.create();
            requestTask.setPayload(buildUserRequest());
            requestTask.setContext(activity);
            requestTask.execute(new String[]{urlBuilder.buildUrl(ApiAction.LOGOUT),"logout"});
            requestTask.setCallback(activity);
        });

    }

    @Override
    public void onBackPressed() {

        // Leaving is allowed only while online. Offline, the message appears under the header and
        // the screen stays open.
        if (networkChecker.isOnline(activity)) {

            super.onBackPressed();
            // -1 tells populateTabs not to restore a tab the next time the list loads.
            app.setSelectedTab(-1);
            Intent i = new Intent(activity, PTRNavigationScreenActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);

        } else {

            messageHelper.showMessage(getString(R.string.nointernet), findViewById(R.id.header));

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assumes the theme provides an action bar, because getSupportActionBar is used without a
        // null check.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_frtmy_task);
        // Runs after setContentView, because initialize looks up views from that layout.
        initialize();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Resetting the static type stops a later populateTabs from building tabs for a list this
        // instance fetched.
        taskListType=0;

    }

    @Override
    protected void onPause() {

        super.onPause();
        // After the first pause, isActive stays false, because only onRefresh sets it to true.
        // Every later onResume therefore calls reloadTasks.
        isActive=false;

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Skips the first resume after onCreate, because onRefresh has already sent a request.
        if(!isActive){

            reloadTasks();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created on each start and unregistered in onStop, so each registration
        // is paired with exactly one unregistration.
        connectivityReceiver=connectivityHelper.createReceiver();
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Must unregister the same receiver instance that onStart registered.
        unregisterReceiver(connectivityReceiver);

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Offline, the pager is not moved and the icon is not tinted; only the no-internet message
        // is shown.
        if (networkChecker.isOnline(activity)) {

            viewPager.setCurrentItem(tab.getPosition());
            // The selected tab's icon is tinted with the primary colour; onTabUnselected sets it
            // back to white.
            int color = ContextCompat.getColor(activity, R.color.colorPrimary);

            if (tab.getIcon() != null) {

                tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            }
        } else {

            messageHelper.showMessage(getString(R.string.nointernet), backButton);

        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

        // Reverts the icon to white. The null check covers tabs that have no icon.
        int color = ContextCompat.getColor(activity,android.R.color.white);
        if (tab.getIcon() != null) {
            tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

    }
}
