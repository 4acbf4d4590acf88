/*
 * Lists the tasks whose status is "Completed", ignoring case, and shows an empty-state text when
 * there are none. The host supplies TaskIssue records through setRecords, and every onStart copies
 * the completed ones field by field into TaskTracking items, sorts them and binds them via a new
 * TaskAdapter. onCreateView inflates the layout, and setup then calls onRefresh, which finds the
 * views, caches the host activity, helpers and application object, and resets the "FRTCHECKINOUT"
 * preference. Opening a task writes its identifiers, radius, location and check-out time to
 * preferences and starts the task controller screen in the "Completed" case.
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
import com.ixvoza.frt.adapters.TaskAdapter;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.TaskIssue;
import com.ixvoza.frt.model.TaskTracking;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClosedTaskFragment extends Fragment implements TaskAdapter.OnTaskClickListener, ViewProvider, RefreshListener, CloseListener {
    MessageHelper utility;
    private ViewProvider viewFinder;
    private final ClosedTaskFragment self = this;

    private ListView listView;
    private FRTTextviewTrebuchetMS emptyView;
    private PTRMyTaskActivity activity;

    private PreferenceStore prefStore;

    private FRTApp app;

    private View rootView;
    /**
     * Sorted list shared with the adapter, so positions passed to openTask index it directly.
     */
    private List<TaskTracking> tasks;
    /**
     * Null until setRecords runs, and loading then produces no tasks.
     */
    private List<TaskIssue> records;

    public ClosedTaskFragment() {
    }

    // Binds views and helpers once the layout has been inflated.
    private void setup() {
        self.viewFinder = self;
        self.onRefresh();
        self.onClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before setup, because findView searches inside it.
        rootView = inflater.inflate(R.layout.fragment_frtclosed_tab, container, false);
        setup();
        return rootView;
    }


    private void showTasks() {
        loadCompletedTasks();

        // The natural ordering of TaskTracking decides row order, and sorting before setTasks
        // keeps click positions aligned with the rows.
        Collections.sort(tasks);

        TaskAdapter adapter = new TaskAdapter(activity);
        adapter.setListener(self);
        adapter.setTasks(tasks);
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
    }

    private void loadCompletedTasks() {
        tasks = new ArrayList<>();
        if (records != null) {
            for (TaskIssue t : records) {
                // Unlike an exact match, equalsIgnoreCase also accepts "COMPLETED" or "completed",
                // but a null status would still throw.
                if (t.getStatus().equalsIgnoreCase("Completed")) {
                    // Only the fields set below are carried over, so anything else on TaskIssue is
                    // absent from the list item.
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
                    // The status is copied as received, so its case may differ from "Completed".
                    tc.setStatus(t.getStatus());
                    tc.setSub_status(t.getSub_status());
                    tc.setCircle_id(t.getCircle_id());
                    tc.setFiber_circle(t.getFiber_circle());
                    tasks.add(tc);
                }
            }
        }
        // The empty state is shown for no tasks, and the list again for a later non-empty load.
        if (tasks.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void openTask(int position) {
        // Appending "" turns each value into a String for the preference store, and an object
        // value that is null is stored as the text "null".
        prefStore.save("tasktrackingid", tasks.get(position).getTask_tracking_id() + "");
        prefStore.save("issueId", tasks.get(position).getIssue_id() + "");
        prefStore.save("userId", tasks.get(position).getUser_id() + "");
        prefStore.save("checkin_radius", tasks.get(position).getCheckin_radius() + "");

        prefStore.save("latitudeAssigned", tasks.get(position).getLatitude() + "");
        prefStore.save("longitudeAssigned", tasks.get(position).getLongitude() + "");
        prefStore.save("CheckOutTimeShrd", tasks.get(position).getCheckout_time() + "");
        Intent intent = new Intent(activity, FRTRouteControlerTaskActivityFRT.class);
        intent.putExtra("routetitle", tasks.get(position).getIssue_type());
        // The whole TaskTracking item travels as an extra, which requires it to be Parcelable or
        // Serializable.
        intent.putExtra("keyparcel", tasks.get(position));
        intent.putExtra("case", "Completed");
        startActivity(intent);
        // This must directly follow startActivity for Android to use these animations.
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        // Set after the task screen has been started, so the selected tab is already 3 when
        // control returns here.
        app.setSelectedTab(3);
    }



    /**
     * inProgressCount is not used; only the list reference is kept, without copying it.
     */
    public void setRecords(List<TaskIssue> data, int inProgressCount) {
        records = data;
        Log.d("listsss", "" + records);
    }

    @Override
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onRefresh() {
        // setup calls this during onCreateView after rootView is inflated, and both ids are cast
        // to the expected view types.
        listView = (ListView) viewFinder.findView(R.id.listclosed);
        emptyView = (FRTTextviewTrebuchetMS) viewFinder.findView(R.id.norecordclosed);

        // This fails with a ClassCastException if the host is not a PTRMyTaskActivity.
        activity = (PTRMyTaskActivity) getActivity();
        utility = MessageHelper.getInstance();
        utility.setContext(activity);

        utility.applyColor(activity, R.color.colorPrimary);
        prefStore = PreferenceStore.getInstance(activity);
        app = (FRTApp) activity.getApplication();
        // Each refresh overwrites this key with the literal text "null", not a Java null.
        prefStore.save("FRTCHECKINOUT", "null");
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requires onCreateView to have run, and each start rebuilds the list from whatever
        // records currently holds.
        showTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
