/*
 * Tests the task tabs screen PTRMyTaskActivity. For patrollers and FRT users it checks the
 * per-status tab titles with their counts, and that opening a row leads to the route or task
 * screen. It also covers token refresh, denial and logout, recycled rows, and tabs that started
 * empty. Unlike the other classes here, setUp starts a new ApiServer before each test and tearDown
 * stops it, so each test edits the tables of a server started for it alone. Each test logs in,
 * opens the screen and waits on the tab count, the loader, preferences or a started activity
 * before asserting.
 */
package com.ixvoza.frt.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.fragments.AssignedTasksFragment;
import com.ixvoza.frt.fragments.ClosedRouteFragment;
import com.ixvoza.frt.fragments.ClosedTaskFragment;
import com.ixvoza.frt.fragments.InProgressTaskFragment;
import com.ixvoza.frt.fragments.ReportTabFragment;
import com.ixvoza.frt.model.AssignedRoute;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.model.TaskIssue;
import com.ixvoza.frt.model.TaskTracking;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The task tabs against the API stand-in: patroller1 (user 2) has routes 1 (Assigned), 2 (Pending)
 * and 3 (Completed); frt1 (user 3) has the task of issue 2 (Assigned).
 */
@RunWith(RobolectricTestRunner.class)
public class PTRMyTaskActivityTest {

    /**
     * An instance field, not a static one, because setUp assigns a new server for each test.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Opens the screen and waits until at least one tab exists. Tests that expect no tabs build
     * the screen directly instead.
     */
    private static PTRMyTaskActivity open() throws InterruptedException {
        PTRMyTaskActivity activity = Robolectric.buildActivity(PTRMyTaskActivity.class).setup().get();
        TestSupport.waitFor(() -> tabs(activity).getTabCount() > 0);
        return activity;
    }

    private static TabLayout tabs(PTRMyTaskActivity activity) {
        return activity.findViewById(R.id.tab_layout);
    }

