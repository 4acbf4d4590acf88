/*
 * Binds a list of ScheduledRoute records to rows built from item_scheduled_route, showing name,
 * assignment type, a date range and a time range on each row. The owner must call setRoutes before
 * the list view asks for a count, and setListener before any row is tapped, because neither field
 * is checked for null. Rows are recycled through a view holder kept in each row's tag. A tap calls
 * openRoute with the row's adapter position, which is also its index in the routes list.
 */
package com.ixvoza.frt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.ScheduledRoute;

import java.util.List;

/**
 * List adapter for the patroller's scheduled routes, using item_scheduled_route; a row tap reports
 * its position through openRoute.
 */
public class RouteAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied. After changing the list, the owner has to notify the adapter,
     * since setRoutes does not.
     */
    private List<ScheduledRoute> routes;
    private RouteAdapterListener listener;

    public RouteAdapter(Context context) {
        this.context = context;
    }

    public void setListener(RouteAdapterListener listener) {
        this.listener = listener;
    }

    public void setRoutes(List<ScheduledRoute> routes) {
        this.routes = routes;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RouteViewHolder holder;
        // Only a fresh row is inflated and has its four text views looked up. A recycled row gets
        // the same holder back from its tag, which saves the findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_scheduled_route, parent, false);
            holder = new RouteViewHolder();
            holder.routeName = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.route_name);
            holder.assignmentType = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.assignment_type);
            holder.dates = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.scheduleDatesTextView);
            holder.times = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.scheduleTimesTextView);
            convertView.setTag(holder);
        } else {
            holder = (RouteViewHolder) convertView.getTag();
        }
        ScheduledRoute route = routes.get(position);
        holder.routeName.setText(text(route.getRoute_name()));
        holder.assignmentType.setText(text(route.getAssignment_type()));
        // Each half goes through text, so a start date "X" with a null end date reads "X To ".
        holder.dates.setText(text(route.getStart_date()) + " To " + text(route.getEnd_date()));
        holder.times.setText(text(route.getStart_time()) + " To " + text(route.getEnd_time()));
        // Rebound on every call so a reused row reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openRoute(position);
            }
        });
        return convertView;
    }

    // Missing values and the text "null" show as blank.
    private String text(String value) {
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    private class RouteViewHolder {
        FRTTextviewTrebuchetMS routeName, assignmentType, dates, times;
    }

    public interface RouteAdapterListener {
        void openRoute(int position);
    }
}
