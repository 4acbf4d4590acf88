/*
 * Binds SelfCheckInRecord entries to self check-in rows that show date, route, planned start and
 * end times, remarks, a coloured status, manager remarks and an approved-on or rejected-on line.
 * The records come from setItems and are read directly by getCount and getView, so the list must
 * be set before rows are requested. Rows are recycled, and each row's child views are cached in a
 * holder stored as its tag. On every bind each field is given a value or an empty text, or its row
 * is hidden, so nothing from an earlier record stays.
 */
package com.ixvoza.frt.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.PTRMyCheckInActivity;
import com.ixvoza.frt.model.SelfCheckInRecord;

import java.util.List;

public class SelfCheckInAdapter extends BaseAdapter {

    private final Context context;
    private PTRMyCheckInActivity activity;
    /**
     * Held by reference; getView reads each record straight from it by position.
     */
    private List<SelfCheckInRecord> items;

    public SelfCheckInAdapter(Context context) {
        this.context = context;
    }

    public void setActivity(PTRMyCheckInActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<SelfCheckInRecord> selfCheckInRecordList) {
        this.items = selfCheckInRecordList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelfCheckInViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        SelfCheckInRecord record = items.get(position);
        // A null convertView means a new row, so the layout is inflated and its child views are
        // looked up once. Otherwise the holder is taken from the tag.
        if (convertView == null) {
            viewHolder = new SelfCheckInViewHolder();
            convertView = inflater.inflate(R.layout.item_selfcheckin_list, parent, false);
            viewHolder.date = (TextView) convertView.findViewById(R.id.attendance_date);
            viewHolder.routeName = (TextView) convertView.findViewById(R.id.routeNameTextView);
            viewHolder.plannedStart = (TextView) convertView.findViewById(R.id.plannedTimeTextView);
            viewHolder.plannedEnd =  (TextView)convertView.findViewById(R.id.plannedEndTime);
            viewHolder.status =  (TextView)convertView.findViewById(R.id.statusTextView);
            viewHolder.approvedOn =  (TextView)convertView.findViewById(R.id.approvedOnTextView);
            viewHolder.approvedOnTitle =  (TextView)convertView.findViewById(R.id.approvedOnTextViewFixed);
            viewHolder.remarks =  (TextView)convertView.findViewById(R.id.remarksTextView);
            viewHolder.managerRemarks =  (TextView)convertView.findViewById(R.id.managerRemarksTextView);
            viewHolder.managerRemarksLayout = (LinearLayout)convertView.findViewById(R.id.LayoutManagerRemarks);
            viewHolder.approvedOnLayout = (LinearLayout)convertView.findViewById(R.id.approvedOnLinearLayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelfCheckInViewHolder) convertView.getTag();
        }
        // The date shows as given, or empty when it is null or "null" in any case. An empty string
        // stays empty.
        viewHolder.date.setText(record.getCreated_on() != null && !record.getCreated_on().equalsIgnoreCase("null") ?record.getCreated_on() : "");
        // Route name and remarks show empty when null or "null", so a recycled row keeps none of
        // the previous record's text.
        viewHolder.routeName.setText(record.getRoute_name()!=null && !record.getRoute_name().equalsIgnoreCase("null") ? record.getRoute_name() : "");
        viewHolder.remarks.setText(record.getRemarks()!=null && !record.getRemarks().equalsIgnoreCase("null") ? record.getRemarks() : "");

        // Rejected and Approved show the approved-on row; Pending and any other status hide it.
        if(record.getStatus()!=null && record.getStatus().equalsIgnoreCase("Rejected"))
        {
            viewHolder.approvedOnLayout.setVisibility(View.VISIBLE);
            viewHolder.approvedOnTitle.setText(R.string.rejectedOn);
            // The date under the rejected-on title still comes from approved_on.
            viewHolder.approvedOn.setText(record.getApproved_on());
        }
        else if(record.getStatus()!=null && record.getStatus().equalsIgnoreCase("Approved"))
        {
            // The match ignores case, so "approved" and "APPROVED" both land here.
            viewHolder.approvedOnLayout.setVisibility(View.VISIBLE);
            viewHolder.approvedOnTitle.setText(R.string.approvedon);
            viewHolder.approvedOn.setText(record.getApproved_on());
        }
        else {
            viewHolder.approvedOnLayout.setVisibility(View.GONE);
        }
        // Both times must be present to show either; when one is missing both are cleared.
        if (record.getPlanned_start_time() == null || record.getPlanned_start_time().equalsIgnoreCase("null") ||
                record.getPlanned_end_time() == null || record.getPlanned_end_time().equalsIgnoreCase("null")) {
            // For example, a start of "09:00" with an end of "NULL" takes this branch and blanks
            // both, since the match ignores case.
            viewHolder.plannedStart.setText("");
            viewHolder.plannedEnd.setText("");
        } else {
            viewHolder.plannedStart.setText( record.getPlanned_start_time());
            viewHolder.plannedEnd.setText(record.getPlanned_end_time());
        }
        // Status text and colour follow the same three-way match; an unknown status clears the
        // text and background.
        if(record.getStatus()!=null && record.getStatus().equalsIgnoreCase("Rejected"))
        {
            viewHolder.status.setText(record.getStatus());
            // Colours are resolved from resources through ContextCompat, using this adapter's
            // context.
            viewHolder.status.setBackgroundColor(ContextCompat.getColor(context,R.color.colorred));
        }
        else if(record.getStatus()!=null && record.getStatus().equalsIgnoreCase("Approved"))
        {
            viewHolder.status.setText(record.getStatus());
            viewHolder.status.setBackgroundColor(ContextCompat.getColor(context,R.color.colorgreen));
        }
        else if(record.getStatus()!=null && record.getStatus().equalsIgnoreCase("Pending")){
            viewHolder.status.setText(record.getStatus());
            viewHolder.status.setBackgroundColor(ContextCompat.getColor(context,R.color.colorpurple));
        }
        else {
            viewHolder.status.setText("");
            // Resource id 0 removes the background, so a recycled row loses the previous status
            // colour.
            viewHolder.status.setBackgroundResource(0);
        }
        // Null or empty manager remarks hide their row.
        if(record.getManager_remarks()!=null && !record.getManager_remarks().isEmpty()){
            viewHolder.managerRemarksLayout.setVisibility(View.VISIBLE);
            viewHolder.managerRemarks.setText(record.getManager_remarks());
        }
        else {
            viewHolder.managerRemarksLayout.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter. There is one per inflated row, stored
     * as the row's tag.
     */
    private static class SelfCheckInViewHolder {
        TextView date;
        TextView routeName;
        TextView plannedStart;
        TextView plannedEnd;
        TextView status;
        TextView approvedOn;
        TextView remarks;
        TextView managerRemarks;
        TextView approvedOnTitle;
        LinearLayout managerRemarksLayout, approvedOnLayout;

    }




}
