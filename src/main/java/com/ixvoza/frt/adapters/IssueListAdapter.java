/*
 * Binds route issues to recycled rows through a view holder, and keeps a list of ticked issue ids
 * that survives scrolling. Ticking or unticking a row updates that list, then tells the listener
 * first the row position and then the whole list. Each row's acknowledge and reject buttons act on
 * that row's own issue: acknowledge goes to one shared click listener, and reject opens a dialog
 * itself.
 */
package com.ixvoza.frt.adapters;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.fragments.RouteRejectDialog;
import com.ixvoza.frt.model.RouteIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager's route-issue list using item_issue_list. Ticked issue ids are reported through the
 * selection listener; each acknowledge button carries its RouteIssue under R.integer.data and
 * goes to the caller's click listener. Each reject button opens RouteRejectDialog for its issue.
 */
public class IssueListAdapter extends BaseAdapter {

    private final Context context;
    private final List<RouteIssue> issues;
    private final IssueSelectionListener listener;
    private final View.OnClickListener ackClickListener;
    /**
     * Handed to the listener itself, not a copy, on every change.
     */
    private final ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * The issue list is kept by reference, so changes to it show only after the list view is told
     * to redraw.
     */
    public IssueListAdapter(Context context, List<RouteIssue> issues, IssueSelectionListener listener, View.OnClickListener ackClickListener) {
        this.context = context;
        this.issues = issues;
        this.listener = listener;
        this.ackClickListener = ackClickListener;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public Object getItem(int position) {
        return issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not issue ids, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IssueViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once; a recycled row gets its holder back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_issue_list, parent, false);
            holder = new IssueViewHolder();
            holder.select = (CheckBox) convertView.findViewById(R.id.issueCheckBox);
            holder.routeName = (TextView) convertView.findViewById(R.id.route_name);
            holder.issueDesc = (TextView) convertView.findViewById(R.id.issueDescTextView);
            holder.patrollerName = (TextView) convertView.findViewById(R.id.userNameTextView);
            holder.date = (TextView) convertView.findViewById(R.id.assignment_date);
            holder.status = (TextView) convertView.findViewById(R.id.statusTextView);
            holder.ack = (Button) convertView.findViewById(R.id.ackButton);
            holder.reject = (Button) convertView.findViewById(R.id.rejectButton);
            convertView.setTag(holder);
        } else {
            holder = (IssueViewHolder) convertView.getTag();
        }
        final RouteIssue issue = issues.get(position);
        holder.routeName.setText(text(issue.getRoute_name()));
        holder.issueDesc.setText(text(issue.getIssue_desc()));
        holder.patrollerName.setText(text(issue.getPatroller_user_name()));
        holder.date.setText(text(issue.getCreated_on()));
        holder.status.setText(text(issue.getStatus()));

        // The tick follows the selection, so a reused row shows its own issue's state.
        holder.select.setChecked(selectedIds.contains(issue.getIssue_id()));
        // The listener is replaced on every bind, so a click acts on the issue this row shows now,
        // not the one it showed before it was recycled.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    selectedIds.add(issue.getIssue_id());
                } else {
                    // Boxing with Integer.valueOf makes remove drop the matching id; a bare int
                    // would be read as an index, e.g. unticking id 7 in [7, 12] would look for
                    // index 7 and throw.
                    selectedIds.remove(Integer.valueOf(issue.getIssue_id()));
                }
                // The position is sent before the list, so the listener knows which row was last
                // touched when it handles the new selection.
                listener.setSelectedIndex(position);
                listener.onIssuesSelected(selectedIds);
            }
        });

        // Tagging under a resource key lets one shared listener find the issue whose button was
        // pressed.
        holder.ack.setTag(R.integer.data, issue);
        holder.ack.setOnClickListener(ackClickListener);
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment dialog = RouteRejectDialog.newInstance();
                Bundle args = new Bundle();
                args.putInt("ISSUE_ID", issue.getIssue_id());
                dialog.setArguments(args);
                // The context must be an Activity, because its fragment manager shows the dialog;
                // the issue id goes in the arguments under "ISSUE_ID".
                dialog.show(((Activity) context).getFragmentManager(), "dialog");
            }
        });
        return convertView;
    }

    // Missing values and the text "null" show as blank.
    private String text(String value) {
        // The match ignores case, so "NULL" also shows as blank.
        return value == null || value.equalsIgnoreCase("null") ? "" : value;
    }

    private class IssueViewHolder {
        CheckBox select;
        TextView routeName, issueDesc, patrollerName, date, status;
        Button ack, reject;
    }

    public interface IssueSelectionListener {
        void onIssuesSelected(ArrayList<Integer> selectedIds);

        void setSelectedIndex(int index);
    }
}
