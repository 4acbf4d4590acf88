/*
 * Drives PTRScheduledRouteActivity under Robolectric against an ApiServer that is started once for
 * the class. Each test logs in as some user and then opens the screen through open(), which waits
 * for the fetch to finish. The tests then check the title count, which of the list and the empty
 * view is shown, and where a row click or a refused session leads. One test rewrites the server's
 * token rows directly to drive the refresh and denial paths.
 */
package com.ixvoza.frt.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The planned-task list against the API stand-in: patroller1 (user 2) has scheduled routes 1
 * (NH-48 Km 10-15, from 2025-06-02) and 2 (Ring Road Segment B, from 2025-06-15); frt1 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class PTRScheduledRouteActivityTest {

    /**
     * Static so that one server serves every test in the class; startServer sets it and stopServer
     * ends it.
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

    /**
     * setup() runs the activity through resume. The wait then lasts until R.id.loader is GONE,
     * because checks made earlier could see the list before the fetch has filled it.
     */
    private static PTRScheduledRouteActivity open() throws InterruptedException {
        PTRScheduledRouteActivity activity = Robolectric.buildActivity(PTRScheduledRouteActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.loader).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsScheduledRoutesNewestFirstAndOpensOne() throws Exception {
        TestSupport.logIn("patroller1", "patrol123");
        PTRScheduledRouteActivity activity = open();
        assertEquals("Planned Tasks [2]", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        ListView list = activity.findViewById(R.id.frtscheduledrouteListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.norecord).getVisibility());

        // Position 0 holds the route that starts later in the class comment, so this row is what
        // shows the newest-first order. A null convert view makes the adapter inflate a fresh row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ring Road Segment B", ((TextView) row.findViewById(R.id.route_name)).getText().toString());
        // The click handler has to sit on the row view itself. getNextStartedActivity then returns
        // the intent the activity fired.
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PTRRouteControllerTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PlannedTask", next.getStringExtra("case"));
        assertEquals("Ring Road Segment B", next.getStringExtra("routetitle"));
        // Both ids are read with a default of 0, so a missing extra fails the assertion instead of
        // throwing.
        assertEquals(2, next.getIntExtra("routeId", 0));
        assertEquals(102, next.getIntExtra("routeRefId", 0));
    }

    @Test
    public void expiredSessionRefreshesTheTokenAndDeniedShowsTheAlert() throws Exception {
        TestSupport.logIn("patroller1", "patrol123");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        String oldToken = prefs.getValue("access_token");
        // Setting expires_at to 0 on every token row makes the current session expired on the
        // server, so the screen's fetch should lead to a token refresh.
        for (JsonElement token : server.table("tokens")) {
            token.getAsJsonObject().addProperty("expires_at", 0L);
        }
        open();
        // Passes only once the stored access_token differs from the one saved before, meaning the
        // refresh wrote a new token.
        TestSupport.waitFor(() -> !prefs.getValue("access_token").equals(oldToken));

        // A token the server has never issued takes the denied path: the req_denied toast is shown
        // and FRTLoginActivity is started.
        prefs.put("access_token", "unknown");
        PTRScheduledRouteActivity activity = open();
        TestSupport.waitFor(() -> activity.getString(R.string.req_denied).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(FRTLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noScheduledRoutesShowsTheEmptyView() throws Exception {
        // The server answers ZERO_RESULTS with an empty list.
        TestSupport.logIn("frt1", "frt123");
        PTRScheduledRouteActivity activity = open();
        // frt1 has no scheduled routes, so the count in brackets is 0 and norecord takes the
        // list's place.
        assertEquals("Planned Tasks [0]", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.norecord).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frtscheduledrouteListView).getVisibility());
    }
}
