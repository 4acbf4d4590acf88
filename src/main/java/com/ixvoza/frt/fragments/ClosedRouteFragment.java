/*
 * Shows the routes whose status is "Completed" as a tappable list, with an empty-state text when
 * there are none. The host passes raw AssignedRoute records through setRecords, and each onStart
 * turns the completed ones into RouteAssignment2 items, sorts them and binds them through a fresh
 * RoutesAdapter. onCreateView must run first: it inflates the layout, and setup calls onRefresh,
 * which finds the list and empty views and caches the host activity, MessageHelper,
 * PreferenceStore and FRTApp used later. Tapping a row logs it and opens the route controller
 * screen for that route in the "Completed" case.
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
import com.ixvoza.frt.adapters.RoutesAdapter;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.AssignedRoute;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClosedRouteFragment extends Fragment implements RoutesAdapter.OnRoutesItemClickListener, ViewProvider, RefreshListener, CloseListener {
    MessageHelper utility;
    private ViewProvider viewFinder;
    /**
     * Alias for this, used when registering the fragment as its own adapter listener and view
     * provider.
     */
    private final ClosedRouteFragment self = this;

    private ListView listView;
    private FRTTextviewTrebuchetMS emptyView;
    private PTRMyTaskActivity activity;

    private PreferenceStore prefStore;
    private FRTApp app;

    private View rootView;
    /**
     * Rebuilt on every load and handed to the adapter, so a click position indexes the same items
     * the list shows.
     */
    private List<RouteAssignment2> routes;
    /**
     * Null until setRecords is called, and loading then yields no routes.
     */
    private List<AssignedRoute> records;

    public ClosedRouteFragment() {
    }

    // Binds views and helpers once the layout has been inflated.
    private void setup() {
        // Pointing viewFinder at this fragment makes onRefresh look its views up inside rootView.
        self.viewFinder = self;
        self.onRefresh();
        self.onClose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_frtclosed_tab, container, false);
        setup();
        return rootView;
    }


    private void showRoutes() {
        loadCompletedRoutes();

        // Uses RouteAssignment2's natural ordering, and sorting before the adapter gets the list
        // keeps click positions in the sorted order.
        Collections.sort(routes);

        // A new adapter is built on each onStart and replaces the previous one rather than
        // updating it.
        RoutesAdapter adapter = new RoutesAdapter(activity);
        adapter.setListener(self);
        adapter.setRoutes(routes);
        adapter.notifyDataSetChanged();

        listView.setAdapter(adapter);
    }

    private void loadCompletedRoutes() {
        routes = new ArrayList<>();
        if (records != null) {
            for (AssignedRoute r : records) {
                // The match is exact and case-sensitive, so "completed" is skipped, and a record
                // with a null status would throw here.
                if (r.getStatus().equals("Completed")) {
                    RouteAssignment2 routeItem = new RouteAssignment2();
                    routeItem.setRoute(r.getRoute_name());
                    routeItem.setRouteId(r.getRoute_id());
                    routeItem.setRouteRefId(r.getRoute_ref_id());
                    routeItem.setRouteAssignmentId(r.getRoute_assigned_id());
                    routeItem.setPlanned_start_time(r.getPlanned_start_time());
                    routeItem.setPlanned_end_time(r.getPlanned_end_time());
                    routeItem.setActual_start_time(r.getActual_start_time());
                    routeItem.setActual_end_time(r.getActual_end_time());
                    routeItem.setSelf_check_in(r.getSelf_check_in());
                    routes.add(routeItem);
                }
            }
        }
        // The empty state is shown for no routes, and the list again for a later non-empty load.
        if (routes.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(int position) {
        // position is used against routes, which is the same sorted list the adapter shows, so the
        // flag stored belongs to the tapped row.
        prefStore.save("self_check_in", routes.get(position).getSelf_check_in());
        Intent intent = new Intent(activity, PTRRouteControllerTaskActivity.class);
        intent.putExtra("routetitle", routes.get(position).getRoute());
        // The whole item is passed as an extra, which requires RouteAssignment2 to be Parcelable
        // or Serializable.
        intent.putExtra("keyparcel", routes.get(position));
        intent.putExtra("case", "Completed");

        String message = "clicked on --> Completed tab (PTR)"
                + " routeassigmentid: " + routes.get(position).getRouteAssignmentId() + " routeId: " + routes.get(position).getRouteId()
                + " routeRefId: " + routes.get(position).getRouteRefId() + " self_check_in: " + routes.get(position).getSelf_check_in()
                + " routetitle: " + routes.get(position).getRoute();
        utility.log(activity, message, new DataStore());

        startActivity(intent);

        app.setUserPhone(routes.get(position).getActual_start_time());
        app.setUserName(routes.get(position).getActual_end_time());

        // Android applies this transition only when it is called right after startActivity, which
        // is why it follows that call.
        activity.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        app.setSelectedTab(3);

    }


    /**
     * inProgressCount is ignored; the list is kept by reference, so changes the caller makes later show up
     * on the next onStart.
     */
    public void setRecords(List<AssignedRoute> data, int inProgressCount) {
        this.records = data;
        Log.d("listsss", "" + this.records);
    }

    @Override
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onRefresh() {
        // This runs from setup during onCreateView, so rootView exists, and the casts assume these
        // ids are a ListView and an FRTTextviewTrebuchetMS or a ClassCastException is thrown.
        listView = (ListView) viewFinder.findView(R.id.listclosed);
        emptyView = (FRTTextviewTrebuchetMS) viewFinder.findView(R.id.norecordclosed);

        // The host must be a PTRMyTaskActivity, and any other activity fails this cast.
        activity = (PTRMyTaskActivity) getActivity();
        utility = MessageHelper.getInstance();
        utility.setContext(activity);

        utility.applyColor(activity, R.color.colorPrimary);
        prefStore = PreferenceStore.getInstance(activity);
        app = (FRTApp) activity.getApplication();
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Needs the views found in onCreateView, and if setRecords has not been called yet the
        // empty state is shown.
        showRoutes();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
