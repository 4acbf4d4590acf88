/*
 * Lists the tasks whose status is Assigned from a list handed in through setTasks, and opens the
 * route screen for the task the user taps. onCreateView inflates the layout, then initCallbacks
 * points viewFinder at this fragment and calls onRefresh, which looks up the list and empty-state
 * views and caches the activity, app, message helper and preference store. Each onStart filters,
 * sorts and binds the tasks again, so setTasks must be called before onStart for its data to show;
 * with no tasks set, the empty view appears. onMapClicked saves the tapped task's ids and
 * coordinates to the preference store and passes the task in the intent.
 */
package com.ixvoza.frt.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.FRTRouteControlerTaskActivityFRT;
import com.ixvoza.frt.activities.PTRMyTaskActivity;
import com.ixvoza.frt.adapters.AssignedRoutesAdapter;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.model.TaskIssue;
import com.ixvoza.frt.model.TaskTracking;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssignedTasksFragment extends Fragment implements AssignedRoutesAdapter.RouteMapListener, ViewProvider, RefreshListener, CloseListener {

    private List<TaskIssue> allTasks;
    private List<TaskTracking> assignedTasks;
    private ListView listView;
    private PreferenceStore sessionStore;
    private View rootView;
    private ViewProvider viewFinder;
    private int taskInProgress;
    private MessageHelper utility;
    private FRTTextviewTrebuchetMS noRecordsView;
    private PTRMyTaskActivity activity;
    private FRTApp app;
    /**
     * Refers to this same instance; initCallbacks stores it as viewFinder and loadTasks registers
     * it as the adapter's map listener.
     */
    private final AssignedTasksFragment self = this;

    public AssignedTasksFragment() {
    }

    /**
     * Must run after rootView is inflated. viewFinder is set first because onRefresh looks up
     * views through viewFinder.findView, and those view fields must exist before onStart calls
     * loadTasks.
     */
    private void initCallbacks() {
        viewFinder = self;
        self.onRefresh();
        self.onClose();
    }

    private void loadTasks() {
        filterAssigned();
        // Sorts by TaskTracking's natural ordering, so TaskTracking must be Comparable. This
        // sorted list is the one the adapter shows and the one onMapClicked indexes by position.
        Collections.sort(assignedTasks);
        AssignedRoutesAdapter adapter;
        // A new adapter is built on every start, so the list reflects the current allTasks rather
        // than an earlier binding.
        adapter = new AssignedRoutesAdapter(activity);
        adapter.setListener(self);
        adapter.setItems(assignedTasks);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds assignedTasks from scratch on each call. The status match ignores case, so
     * "assigned" and "ASSIGNED" also pass, and every task's status must be non-null. A null
     * allTasks yields an empty list.
     */
    private void filterAssigned() {

        assignedTasks = new ArrayList<>();
        if (allTasks != null) {
            for (TaskIssue taskIssue : allTasks) {
                if (taskIssue.getStatus().equalsIgnoreCase("Assigned")) {
                    // Each match is copied field by field into a new TaskTracking, the type that
                    // both the adapter and the route screen take.
                    TaskTracking taskTracking = new TaskTracking();
                    taskTracking.setCheckin_radius(taskIssue.getCheckin_radius());
                    taskTracking.setIssue_id(taskIssue.getIssue_id());
                    taskTracking.setUser_id(taskIssue.getUser_id());
                    taskTracking.setIssue_type(taskIssue.getIssue_type());
                    taskTracking.setTask_tracking_id(taskIssue.getTask_tracking_id());
                    taskTracking.setCheckin_time(taskIssue.getCheckin_time());
                    taskTracking.setCheckout_time(taskIssue.getCheckout_time());
                    taskTracking.setCheckin_remarks(taskIssue.getCheckin_remarks());
                    taskTracking.setCheckout_remarks(taskIssue.getCheckout_remarks());
                    taskTracking.setAssigned_date(taskIssue.getAssigned_date());
                    taskTracking.setLatitude(taskIssue.getLatitude());
                    taskTracking.setLongitude(taskIssue.getLongitude());
                    taskTracking.setManager_remark(taskIssue.getManager_remark());
                    taskTracking.setPatroller_remark(taskIssue.getPatroller_remark());
                    taskTracking.setHpsm_ticketid(taskIssue.getHpsm_ticketid());
                    taskTracking.setStatus(taskIssue.getStatus());
                    taskTracking.setSub_status(taskIssue.getSub_status());
                    taskTracking.setCircle_id(taskIssue.getCircle_id());
                    taskTracking.setFiber_circle(taskIssue.getFiber_circle());
                    assignedTasks.add(taskTracking);
                }
            }
        }
        // When the list is empty the empty-state view is shown; once tasks appear on a later start
        // the list is shown again.
        if (assignedTasks.size() == 0) {
            listView.setVisibility(View.GONE);
            noRecordsView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noRecordsView.setVisibility(View.GONE);
        }
    }
// On adapter listener for Assigned viewmap click
    @Override
    public void onMapClicked(int position) {
        // The position comes from the adapter, which holds this same sorted list, so it indexes
        // assignedTasks directly. Values are stored as strings by concatenation, e.g. an id of 42
        // is stored as "42".
        sessionStore.put("tasktrackingid", "" + assignedTasks.get(position).getTask_tracking_id());
        sessionStore.put("issueId", "" + assignedTasks.get(position).getIssue_id());
        sessionStore.put("userId", "" + assignedTasks.get(position).getUser_id());
        sessionStore.put("latitudeAssigned", "" + assignedTasks.get(position).getLatitude());
        sessionStore.put("longitudeAssigned", "" + assignedTasks.get(position).getLongitude());
        Intent i = new Intent(activity, FRTRouteControlerTaskActivityFRT.class);
        i.putExtra("routetitle", assignedTasks.get(position).getIssue_type());
        // The whole task is passed as an extra, so TaskTracking must be Parcelable or
        // Serializable.
        i.putExtra("keyparcel", assignedTasks.get(position));
        i.putExtra("AssignedLat", assignedTasks.get(position).getLatitude());
        i.putExtra("case", "Assigned");
        // Forwards the value last given to setTasks, or 0 if setTasks was never called.
        i.putExtra("is_task_in_progress", taskInProgress);
        startActivity(i);
        activity.overridePendingTransition(com.ixvoza.frt.R.anim.enter_anim, com.ixvoza.frt.R.anim.exit_anim);
        // Opening an assigned task makes this tab the one reselected on return.
        app.setSelectedTab(0);
    }

    /**
     * Only stores the list reference and the flag; nothing is redrawn here, so new tasks appear on
     * the next onStart.
     */
    public void setTasks(List<TaskIssue> taskIssues, int taskInProgress) {
        this.allTasks = taskIssues;
        Log.d("listsss",""+allTasks);
        this.taskInProgress = taskInProgress;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.ixvoza.frt.R.layout.fragment_frtassigned_tab, container, false);
        initCallbacks();
        return rootView;
    }

    @Override
    public View findView(int resId) {
        // Valid only after onCreateView has set rootView.
        return rootView.findViewById(resId);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadTasks();
    }

    @Override
    public void onRefresh() {
        // Needs the inflated rootView. The host must be a PTRMyTaskActivity, or the cast fails,
        // and its application must be an FRTApp.
        listView = (ListView) viewFinder.findView(com.ixvoza.frt.R.id.listassigned);
        noRecordsView = (FRTTextviewTrebuchetMS) viewFinder.findView(com.ixvoza.frt.R.id.norecordassigned);
        activity = (PTRMyTaskActivity) getActivity();
        utility = MessageHelper.getInstance();
        utility.init(activity);
        utility.setStatusBarColor(activity, com.ixvoza.frt.R.color.colorPrimary);
        app = (FRTApp) activity.getApplication();
        sessionStore = PreferenceStore.getInstance(activity);
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
