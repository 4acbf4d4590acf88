/*
 * Tests PTRRouteControllerTaskActivity, the screen a patroller uses for one route assignment. It
 * covers running a route through start, pause, resume and end, drawing planned and tracked routes
 * on the map, selfie and document uploads, raising an issue, and showing the location fix and the
 * upload backlog. The ApiServer is started once for the class, and every test logs in as
 * patroller1 first. The screen is opened with a RouteAssignment2 built by route() plus a case
 * string, and tests read its views and fields directly. Actions reach the server in the
 * background, so tests wait on route_assignments, uploads and issues through status() and last(),
 * and on the screen's flags.
 */
package com.ixvoza.frt.activities;

import static com.ixvoza.frt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.model.LocationTrackPoint;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.server.ApiServer;
import com.ixvoza.frt.services.PatrollerLocationTracking;
import com.ixvoza.frt.services.SyncService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The route screen against the API stand-in, as patroller1 (user 2), whose seeded assignments are
 * 1 (Assigned), 2 (Pending) and 3 (Completed).
 */
@RunWith(RobolectricTestRunner.class)
public class PTRRouteControllerTaskActivityTest {

    /**
     * Shared across the class, so uploads and issues grow from test to test; tests compare against
     * a counted size or the last row.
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

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in as patroller1, user 2.
        TestSupport.logIn("patroller1", "patrol123");
    }

    @Test
    public void runsRouteThroughStartPauseResumeEnd() throws Exception {
        // Assignment 1 in the Assigned case has not started, so only the start button shows.
        PTRRouteControllerTaskActivity activity = open(route(1, 1, 101, "NH-48 Km 10-15", ""), "Assigned");
        assertEquals("NH-48 Km 10-15", activity.routeTitleView.getText().toString());
        assertEquals("Planned start : 16-Jun-2025 09:00 AM", activity.startTimeView.getText().toString());
        assertEquals(View.VISIBLE, activity.startButton.getVisibility());
        assertEquals(View.GONE, activity.pauseResumeButton.getVisibility());

        activity.startButton.performClick();
        // Starting asks for confirmation, and its yes button sends the start.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Waits on both the server's status for assignment 1 and the screen's button change, since
        // both follow the request.
        waitFor(() -> status(1).equals("Inprogress") && activity.startButton.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.pauseResumeButton.getVisibility());
        assertEquals(View.VISIBLE, activity.endButton.getVisibility());
        assertEquals(View.VISIBLE, activity.actualStartLayout.getVisibility());
        assertEquals("Start", preference("reasonname"));
        assertEquals("1", preference("routeassigmentid"));
        // Starting stores the action name and assignment id in preferences and starts the tracking
        // service with the start-foreground action.
        assertTracking("com.frt.action_start_foreground_action");

        activity.pauseResumeButton.performClick();
        // The pause dialog counts as open once the latest showing dialog has the reason spinner.
        waitFor(() -> dialogWith(R.id.sp_reason) != null);
        Dialog reasons = dialogWith(R.id.sp_reason);
        ((Spinner) reasons.findViewById(R.id.sp_reason)).setSelection(1);
        ((EditText) reasons.findViewById(R.id.et_remark)).setText("Waiting out the rain");
        reasons.findViewById(R.id.yes).performClick();
        waitFor(() -> status(1).equals("Paused") && activity.isRoutePaused);
        JsonObject pause = last("route_actions");
        // The selection at spinner position 1 is expected to arrive as reasonId "2".
        assertEquals("2", pause.get("reasonId").getAsString());
        assertEquals("Waiting out the rain", pause.get("remark").getAsString());
        // While paused, the same button reads resume, and clicking it again resumes without a
        // dialog.
        assertEquals(activity.getString(R.string.resume), activity.pauseResumeButton.getText().toString());
        assertEquals("Pause", preference("reasonname"));
        // Pausing stops the tracking service and resuming starts it again.
        assertTracking("com.frt.action_stop_foreground_action");

        activity.pauseResumeButton.performClick();
        waitFor(() -> status(1).equals("Resume") && !activity.isRoutePaused);
        assertEquals(activity.getString(R.string.pause), activity.pauseResumeButton.getText().toString());
        assertTracking("com.frt.action_start_foreground_action");

        activity.endButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Ending hides the pause/resume and end buttons and shows the actual end.
        waitFor(() -> status(1).equals("Completed") && activity.endButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.pauseResumeButton.getVisibility());
        assertEquals(View.VISIBLE, activity.actualEndLayout.getVisibility());
        assertEquals("End", preference("reasonname"));
        assertTracking("com.frt.action_stop_foreground_action");
    }

    @Test
    public void drawsThePlannedRouteOfAPlannedTask() throws Exception {
        // No keyparcel here: a PlannedTask is opened by routeId and routeRefId alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTRRouteControllerTaskActivity.class)
                .putExtra("routetitle", "Ring Road Segment B").putExtra("routeId", 2).putExtra("routeRefId", 102)
                .putExtra("case", "PlannedTask");
        PTRRouteControllerTaskActivity activity = Robolectric.buildActivity(PTRRouteControllerTaskActivity.class, intent).setup().get();
        // Waits until the map exists, the single planned polyline is drawn and the zoom label
        // reads 15.
        waitFor(() -> activity.googleMap != null && activity.googleMap.getPolylines().size() == 1
                && activity.zoomLevelView.getText().toString().equals("Zoom level: 15"));
        // The planned route has three points, and endMarkers holds the route's end point.
        assertEquals(3, activity.googleMap.getPolylines().get(0).getPoints().size());
        assertEquals(new LatLng(12.9141, 77.6101), activity.googleMap.getPolylines().get(0).getPoints().get(0));
        assertEquals(new LatLng(12.9182, 77.6149), activity.endMarkers.get(0).getPosition());
        // A planned task is only looked at.
        assertEquals(View.GONE, activity.bottomLayout.getVisibility());
        assertEquals(View.GONE, activity.raiseIssueButton.getVisibility());

        activity.satelliteButton.performClick();
        // Map type 2 is the satellite and 1 the normal map type constant; the satellite button
        // brings up the normal button to switch back.
        assertEquals(2, activity.googleMap.getMapType());
        assertEquals(View.VISIBLE, activity.normalButton.getVisibility());
        activity.normalButton.performClick();
        assertEquals(1, activity.googleMap.getMapType());
        activity.trafficButton.performClick();
        assertTrue(activity.googleMap.isTrafficEnabled());
    }

    @Test
    public void completedRouteIsViewOnly() throws Exception {
        // An actual end also makes route() set a fixed actual start, and the Completed case hides
        // every action button.
        PTRRouteControllerTaskActivity activity = open(route(3, 1, 101, "NH-48 Km 10-15", "13-Jun-2025 12:40 PM"), "Completed");
        assertEquals(View.GONE, activity.startButton.getVisibility());
        assertEquals(View.GONE, activity.pauseResumeButton.getVisibility());
        assertEquals(View.GONE, activity.endButton.getVisibility());
        assertEquals(View.GONE, activity.selfieButton.getVisibility());
        assertEquals("Actual end : 13-Jun-2025 12:40 PM", activity.actualEndTimeView.getText().toString());
        // The planned route, then the two tracked points of the route, snapped to the road.
        waitFor(() -> activity.googleMap != null && activity.googleMap.getPolylines().size() == 2);
        // Point 1 of the second polyline is the second tracked point after snapping.
        assertEquals(new LatLng(12.9745, 77.599), activity.googleMap.getPolylines().get(1).getPoints().get(1));
    }

    @Test
    public void uploadsASelfieAndADocument() throws Exception {
        PTRRouteControllerTaskActivity activity = open(route(2, 2, 102, "Ring Road Segment B", ""), "Pending");
        // The count is taken first because uploads is shared across the class.
        int before = server.table("uploads").size();

        activity.selfieButton.performClick();
        // The selfie button starts the camera for a result, and receiveResult returns a small
        // bitmap in the data extra, as a camera would.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // isSelfieTaken turns true after the upload, and selfie file names start with SELFIE_.
        waitFor(() -> server.table("uploads").size() == before + 1 && activity.isSelfieTaken);
        JsonObject selfie = last("uploads");
        assertEquals("selfie", selfie.get("kind").getAsString());
        assertEquals(2, selfie.get("routeAssignmentId").getAsInt());
        assertTrue(selfie.get("fileName").getAsString().startsWith("SELFIE_"));

        activity.uploadDocsButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri document = Uri.parse("content://docs/report.pdf");
        // The content resolver is given bytes for this URI so the screen can read the picked file.
        shadowOf(activity.getContentResolver()).registerInputStream(document, new ByteArrayInputStream("%PDF-1.4 report".getBytes()));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        waitFor(() -> server.table("uploads").size() == before + 2);
        JsonObject upload = last("uploads");
        assertEquals("document", upload.get("kind").getAsString());
        assertEquals("report.pdf", upload.get("fileName").getAsString());
        // The 15 bytes of "%PDF-1.4 report" base64-encode to 20 characters (15 / 3 × 4), which is
        // the summary expected in fileData.
        assertEquals("20 base64 characters", upload.get("fileData").getAsString());
    }

    @Test
    public void raisesAnIssueWithAPhoto() throws Exception {
        PTRRouteControllerTaskActivity activity = open(route(2, 2, 102, "Ring Road Segment B", ""), "Pending");
        activity.raiseIssueButton.performClick();
        waitFor(() -> dialogWith(R.id.sp_reason) != null);
        Dialog dialog = dialogWith(R.id.sp_reason);
        // Position 2 of the issue reasons is Unauthorised digging, which is then sent as
        // issue_desc.
        assertEquals("Unauthorised digging", ((Spinner) dialog.findViewById(R.id.sp_reason)).getItemAtPosition(2));
        ((Spinner) dialog.findViewById(R.id.sp_reason)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Digging beside the duct");
        // The photo view starts the camera, and the returned bitmap becomes the issue's single
        // photo.
        dialog.findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        dialog.findViewById(R.id.yes).performClick();
        // Waits until the newest issue carries this remark and the screen has set its flag.
        waitFor(() -> last("issues").get("user_remark").getAsString().equals("Digging beside the duct") && activity.isIssueRaised);
        JsonObject issue = last("issues");
        assertEquals("Unauthorised digging", issue.get("issue_desc").getAsString());
        assertEquals(2, issue.get("route_assigned_id").getAsInt());
        assertEquals(2, issue.get("patroller_id").getAsInt());
        assertEquals(1, issue.get("photos").getAsInt());
    }

    @Test
    public void showsTheFixAndTheUploadBacklog() throws Exception {
        // Location permission lets the screen receive the simulated fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PTRRouteControllerTaskActivity activity = open(route(2, 2, 102, "Ring Road Segment B", ""), "Pending");
        waitFor(() -> activity.googleMap != null);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        // The speed is in m/s, so 5 m/s shows as 18.0 km/h (5 × 3.6).
        fix.setSpeed(5f);
        fix.setTime(new GregorianCalendar(2025, Calendar.JUNE, 16, 9, 30).getTimeInMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling delivers the simulated location to listeners on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("18.0 km/h", activity.speedView.getText().toString());
        assertEquals("06/16/2025 09:30 AM", activity.timeView.getText().toString());

        LocationTrackPoint point = new LocationTrackPoint();
        point.setLatitude("12.9141");
        point.setLongitude("77.6101");
        point.setRouteAssignmentId("2");
        // Stores one tracking point locally for assignment 2.
        new TrackingDatabaseHelper(activity).insertTrackingRecord(point);
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create();
        // After one sync run, the screen is expected to show that point as pending.
        sync.get().performSync();
        sync.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pending : 1", activity.speedLocationView.getText().toString());
    }

    /**
     * Builds an assignment with fixed planned times. An empty actualEnd leaves the actual start
     * empty too, while any actual end also sets a fixed actual start.
     */
    private static RouteAssignment2 route(int assignmentId, int routeId, int routeRefId, String name, String actualEnd) {
        RouteAssignment2 route = new RouteAssignment2();
        route.setRouteAssignmentId(assignmentId);
        route.setRouteId(routeId);
        route.setRouteRefId(routeRefId);
        route.setRoute(name);
        route.setPlanned_start_time("16-Jun-2025 09:00 AM");
        route.setPlanned_end_time("16-Jun-2025 01:00 PM");
        route.setActual_start_time(actualEnd.isEmpty() ? "" : "13-Jun-2025 09:05 AM");
        route.setActual_end_time(actualEnd);
        return route;
    }

