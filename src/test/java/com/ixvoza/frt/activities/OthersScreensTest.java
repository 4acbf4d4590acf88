/*
 * Exercises the help desk, loyalty, bulletin board, feedback, support, FAQ and chat screens with
 * Robolectric against one ApiServer that is started before the first test of the class and stopped
 * after the last. Each test logs in as a seeded user, opens a screen and waits for its
 * asynchronous load to fill a list or view before checking what is shown. For screens that send
 * data, the test also reads the rows the server stored through server.table. Tables are shared by
 * all tests here, so the feedback and chat tests read the last row or a fixed index rather than
 * assuming an empty table.
 */
package com.ixvoza.frt.activities;

import static com.ixvoza.frt.TestSupport.logIn;
import static com.ixvoza.frt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.server.ApiServer;
import com.ixvoza.frt.utility.AppState;
import com.ixvoza.frt.web.UrlLoadingWebViewClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** The screens behind the Others menu, and chat, against the API stand-in (stubs/server-data.json). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OthersScreensTest {
    /**
     * Shared by every test of the class, so rows one test adds, such as feedback or chat replies,
     * stay in the tables for the tests that run after it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Test
    public void helpDeskListsSosContactsSorted() throws Exception {
        logIn("patroller1", "patrol123");
        HelpDeskActivity screen = Robolectric.setupActivity(HelpDeskActivity.class);
        ListView list = screen.findViewById(R.id.othersListView);
        // The adapter is only read once the screen has set one; counting rows before then would
        // fail on a null adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate row 0 fresh; with the contacts sorted, its
        // sos_desc is expected to read Ambulance.
        TextView desc = list.getAdapter().getView(0, null, list).findViewById(R.id.sos_desc);
        assertEquals("Ambulance", desc.getText().toString());
    }

    @Test
    public void loyaltyShowsTheUsersStatus() throws Exception {
        logIn("patroller1", "patrol123");
        ListView list = rows(LoyalityPointsActivity.class);
        assertEquals(1, list.getAdapter().getCount());
        // Each row is one string: the user name, a newline, then the level and the points.
        assertEquals("patroller1\nSilver: 120 points", list.getAdapter().getItem(0));
    }

    @Test
    public void bulletinBoardListsBulletins() throws Exception {
        logIn("frt1", "frt123");
        ListView list = rows(BulletinBoardActivity.class);
        assertEquals(2, list.getAdapter().getCount());
        // Only the start of the first row is compared: the title, a newline, then the first words
        // of the body.
        assertTrue(((String) list.getAdapter().getItem(0)).startsWith("Monsoon safety\nDo not patrol"));
    }

    @Test
    public void feedbackIsCheckedStoredAndShownToTheManager() throws Exception {
        logIn("patroller1", "patrol123");
        PTRFeedbackActivity screen = Robolectric.setupActivity(PTRFeedbackActivity.class);
        // Submitting with the text box still empty must only raise the enterFeedback toast instead
        // of sending anything.
        screen.findViewById(R.id.submitFeedbackButton).performClick();
        assertEquals(screen.getString(R.string.enterFeedback), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.feedbackEditText)).setText("GPS drops near the tunnel.");
        screen.findViewById(R.id.submitFeedbackButton).performClick();
        // The test waits for the screen to finish and expects the feedback to be stored by then.
        waitFor(screen::isFinishing);
        JsonArray feedback = server.table("feedback");
        JsonObject saved = feedback.get(feedback.size() - 1).getAsJsonObject();
        assertEquals("GPS drops near the tunnel.", saved.get("feedback_text").getAsString());
        // User 2 is the id of the logged-in patroller1.
        assertEquals(2, saved.get("user_id").getAsInt());

        logIn("manager1", "manager123");
        ListView list = rows(FRTMgrFeedbackActivity.class);
        // The count is taken from the table rather than a constant, because the manager's list is
        // expected to hold one row per stored entry, seeded ones included.
        assertEquals(feedback.size(), list.getAdapter().getCount());
        // The newest entry is expected last, and its row ends with a newline followed by the
        // submitted text.
        assertTrue(((String) list.getAdapter().getItem(list.getAdapter().getCount() - 1))
                .endsWith("\nGPS drops near the tunnel."));
    }

    @Test
    public void supportAndFaqShowTheServersPages() {
        // Both web screens share one check and are opened without a logIn call.
        for (Class<? extends Activity> type : new Class[]{SupportActivity.class, PTRFAQActivity.class}) {
            WebView web = Robolectric.setupActivity(type).findViewById(R.id.webView);
            // The expected URL is DataStore's baseUrl plus the page path, for example baseUrl +
            // "faq" for PTRFAQActivity; getLastLoadedUrl gives the URL the WebView was last asked
            // to load.
            assertEquals(new DataStore().baseUrl + (type == SupportActivity.class ? "support" : "faq"), shadowOf(web).getLastLoadedUrl());
            assertTrue(shadowOf(web).getWebViewClient() instanceof UrlLoadingWebViewClient);
        }
    }

    @Test
    public void chatShowsSendsAndReceivesMessages() throws Exception {
        logIn("patroller1", "patrol123");
        // The sender_id extra "1" opens the chat with user 1. The controller is kept so the screen
        // can be paused, stopped and destroyed at the end.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("sender_id", "1")).setup();
        ChatActivity screen = controller.get();
        ViewGroup chat = screen.findViewById(R.id.chatRecyclerView);
        // One seeded message between the two users is expected before anything is sent.
        waitFor(() -> chat.getChildCount() == 1);
        // The open screen records its partner's id here, and the end of the test checks that
        // destroying it clears the value.
        assertEquals("1", AppState.openChatUserId);
        assertEquals("Please start NH-48 on time tomorrow.", message(chat, 0));

        ((EditText) screen.findViewById(R.id.messageEditText)).setText("Starting at 6.");
        screen.findViewById(R.id.sendMessageButton).performClick();
        waitFor(() -> chat.getChildCount() == 2);
        // After each change, child 0 is expected to hold the newest message.
        assertEquals("Starting at 6.", message(chat, 0));
        // Index 1 is used because the seeded message is row 0, so the sent one is row 1. Sender
        // "2" is the logged-in user and receiver "1" the chat partner.
        JsonObject sent = server.table("messages").get(1).getAsJsonObject();
        assertEquals("2", sent.get("sender_id").getAsString());
        assertEquals("1", sent.get("receiver_id").getAsString());

        // A push from the open chat's user arrives as the service's broadcast; the screen fetches what is new.
        JsonObject reply = sent.deepCopy();
        // Copying the sent row keeps its other fields; only the id, the direction and the text
        // change, giving a message from user 1 to user 2.
        reply.addProperty("message_id", 3);
        reply.addProperty("sender_id", "1");
        reply.addProperty("receiver_id", "2");
        reply.addProperty("message_content", "Fine.");
        server.table("messages").add(reply);
        // setPackage limits the broadcast to this app. The data extra names sender "1", the user
        // whose chat is open.
        screen.sendBroadcast(new Intent("com.notification.clickaction").setPackage(screen.getPackageName())
                .putExtra("data", "{\"sender_id\":\"1\"}"));
        waitFor(() -> chat.getChildCount() == 3);
        assertEquals("Fine.", message(chat, 0));

        // Taking the screen down through the controller runs the same lifecycle steps a real exit
        // would.
        controller.pause().stop().destroy();
        assertEquals("", AppState.openChatUserId);
    }

    /**
     * Reads the tv_msg text of a child of the chat view; row is an index among the currently
     * attached children.
     */
    private static String message(ViewGroup chat, int row) {
        return ((TextView) chat.getChildAt(row).findViewById(R.id.tv_msg)).getText().toString();
    }

    /** Opens a list screen and waits for its rows. */
    private static ListView rows(Class<? extends Activity> type) throws InterruptedException {
        // Every list screen used here keeps its rows in othersListView, and waiting for the
        // adapter guards the row reads that follow.
        ListView list = Robolectric.setupActivity(type).findViewById(R.id.othersListView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }
}
