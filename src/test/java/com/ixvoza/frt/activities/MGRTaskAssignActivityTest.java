/*
 * Robolectric tests of the manager's issue screen, each run with a fresh ApiServer and with
 * manager1 already logged in through TestSupport. The open helper reaches MGRTaskAssignActivity
 * the way the app does, by tapping the task-assign button on the home screen and building the
 * screen from the intent it starts. Rows are read and ticked through adapter views. Dialogs are
 * DialogFragments tagged "dialog" and are inspected through their window's decor view. The issue
 * helper finds rows in the server's issues table by id. The tests cover acknowledging, assigning,
 * rejecting, the pick limits, an empty list, expired sessions and an offline resend, checking both
 * the toasts and the server's tables.
 */
package com.ixvoza.frt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The manager's issue screen against the API stand-in, as manager1 (user 1), whose seeded issues
 * are 1 (New), 2 (Assigned to frt1) and 3 (Acknowledged); the FRT subordinates are frt1 and frt2.
 */
@RunWith(RobolectricTestRunner.class)
public class MGRTaskAssignActivityTest {

    /**
     * Per-test server, so deleting or expiring rows in one test never carries over to another.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every test begins as manager1. Tests that need another session log in again, which
        // replaces the stored one.
        TestSupport.logIn("manager1", "manager123");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Opens the screen from the manager's home screen, as the app does. */
    private static MGRTaskAssignActivity open() {
        // Granted before, so the home screen asks for no permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built without an intent, as after a stored login; the granted location permission keeps
        // it from starting a permission request first.
        PTRNavigationScreenActivity home = Robolectric.buildActivity(PTRNavigationScreenActivity.class).setup().get();
        home.findViewById(R.id.taskAssignButton).performClick();
        // Takes the intent the button started, so the issue screen gets whatever extras the home
        // screen put in it.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MGRTaskAssignActivity.class, next).setup().get();
    }

    private static MGRTaskAssignActivity openWithList() throws InterruptedException {
        MGRTaskAssignActivity screen = open();
        // Waits only for the adapter to exist; callers check the row count themselves.
        TestSupport.waitFor(() -> list(screen).getAdapter() != null);
        return screen;
    }

    private static ListView list(MGRTaskAssignActivity screen) {
        return screen.findViewById(R.id.mgrTaskListView);
    }

    private static View row(MGRTaskAssignActivity screen, int position) {
        // A null convertView makes the adapter build a new row for the position, so each call
        // reflects the current data.
        return list(screen).getAdapter().getView(position, null, list(screen));
    }

    private static void tick(MGRTaskAssignActivity screen, int... positions) {
        // Clicks each position once in the given order, so naming a position twice ticks and then
        // unticks it.
        for (int position : positions) {
            row(screen, position).findViewById(R.id.issueCheckBox).performClick();
        }
    }

    private static View shownDialog(MGRTaskAssignActivity screen) {
        // Runs the queued fragment transaction so the tagged dialog exists, then returns its decor
        // view for findViewById.
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
    }

    /** Taps Assign and waits for the FRT list of the dialog. */
    private static View openAssignDialog(MGRTaskAssignActivity screen) throws InterruptedException {
        screen.findViewById(R.id.assignIssueButton).performClick();
        View dialog = shownDialog(screen);
        Spinner frts = dialog.findViewById(R.id.simpleSpinner);
        // The FRT choices load from the server after the dialog opens, so this waits for the
        // spinner's adapter.
        TestSupport.waitFor(() -> frts.getAdapter() != null);
        return dialog;
    }

