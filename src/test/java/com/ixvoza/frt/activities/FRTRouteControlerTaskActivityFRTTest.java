/*
 * Exercises the task screen under Robolectric against the in-process test API server, logged in as
 * frt1. issue is the server's own row object, so values the screen's requests change can be
 * asserted on it directly, and values a test writes before a click are what the server answers
 * with. Each test first calls launch or open, which writes status and sub-status into that row and
 * the stored preferences, then builds the activity with a parcelled task copied from the same row.
 * Interaction happens through marker clicks, dialog buttons, simulated location updates and a
 * simulated camera. waitFor idles the main looper until the server replies have been handled.
 */
package com.ixvoza.frt.activities;

import static com.ixvoza.frt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.gson.JsonObject;
import com.ixvoza.frt.R;
import com.ixvoza.frt.TestSupport;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The FRT task screen as frt1 (user 3) against the API stand-in, on the seeded issue 2 (task
 * tracking 1, ticket HPSM1001, at 12.976, 77.6012, check-in radius 200 m).
 */
@RunWith(RobolectricTestRunner.class)
public class FRTRouteControlerTaskActivityFRTTest {

    /**
     * The application whose PreferenceStore both TestSupport.logIn and the screen use.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Shared with the server, so reads after a request see the server's updates.
     */
    private JsonObject issue;
    /**
     * Replaced on every launch; a test that opens twice works with the second screen from then on.
     */
    private FRTRouteControlerTaskActivityFRT activity;

