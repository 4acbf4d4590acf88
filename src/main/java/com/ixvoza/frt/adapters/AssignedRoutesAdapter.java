/*
 * Binds a list of TaskTracking records to rows that show issue type, assignment date, sub-status,
 * manager and patroller remarks, and a map image that can be tapped. The caller passes the list
 * through setItems and a RouteMapListener through setListener. getCount and getView read that list
 * directly, so it must be set before the list view asks for rows. Each row keeps its child views
 * in a holder stored as the view's tag, and a tap on the map image reports the row position back
 * through the listener.
 */
package com.ixvoza.frt.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.TaskTracking;

import java.util.List;

public class AssignedRoutesAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The map image's click handler calls this without a null check, so it must be set before any
     * map image is tapped.
     */
    private RouteMapListener listener;
    /**
     * Held by reference, so changes the caller makes to the list show up on the next getView call.
     */
    private List<TaskTracking> items;

    public AssignedRoutesAdapter(Context context) {
        this.context = context;
    }

    public void setListener(RouteMapListener listener) {
        this.listener = listener;
    }

    public void setItems(List<TaskTracking> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AssignedRouteViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Any exception while binding or inflating is thrown on, so no partly bound or null row is
        // returned.
        try {
            if (convertView != null) {
                // A recycled row already carries its holder as its tag, so its child views are not
                // looked up again.
                viewHolder = (AssignedRouteViewHolder) convertView.getTag();
            } else {
                viewHolder = new AssignedRouteViewHolder();
                // Inflated with attachToRoot false, because the list view attaches the returned
                // row itself.
                convertView = inflater.inflate(R.layout.item_routes_assigned_frt_new, parent, false);
                viewHolder.statusLayout = (LinearLayout) convertView.findViewById(R.id.ll_status);
                viewHolder.subStatus = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.tv_status);
                viewHolder.assignedDate = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.assignment_date);
                viewHolder.issueType = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.issue_type_name);
                viewHolder.managerRemarks = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.managerRemarksTextView);
                viewHolder.patrollerRemarks = (FRTTextviewTrebuchetMS) convertView.findViewById(R.id.patrolleRemarksTv);
                viewHolder.patrollerRemarksLayout = (LinearLayout) convertView.findViewById(R.id.patrollerRemarksLayout);
                viewHolder.managerRemarksLayout = (LinearLayout) convertView.findViewById(R.id.managerRemarksLayout);
                viewHolder.mapImage = (ImageView) convertView.findViewById(R.id.img_map);
                convertView.setTag(viewHolder);

            }

            // A missing issue type clears the text, so a reused row shows none of the previous
            // item's type.
            if (items.get(position).getIssue_type() != null && !items.get(position).getIssue_type().equalsIgnoreCase("null")) {
                viewHolder.issueType.setText(items.get(position).getIssue_type());
            } else
                viewHolder.issueType.setText("");


            // Only the part before the first space is shown, e.g. "2018-05-02 10:15:00" becomes
            // "2018-05-02". A null, empty or "null" date shows as empty.
            viewHolder.assignedDate.setText(!TextUtils.isEmpty(items.get(position).getAssigned_date())
                    && !items.get(position).getAssigned_date().equalsIgnoreCase("null")
                    ? items.get(position).getAssigned_date().split(" ")[0] : "");

            // A null, empty or "null" patroller or manager remark hides its row.
            if (!TextUtils.isEmpty(items.get(position).getPatroller_remark()) && !items.get(position).getPatroller_remark().equalsIgnoreCase("null")) {
                viewHolder.patrollerRemarksLayout.setVisibility(View.VISIBLE);
                viewHolder.patrollerRemarks.setText(items.get(position).getPatroller_remark());
            } else
                viewHolder.patrollerRemarksLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(items.get(position).getManager_remark()) && !items.get(position).getManager_remark().equalsIgnoreCase("null")) {
                viewHolder.managerRemarksLayout.setVisibility(View.VISIBLE);
                viewHolder.managerRemarks.setText(items.get(position).getManager_remark());
            } else
                viewHolder.managerRemarksLayout.setVisibility(View.GONE);
            // Sub-status is checked for null, for "null" in any case and for empty. Any of these
            // hides the whole status block, so a reused row shows no stale status.
            if (items.get(position).getSub_status() != null && !items.get(position).getSub_status().equalsIgnoreCase("null") && !TextUtils.isEmpty(items.get(position).getSub_status())) {
                viewHolder.statusLayout.setVisibility(View.VISIBLE);
                viewHolder.subStatus.setText(items.get(position).getSub_status());
            } else
                viewHolder.statusLayout.setVisibility(View.GONE);
            // A new listener is set on every bind, so a recycled row reports its current position
            // rather than the one it was first built for.
            viewHolder.mapImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMapClicked(position);
                }
            });
        }
        catch (Exception exception){
            throw exception;
        }
        return convertView;
    }

    /**
     * Holds the child views of one row after they are looked up, with one instance per inflated
     * row stored as that row's tag.
     */
    private class AssignedRouteViewHolder {

        FRTTextviewTrebuchetMS issueType, assignedDate, subStatus;
        FRTTextviewTrebuchetMS managerRemarks, patrollerRemarks;
        LinearLayout managerRemarksLayout, patrollerRemarksLayout;
        LinearLayout statusLayout;
        ImageView mapImage;

    }

    /**
     * Implemented by the screen that owns the list; position indexes the list passed to setItems.
     */
    public interface RouteMapListener {
        void onMapClicked(int position);
    }
}
