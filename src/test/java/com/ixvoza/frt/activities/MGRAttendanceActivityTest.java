/*
 * Robolectric tests of the leave screen, both for an applicant (frt2) and for a manager deciding
 * on team leaves, each run against its own freshly started ApiServer. A test logs in through
 * TestSupport, builds MGRAttendanceActivity and waits for the list it fetches. It then works the
 * apply or decision dialog, which is shown as a DialogFragment tagged "dialog". The result is
 * checked in the server's leaves table and in the screen the dialog starts again. The helpers
 * choose dates through the DatePickerDialog, tick and read rows through fresh adapter views, and
 * rebuild the screen from its restart intent. The validation tests expect the toasts in a set
 * order and expect the table to keep only its two seeded rows.
 */
package com.ixvoza.frt.activities;

import static com.ixvoza.frt.TestSupport.logIn;
import static com.ixvoza.frt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Leave screen against the API stand-in: leave 1 (patroller1, Pending) and 2 (frt1, Approved), both of manager1's team; frt2 has none. */
@RunWith(RobolectricTestRunner.class)
public class MGRAttendanceActivityTest {
    /**
     * Started and stopped around every test, so each test begins with the seeded tables and may
     * add rows without affecting the others.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        TestSupport.stopServer(server);
    }

    @Test
    public void applyingStoresTheLeaveAndListsIt() throws Exception {
        // frt2 has no leaves, so the screen starts empty, with the apply button shown and the
        // manager's decision bar hidden.
        logIn("frt2", "frt456");
        MGRAttendanceActivity screen = Robolectric.buildActivity(MGRAttendanceActivity.class).setup().get();
        TextView noRecord = screen.findViewById(R.id.norecord);
        // The list arrives asynchronously; the empty-state text is shown only after the server's
        // empty reply.
        waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals("No records found.", noRecord.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addApplyLeaveImg).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.assignIssueLayout).getVisibility());

        Dialog dialog = openApplyDialog(screen);
        // Start date three days ahead and end date one day later. The returned M/d/yyyy strings
        // are what the server must store.
        String from = pick(dialog, R.id.staartdate, 3);
        String to = pick(dialog, R.id.enddate, 4);
        ((TextView) dialog.findViewById(R.id.et_leaveReason)).setText("Wedding");
        dialog.findViewById(R.id.submitBtn).performClick();
        // Two seeded leaves plus the new one make three, so the new leave is at index 2.
        waitFor(() -> server.table("leaves").size() == 3);
        JsonObject leave = server.table("leaves").get(2).getAsJsonObject();
        // 4 is frt2's user id, which the server takes from the session and not from the form.
        assertEquals(4, leave.get("user_id").getAsInt());
        assertEquals(from, leave.get("from_date").getAsString());
        assertEquals(to, leave.get("to_date").getAsString());
        assertEquals("Wedding", leave.get("leave_reason").getAsString());

        // The dialog opens the screen again, which fetches the list anew.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The rebuilt screen fetches again and must show exactly one row, frt2's new leave, still
        // Pending.
        ListView list = listOf(reopen(screen), 1);
        assertEquals("Wedding", text(list, 0, R.id.leaveReasonTextView));
        assertEquals("Pending", text(list, 0, R.id.leaveStatusTextView));
    }

    @Test
    public void applyingChecksDatesAndReason() throws Exception {
        logIn("frt2", "frt456");
        MGRAttendanceActivity screen = Robolectric.buildActivity(MGRAttendanceActivity.class).setup().get();
        Dialog dialog = openApplyDialog(screen);
        // With nothing filled in, the first check that fails is the missing start date.
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.enterStartDate), ShadowToast.getTextOfLatestToast());
        // The start date is five days ahead and the end date four, so the end falls before the
        // start. The reason is still empty here, which shows the reason check runs before the
        // date-order check.
        pick(dialog, R.id.staartdate, 5);
        pick(dialog, R.id.enddate, 4);
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.leaveRemarksNotBlank), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_leaveReason)).setText("Wedding");
        // With the reason now filled, only the date order is left to fail.
        dialog.findViewById(R.id.submitBtn).performClick();
        assertEquals(screen.getString(R.string.endDateNotLess), ShadowToast.getTextOfLatestToast());
        // Runs any queued main-thread work, so a request that slipped through validation would
        // already have reached the server before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.table("leaves").size());
    }

    @Test
    public void managerApprovesPickedLeaves() throws Exception {
        logIn("manager1", "manager123");
        MGRAttendanceActivity screen = Robolectric.buildActivity(MGRAttendanceActivity.class).setup().get();
        // manager1 sees both seeded leaves of the team. The apply button is hidden for a manager
        // and the decision bar is shown.
        ListView list = listOf(screen, 2);
        assertEquals(View.GONE, screen.findViewById(R.id.addApplyLeaveImg).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.assignIssueLayout).getVisibility());
        tick(list, 0);
        tick(list, 1);
        // With two rows ticked, which lies within the allowed one to five, the decision dialog
        // opens.
        Dialog dialog = openDecisionDialog(screen);
        ((TextView) dialog.findViewById(R.id.remarksTextView)).setText("Enjoy");
        dialog.findViewById(R.id.approveBtn).performClick();
        // Approving restarts the screen. The intent is only read after both table rows have been
        // checked.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Indexes 0 and 1 are the two seeded leaves; both must now carry the status and the
        // remark.
        for (int i = 0; i < 2; i++) {
            JsonObject leave = server.table("leaves").get(i).getAsJsonObject();
            assertEquals("Approved", leave.get("leave_status").getAsString());
            assertEquals("Enjoy", leave.get("manager_remark").getAsString());
        }

        ListView after = listOf(reopen(screen), 2);
        assertEquals("Approved", text(after, 1, R.id.leaveStatusTextView));
        // On reload, row 1 is patroller1's leave 1, which was Pending before and is now Approved.
        assertEquals("patroller1", text(after, 1, R.id.userNameTextView));
    }

    @Test
    public void decisionNeedsOneToFivePickedLeavesAndARemark() throws Exception {
        // Adds leaves 3 to 6 as Pending for user 2, so the manager's list has six rows.
        for (int i = 0; i < 4; i++) {
            JsonObject leave = new JsonObject();
            leave.addProperty("leave_id", 3 + i);
            leave.addProperty("user_id", 2);
            leave.addProperty("leave_status", "Pending");
            server.table("leaves").add(leave);
        }
        logIn("manager1", "manager123");
        MGRAttendanceActivity screen = Robolectric.buildActivity(MGRAttendanceActivity.class).setup().get();
        ListView list = listOf(screen, 6);
        // Nothing is ticked yet, so this gives the at-least-one toast and no dialog.
        screen.findViewById(R.id.approveLeaveButton).performClick();
        assertEquals(screen.getString(R.string.selectAtLeasOneLeave), ShadowToast.getTextOfLatestToast());
        // Ticking all six rows goes one past the limit of five.
        for (int i = 0; i < 6; i++) {
            tick(list, i);
        }
        screen.findViewById(R.id.approveLeaveButton).performClick();
        assertEquals(screen.getString(R.string.max5Leave), ShadowToast.getTextOfLatestToast());
        // Tapping row 0 again unticks it, leaving five ticked rows, so the dialog opens.
        tick(list, 0);
        Dialog dialog = openDecisionDialog(screen);
        // Rejecting with an empty remark must stop at the remark toast.
        dialog.findViewById(R.id.rejectBtn).performClick();
        assertEquals(screen.getString(R.string.enterRemarks), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // After the queue has run, leave 1 is unchanged and no restart was started, so nothing
        // reached the server.
        assertEquals("Pending", server.table("leaves").get(0).getAsJsonObject().get("leave_status").getAsString());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    private static ListView listOf(MGRAttendanceActivity screen, int rows) throws InterruptedException {
        ListView list = screen.findViewById(R.id.frtaddressListView);
        // Polls until the adapter exists and holds exactly the expected row count, so a list with
        // a different count never satisfies the wait.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String text(ListView list, int row, int id) {
        // Passing a null convertView makes the adapter build a new row for that position, so the
        // text comes from the adapter's data and not from any view on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Toggles the row's tick as a tap on it does. */
    private static void tick(ListView list, int row) {
        // Each call inflates a new row view for the position and clicks the check box in it.
        list.getAdapter().getView(row, null, list).findViewById(R.id.leaveCheckBox).performClick();
    }

