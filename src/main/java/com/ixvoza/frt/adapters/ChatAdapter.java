/*
 * Shows BaseMessage items in a RecyclerView, with each row inflated from one layout. addMessage
 * inserts at index 0, while setMessages replaces the list, and both redraw everything.
 * onBindViewHolder decides per position whether a date header appears. ChatViewHolder.bind then
 * fills the text, time, header and bubble, picking the bubble by comparing the sender id with
 * currentUserId.
 */
package com.ixvoza.frt.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.BaseMessage;
import com.ixvoza.frt.utility.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = "a";

    public List<BaseMessage> messages = new ArrayList<BaseMessage>();
    private Context context;
    private String currentUserId;
    private String chatId;

    public ChatAdapter(Context context, String currentUserId, String chatId){
        this.context = context;
        this.currentUserId = currentUserId;
        this.chatId = chatId;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseMessage chat = messages.get(position);
        boolean showDate = false;

        // A header shows when the next message has a different extractDate value, and always on
        // the last position. Take [today 10:05, today 09:00, yesterday 18:00]: position 0 hides
        // it, position 1 shows it because the next is yesterday, and position 2 shows it as the
        // last.
        if(position < messages.size() - 1){
            BaseMessage nextChat = messages.get(position + 1);
            showDate = !DateUtils.isSameDate(DateUtils.extractDate(chat.getMessage_time()), DateUtils.extractDate(nextChat.getMessage_time()));
        }else if(position == messages.size() -1){
            showDate = true;
        }
        ((ChatViewHolder) holder).bind(context, holder.getAdapterPosition(), chat, showDate, position);
    }
    public void addMessage(BaseMessage message){
        if(message == null){
            return;
        }

        // Newly added messages take index 0, so higher positions hold earlier additions.
        messages.add(0, message);

        notifyDataSetChanged();
    }
    public void setMessages(List<BaseMessage> messages){
        // The given list itself is kept, so later addMessage calls insert into it.
        this.messages = messages;

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever rebound to the same
        // position and new positions always go through onCreateViewHolder.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ChatViewHolder(inflater.inflate(R.layout.chat_msg_blue, parent, false));
    }

    private class ChatViewHolder extends RecyclerView.ViewHolder {
        ChatViewHolder(View itemView) {
            super(itemView);
        }
        void bind(Context context,final int position, final BaseMessage chat,
                  boolean showDate, final int clickedPosition) {

            TextView tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            TextView tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            LinearLayout ll_chat_bg =  (LinearLayout) itemView.findViewById(R.id.ll_chat_bg);

            // Both branches set a background, so a rebound holder never keeps the previous bubble.
            // The sender id must not be null here.
            if(chat.getSender_id().equals(currentUserId)){
                ll_chat_bg.setBackgroundResource(R.drawable.chat_bubble_blue);
            } else {
                ll_chat_bg.setBackgroundResource(R.drawable.chat_bubble_white);
            }

            if(showDate){
                tv_date.setVisibility(View.VISIBLE);
                // The header shows the same extractDate value that onBindViewHolder compares.
                tv_date.setText(DateUtils.extractDate(chat.getMessage_time()));
            }else {
                tv_date.setVisibility(View.GONE);
            }

            tv_msg.setText(chat.getMessage_content());
            tv_time.setText(DateUtils.extractTime(chat.getMessage_time()));
        }
    }

}