    /**
     * The route travels as the keyparcel extra, together with its title and case.
     */
    private static PTRRouteControllerTaskActivity open(RouteAssignment2 route, String routeCase) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PTRRouteControllerTaskActivity.class)
                .putExtra("routetitle", route.getRoute()).putExtra("keyparcel", route).putExtra("case", routeCase);
        return Robolectric.buildActivity(PTRRouteControllerTaskActivity.class, intent).setup().get();
    }

    /**
     * Returns the latest dialog only if it is showing and contains viewId, and null otherwise, so
     * waits can poll for one particular dialog.
     */
    private static Dialog dialogWith(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }

    /**
     * Gives the status of the row whose route_assigned_id matches, or "" when none does, which
     * never equals any status the tests wait for.
     */
    private static String status(int assignmentId) {
        for (JsonElement route : server.table("route_assignments")) {
            if (route.getAsJsonObject().get("route_assigned_id").getAsInt() == assignmentId) {
                return route.getAsJsonObject().get("status").getAsString();
            }
        }
        return "";
    }

    /**
     * Returns the newest row of a table; an empty table makes the index -1 and the get throws.
     */
    private static JsonObject last(String table) {
        JsonArray rows = server.table(table);
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    private static String preference(String key) {
        return PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).getValue(key);
    }

    /**
     * The latest start or stop of the patroller tracking service.
     */
    private static void assertTracking(String action) {
        // getNextStartedService removes the intent it returns, so successive calls check service
        // starts in the order they happened.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PatrollerLocationTracking.class.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());
    }
}
