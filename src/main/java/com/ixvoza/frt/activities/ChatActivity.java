/*
 * Chat screen where onCreate loads the conversation, the send button posts the typed message, and
 * a receiver active only between onStart and onStop fetches again. Both requests go through send
 * with a callFrom tag, and onReply picks the reply type from that tag. A sent message comes back
 * as one object and a fetch comes back as a list.
 */
package com.ixvoza.frt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.ChatAdapter;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.model.BaseMessage;
import com.ixvoza.frt.model.ErrorResponse;
import com.ixvoza.frt.model.MessageRequest;
import com.ixvoza.frt.model.ObjectResponse;
import com.ixvoza.frt.model.ReceiverInfo;
import com.ixvoza.frt.model.ResultListResponse;
import com.ixvoza.frt.network.ApiType;
import com.ixvoza.frt.network.JsonParser;
import com.ixvoza.frt.utility.AppState;

/**
 * Chat with the user whose id comes in the "sender_id" extra. While the screen is visible,
 * AppState.openChatUserId holds that id, so FRTFirebaseMessagingService broadcasts that user's pushes
 * here instead of notifying; each one fetches the messages after those already shown.
 */
public class ChatActivity extends RequestBaseActivity {
    private EditText messageText;
    private ChatAdapter chatAdapter;
    private String userId;
    private String senderId;
    /**
     * Both chat endpoints are this prefix plus the action name.
     */
    private final String chatUrl = new DataStore().baseUrl + "api/chat/";

    /**
     * Any broadcast with the filtered action triggers a fetch; the intent's extras are not read.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchMessages();
        }
    };

    /**
     * Asks for the messages after the ones already shown; the first call gets the whole chat.
     */
    private void fetchMessages() {
        // The item count acts as the offset: with 12 messages shown, the request asks for those
        // after the twelfth.
        send(new ReceiverInfo(userId, senderId, chatAdapter.getItemCount()), chatUrl + "GetMessages", "getmessages");
    }

    private void sendMessage() {
        // Trimmed, so a message of only spaces is dropped instead of sent.
        String message = messageText.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        send(new MessageRequest(userId, senderId, message, messageHelper.getCurrentTime()), chatUrl + "SendMessage",
                "sendmessage");
    }

    @Override
    void onReply(String data, String callFrom) {
        // Only the tag decides the parse type; any tag other than sendmessage is read as a message
        // list.
        ErrorResponse response = (ErrorResponse) JsonParser.fromJson(callFrom.equals("sendmessage")
                ? ApiType.SEND_MSG_RESP : ApiType.RECEIVE_MSG_RESP, data);
        showStatus(response.getStatus(), response.getError_message());
        // A successful send echoes the message back, so it is added and the input is cleared. On
        // failure the text stays in the box and can be sent again.
        if (response.getStatus().equals("OK") && response instanceof ObjectResponse) {
            chatAdapter.addMessage(((ObjectResponse) response).getResults());
            messageText.setText("");
        } else if (response.getStatus().equals("OK")) {
            // Oldest first from the server; addMessage puts each on top, so the newest ends first.
            for (BaseMessage message : ((ResultListResponse) response).getResults()) {
                chatAdapter.addMessage(message);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendMessageButton) {
            sendMessage();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_chat);
        messageText = (EditText) findViewById(R.id.messageEditText);
        findViewById(R.id.sendMessageButton).setOnClickListener(this);
        // senderId must be read before the adapter and the first fetch, because both use it.
        senderId = getIntent().getStringExtra("sender_id");
        userId = readId(R.string.userkey);
        chatAdapter = new ChatAdapter(this, userId, senderId);
        ((RecyclerView) findViewById(R.id.chatRecyclerView)).setAdapter(chatAdapter);
        fetchMessages();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set on every start, so coming back to the screen routes this user's pushes here again.
        AppState.openChatUserId = senderId;
        registerReceiver(messageReceiver, new IntentFilter("com.notification.clickaction"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared and unregistered together, undoing exactly what onStart set up.
        AppState.openChatUserId = "";
        unregisterReceiver(messageReceiver);
    }
}
