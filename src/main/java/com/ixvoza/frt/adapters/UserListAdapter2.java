/*
 * Feeds ScheduledRoute items into a list view, one row per item. setItems supplies the list, and
 * setOnItemClickListener supplies the single callback that gets the tapped row position. Every row
 * shows the fixed text "User 1", so the items decide only how many rows there are.
 */
package com.ixvoza.frt.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.ScheduledRoute;

import java.util.List;

public class UserListAdapter2 extends BaseAdapter {
    private final Context context;
    private List<ScheduledRoute> items;
    private OnItemClickListener listener;

    public UserListAdapter2(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The reference is stored without notifying the view. It must be set before the adapter is
     * attached, since getCount reads it.
     */
    public void setItems(List<ScheduledRoute> items) {
        this.items = items;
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
        // Ids are plain positions, so they shift when the list changes.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate the layout for each item in the list
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ScheduledRoute item = items.get(position);

        View rowView;
        ViewHolder viewHolder;

        // A new row keeps its text view in a ViewHolder on its tag, and a recycled row gets that
        // holder back.
        if (convertView == null) {
            // Initialize a new view
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_users_list, parent, false);

            viewHolder.assignmentTypeView = rowView.findViewById(R.id.assignment_type);

            rowView.setTag(viewHolder);
        } else {
            // Reuse the existing view
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Set user data to the view
        viewHolder.assignmentTypeView.setText("User 1");

        // The click listener is set again on every bind, so a recycled row reports its current
        // position. The listener must be set before a row is tapped.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        return rowView;
    }

    private class ViewHolder {
        TextView assignmentTypeView;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
