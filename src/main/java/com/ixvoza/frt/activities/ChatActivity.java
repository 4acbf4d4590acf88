package com.ixvoza.frt.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.AppState;
import com.ixvoza.frt.utility.MessageHelper;

/**
 * Chat with the user whose id comes in the "sender_id" extra. While the screen is visible,
 * AppState.statusText holds that id, so FRTFirebaseMessagingService broadcasts that user's pushes
 * here instead of notifying; each one fetches the messages after those already shown.
 */
public class ChatActivity extends AppCompatActivity implements RequestTask.ResponseCallback, View.OnClickListener {
    private LinearLayout backLayout;
    private RecyclerView chatList;
    private EditText messageText;
    private Button sendButton;
    private ChatAdapter chatAdapter;
    private MessageHelper messageHelper;
    private String userId = "";
    private String senderId;
    private final String chatUrl = new DataStore().baseUrl + "api/chat/";

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            fetchMessages();
        }
    };

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ivback);
        chatList = (RecyclerView) findViewById(R.id.chatRecyclerView);
        messageText = (EditText) findViewById(R.id.messageEditText);
        sendButton = (Button) findViewById(R.id.sendMessageButton);
        messageHelper = MessageHelper.getInstance();
        senderId = getIntent().getStringExtra("sender_id");
        try {
            userId = AesHelper.decrypt("frt_security_key", Base64.decode(PreferenceStore.getInstance(this)
                    .get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        chatAdapter = new ChatAdapter(this, userId, senderId);
        chatList.setAdapter(chatAdapter);
        backLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * Asks for the messages after the ones already shown; the first call gets the whole chat.
     */
    private void fetchMessages() {
        RequestTask task = RequestTask.create();
        task.setPayload(new ReceiverInfo(userId, senderId, chatAdapter.getItemCount()));
        task.setContext(this);
        // One String[]: on the raw RequestTask, separate arguments would arrive as an Object[].
        task.execute(new String[]{chatUrl + "GetMessages", "getmessages"});
        task.setCallback(this);
    }

    private void sendMessage() {
        String message = messageText.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        RequestTask task = RequestTask.create();
        task.setPayload(new MessageRequest(userId, senderId, message, messageHelper.getCurrentTime()));
        task.setContext(this);
        task.execute(new String[]{chatUrl + "SendMessage", "sendmessage"});
        task.setCallback(this);
    }

    @Override
    public void onResult(String data, String callFrom) {
        if (data == null) {
            messageHelper.showMessage(getString(R.string.notgetting_responseFromServer), chatList);
            return;
        }
        ErrorResponse response = (ErrorResponse) JsonParser.fromJson(callFrom.equals("sendmessage")
                ? ApiType.SEND_MSG_RESP : ApiType.RECEIVE_MSG_RESP, data);
        if (response.getStatus().equals(getString(R.string.req_denied))) {
            messageHelper.handleDenied(getString(R.string.req_denied));
        } else if (response.getStatus().equals("OK") && response instanceof ObjectResponse) {
            chatAdapter.addMessage(((ObjectResponse) response).getResults());
            messageText.setText("");
        } else if (response.getStatus().equals("OK")) {
            // Oldest first from the server; addMessage puts each on top, so the newest ends first.
            for (BaseMessage message : ((ResultListResponse) response).getResults()) {
                chatAdapter.addMessage(message);
            }
        } else if (!response.getStatus().equals("ZERO_RESULTS")) {
            messageHelper.showMessage(response.getError_message(), chatList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendMessageButton) {
            sendMessage();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_chat);
        initViews();
        fetchMessages();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppState.statusText = senderId;
        registerReceiver(messageReceiver, new IntentFilter("com.notification.clickaction"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppState.statusText = "";
        unregisterReceiver(messageReceiver);
    }
}
