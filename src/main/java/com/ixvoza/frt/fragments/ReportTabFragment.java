/*
 * Shows the tasks in the InProgress, Paused or Resume states as a list in one tab of
 * PTRMyTaskActivity. The host hands the full TaskIssue list to setTasks. onCreateView inflates the
 * layout, and onRefresh looks up the list and empty views through the ViewProvider the fragment
 * implements itself, then caches the activity, preference store and application. Each onStart
 * copies the matching records into TaskTracking rows, sorts them and sets a new adapter, so a
 * change to the handed-in list shows the next time the tab starts. A map tap saves the task's ids
 * and location to preferences and opens the task screen.
 */
package com.ixvoza.frt.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.ixvoza.frt.model.TaskIssue;
import com.ixvoza.frt.model.TaskTracking;
import com.ixvoza.frt.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * FRT tab listing the tasks in progress (InProgress, Paused or Resume) from the records handed in
 * through setTasks; a map tap opens the task screen. The list is rebuilt on every onStart.
 */
public class ReportTabFragment extends Fragment implements AssignedRoutesAdapter.RouteMapListener, ViewProvider, RefreshListener, CloseListener {
    /**
     * Always this fragment, set in onCreateView; onRefresh finds its views through it.
     */
    private ViewProvider viewFinder;
    private final ReportTabFragment self = this;

    private ListView listView;
    private FRTTextviewTrebuchetMS emptyView;
    private PTRMyTaskActivity activity;
    private PreferenceStore prefStore;
    private FRTApp app;

    private View rootView;
    /**
     * The rows in display order, rebuilt by loadInProgressTasks. onMapClicked indexes into this
     * list with the adapter position.
     */
    private List<TaskTracking> tasks;
    /**
     * The caller's list itself, not a copy. It is null until setTasks is called, and the tab then
     * shows an empty list.
     */
    private List<TaskIssue> records;

    public ReportTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_frtin_progress_tab, container, false);
        // viewFinder must be set before onRefresh looks views up through it.
        self.viewFinder = self;
        self.onRefresh();
        // onClose does nothing here.
        self.onClose();
        return rootView;
    }

    private void showTasks() {
        loadInProgressTasks();
        // Sorted by TaskTracking's own ordering after filtering, so the positions match the
        // adapter's rows.
        Collections.sort(tasks);
        AssignedRoutesAdapter adapter = new AssignedRoutesAdapter(activity);
        adapter.setListener(self);
        // A new adapter is built on each start instead of the previous one being updated.
        adapter.setItems(tasks);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    private void loadInProgressTasks() {
        // Starts empty each time, so repeated onStart calls do not add duplicates.
        tasks = new ArrayList<>();
        if (records != null) {
            for (TaskIssue t : records) {
                // Paused and resumed tasks share this tab, as in the tab counters.
                if (t.getStatus().equalsIgnoreCase("InProgress") || t.getStatus().equalsIgnoreCase("Paused") || t.getStatus().equalsIgnoreCase("Resume")) {
                    // Each match becomes a TaskTracking copied field by field. Because the test
                    // ignores case, a status of "PAUSED" also matches.
                    TaskTracking tc = new TaskTracking();
                    tc.setCheckin_radius(t.getCheckin_radius());
                    tc.setIssue_id(t.getIssue_id());
                    tc.setUser_id(t.getUser_id());
                    tc.setIssue_type(t.getIssue_type());
                    tc.setTask_tracking_id(t.getTask_tracking_id());
                    tc.setCheckin_time(t.getCheckin_time());
                    tc.setCheckout_time(t.getCheckout_time());
                    tc.setCheckin_remarks(t.getCheckin_remarks());
                    tc.setCheckout_remarks(t.getCheckout_remarks());
                    tc.setAssigned_date(t.getAssigned_date());
                    tc.setLatitude(t.getLatitude());
                    tc.setLongitude(t.getLongitude());
                    tc.setManager_remark(t.getManager_remark());
                    tc.setPatroller_remark(t.getPatroller_remark());
                    tc.setHpsm_ticketid(t.getHpsm_ticketid());
                    tc.setStatus(t.getStatus());
                    tc.setSub_status(t.getSub_status());
                    tc.setCircle_id(t.getCircle_id());
                    tc.setFiber_circle(t.getFiber_circle());
                    tasks.add(tc);
                }
            }
        }
        // Visibility is reset both ways, because the same views are reused on every start.
        if (tasks.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMapClicked(int position) {
        // Ids and coordinates are stored as strings by appending "". The task screen reads them
        // from preferences, while the row itself goes as the keyparcel extra.
        prefStore.save("tasktrackingid", tasks.get(position).getTask_tracking_id() + "");
        prefStore.save("issueId", tasks.get(position).getIssue_id() + "");
        prefStore.save("userId", tasks.get(position).getUser_id() + "");
        prefStore.save("checkin_radius", tasks.get(position).getCheckin_radius() + "");
        prefStore.save("latitudeAssigned", tasks.get(position).getLatitude() + "");
        prefStore.save("longitudeAssigned", tasks.get(position).getLongitude() + "");
        Intent intent = new Intent(activity, FRTRouteControlerTaskActivityFRT.class);
        intent.putExtra("routetitle", tasks.get(position).getIssue_type());
        intent.putExtra("keyparcel", tasks.get(position));
        intent.putExtra("case", "Inprogress");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        // The in-progress tab index, reselected when the task list is shown again.
        app.setSelectedTab(1);
    }

    /**
     * inProgressCount is not used; only the list reference is kept.
     */
    public void setTasks(List<TaskIssue> data, int inProgressCount) {
        records = data;
    }

    @Override
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onRefresh() {
        // Needs rootView from onCreateView, since findView searches it.
        listView = (ListView) viewFinder.findView(R.id.listprogress);
        emptyView = (FRTTextviewTrebuchetMS) viewFinder.findView(R.id.norecordinprogress);
        // The host is always PTRMyTaskActivity.
        activity = (PTRMyTaskActivity) getActivity();
        prefStore = PreferenceStore.getInstance(activity);
        app = (FRTApp) activity.getApplication();
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onStart() {
        // onStart runs after onCreateView, so the views and activity are cached before showTasks
        // uses them.
        super.onStart();
        showTasks();
    }
}
