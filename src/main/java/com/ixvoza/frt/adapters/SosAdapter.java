/*
 * Lists SosAlert entries, one row each with the description and the phone number after the literal
 * "Contact No: ". setSosContacts must be called before the list asks for a count, and setListener
 * before any row binds. getView tells the listener on every bind whether the list has rows, then
 * inflates the item_sos layout or reuses the tagged holder and refills both text views.
 */
package com.ixvoza.frt.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvoza.frt.R;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.SosAlert;

import java.util.List;

public class SosAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference; getCount, getItem and getView read it directly.
     */
    private List<SosAlert> sosContacts;
    private OnSosEmptyStateListener listener;

    public interface OnSosEmptyStateListener {
        /**
         * hasRows is true when the list held at least one entry at the time of the bind.
         */
        void onEmptyStateChanged(boolean hasRows);
    }

    /**
     * Caches the two text views of one row so recycled rows skip findViewById.
     */
    private class SosViewHolder {
        FRTTextviewTrebuchetMS sosDesc;
        FRTTextviewTrebuchetMS phone;
    }

    public SosAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSosEmptyStateListener listener) {
        this.listener = listener;
    }

    public void setSosContacts(List<SosAlert> sosContacts) {
        this.sosContacts = sosContacts;
    }

    @Override
    public int getCount() {
        return sosContacts.size();
    }

    @Override
    public Object getItem(int position) {
        return sosContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SosViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final SosAlert sos = sosContacts.get(position);

        // The listener is called on every bind, so with a non-empty list it hears true once per
        // row shown.
        if (sosContacts.size() == 0) {
            listener.onEmptyStateChanged(false);
            return convertView;
        } else
            listener.onEmptyStateChanged(true);

        if (null == convertView) {
            holder = new SosViewHolder();
            convertView = inflater.inflate(R.layout.item_sos, parent, false);
            holder.sosDesc = convertView.findViewById(R.id.sos_desc);
            holder.phone = convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        } else {
            holder = (SosViewHolder) convertView.getTag();
        }

        // The prefix is fixed English text, which is why SetTextI18n is suppressed on this method.
        holder.phone.setText("Contact No: " + sos.getPhone());
        holder.sosDesc.setText(sos.getSos_desc());

        return convertView;
    }
}
