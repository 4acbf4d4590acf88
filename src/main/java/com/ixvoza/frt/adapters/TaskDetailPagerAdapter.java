/*
 * Supplies the fragments of a four-position pager for a patroller's routes, grouped by status.
 * Positions 0 and 2 use the nested RouteStatusFragment filtered to Assigned or Pending, position 1
 * an InProgressTaskFragment and position 3 a ClosedRouteFragment. The host passes the full route
 * list through setItems and the in-progress count through setInProgressCount. Every fragment gets
 * the same list reference and filters it itself. The list is handed over only when getItem runs,
 * so both setters must be called before the pager first asks for a page.
 */
package com.ixvoza.frt.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.PTRRouteControllerTaskActivity;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.fragments.ClosedRouteFragment;
import com.ixvoza.frt.fragments.InProgressTaskFragment;
import com.ixvoza.frt.model.AssignedRoute;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Patroller twin of ReportPagerAdapter: pages the routes by status in the tab order of
 * PTRMyTaskActivity (assigned, in progress, pending, complete).
 */
public class TaskDetailPagerAdapter extends FragmentPagerAdapter {

    /**
     * The number of pages reported to the pager. getItem has fragments for positions 0 to 3 only,
     * so any larger count asks for pages that come back null.
     */
    private final int count;
    private ArrayList<AssignedRoute> items;
    /**
     * Passed unchanged to the in-progress and closed fragments; the RouteStatusFragment tabs do
     * not use it.
     */
    private int inProgressCount;

    public TaskDetailPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public Fragment getItem(int index) {
        // A fresh fragment per call, given the items and inProgressCount set before the pager asks.
        switch (index) {
            case 0:
                return RouteStatusFragment.create(items, "Assigned", 0);
            case 1:
                InProgressTaskFragment inProgressTaskFragment = new InProgressTaskFragment();
                inProgressTaskFragment.setTaskList(items, inProgressCount);
                return inProgressTaskFragment;
            case 2:
                return RouteStatusFragment.create(items, "Pending", 2);
            case 3:
                ClosedRouteFragment closedRouteFragment = new ClosedRouteFragment();
                closedRouteFragment.setRecords(items, inProgressCount);
                return closedRouteFragment;
        }
        // Reached for any position outside 0 to 3.
        return null;
    }

    public void setItems(ArrayList<AssignedRoute> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setInProgressCount(int inProgressCount) {
        this.inProgressCount = inProgressCount;
    }

    /**
     * Tab for the routes of one status that has no fragment of its own (Assigned, Pending). Rows
     * come from the existing route adapters; a map tap opens the route screen like the other tabs.
     */
    public static class RouteStatusFragment extends Fragment implements AssignedRoutesAdapter2.OnAssignedRouteClickListener, RouteItemAdapter.OnRouteItemClickListener {

        /**
         * Shared with the pager adapter, not copied. It is null when the fragment was not built
         * through create, and the tab then shows its empty view.
         */
        private List<AssignedRoute> records;
        private String status;
        /**
         * The pager position, 0 or 2 when built by getItem. It picks the row adapter and is stored
         * as the selected tab on a tap.
         */
        private int tab;
        /**
         * The filtered, sorted rows in display order. onItemClick indexes into this list with the
         * adapter position, so it must match what the adapter shows.
         */
        private List<RouteAssignment2> routes;

        static RouteStatusFragment create(List<AssignedRoute> records, String status, int tab) {
            RouteStatusFragment fragment = new RouteStatusFragment();
            fragment.records = records;
            fragment.status = status;
            fragment.tab = tab;
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_frtassigned_tab, container, false);
            ListView listView = (ListView) rootView.findViewById(R.id.listassigned);
            // Rebuilt on each onCreateView, so a tab that is created again shows the current
            // contents of records.
            routes = new ArrayList<>();
            if (records != null) {
                for (AssignedRoute r : records) {
                    // Case-sensitive, as the tab counters in PTRMyTaskActivity.
                    if (r.getStatus().equals(status)) {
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
            // Sorted by RouteAssignment2's own comparison, which sets the display order.
            Collections.sort(routes);
            // The empty text is shown, but an adapter with no rows is still attached below.
            if (routes.size() == 0) {
                listView.setVisibility(View.GONE);
                rootView.findViewById(R.id.norecordassigned).setVisibility(View.VISIBLE);
            }
            // The Assigned tab uses AssignedRoutesAdapter2 and the Pending tab uses
            // RouteItemAdapter. This fragment is the listener for both, and onItemClick handles
            // taps from either.
            if (tab == 0) {
                AssignedRoutesAdapter2 adapter = new AssignedRoutesAdapter2(getActivity());
                adapter.setListener(this);
                adapter.setRoutes(routes);
                listView.setAdapter(adapter);
            } else {
                RouteItemAdapter adapter = new RouteItemAdapter(getActivity());
                adapter.setListener(this);
                adapter.setRoutes(routes);
                listView.setAdapter(adapter);
            }
            return rootView;
        }

        @Override
        public void onItemClick(int position) {
            // The route ids go to shared preferences as strings for the route screen to read. The
            // row itself goes as the keyparcel extra, and the tab's status goes as case.
            PreferenceStore prefStore = PreferenceStore.getInstance(getActivity());
            prefStore.save("routeassigmentid", "" + routes.get(position).getRouteAssignmentId());
            prefStore.save("routeId", "" + routes.get(position).getRouteId());
            prefStore.save("routeRefId", "" + routes.get(position).getRouteRefId());
            prefStore.save("self_check_in", routes.get(position).getSelf_check_in());
            Intent intent = new Intent(getActivity(), PTRRouteControllerTaskActivity.class);
            intent.putExtra("routetitle", routes.get(position).getRoute());
            intent.putExtra("keyparcel", routes.get(position));
            intent.putExtra("case", status);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
            // The tab index, so PTRMyTaskActivity reselects this tab on return.
            ((FRTApp) getActivity().getApplication()).setSelectedTab(tab);
        }
    }
}
