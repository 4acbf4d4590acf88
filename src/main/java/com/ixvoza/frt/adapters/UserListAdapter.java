/*
 * Lists UserDetails names, one row per user, and reports the position of a tapped row through a
 * UserSelectionListener. Items come from setItems and the listener from setListener. getCount and
 * getView read the items directly, and a tap calls the listener without a check, so both must be
 * set before the list is shown and tapped. Child views are looked up once per inflated row and
 * kept in a holder set as the row's tag.
 */
package com.ixvoza.frt.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.UserDetails;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private final Context context;
    private UserSelectionListener listener;
    private List<UserDetails> items;

    public UserListAdapter(Context context) {
        this.context = context;

    }

    public void setListener(UserSelectionListener selectionListener) {
        this.listener = selectionListener;
    }

    public void setItems(List<UserDetails> items) {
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
     * SetTextI18n is suppressed for the whole method; the only text set is the user name.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserListViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final UserDetails user = items.get(position);
        if (convertView == null) {
            viewHolder = new UserListViewHolder();
            convertView = inflater.inflate(R.layout.item_frt_ptr_userlist, parent, false);
            viewHolder.userNameView = (TextView) convertView
                    .findViewById(R.id.userName_textView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserListViewHolder) convertView.getTag();
        }
        viewHolder.userNameView.setText(user.getUser_name());
        // Set on the whole row on every bind, replacing the earlier listener, so a recycled row
        // reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserSelected(position);
            }
        });
        return convertView;
    }

    private class UserListViewHolder {
        TextView userNameView;

    }

    public interface UserSelectionListener {
        void onUserSelected(int position);
    }
}