    private static void waitForToast(String text) throws InterruptedException {
        // Compares with text.equals, so a null latest toast simply fails the check and the poll
        // goes on.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonObject issue(int id) {
        // Looks issues up by issue_id and not by position, because tests remove and add rows. An
        // unknown id fails the test with an AssertionError.
        for (JsonElement row : server.table("issues")) {
            if (row.getAsJsonObject().get("issue_id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no issue " + id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheIssuesAndAcknowledgesOne() throws Exception {
        MGRTaskAssignActivity screen = openWithList();
        // The three seeded issues of manager1.
        assertEquals(3, list(screen).getAdapter().getCount());
        View first = row(screen, 0);
        assertEquals("Cable cut", text(first, R.id.issueDescTextView));
        assertEquals("patroller1", text(first, R.id.userNameTextView));
        assertEquals("New", text(first, R.id.statusTextView));
        first.findViewById(R.id.ackButton).performClick();
        // The acknowledgement asks for confirmation in a dialog, and its yes button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The server row changes first; the screen's reload is checked afterwards.
        TestSupport.waitFor(() -> issue(1).get("status").getAsString().equals("Acknowledged"));
        // The list is reloaded after the acknowledgement.
        TestSupport.waitFor(() -> text(row(screen, 0), R.id.statusTextView).equals("Acknowledged"));
    }

    @Test
    public void assignsPickedIssuesToAnFrtWhoThenSeesTheTasks() throws Exception {
        MGRTaskAssignActivity screen = openWithList();
        // Positions 0 and 2 are issues 1 and 3, the two ids checked after the assignment.
        tick(screen, 0, 2);
        View dialog = openAssignDialog(screen);
        ((Spinner) dialog.findViewById(R.id.simpleSpinner)).setSelection(1);
        // Lets the spinner's selection be delivered before the remark is typed and the dialog is
        // submitted.
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.remarksTextView)).setText("Fix today");
        dialog.findViewById(R.id.submitBtn).performClick();
        waitForToast(screen.getString(R.string.assign_successfully));
        for (int id : new int[]{1, 3}) {
            assertEquals("Assigned", issue(id).get("status").getAsString());
            // 3 is frt1's user id, the FRT at spinner position 1.
            assertEquals(3, issue(id).get("frt_user_id").getAsInt());
            assertEquals("Fix today", issue(id).get("manager_remark").getAsString());
        }

        // Switches the session to frt1 to view the result from the FRT side.
        TestSupport.logIn("frt1", "frt123");
        PTRMyTaskActivity frtTasks = Robolectric.buildActivity(PTRMyTaskActivity.class).setup().get();
        TabLayout tabs = frtTasks.findViewById(R.id.tab_layout);
        TestSupport.waitFor(() -> tabs.getTabCount() > 0);
        // frt1 already had issue 2 from the seed data and now also has issues 1 and 3, so the
        // first tab reads "Assigned[3]".
        assertEquals("Assigned[3]", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    @Test
    public void rejectStoresTheRejectionWithTheRemark() throws Exception {
        MGRTaskAssignActivity screen = openWithList();
        row(screen, 0).findViewById(R.id.rejectButton).performClick();
        View dialog = shownDialog(screen);
        ((EditText) dialog.findViewById(R.id.remarksTextView)).setText("Duplicate report");
        dialog.findViewById(R.id.submitBtn).performClick();
        waitForToast(screen.getString(R.string.rejectedSuccessfully));
        assertEquals("Rejected", issue(1).get("status").getAsString());
        assertEquals("Duplicate report", issue(1).get("manager_remark").getAsString());
    }

    @Test
    public void assignNeedsOneToThreePickedIssues() throws Exception {
        // A copy of issue 1 with id 4 gives four rows, one more than the assign limit allows.
        JsonObject fourth = issue(1).deepCopy();
        fourth.addProperty("issue_id", 4);
        server.table("issues").add(fourth);
        MGRTaskAssignActivity screen = openWithList();
        // Nothing is ticked yet, so this gives the at-least-one toast.
        screen.findViewById(R.id.assignIssueButton).performClick();
        assertEquals(screen.getString(R.string.selectAtLeasOneIssue), ShadowToast.getTextOfLatestToast());
        // Ticking all four rows goes one past the limit of three.
        tick(screen, 0, 1, 2, 3);
        screen.findViewById(R.id.assignIssueButton).performClick();
        assertEquals(screen.getString(R.string.max3Issue), ShadowToast.getTextOfLatestToast());
        // After the queue runs, no dialog fragment was added, so neither refused click opened the
        // dialog.
        ShadowLooper.idleMainLooper();
        assertNull(screen.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void assignDialogNeedsAnFrtAndARemark() throws Exception {
        MGRTaskAssignActivity screen = openWithList();
        tick(screen, 0);
        View dialog = openAssignDialog(screen);
        // With the spinner left at its starting position, no FRT counts as chosen.
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.pleaseSelectFrt), ShadowToast.getTextOfLatestToast());
        ((Spinner) dialog.findViewById(R.id.simpleSpinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.submitBtn).performClick();
        // With an FRT chosen but the remark empty, the next check fails; issue 1 stays New, so
        // nothing was sent.
        assertEquals(screen.getString(R.string.enterLeaveReason), ShadowToast.getTextOfLatestToast());
        assertEquals("New", issue(1).get("status").getAsString());
    }

    @Test
    public void noIssuesShowsTheServerMessage() throws Exception {
        // Empties the issues table one row at a time, so the server has nothing to list.
        while (server.table("issues").size() > 0) {
            server.table("issues").remove(0);
        }
        // Uses open and not openWithList, because with no issues the test waits on the empty-state
        // text instead of the adapter.
        MGRTaskAssignActivity screen = open();
        TextView empty = screen.findViewById(R.id.norecord);
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No records found.", empty.getText().toString());
        assertEquals(View.GONE, list(screen).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.assignIssueLayout).getVisibility());
    }

    /** Both dialogs end the login on an expired session. */
    @Test
    public void expiredSessionInEitherDialogEndsTheLogin() throws Exception {
        MGRTaskAssignActivity screen = openWithList();
        tick(screen, 0);
        // The tokens expire after the list has loaded, so the next request, the assign dialog's
        // FRT list, meets an expired session.
        expireTokens();
        screen.findViewById(R.id.assignIssueButton).performClick();
        waitForLoginScreen(screen);

        // Logging in again creates a new token, which is then expired too, to test the reject
        // dialog the same way.
        TestSupport.logIn("manager1", "manager123");
        expireTokens();
        row(screen, 0).findViewById(R.id.rejectButton).performClick();
        // The reject dialog is submitted with its remark empty, and this still has to end in the
        // login screen.
        shownDialog(screen).findViewById(R.id.submitBtn).performClick();
        waitForLoginScreen(screen);
    }

    private void expireTokens() {
        for (JsonElement token : server.table("tokens")) {
            // An expires_at of 0 on every token row makes any session token the screen holds count
            // as expired.
            token.getAsJsonObject().addProperty("expires_at", 0);
        }
    }

    private static void waitForLoginScreen(MGRTaskAssignActivity screen) throws InterruptedException {
        // A one-element array lets the lambda keep state. The |= keeps true once the login screen
        // has been seen, because each poll removes one started intent and other intents may come
        // before it.
        boolean[] seen = {false};
        TestSupport.waitFor(() -> seen[0] |= isLoginScreen(shadowOf(screen).getNextStartedActivity()));
        // Ending the login must also clear the stored token to an empty string.
        assertEquals("", PreferenceStore.getInstance(screen).get(screen.getString(R.string.token_key)));
    }

    private static boolean isLoginScreen(Intent started) {
        // Checks for null first, because a poll can run before any activity has been started.
        return started != null && started.getComponent().getClassName().equals(FRTLoginActivity.class.getName());
    }

    /** Offline, the reject dialog can be sent again; an error reply then opens the assign screen once. */
    @Test
    public void rejectCanBeSentAgainAfterOfflineAndAnErrorOpensTheAssignScreenOnce() throws Exception {
        MGRTaskAssignActivity screen = openWithList();
        row(screen, 0).findViewById(R.id.rejectButton).performClick();
        View submit = shownDialog(screen).findViewById(R.id.submitBtn);
        // The current network info is saved so the connection can be restored after the offline
        // attempt.
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device appear offline.
        shadowOf(network).setActiveNetworkInfo(null);
        submit.performClick();
        // The offline attempt must leave the submit button enabled so the same dialog can be sent
        // again.
        assertTrue(submit.isEnabled());
        shadowOf(network).setActiveNetworkInfo(online);
        // Issue 1 is gone from the server, which answers ERROR.
        server.table("issues").remove(issue(1));
        // Back online, the resend reaches the server; issue 1 has been removed, so the reply is an
        // error.
        submit.performClick();
        // The toast shows the server's own error message.
        waitForToast("Issue not found.");
        int assignScreens = 0;
        // Drains every started intent and counts only those that target the issue screen; the
        // error reply must start it exactly once.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assignScreens += next.getComponent().getClassName().equals(MGRTaskAssignActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, assignScreens);
    }

    /** The refresh after an expired session on assigning replies when the dialog has gone. */
    @Test
    public void expiredSessionOnAssigningStoresTheRefreshedToken() throws Exception {
        // Ticks issue 1, chooses frt1 and types a remark, so the assign dialog's checks pass and
        // the submit is sent to the server.
        MGRTaskAssignActivity screen = openWithList();
        tick(screen, 0);
        View dialog = openAssignDialog(screen);
        ((Spinner) dialog.findViewById(R.id.simpleSpinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.remarksTextView)).setText("Fix today");
        PreferenceStore prefs = PreferenceStore.getInstance(screen);
        // The token saved by setUp's login, kept to detect when a refresh replaces it.
        String oldToken = prefs.getValue("access_token");
        // Expired only after the dialog has loaded its FRT list, so only the submit meets the
        // expired session.
        expireTokens();
        dialog.findViewById(R.id.submitBtn).performClick();
        // Polls until the stored token changes, which happens only after the refresh reply has
        // been handled.
        TestSupport.waitFor(() -> !prefs.getValue("access_token").equals(oldToken));
        // The stored token must equal the one now held in the server's first token row.
        assertEquals(server.table("tokens").get(0).getAsJsonObject().get("access_token").getAsString(), prefs.getValue("access_token"));
    }
}
