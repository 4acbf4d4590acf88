package com.ixvoza.frt.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.UserProfile;

import java.util.List;

/**
 * List adapter over UserProfile rows. The list is fixed at construction and must not be null.
 */
public class UserAdapter extends BaseAdapter {
    private final Context context;
    private List<UserProfile> users;

    public UserAdapter(Context context, List<UserProfile> users) {
        this.context = context;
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
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the layout for each item in the list
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final UserProfile item = users.get(position);

        View rowView;
        ViewHolder viewHolder;

        if (convertView == null) {
            // Initialize a new view
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.user_item, parent, false);

            viewHolder.usernameView = rowView.findViewById(R.id.tv_username);

            rowView.setTag(viewHolder);
        } else {
            // Reuse the existing view
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Set user data to the view
        viewHolder.usernameView.setText(item.getUser_name());
        // Stores the bound item under a keyed tag, leaving the ViewHolder in the plain tag. It is
        // refreshed on every bind so that reused rows carry their current item.
        rowView.setTag(R.integer.data, item);
        return rowView;
    }

    private class ViewHolder {
        TextView usernameView;
    }


}