    /** The text of every tab, joined by commas. */
    private static String tabTexts(PTRMyTaskActivity activity) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs(activity).getTabCount(); i++) {
            // Tab texts are read from the TabLayout's own children cast to TextView, and only the
            // first gets no leading comma, for example "Assigned[1],In progress[0],Completed[0]".
            texts.append(i == 0 ? "" : ",").append(((TextView) tabs(activity).getChildAt(i)).getText());
        }
        return texts.toString();
    }

    /** Taps the map icon of the first row of the list in the shown tab. */
    private static void openFirstRow(PTRMyTaskActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // A null convertView makes the adapter build the row afresh. The click on img_map is what
        // starts the next screen.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.img_map).performClick();
    }

    @Test
    public void patrollerSeesRoutesByStatusAndOpensOne() throws Exception {
        TestSupport.logIn("patroller1", "patrol123");
        // Routes 1 and 2 are paused, so they show among the routes in progress, the latest
        // planned start (route 2, in July) first.
        server.table("route_assignments").get(0).getAsJsonObject().addProperty("status", "Paused");
        server.table("route_assignments").get(1).getAsJsonObject().addProperty("status", "Paused");
        server.table("route_assignments").get(1).getAsJsonObject().addProperty("planned_start_time", "01-Jul-2025 02:00 PM");
        PTRMyTaskActivity activity = open();
        // Route 3 stays Completed, while Assigned and Pending drop to 0 because both of their
        // routes are now Paused.
        assertEquals("Assigned[0],In progress[2],Pending[0],Completed[1]", tabTexts(activity));
        // The loader is hidden once loading has ended.
        assertEquals(View.GONE, activity.findViewById(R.id.loader).getVisibility());

        // Child 1 is the In progress tab, whose rows are in listprogress.
        tabs(activity).getChildAt(1).performClick();
        openFirstRow(activity, R.id.listprogress);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PTRRouteControllerTaskActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ring Road Segment B", next.getStringExtra("routetitle"));
        // In-progress rows open the route screen with case "Inprogress" and the route as a
        // Serializable RouteAssignment2 under keyparcel.
        assertEquals("Inprogress", next.getStringExtra("case"));
        assertEquals(2, ((RouteAssignment2) next.getSerializableExtra("keyparcel")).getRouteAssignmentId());
        // The chosen route's id is also saved as a string preference, "2" for route 2.
        assertEquals("2", PreferenceStore.getInstance(activity).getValue("routeassigmentid"));
    }

    @Test
    public void frtSeesTasksByStatusAndOpensOne() throws Exception {
        TestSupport.logIn("frt1", "frt123");
        PTRMyTaskActivity activity = open();
        // An FRT user gets three tabs, with no Pending tab.
        assertEquals("Assigned[1],In progress[0],Completed[0]", tabTexts(activity));

        openFirstRow(activity, R.id.listassigned);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FRTRouteControlerTaskActivityFRT.class.getName(), next.getComponent().getClassName());
        assertEquals("Assigned", next.getStringExtra("case"));
        // FRT tasks travel as a Parcelable TaskTracking, unlike the patroller's Serializable
        // route.
        assertEquals(2, ((TaskTracking) next.getParcelableExtra("keyparcel")).getIssue_id());
    }

    @Test
    public void expiredSessionStoresARefreshedToken() throws Exception {
        TestSupport.logIn("patroller1", "patrol123");
        PreferenceStore prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        String oldToken = prefs.getValue("access_token");
        // An expires_at of 0 marks the stored token as long expired before the screen makes its
        // first request.
        server.table("tokens").get(0).getAsJsonObject().addProperty("expires_at", 0L);
        Robolectric.buildActivity(PTRMyTaskActivity.class).setup();
        // The screen is expected to refresh and save a new token; the wait ends when the stored
        // access token differs from the old one.
        TestSupport.waitFor(() -> !prefs.getValue("access_token").equals(oldToken));
        // The refresh replaced the expired token in the server's store by the one now stored.
        JsonObject token = server.table("tokens").get(0).getAsJsonObject();
        // One token row remains, so the refresh did not add a second row.
        assertEquals(1, server.table("tokens").size());
        assertEquals(token.get("access_token").getAsString(), prefs.getValue("access_token"));
        assertEquals(token.get("refresh_token").getAsString(), prefs.getValue("refresh_token"));
    }

    @Test
    public void noTasksShowsTheServerMessage() throws Exception {
        // frt2 has no task: the server answers ZERO_RESULTS.
        TestSupport.logIn("frt2", "frt456");
        // Built without open() because no tabs ever appear; a GONE loader marks the end of the
        // request.
        PTRMyTaskActivity activity = Robolectric.buildActivity(PTRMyTaskActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.loader).getVisibility() == View.GONE);
        assertEquals("No records found.", ShadowToast.getTextOfLatestToast());
        // The server's message appears as a toast and no tabs are created.
        assertEquals(0, tabs(activity).getTabCount());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        TestSupport.logIn("frt1", "frt123");
        PTRMyTaskActivity activity = open();
        activity.findViewById(R.id.logout).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // Logout deletes the server's token row, clears islogin and starts FRTLoginActivity before
        // the screen finishes.
        assertEquals(0, server.table("tokens").size());
        assertFalse(PreferenceStore.getInstance(activity).getBoolean("islogin"));
        assertEquals(FRTLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void revokedTokenIsDeniedAndSendsToLogin() throws Exception {
        TestSupport.logIn("patroller1", "patrol123");
        // Removing the token row leaves the stored access token unmatched on the server.
        server.table("tokens").remove(0);
        PTRMyTaskActivity activity = Robolectric.buildActivity(PTRMyTaskActivity.class).setup().get();
        // peek leaves the started intent in place so the get below can still read it.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("REQUEST_DENIED", ShadowToast.getTextOfLatestToast());
        assertEquals(FRTLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The denied token is cleared to the empty string in preferences.
        assertEquals("", PreferenceStore.getInstance(activity).getValue("access_token"));

        // Logging out with a denied token ends the session as well.
        activity.findViewById(R.id.logout).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(FRTLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Binds the shown list's first row, then its second row into that same (recycled) view. */
    private static View recycledRow(PTRMyTaskActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // Row 1 is bound into row 0's view, so any field that row 1 lacks must be cleared rather
        // than keep row 0's value.
        return list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void taskRowWithoutTypeShowsNoTypeOfTheRecycledRow() throws Exception {
        // A second task for frt1, without an issue type.
        JsonObject task = new JsonObject();
        // frt_user_id 3 is frt1, so frt1 now has two Assigned tasks, and this one has no issue
        // type.
        task.addProperty("frt_user_id", 3);
        task.addProperty("task_tracking_id", 2);
        task.addProperty("status", "Assigned");
        server.table("issues").add(task);
        TestSupport.logIn("frt1", "frt123");
        // The recycled second row must show an empty type rather than the first row's.
        assertEquals("", text(recycledRow(open(), R.id.listassigned), R.id.issue_type_name));
    }

    @Test
    public void routeRowsWithoutTimesShowNoneOfTheRecycledRow() throws Exception {
        // A day without times sorts after the seeded route of its tab.
        for (String status : new String[] {"Assigned", "Pending"}) {
            JsonObject route = new JsonObject();
            route.addProperty("patroller_id", 2);
            route.addProperty("planned_start_time", "13-Jun-2025");
            route.addProperty("status", status);
            server.table("route_assignments").add(route);
        }
        TestSupport.logIn("patroller1", "patrol123");
        PTRMyTaskActivity activity = open();
        // Tab 0 is Assigned and tab 2 is Pending; both are read through the listassigned id, and
        // the added route is row 1 of each.
        for (int tab : new int[] {0, 2}) {
            tabs(activity).getChildAt(tab).performClick();
            View row = recycledRow(activity, R.id.listassigned);
            assertEquals("13-Jun-2025", text(row, R.id.assignment_date));
            // The duration and route name come out empty because the added route has neither times
            // nor a route name.
            assertEquals("", text(row, R.id.duration));
            assertEquals("", text(row, R.id.route_name));
        }
    }

    /** Each list tab that started with no rows of its status shows the rows it has by its next start. */
    @Test
    public void tabsStartedEmptyShowTheirRowsOnTheNextStart() throws Exception {
        TestSupport.logIn("frt1", "frt123");
        ActivityController<PTRMyTaskActivity> screen = Robolectric.buildActivity(PTRMyTaskActivity.class).setup();
        TestSupport.waitFor(() -> tabs(screen.get()).getTabCount() > 0);
        List<TaskIssue> tasks = new ArrayList<>();
        List<AssignedRoute> routes = new ArrayList<>();
        // The test builds each fragment with an empty list and a count of 0. The same tasks and
        // routes lists go to every fragment and are filled only after the fragments are added.
        AssignedTasksFragment assigned = new AssignedTasksFragment();
        assigned.setTasks(tasks, 0);
        ClosedTaskFragment closedTasks = new ClosedTaskFragment();
        closedTasks.setRecords(tasks, 0);
        InProgressTaskFragment inProgress = new InProgressTaskFragment();
        inProgress.setTaskList(routes, 0);
        ClosedRouteFragment closedRoutes = new ClosedRouteFragment();
        closedRoutes.setRecords(routes, 0);
        ReportTabFragment inProgressTasks = new ReportTabFragment();
        inProgressTasks.setTasks(tasks, 0);
        Fragment[] fragments = {assigned, closedTasks, inProgress, closedRoutes, inProgressTasks};
        for (Fragment fragment : fragments) {
            // commitNow adds each fragment at once, so its view exists before the restart.
            screen.get().getFragmentManager().beginTransaction().add(R.id.pager, fragment).commitNow();
        }
        for (String status : new String[]{"Assigned", "Completed", "Inprogress"}) {
            // Each status gets a Gson-built task from issue row 1 and a route from assignment row
            // 2, with the status set to it.
            TaskIssue task = new Gson().fromJson(server.table("issues").get(1), TaskIssue.class);
            task.setPatroller_remark("");
            task.setStatus(status);
            tasks.add(task);
            AssignedRoute route = new Gson().fromJson(server.table("route_assignments").get(2), AssignedRoute.class);
            route.setStatus(status);
            routes.add(route);
        }
        // Pause, stop, restart and start run the fragments' start again, this time with the filled
        // lists.
        screen.pause().stop().restart().start();
        // List ids follow the order of fragments: closed views use listclosed, and the in-progress
        // and report tabs use listprogress.
        int[] lists = {R.id.listassigned, R.id.listclosed, R.id.listprogress, R.id.listclosed, R.id.listprogress};
        for (int i = 0; i < fragments.length; i++) {
            // VISIBLE shows that each list was displayed rather than left hidden from its empty
            // start.
            assertEquals(View.VISIBLE, fragments[i].getView().findViewById(lists[i]).getVisibility());
        }
    }
}