    private static Dialog openApplyDialog(MGRAttendanceActivity screen) {
        screen.findViewById(R.id.addApplyLeaveImg).performClick();
        return shownDialog(screen);
    }

    private static Dialog openDecisionDialog(MGRAttendanceActivity screen) {
        screen.findViewById(R.id.approveLeaveButton).performClick();
        return shownDialog(screen);
    }

    private static Dialog shownDialog(MGRAttendanceActivity screen) {
        // The DialogFragment is added through a queued transaction, so the main looper must run
        // before the tag lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    /** Picks the day this many days ahead in the date field's picker; returns the M/d/yyyy expected. */
    private static String pick(Dialog dialog, int field, int daysAhead) {
        // Today in the default time zone plus the offset. Calendar.add carries over into the month
        // and year; for example, 30 January plus 3 days gives 2 February.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        dialog.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, and DatePickerDialog.updateDate takes the same zero-based
        // month.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picker's callback write the chosen date into the field before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
        // Adds one to the zero-based month and pads nothing, so month index 2 and day 5 give
        // "3/5/" followed by the year.
        return (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH) + "/" + day.get(Calendar.YEAR);
    }

    private static MGRAttendanceActivity reopen(MGRAttendanceActivity screen) {
        // Takes the started intent off the queue and checks that it reopens this same screen
        // before building it.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MGRAttendanceActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MGRAttendanceActivity.class, next).setup().get();
    }

    /** The refresh after an expired session on applying replies when the dialog has gone. */
    @Test
    public void expiredSessionOnApplyingStoresTheRefreshedToken() throws Exception {
        // The dialog is filled in and valid before the token expires, so the submit reaches the
        // server.
        Dialog dialog = filledApplyDialog();
        PreferenceStore prefs = PreferenceStore.getInstance(dialog.getContext());
        // The token saved by the login, kept to detect when a refresh replaces it.
        String oldToken = prefs.getValue("access_token");
        // An expires_at of 0 makes the first token row expired, so the submit is answered as an
        // expired session.
        server.table("tokens").get(0).getAsJsonObject().addProperty("expires_at", 0L);
        dialog.findViewById(R.id.submitBtn).performClick();
        // Polls until the stored token differs from the old one, which happens only after the
        // refresh reply has been handled.
        waitFor(() -> !prefs.getValue("access_token").equals(oldToken));
        // The stored token must be the one the server now holds in its first token row.
        assertEquals(server.table("tokens").get(0).getAsJsonObject().get("access_token").getAsString(), prefs.getValue("access_token"));
    }

    @Test
    public void unansweredApplyingClosesTheWaitMessage() throws Exception {
        Dialog dialog = filledApplyDialog();
        // Nothing listens there, so the reply is null.
        System.setProperty("frt.baseUrl", "http://127.0.0.1:1/");
        dialog.findViewById(R.id.submitBtn).performClick();
        // Read right after the click, while the latest dialog is the wait message shown for the
        // request.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.getContext().getString(R.string.servernotResponding).equals(ShadowToast.getTextOfLatestToast()));
        // Once the not-responding toast has appeared, the wait message must have been dismissed.
        assertFalse(wait.isShowing());
    }

    /** frt2's leave screen, once loaded, with the apply dialog filled in. */
    private static Dialog filledApplyDialog() throws Exception {
        // frt2 has no leaves, so the empty-state text signals that the first fetch is done before
        // the dialog is opened.
        logIn("frt2", "frt456");
        MGRAttendanceActivity screen = Robolectric.buildActivity(MGRAttendanceActivity.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.norecord).getVisibility() == View.VISIBLE);
        Dialog dialog = openApplyDialog(screen);
        // Dates three and four days ahead, with a reason, pass all the apply checks.
        pick(dialog, R.id.staartdate, 3);
        pick(dialog, R.id.enddate, 4);
        ((TextView) dialog.findViewById(R.id.et_leaveReason)).setText("Wedding");
        return dialog;
    }
}
