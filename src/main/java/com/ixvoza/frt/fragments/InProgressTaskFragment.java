/*
 * Shows the user's routes that are in progress, paused or resumed as a list, and opens the route
 * controller screen for a tapped route. The host hands over all assigned routes through
 * setTaskList. onCreateView inflates the layout, and initFragment then binds the views and helpers
 * through onRefresh. Each onStart filters and sorts those routes into the list, or shows the
 * no-record view when none match. A tap saves the route's ids to PreferenceStore and starts
 * PTRRouteControllerTaskActivity with the chosen RouteAssignment2.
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
import com.ixvoza.frt.activities.PTRMyTaskActivity;
import com.ixvoza.frt.activities.PTRRouteControllerTaskActivity;
import com.ixvoza.frt.adapters.RouteListAdapter;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.model.AssignedRoute;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InProgressTaskFragment extends Fragment implements RouteListAdapter.OnRouteListClickListener, ViewProvider,RefreshListener,CloseListener {
    private final InProgressTaskFragment self = this;
    /**
     * Set to this fragment in initFragment, so each findView lookup in onRefresh resolves against
     * this fragment's own rootView.
     */
    private ViewProvider viewHost;
    private View rootView;
    private FRTApp app;
    private PreferenceStore prefStore;
    private PTRMyTaskActivity activity;
    /**
     * Rebuilt and sorted on every onStart; onItemClick indexes into it, so its order must match
     * the order the adapter was given.
     */
    private List<RouteAssignment2> routes;
    RouteAssignment2 routeItem;
    /**
     * Held as handed over by setTaskList; while it is null, buildRouteList yields no rows and the
     * no-record view is shown.
     */
    private List<AssignedRoute> tasks;
    private ListView listView;
    MessageHelper utilityHelper;
    private FRTTextviewTrebuchetMS noRecordView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_frtin_progress_tab, container, false);

        initFragment();

        return rootView;
    }

    private void initFragment() {
        // viewHost must point at this fragment before onRefresh runs, because onRefresh finds its
        // views through findView on the inflated rootView.
        self.viewHost=self;
        self.onRefresh();

        // onClose has an empty body in this class.
        self.onClose();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClose() {

    }


    @Override
    public void onStart() {
        super.onStart();

        // Because the list is rebuilt here rather than in onCreateView, coming back to the
        // fragment shows rows built from whatever task list is current at that moment.
        populateAdapter();
    }
    private void populateAdapter() {
        buildRouteList();
        // The sort uses RouteAssignment2's natural ordering and runs before setRoutes, so adapter
        // positions and routes indices stay the same.
        Collections.sort(routes);
        RouteListAdapter adapter = new RouteListAdapter(activity);
        adapter.setListener(self);
        adapter.setRoutes(routes);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
    }

    /**
     * The status match is exact and case-sensitive; for example, tasks with statuses Inprogress,
     * Completed and Paused give two rows, and "inprogress" would be left out.
     */
    private void buildRouteList() {
        routes = new ArrayList<>();
        if(tasks!=null){
            for (final AssignedRoute route : tasks) {
                if (route.getStatus().equals("Inprogress")||route.getStatus().equals("Paused")||route.getStatus().equals("Resume")) {

                    routeItem = new RouteAssignment2();
                    routeItem.setRoute(route.getRoute_name());
                    routeItem.setRouteId(route.getRoute_id());
                    routeItem.setRouteRefId(route.getRoute_ref_id());
                    routeItem.setRouteAssignmentId(route.getRoute_assigned_id());
                    routeItem.setPlanned_start_time(route.getPlanned_start_time());
                    routeItem.setPlanned_end_time(route.getPlanned_end_time());
                    routeItem.setActual_start_time(route.getActual_start_time());
                    routeItem.setActual_end_time(route.getActual_end_time());
                    routeItem.setSelf_check_in(route.getSelf_check_in());
                    routes.add(routeItem);

                }
            }
        }

        // With zero matching routes the list is hidden and the no-record text is shown instead;
        // otherwise the reverse.
        if (routes.size() == 0) {
            listView.setVisibility(View.GONE);
            noRecordView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noRecordView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onItemClick(int position) {

        // Ids are stored as strings under these exact keys, and they are written before the next
        // activity starts so it can read them.
        prefStore.save("routeassigmentid", ""+routes.get(position).getRouteAssignmentId());
        prefStore.save("routeId",""+routes.get(position).getRouteId());
        prefStore.save("routeRefId",""+routes.get(position).getRouteRefId());
        prefStore.save("self_check_in",routes.get(position).getSelf_check_in());
        Intent intent = new Intent(activity,PTRRouteControllerTaskActivity.class);
        intent.putExtra("routetitle",routes.get(position).getRoute());
        intent.putExtra("keyparcel",routes.get(position));
        intent.putExtra("case","Inprogress");
        startActivity(intent);

        app.setUserPhone(routes.get(position).getActual_start_time());
        // Called right after startActivity so the custom enter and exit animations replace the
        // default transition.
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        app.setSelectedTab(1);
    }

    /**
     * Only stores the list; rows are built from it at the next onStart, so calling this after
     * onStart does not change what is on screen.
     */
    public void setTaskList(List<AssignedRoute> tasks, int inProgressCount){
        this.tasks=tasks;
        Log.d("listsss", "" + tasks);
    }

    @Override
    public View findView(int id) {
        // Valid only after onCreateView has set rootView.
        return rootView.findViewById(id);
    }

    @Override
    public void onRefresh() {

        listView = (ListView) viewHost.findView(R.id.listprogress);
        noRecordView=(FRTTextviewTrebuchetMS)viewHost.findView(R.id.norecordinprogress);
        // The cast throws ClassCastException when the host activity is not a PTRMyTaskActivity.
        activity = (PTRMyTaskActivity) getActivity();
        app = (FRTApp) activity.getApplication();
        utilityHelper = MessageHelper.getInstance();
        utilityHelper.init(activity);
        utilityHelper.setStatusBarColor(activity, R.color.colorPrimary);
        prefStore=PreferenceStore.getInstance(activity);
    }
}
