/*
 * Binds LeaveItem records to attendance-list rows that show user, request date, leave dates,
 * reason, status, manager remark and an approved-on or rejected-on line. The list comes from
 * setItems and is read by getCount and getView, so it must be set before rows are requested.
 * Because rows use the ignored view type, getView normally gets no convertView and builds each row
 * from a freshly inflated layout. The binding below depends on this, because several fields are
 * set only when present and are never cleared.
 */
package com.ixvoza.frt.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.LeaveItem;

import java.util.List;

public class LeaveListAdapter extends BaseAdapter {

    private final Context context;
    private SelectionListener listener;
    /**
     * Held by reference; getView reads the item at each position straight from it.
     */
    private List<LeaveItem> items;

    public LeaveListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(SelectionListener selectionListener) {
        this.listener = selectionListener;
    }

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
        return i;
    }

    /**
     * No row view is recycled (the list view ignores the item view type), so stale text from
     * another record is never carried over, whether the list is empty or grows.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LeaveViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        LeaveItem leaveItem = items.get(position);
        // A view that is passed in is still handled through its tag holder, although with the
        // ignored view type the list view normally passes null.
        if (convertView == null) {
            viewHolder = new LeaveViewHolder();
            convertView = inflater.inflate(R.layout.item_frt_patroller_attendance_list, parent, false);
            viewHolder.date = (TextView) convertView.findViewById(R.id.attendance_date);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.userNameTextView);
            viewHolder.fromDate = (TextView) convertView.findViewById(R.id.fromDateTextView);
            viewHolder.toDate = (TextView) convertView.findViewById(R.id.toDateTextView);
            viewHolder.leaveReason = (TextView) convertView.findViewById(R.id.leaveReasonTextView);
            viewHolder.managerRemark = (TextView) convertView.findViewById(R.id.managerRemarksTextView);
            viewHolder.approvedOn = (TextView) convertView.findViewById(R.id.approveOnTextView);
            viewHolder.approvedOnTitle = (TextView) convertView.findViewById(R.id.approvedOnTextViewFixed);
            viewHolder.leaveStatus = (TextView) convertView.findViewById(R.id.leaveStatusTextView);
            viewHolder.approvedOnLayout = (LinearLayout) convertView.findViewById(R.id.LayoutapproveOn);
            viewHolder.managerRemarksLayout = (LinearLayout) convertView.findViewById(R.id.LayoutManagerRemarks);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LeaveViewHolder) convertView.getTag();
        }
        // Each text field here is set only when its value is neither null nor exactly "null". The
        // match is case-sensitive, so "NULL" is shown as written. An empty string passes the check
        // and is set as empty text.
        if (leaveItem.getUser_name() != null && !leaveItem.getUser_name().equals("null")) {
            viewHolder.userName.setText(leaveItem.getUser_name());
        }
        if (leaveItem.getCreated_on() != null && !leaveItem.getCreated_on().equals("null")) {
            viewHolder.date.setText(leaveItem.getCreated_on());
        }
        // The manager remark row is the only field here that is hidden, not just left unset, when
        // its value is null or "null". An empty remark still shows the row.
        if (leaveItem.getManager_remark() != null && !leaveItem.getManager_remark().equals("null")) {
            viewHolder.managerRemarksLayout.setVisibility(View.VISIBLE);
            viewHolder.managerRemark.setText(leaveItem.getManager_remark());
        }
        else {
            viewHolder.managerRemarksLayout.setVisibility(View.GONE);
        }
        if (leaveItem.getFrom_date() != null && !leaveItem.getFrom_date().equals("null")) {
            viewHolder.fromDate.setText(leaveItem.getFrom_date());
        }
        if (leaveItem.getTo_date() != null && !leaveItem.getTo_date().equals("null")) {
            viewHolder.toDate.setText(leaveItem.getTo_date());
        }
        if (leaveItem.getLeave_reason() != null && !leaveItem.getLeave_reason().equals("null")) {
            viewHolder.leaveReason.setText(leaveItem.getLeave_reason());
        }
        if (leaveItem.getLeave_status() != null && !leaveItem.getLeave_status().equals("null")) {
            viewHolder.leaveStatus.setText(leaveItem.getLeave_status());
        }
        // Rejected shows the row explicitly; Approved sets title and date but relies on the row
        // being visible already, which holds since each row gets a new view.
        if(leaveItem.getLeave_status()!=null && leaveItem.getLeave_status().equalsIgnoreCase("Rejected"))
        {
            // Status is matched ignoring case, so "rejected" and "REJECTED" both take this branch.
            // The title switches to the rejected-on string, but the date still comes from
            // approved_on.
            viewHolder.approvedOnTitle.setText(R.string.rejectedOn);
            viewHolder.approvedOn.setText(leaveItem.getApproved_on());
            viewHolder.approvedOnLayout.setVisibility(View.VISIBLE);
        }
        else if(leaveItem.getLeave_status()!=null && leaveItem.getLeave_status().equalsIgnoreCase("Approved"))
        {
            viewHolder.approvedOnTitle.setText(R.string.approvedon);
            viewHolder.approvedOn.setText(leaveItem.getApproved_on());
        }
        else
        {
            // Any other status, including null or Pending, hides the approved-on line.
            viewHolder.approvedOnLayout.setVisibility(View.GONE);
        }
        // Each of these three views carries the row position as its tag, which can be read back
        // with getTag().
        viewHolder.approvedOnTitle.setTag(position);
        viewHolder.leaveStatus.setTag(position);
        viewHolder.approvedOn.setTag(position);


        return convertView;
    }

    /**
     * The child views of one row, found once when the row is inflated and stored as the row's tag.
     */
    private class LeaveViewHolder {
        TextView date;
        TextView userName;
        TextView fromDate;
        TextView toDate;
        TextView leaveReason;
        TextView leaveStatus;
        TextView managerRemark;
        TextView approvedOn;
        TextView approvedOnTitle;
        LinearLayout approvedOnLayout;
        LinearLayout managerRemarksLayout;
    }

    /**
     * Declares no methods; setListener only stores an instance.
     */
    public interface SelectionListener {
    }
}
