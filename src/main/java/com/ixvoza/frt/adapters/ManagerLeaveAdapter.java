/*
 * Binds leave requests to recycled rows and keeps the ticked leave ids in a list that survives
 * scrolling. The item list and the selection listener are supplied after construction through
 * setters. The item list must be set before the adapter is attached, since getCount reads it. Each
 * tick change updates the id list and hands it to the listener.
 */
package com.ixvoza.frt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.LeaveItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager's list of leave requests using item_manager_leave_list, with a tick per row; the ticked
 * leave ids are reported through the selection listener.
 */
public class ManagerLeaveAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Set through setListener; a tick change calls it, so it must be set before the user can tick
     * a row.
     */
    private LeaveSelectionListener listener;
    private List<LeaveItem> items;
    /**
     * Handed to the listener itself, not a copy, on every change.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();

    public ManagerLeaveAdapter(Context context, LeaveActionListener actionListener) {
        this.context = context;
    }

    public void setListener(LeaveSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list by reference without clearing the ticks, so an id ticked earlier still
     * shows ticked if it appears in the new list.
     */
    public void setItems(List<LeaveItem> items) {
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
        // Row ids are positions, not leave ids.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ManagerLeaveViewHolder viewHolder;
        // Only a new row is inflated and has its views looked up; a recycled row gets its holder
        // back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_manager_leave_list, parent, false);
            viewHolder = new ManagerLeaveViewHolder();
            viewHolder.select = (CheckBox) convertView.findViewById(R.id.leaveCheckBox);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.userNameTextView);
            viewHolder.fromDate = (TextView) convertView.findViewById(R.id.fromDateTextView);
            viewHolder.toDate = (TextView) convertView.findViewById(R.id.toDateTextView);
            viewHolder.leaveReason = (TextView) convertView.findViewById(R.id.leaveReasonTextView);
            viewHolder.leaveStatus = (TextView) convertView.findViewById(R.id.leaveStatusTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ManagerLeaveViewHolder) convertView.getTag();
        }
        final LeaveItem leaveItem = items.get(position);
        viewHolder.userName.setText(text(leaveItem.getUser_name()));
        viewHolder.fromDate.setText(text(leaveItem.getFrom_date()));
        viewHolder.toDate.setText(text(leaveItem.getTo_date()));
        viewHolder.leaveReason.setText(text(leaveItem.getLeave_reason()));
        viewHolder.leaveStatus.setText(text(leaveItem.getLeave_status()));

        // The tick follows the selection, so a reused row shows its own leave's state.
        viewHolder.select.setChecked(selectedIds.contains(leaveItem.getLeave_id()));
        // The listener is set on every bind, so a click acts on the leave this recycled row shows
        // now.
        viewHolder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    selectedIds.add(leaveItem.getLeave_id());
                } else {
                    // Boxing makes remove drop the id by value; a bare int would be read as an
                    // index, e.g. unticking id 7 in [7, 12] would look for index 7 and throw.
                    selectedIds.remove(Integer.valueOf(leaveItem.getLeave_id()));
                }
                listener.onLeaveIdsSelected(selectedIds);
            }
        });
        return convertView;
    }

    // Missing values and the text "null" show as blank.
    private String text(String value) {
        // The check is case-sensitive: only the exact lowercase "null" shows as blank, and "NULL"
        // shows as written.
        return value == null || value.equals("null") ? "" : value;
    }

    private class ManagerLeaveViewHolder {
        CheckBox select;
        TextView userName, fromDate, toDate, leaveReason, leaveStatus;
    }

    public interface LeaveSelectionListener {
        void onLeaveIdsSelected(ArrayList<Integer> selectedIds);
    }

    /**
     * Marker interface with no methods; the constructor takes a listener of it and does not use it.
     */
    public interface LeaveActionListener {
    }
}
