/*
 * Shows each ClosureInfo entry as an id and a label in the spinner_item layout, and chooses per
 * entry which of three pairs of fields to show. The list is passed to the constructor and read
 * directly by getCount and getView. Each row's child views are kept in a holder stored as the
 * row's tag.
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
import com.ixvoza.frt.model.DataResponse.ClosureInfo;

import java.util.List;

public class ClosureOwnerAdapter extends BaseAdapter {

    private Context context;
    private List<ClosureInfo> items;

    public ClosureOwnerAdapter(Context context, List<ClosureInfo> items) {
        this.context = context;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClosureOwnerViewHolder viewHolder;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ClosureInfo data = items.get(position);
        if (convertView == null) {
            viewHolder = new ClosureOwnerViewHolder();
            convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            viewHolder.primaryText = (FRTTextviewTrebuchetMS) convertView
                    .findViewById(R.id.userNameTextView);
            viewHolder.idText = (FRTTextviewTrebuchetMS) convertView
                    .findViewById(R.id.frtIdTextView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClosureOwnerViewHolder) convertView.getTag();
        }
        // The first source that applies wins, in this order: closure code, then route owner, then
        // fiber circle. For example, an entry with a closure code and a route owner id of 7 shows
        // the closure code id, never 7. If none applies (no closure code, no route owner id, and a
        // circle id of 0 or less), neither text is set here.
        if (data.getClosurecode() != null) {
            viewHolder.idText.setText(String.valueOf(data.getClosurecode_id()));
            viewHolder.primaryText.setText(data.getClosurecode());
        } else if (data.getRoute_owner_id() != null) {
            viewHolder.idText.setText(String.valueOf(data.getRoute_owner_id()));
            viewHolder.primaryText.setText(data.getRoute_owner());
        } else if (data.getCircle_id() > 0) {
            viewHolder.idText.setText(String.valueOf(data.getCircle_id()));
            viewHolder.primaryText.setText(data.getFiber_circle());
        }
        return convertView;
    }

    private class ClosureOwnerViewHolder {
        FRTTextviewTrebuchetMS primaryText;
        FRTTextviewTrebuchetMS idText;

    }
}
