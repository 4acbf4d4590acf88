/*
 * Tests the self check-in screen with Robolectric: its empty list, the SelfCheckInDialog's checks
 * and submission, a recycled list row, and the dialog's GPS listener. The ApiServer is started
 * once for the class, so self_checkins rows persist between tests. The first test asserts that the
 * table is empty when it runs, and the recycled-row test removes its added rows in finally.
 * Requests finish in the background, so tests wait on server tables or views, and the main looper
 * is idled before the dialog fragment is looked up.
 */
package com.ixvoza.frt.activities;

import static com.ixvoza.frt.TestSupport.logIn;
import static com.ixvoza.frt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.fragments.SelfCheckInDialog;
import com.ixvoza.frt.model.SelfCheckInRecord;
import com.ixvoza.frt.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * Self check-ins of patroller1 against the API stand-in, which has none seeded.
 */
@RunWith(RobolectricTestRunner.class)
public class PTRMyCheckInActivityTest {

    /**
     * Shared across the class, so the check-in stored by the first test stays in self_checkins for
     * later tests.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Test
    public void sendsASelfCheckInAndListsIt() throws Exception {
        logIn("patroller1", "patrol123");
        PTRMyCheckInActivity activity = Robolectric.buildActivity(PTRMyCheckInActivity.class).setup().get();
        TextView noRecord = (TextView) activity.findViewById(R.id.norecord);
        // The list loads after setup returns, so the test waits for the empty-list message before
        // reading its text.
        waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals("No records found.", noRecord.getText().toString());

        activity.findViewById(R.id.addCheckInImg).performClick();
        // Idling the main looper runs the pending fragment transaction that shows the dialog;
        // without it findFragmentByTag would still find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is an android.app fragment under the tag "dialog", so it is looked up through
        // getFragmentManager.
        SelfCheckInDialog fragment = (SelfCheckInDialog) activity.getFragmentManager().findFragmentByTag("dialog");
        Dialog dialog = fragment.getDialog();
        ((TextView) dialog.findViewById(R.id.et_remarks)).setText("Cable fault reported by a resident");
        ((TextView) dialog.findViewById(R.id.starttime)).setText("10:00");
        ((TextView) dialog.findViewById(R.id.endtime)).setText("11:30");

        // A blank route name and an end before the start are refused before anything is sent.
        dialog.findViewById(R.id.submitBtn).performClick();
        // Remarks and times are filled but the route name is not, so the first refusal is the
        // blank-name toast.
        assertEquals(activity.getString(R.string.route_name_blank), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_routeName)).setText("Market Road");
        ((TextView) dialog.findViewById(R.id.endtime)).setText("09:30");
        dialog.findViewById(R.id.submitBtn).performClick();
        // An end of 09:30 falls before the 10:00 start, which gives the end-time toast.
        assertEquals(activity.getString(R.string.endTimeShouldbeGreter), ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertEquals(0, server.table("self_checkins").size());

        ((TextView) dialog.findViewById(R.id.endtime)).setText("11:30");
        dialog.findViewById(R.id.submitBtn).performClick();
        // Both the stored row and a started activity are awaited, since the dialog is expected to
        // start PTRMyCheckInActivity for a result. peek leaves that intent in place for the get
        // below.
        waitFor(() -> server.table("self_checkins").size() == 1 && shadowOf(activity).peekNextStartedActivityForResult() != null);
        JsonObject checkIn = server.table("self_checkins").get(0).getAsJsonObject();
        assertEquals("Market Road", checkIn.get("route_name").getAsString());
        assertEquals("10:00", checkIn.get("planned_start_time").getAsString());
        assertEquals("11:30", checkIn.get("planned_end_time").getAsString());
        // User 2 is the logged-in patroller1.
        assertEquals(2, checkIn.get("user_id").getAsInt());

        // The dialog opens the list again, which now shows the request.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PTRMyCheckInActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents, so the test replays this one in a fresh
        // activity to see the reloaded list.
        PTRMyCheckInActivity list = Robolectric.buildActivity(PTRMyCheckInActivity.class, next).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.checkInListView);
        // Waits for an adapter holding exactly one row, the request just stored.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        SelfCheckInRecord record = (SelfCheckInRecord) listView.getAdapter().getItem(0);
        assertEquals("Market Road", record.getRoute_name());
        // A new request is expected to come back with status Pending.
        assertEquals("Pending", record.getStatus());
    }

    @Test
    public void recycledRowShowsNoRouteNameOrRemarksOfTheLastRequest() throws Exception {
        // frt1's requests, which patroller1's list does not show; the second has only a status.
        JsonObject full = new JsonObject();
        // User 3 is frt1. The full row is added first, so row 0 fills every text view before row 1
        // reuses that view.
        full.addProperty("user_id", 3);
        full.addProperty("route_name", "Market Road");
        full.addProperty("remarks", "Cable fault");
        full.addProperty("status", "Pending");
        full.addProperty("manager_remarks", "");
        JsonObject bare = new JsonObject();
        bare.addProperty("user_id", 3);
        bare.addProperty("status", "Pending");
        server.table("self_checkins").add(full);
        server.table("self_checkins").add(bare);
        // finally removes both rows even when an assertion fails; JsonArray.remove finds each one
        // by equality.
        try {
            logIn("frt1", "frt123");
            PTRMyCheckInActivity activity = Robolectric.buildActivity(PTRMyCheckInActivity.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.checkInListView);
            waitFor(() -> list.getAdapter() != null);
            // Row 0 is bound into a new view that is then passed as convertView for row 1. Row 1
            // has no route name or remarks, so empty texts show that the adapter cleared row 0's
            // values.
            View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
            assertEquals("", ((TextView) row.findViewById(R.id.routeNameTextView)).getText().toString());
            assertEquals("", ((TextView) row.findViewById(R.id.remarksTextView)).getText().toString());
        } finally {
            server.table("self_checkins").remove(full);
            server.table("self_checkins").remove(bare);
        }
    }

    @Test
    public void closingTheDialogEndsItsGpsUpdates() throws Exception {
        logIn("patroller1", "patrol123");
        // Granted before the screen opens, so that the dialog's location listener count below can
        // reach 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PTRMyCheckInActivity activity = Robolectric.buildActivity(PTRMyCheckInActivity.class).setup().get();
        // The ShadowLocationManager lists the listeners registered for each provider.
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        activity.findViewById(R.id.addCheckInImg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the dialog registers exactly one GPS listener.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        ((SelfCheckInDialog) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.cancelBtn).performClick();
        // Idles again so the dismissal and its cleanup run before the listeners are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }
}
