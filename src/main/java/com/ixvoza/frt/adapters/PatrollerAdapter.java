/*
 * Feeds UserProfile rows into a list view, showing each user name and full name. setUsers supplies
 * the list that getCount, getItem and getView read. Only a tap on a row's map image reaches the
 * PatrollerAdapterListener, with the row position. Recycled rows keep their child views in a
 * ViewHolder stored as the view tag.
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
import com.ixvoza.frt.model.UserProfile;

import java.util.List;

public class PatrollerAdapter extends BaseAdapter {
    private final Context context;
    private List<UserProfile> users;
    private PatrollerAdapter.PatrollerAdapterListener listener;

    public PatrollerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(PatrollerAdapter.PatrollerAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * The list is stored without notifying the view. It must be set before the adapter is
     * attached, because getCount reads it directly.
     */
    public void setUsers(List<UserProfile> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, not tied to a particular user.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate the layout for each item in the list
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final UserProfile item = users.get(position);

        View rowView;
        ViewHolder viewHolder;

        // A new row finds its three views once and keeps them on its tag. A recycled row reuses
        // that holder and only has its text and listener reset.
        if (convertView == null) {
            // Initialize a new view
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_track_patroller, parent, false);

            viewHolder.userNameView = (TextView) rowView.findViewById(R.id.tv_userName);
            viewHolder.fullNameView = rowView.findViewById(R.id.tv_fullName);
            viewHolder.mapView = rowView.findViewById(R.id.img_map);

            rowView.setTag(viewHolder);
        } else {
            // Reuse the existing view
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Set user data to the view
        viewHolder.userNameView.setText(item.getUser_name());
        viewHolder.fullNameView.setText(item.getFull_name());
        // The listener is replaced on every bind so that the position it passes matches the
        // current user. setOnItemClickListener must be called before an image is tapped.
        viewHolder.mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        return rowView;
    }

    private class ViewHolder {
        TextView userNameView, fullNameView;
        ImageView mapView;
    }



    public interface PatrollerAdapterListener {
        void onItemClick(int position);
    }
}
