/*
 * Shows each UserDetails entry in the spinner_item layout, with the FRT user id in one text view
 * and the user name in the other. The list comes through the constructor and is read directly by
 * getCount and getView. Child views are looked up once per inflated row and kept in a holder set
 * as the row's tag.
 */
package com.ixvoza.frt.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.UserDetails;

import java.util.ArrayList;
import java.util.List;

public class FrtUserSpinnerAdapter extends BaseAdapter {

    int selectedPosition = 0;
    public ArrayList<Integer> selectedPositions = new ArrayList<>();
    private Context context;
    private List<UserDetails> users;
    /**
     * Overwritten on every getView call with the id of the row just bound. It therefore holds the
     * id of the last row drawn, which depends on drawing order, not on any selection.
     */
    private int userId;

    public FrtUserSpinnerAdapter(Context context, List<UserDetails> users) {
        this.context = context;
        this.users = users;
    }


    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrtUserViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final UserDetails user = users.get(position);
        if (convertView == null) {
            viewHolder = new FrtUserViewHolder();
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            viewHolder.nameText = (FRTTextviewTrebuchetMS) convertView
                    .findViewById(R.id.userNameTextView);
            viewHolder.idText = (FRTTextviewTrebuchetMS) convertView
                    .findViewById(R.id.frtIdTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FrtUserViewHolder) convertView.getTag();
        }
        userId = user.getFrt_user_id();
        // Concatenating an empty string turns the int id into its decimal text, so 42 becomes
        // "42".
        viewHolder.idText.setText(userId + "");
        viewHolder.nameText.setText(user.getUser_name());
        return convertView;
    }

    private class FrtUserViewHolder {
        FRTTextviewTrebuchetMS nameText;
        FRTTextviewTrebuchetMS idText;

    }
}
