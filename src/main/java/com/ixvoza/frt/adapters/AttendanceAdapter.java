/*
 * Feeds AttendanceRecord rows into a list view, with a date, issue description and check-in and
 * check-out time on each row. setRecords supplies the list that getCount, getItem and getView
 * read. Taps go to one OnItemClickListener with the row position, so both setters must be called
 * before the list is shown or tapped.
 */
package com.ixvoza.frt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.AttendanceRecord;

import java.util.List;

public class AttendanceAdapter extends BaseAdapter {
    private final Context context;
    private List<AttendanceRecord> records;
    private OnItemClickListener listener;

    public AttendanceAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list reference is stored without calling notifyDataSetChanged, so a list already on
     * screen changes only after the caller notifies it.
     */
    public void setRecords(List<AttendanceRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        if (records.size() > 0) {
            return records.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when earlier items are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate the layout for each item in the list
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final AttendanceRecord item = records.get(position);

        View rowView;
        ViewHolder viewHolder;

        // With no recycled row, one is inflated and its child views are found once and kept in a
        // ViewHolder on the row's tag. A recycled row gets that holder back from getTag.
        if (convertView == null) {
            // Initialize a new view
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_frt_attendance_list, parent, false);

            viewHolder.dateView = (TextView) rowView.findViewById(R.id.attendance_date);
            viewHolder.issueTypeView = rowView.findViewById(R.id.issueTypeTextView);
            viewHolder.checkInTimeView = rowView.findViewById(R.id.checkInTimeTextView);
            viewHolder.checkOutTimeView = rowView.findViewById(R.id.checkOutTimeTextView);
            viewHolder.mapView = rowView.findViewById(R.id.img_map);

            rowView.setTag(viewHolder);
        } else {
            // Reuse the existing view
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Set user data to the view

        viewHolder.dateView.setText(item.getAttendance_date() != null && !item.getAttendance_date().equalsIgnoreCase("null") ? item.getAttendance_date() : "");

        // Like the date above, each text shows blank when its value is null or the text "null" in
        // any case: "NULL" shows blank, while "09:15" shows as is.
        viewHolder.issueTypeView.setText(item.getIssue_desc() != null && !item.getIssue_desc().equalsIgnoreCase("null") ? item.getIssue_desc() : "");
        viewHolder.checkInTimeView.setText(item.getCheckin_time() != null && !item.getCheckin_time().equalsIgnoreCase("null") ? item.getCheckin_time() : "");
        viewHolder.checkOutTimeView.setText(item.getCheckout_time() != null && !item.getCheckout_time().equalsIgnoreCase("null") ? item.getCheckout_time() : "");
        // Both listeners are set again on every bind, replacing those of the row's previous item,
        // so the captured position always matches the item shown. The map image and the whole row
        // report the same position.
        viewHolder.mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        // The row position is also kept as the tag of the check-in and check-out views for code
        // that reads it back from them.
        viewHolder.checkInTimeView.setTag(position);
        viewHolder.checkOutTimeView.setTag(position);

        return rowView;
    }

    private class ViewHolder {
        TextView dateView, issueTypeView, checkInTimeView, checkOutTimeView;
        ImageView mapView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