    @Before
    public void setUp() throws Exception {
        // Must come before logIn, which posts to the base URL this call sets.
        server = TestSupport.startServer();
        TestSupport.logIn("frt1", "frt123");
        // Index 1 is the second row of the issues table.
        issue = server.table("issues").get(1).getAsJsonObject();
        // Lets setup proceed straight to the map; the two permission tests deny it again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The device's camera app, which answers the ordinary capture action.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registered in each test because Robolectric resets the package manager between tests,
        // and takePhoto expects the capture intent to be started for result.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    @After
    public void tearDown() {
        // Also clears the base-URL property for the next test.
        TestSupport.stopServer(server);
    }

    @Test
    public void acknowledgesATask() throws Exception {
        // With sub-status Dispatched only acknowledge is offered; start stays gone.
        open("Assigned", "Dispatched", "Assigned");
        assertTrue(activity.acknowledgeButton.isShown());
        assertEquals(View.GONE, activity.startButton.getVisibility());

        activity.acknowledgeButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.do_you_want_to_ack), text(confirm, R.id.tv_name));
        confirm.findViewById(R.id.yes).performClick();
        // The start button appears only after the acknowledgement reply is handled on the main
        // looper.
        waitFor(() -> activity.startButton.isShown());
        assertEquals("Acknowledged", issue.get("sub_status").getAsString());
        assertEquals(View.GONE, activity.acknowledgeButton.getVisibility());
    }

    @Test
    public void startsTravelUnlessACheckInIsOpen() throws Exception {
        open("Assigned", "Acknowledged", "Assigned");
        assertTrue(activity.startButton.isShown());

        // An Inprogress value marks a check-in as open, so start is refused with a toast and no
        // confirmation dialog.
        preferences().putValue("caseSharedP", "Inprogress");
        activity.startButton.performClick();
        assertEquals(activity.getString(R.string.task_is_already_in_transit), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // With the marker cleared, the same click opens the confirmation dialog.
        preferences().putValue("caseSharedP", "");
        activity.startButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Waits for both the server row and the UI, since either can lag the other.
        waitFor(() -> issue.get("sub_status").getAsString().equals("Travel") && activity.startButton.getVisibility() == View.GONE);
        assertEquals("InProgress", issue.get("status").getAsString());
    }

    @Test
    public void checksInWithAPhotoAndARemark() throws Exception {
        open("InProgress", "Travel", "Inprogress");
        // 0.0005 degrees of latitude north of 12.976 is about 55 m, inside the 200 m check-in
        // radius.
        locate(12.9765, 77.6012);
        activity.googleMap.clickMarker(marker());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        // The check-in form is the showing dialog that has a comment field.
        Dialog form = cameraDialog();
        ((TextView) form.findViewById(R.id.tv_checkInComment)).setText("Pole leaning, road side");
        // Check-in photos use request code 13; check-out uses 14.
        takePhoto(form, 13);
        // The form is looked up again after the photo; the remark typed before it must survive the
        // round trip.
        form = cameraDialog();
        assertEquals("Pole leaning, road side", text(form, R.id.tv_checkInComment));
        form.findViewById(R.id.ok).performClick();

        // Both the server sub-status and the check-in toast must be seen, because the toast
        // follows the reply.
        waitFor(() -> issue.get("sub_status").getAsString().equals("On-Site-WIP")
                && activity.getString(R.string.haltpointcheckin).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Pole leaning, road side", issue.get("checkin_remarks").getAsString());
        assertEquals(1, issue.get("photos").getAsInt());
        assertEquals("Pole leaning, road side", activity.checkInRemarksText.getText().toString());
        assertEquals(View.VISIBLE, activity.bottomLayout.getVisibility());
        // This stored Inprogress value is what makes start refuse while a check-in is open.
        assertEquals("Inprogress", preferences().getValue("caseSharedP"));
    }

    @Test
    public void checksOutWithClosureCodeRouteOwnerAndCircle() throws Exception {
        // No location is simulated in this test, yet the marker still leads to the check-out form.
        open("InProgress", "On-Site-WIP", "Inprogress");
        activity.googleMap.clickMarker(marker());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The route owner spinner gets its adapter only after a server reply, so it is polled
        // before the photo is taken.
        waitFor(() -> cameraDialog() != null && ((Spinner) cameraDialog().findViewById(R.id.sp_route_owner)).getAdapter() != null);
        takePhoto(cameraDialog(), 14);

        Dialog form = cameraDialog();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_closure).getVisibility());
        // The task's circle is chosen already.
        assertEquals(1, ((Spinner) form.findViewById(R.id.sp_fiber_circle)).getSelectedItemPosition());
        ((TextView) form.findViewById(R.id.tv_checkInComment)).setText("New pole set");
        // Without a closure code nothing is sent.
        form.findViewById(R.id.ok).performClick();
        // Missing closure code: a toast is shown and the server row keeps On-Site-WIP.
        assertEquals(activity.getString(R.string.select_closure_code), ShadowToast.getTextOfLatestToast());
        assertEquals("On-Site-WIP", issue.get("sub_status").getAsString());

        ((Spinner) form.findViewById(R.id.sp_closure)).setSelection(2);
        ((Spinner) form.findViewById(R.id.sp_route_owner)).setSelection(1);
        // Idles the main looper so whatever the two selections queued runs before OK is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.ok).performClick();
        waitFor(() -> activity.getString(R.string.haltpointcheckout).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Completed", issue.get("status").getAsString());
        assertEquals("New pole set", issue.get("checkout_remarks").getAsString());
        // Closure position 2 arrives as Cable replaced, route owner position 1 as Own network, and
        // the preselected circle as North Circle.
        assertEquals("Cable replaced", issue.get("closurecode").getAsString());
        assertEquals("Own network", issue.get("routeowner").getAsString());
        assertEquals("North Circle", issue.get("fibercircle").getAsString());

        // Two seconds later the task list opens in place of this screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // getNextStartedActivity removes the intent from the queue, so it can be read only once.
        assertEquals(PTRMyTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkOutOfATaskClosedFromTheBackendEndsTheScreen() throws Exception {
        // Set before open, so both the server row and the parcelled task carry ticket id 0.
        issue.addProperty("hpsm_ticketid", "0");
        open("InProgress", "On-Site-WIP", "Inprogress");
        // Set here so that its clearing can be checked after the closed-task reply.
        preferences().putValue("caseSharedP", "Inprogress");
        // Checked out already, on another device.
        issue.addProperty("status", "Completed");
        activity.googleMap.clickMarker(marker());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        takePhoto(cameraDialog(), 14);
        ((TextView) cameraDialog().findViewById(R.id.tv_checkInComment)).setText("Done");
        cameraDialog().findViewById(R.id.ok).performClick();

        // Polls until the newest dialog is the alert that has a message view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("This task has been closed or reassigned.", text(alert, R.id.tv_message));
        // The open check-in marker is cleared when the server reports the task closed.
        assertEquals("", preferences().getValue("caseSharedP"));
        alert.findViewById(R.id.yes).performClick();
        // Confirming the alert finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesCheckInBeforeTravelBeforeAFixAndOutsideTheRadius() throws Exception {
        // An Acknowledged task that has not started travel refuses check-in with please_start.
        open("Assigned", "Acknowledged", "Assigned");
        activity.googleMap.clickMarker(marker());
        assertEquals(activity.getString(R.string.please_start), ShadowToast.getTextOfLatestToast());

        // Reopens in Travel. With no location update received yet, the tap gives the no-response
        // toast and no dialog.
        open("InProgress", "Travel", "Inprogress");
        activity.googleMap.clickMarker(marker());
        assertEquals(activity.getString(R.string.notgetting_responseFromServer), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // 0.014 degrees of latitude from 12.976 is about 1.56 km, far outside the 200 m radius.
        locate(12.99, 77.6012);
        activity.googleMap.clickMarker(marker());
        assertEquals("You are outside of the checkin area", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void switchesMapTypesAndTheCableLayer() throws Exception {
        open("InProgress", "Travel", "Inprogress");
        // Waiting for the zoom text makes sure the camera has settled before the buttons are used.
        waitFor(() -> activity.zoomLevelText.getText().toString().equals("Zoom level: 17"));
        activity.satelliteImage.performClick();
        // Map type 2 is satellite; a second tap returns to 1, normal; hybrid is 4.
        assertEquals(2, activity.googleMap.getMapType());
        activity.satelliteImage.performClick();
        assertEquals(1, activity.googleMap.getMapType());
        activity.hybridImage.performClick();
        assertEquals(4, activity.googleMap.getMapType());
        activity.trafficImage.performClick();
        assertTrue(activity.googleMap.isTrafficEnabled());

        // The toggle adds exactly one overlay, and the second tap below removes it again.
        activity.toggleImage.performClick();
        assertEquals(1, activity.googleMap.getTileOverlays().size());
        UrlTileProvider tiles = (UrlTileProvider) activity.googleMap.getTileOverlays().get(0).getTileProvider();
        // Tile (0, 0) at zoom 1 is the north-west quarter, which gives the BBOX checked below.
        String url = tiles.getTileUrl(0, 0, 1).toString();
        assertTrue(url, url.startsWith(System.getProperty("frt.baseUrl") + "wms?"));
        assertTrue(url, url.contains("&LAYERS=Cable&") && url.endsWith("&BBOX=-180.000000,0.000000,0.000000,85.051129"));
        activity.toggleImage.performClick();
        assertTrue(activity.googleMap.getTileOverlays().isEmpty());
    }

    @Test
    public void attendanceCaseOnlyShowsWhereTheTaskWas() throws Exception {
        // The attendance case comes with a completed task and the frtName extra used by the info
        // window.
        Intent intent = new Intent(app, FRTRouteControlerTaskActivityFRT.class).putExtra("case", "AttendanceFrt")
                .putExtra("frtName", "frt1").putExtra("routetitle", "Pole damaged").putExtra("keyparcel", task("Completed", "Completed"));
        activity = Robolectric.buildActivity(FRTRouteControlerTaskActivityFRT.class, intent).setup().get();
        // Built directly instead of through open, so it waits for the marker itself.
        waitFor(() -> activity.googleMap != null && !activity.googleMap.getMarkers().isEmpty());
        assertEquals(View.GONE, activity.bottomLayout.getVisibility());
        assertEquals("Pole damaged", activity.issueTypeText.getText().toString());
        assertFalse(activity.acknowledgeButton.isShown() || activity.startButton.isShown());

        // In this case a marker tap is not handled and opens no dialog.
        assertFalse(activity.googleMap.clickMarker(marker()));
        assertNull(ShadowDialog.getLatestDialog());
        // The info window's first child holds the name and issue-type rows in that order.
        ViewGroup window = (ViewGroup) ((ViewGroup) activity.googleMap.showInfoWindow(marker())).getChildAt(0);
        assertEquals("FRT : frt1", ((TextView) window.getChildAt(0)).getText().toString());
        assertEquals("Issue type : Pole damaged", ((TextView) window.getChildAt(1)).getText().toString());
    }

    @Test
    public void setsUpOnceThePermissionsAreGranted() throws Exception {
        // Launched without open, since no map or marker appears until the permission is granted.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launch("Assigned", "Acknowledged", "Assigned");
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for permissions with request code 200, and the map stays null until they
        // are answered.
        assertEquals(200, asked.requestCode);
        assertNull(activity.googleMap);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Every answer is PERMISSION_GRANTED (0).
        activity.onRequestPermissionsResult(200, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Granting the permissions runs the setup that was skipped, so a marker appears and taps
        // behave as usual.
        waitFor(() -> activity.googleMap != null && !activity.googleMap.getMarkers().isEmpty());
        activity.googleMap.clickMarker(marker());
        assertEquals(activity.getString(R.string.please_start), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesWithoutSetupWhenThePermissionsAreRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Has no assertions; it passes if building and then destroying the screen with permissions
        // refused throws nothing.
        launch("Assigned", "Acknowledged", "Assigned").destroy();
    }

    @Test
    public void keepsTheTokensWhenARefreshGetsNoReply() throws Exception {
        open("Assigned", "Acknowledged", "Assigned");
        String token = preferences().getValue("access_token");
        // RequestTask answers null when the token endpoint cannot be reached.
        activity.onResult(null, "loginrefresh");
        // The stored access token must be unchanged after the empty reply.
        assertEquals(token, preferences().getValue("access_token"));
    }

    /** Puts issue 2 in the given state and opens it as the task tabs do. */
    private void open(String status, String subStatus, String tabCase) throws InterruptedException {
        // Unlike launch, waits until the map shows the task marker.
        launch(status, subStatus, tabCase);
        waitFor(() -> activity.googleMap != null && !activity.googleMap.getMarkers().isEmpty());
    }

    private ActivityController<FRTRouteControlerTaskActivityFRT> launch(String status, String subStatus, String tabCase) {
        // Written before the screen is built, so its first server reads see this state.
        issue.addProperty("status", status);
        issue.addProperty("sub_status", subStatus);
        // Tracking id 1, issue 2 and radius 200 match the seeded task.
        preferences().putValue("tasktrackingid", "1");
        preferences().putValue("issueId", "2");
        preferences().putValue("checkin_radius", "200");
        Intent intent = new Intent(app, FRTRouteControlerTaskActivityFRT.class).putExtra("routetitle", "Pole damaged")
                .putExtra("keyparcel", task(status, subStatus)).putExtra("case", tabCase);
        // setup() runs create through resume; the controller is returned so a test can destroy the
        // screen.
        ActivityController<FRTRouteControlerTaskActivityFRT> controller = Robolectric.buildActivity(FRTRouteControlerTaskActivityFRT.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    /** The task as GetAssignedTaskDetails lists it. */
    private TaskTracking task(String status, String subStatus) {
        // Copied from the server row so the parcel and the server agree. Only the status fields
        // come from the caller.
        TaskTracking task = new TaskTracking();
        task.setTask_tracking_id(1);
        task.setIssue_id(2);
        task.setUser_id(3);
        task.setIssue_type(issue.get("issue_desc").getAsString());
        task.setLatitude(issue.get("latitude").getAsDouble());
        task.setLongitude(issue.get("longitude").getAsDouble());
        task.setCheckin_radius(issue.get("checkin_radius").getAsInt());
        task.setHpsm_ticketid(issue.get("hpsm_ticketid").getAsString());
        task.setCircle_id(issue.get("circle_id").getAsInt());
        task.setStatus(status);
        task.setSub_status(subStatus);
        return task;
    }

    /** A network fix, which the screen's balanced-power location request listens to. */
    private void locate(double latitude, double longitude) {
        // The first idle lets pending main-looper work run before the update; the second delivers
        // the update to listeners.
        shadowOf(Looper.getMainLooper()).idle();
        // A network-provider location, the source the screen's request listens to.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The camera app: writes a picture to the file the screen gave it and returns RESULT_OK. */
    private void takePhoto(Dialog form, int requestCode) throws Exception {
        // Tapping the capture icon starts the camera flow.
        form.findViewById(R.id.iv_capture1).performClick();
        // The first photo of a screen waits 1.5 s before the camera opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The camera intent is recorded with its request code, which tells check-in from
        // check-out.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, camera.requestCode);
        // Only the last path segment of the output URI is used; the file is written under the
        // activity's external Pictures directory with that name.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(picture)) {
            // A real 8x8 JPEG, so the screen can decode the returned picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty data intent, since the picture is already at the output
        // location.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    private static Dialog cameraDialog() {
        // Searches newest first and returns null when no form is showing, which lets the wait in
        // the check-out test poll it.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_checkInComment) != null) {
                return dialog;
            }
        }
        return null;
    }

    private Marker marker() {
        // The tests treat the first marker as the task's.
        return activity.googleMap.getMarkers().get(0);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private PreferenceStore preferences() {
        // The same store logIn wrote the tokens and ids into.
        return PreferenceStore.getInstance(app);
    }
}
