/*
 * Drives one patroller route on a map. The route arrives as intent extras; once the map is ready,
 * the planned path, the snapped walked path and the halt points are fetched and drawn. Start,
 * Pause, Resume and End are posted to the server and mirrored in preferences, so background
 * tracking follows them. Every server call except snap-to-road and the token refresh goes through
 * send, and each reply passes okReply before its OkCallback handler runs, so a handler only ever
 * sees OK replies. Fused location updates keep the latest fix, which supplies the coordinates and
 * accuracy of each request.
 */
package com.ixvoza.frt.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.ixvoza.frt.R;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.FileUploadRequest;
import com.ixvoza.frt.model.LocationActionRequest;
import com.ixvoza.frt.model.ReasonDetail;
import com.ixvoza.frt.model.ReasonRequest;
import com.ixvoza.frt.model.RouteAssignment;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.model.RouteAssignmentRef;
import com.ixvoza.frt.model.RouteIssueDetailRequest;
import com.ixvoza.frt.model.RouteRef;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.model.WmsRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.ServiceHelper;
import com.ixvoza.frt.utility.WmsTileOverlays;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one patroller route. It shows the planned route, the path walked so far (snapped to
 * the road) and its halt points on the map, and moves the route through Start, Pause (with a
 * reason), Resume and End, each sent to SaveRouteAction; patroller tracking runs while the route
 * is started or resumed. While a route is open here the patroller can upload a selfie or a
 * document and raise an issue. Completed routes and planned tasks (no keyparcel) are view-only.
 */
public class PTRRouteControllerTaskActivity extends PTRRouteControllerTaskBaseActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, RequestTask.ResponseCallback, RefreshListener, CloseListener {

    /**
     * Request codes of the camera (selfie, issue photo) and of the file picker.
     */
    private static final int SELFIE_REQUEST = 15, DOCUMENT_REQUEST = 16, ISSUE_PHOTO_REQUEST = 17;
    /**
     * The server's route time format, e.g. "13-Jun-2025 09:05 AM".
     */
    private static final String ROUTE_TIME = "dd-MMM-yyyy hh:mm a";

    /**
     * A reference to this activity, used by the inner classes both as Context and as callback
     * target.
     */
    private PTRRouteControllerTaskActivity activity = this;
    private MessageHelper messageHelper;
    /**
     * True for a completed route or for one with no keyparcel. It hides the uploads and route
     * actions, and it stops the planned route from replacing the stored tracking plan.
     */
    private boolean isViewOnly;
    /**
     * Filled by fetchPauseReasons in the same order as reasonNames, so a spinner position indexes
     * both lists.
     */
    private final List<ReasonDetail> reasons = new ArrayList<>();
    /**
     * Parallel to the names in the issue dialog: position i gives the id that is sent with
     * SaveRouteIssueDetail.
     */
    private final List<Integer> issueTypeIds = new ArrayList<>();
    /**
     * Holds at most one Base64 photo. It is cleared when a choice dialog opens and is replaced by
     * each new issue photo.
     */
    private final List<String> issueImages = new ArrayList<>();
    /**
     * The photo view of the issue dialog opened last; onActivityResult puts the taken photo on it.
     */
    private ImageView issuePhotoView;

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivback:
                    onBackPressed();
                    break;
                case R.id.startButton:
                    showConfirmDialog(getString(R.string.do_you_want_to_start_route), "Start");
                    break;
                case R.id.pauseresumeButton:
                    // A pause needs a reason, so the reasons are fetched first; resume goes at once.
                    if (isRoutePaused) {
                        // Resume carries no reason id, and its remark is the action name itself.
                        sendRouteAction("Resume", null, "Resume");
                    } else {
                        fetchPauseReasons();
                    }
                    break;
                case R.id.endButton:
                    showConfirmDialog(getString(R.string.do_you_want_to_end_route), "End");
                    break;
                case R.id.selfie:
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), SELFIE_REQUEST);
                    break;
                case R.id.upload_docs:
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), DOCUMENT_REQUEST);
                    break;
                case R.id.raise_issue:
                    fetchIssueTypes();
                    break;
                case R.id.imgsattelite:
                    // Each map-type button passes its type to setMapType, which also updates the
                    // type flags and the normal button.
                    setMapType(2);
                    break;
                case R.id.imghybrid:
                    setMapType(4);
                    break;
                case R.id.imgnormal:
                    setMapType(1);
                    break;
                case R.id.imgtraffic:
                    // Traffic toggles on its own, independent of the map type.
                    isTrafficOn = !isTrafficOn;
                    googleMap.setTrafficEnabled(isTrafficOn);
                    break;
                case R.id.iv_toggle:
                    toggleLayer();
                    break;
            }
        }
    };

    private final OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            // The map fetches start only from here, so their handlers can draw on googleMap.
            googleMap = map;
            isMapReady = true;
            // The location client connects only after the map exists, so fixes arrive once the map
            // is ready.
            connectLocationClient();
            messageHelper.applyMapSettings(googleMap);
            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    // The cast truncates; 15.7 is shown as 15.
                    zoomLevelView.setText("Zoom level: " + (int) googleMap.getCameraPosition().zoom);
                }
            });
            fetchPlannedRoute();
            // Only a started route has a walked path and halt points.
            if (isRouteStarted) {
                fetchActualRoute();
                fetchHaltPoints();
            }
            // Without the fine location grant, the my-location layer stays off; nothing on this
            // screen asks for the grant.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        }
    };

    /**
     * The upload backlog that SyncService broadcasts on every tick.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read as the number of pending uploads; it is 0 when the broadcast lacks the extra.
            pendingCount = intent.getIntExtra("sync_percentage", 0);
            speedLocationView.setText(getString(R.string.pending) + " : " + pendingCount);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity plays both listener roles itself, so the two calls that follow run
        // onRefresh and then onClose directly.
        refreshListener = activity;
        closeListener = activity;
        refreshListener.onRefresh();
        closeListener.onClose();
    }

    /**
     * Creates the helpers, shows the route and adds the map; onClose attaches the listeners after
     * it.
     */
    @Override
    public void onRefresh() {
        // Each onRefresh call makes fresh helper instances and replaces any that were held before.
        networkChecker = new NetworkChecker();
        dataStore = new DataStore();
        preferences = PreferenceStore.getInstance(activity);
        urlBuilder = new UrlBuilder();
        trackingDatabase = new TrackingDatabaseHelper(activity);
        messageHelper = MessageHelper.getInstance();
        messageHelper.init(activity);
        messageHelper.setStatusBarColor(activity, R.color.colorPrimary);
        app.setAppContext(activity);
        // intent must be set before loadRouteDetails, which reads all of its extras from it.
        intent = getIntent();

        loadRouteDetails();
        // The map's ready callback comes later and reads routeState and the flags set by
        // loadRouteDetails.
        setupMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the screen is in the foreground; onPause removes it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(syncReceiver, new IntentFilter("com.ixvoza.frt.sync_broadcast"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onClose() {
        // Every view in this array must be non-null. The hidden view-only buttons get the listener
        // too.
        for (View view : new View[]{backButton, startButton, pauseResumeButton, endButton, selfieButton, uploadDocsButton,
                raiseIssueButton, satelliteButton, hybridButton, normalButton, trafficButton, toggleView}) {
            view.setOnClickListener(clickListener);
        }
    }

    private void loadRouteDetails() {
        // case names the list this route came from; only the value "Completed" is checked here.
        currentMode = intent.getStringExtra("case");
        routeTitleView.setText(intent.getStringExtra("routetitle"));
        routeState = (RouteAssignment2) intent.getSerializableExtra("keyparcel");
        // For example, case "Completed" with a keyparcel is view-only but still shows its times. A
        // missing keyparcel is view-only and also hides the bottom bar.
        isViewOnly = "Completed".equals(currentMode) || routeState == null;
        if (isViewOnly) {
            uploadDocsButton.setVisibility(View.GONE);
            selfieButton.setVisibility(View.GONE);
            raiseIssueButton.setVisibility(View.GONE);
        }
        // A planned task has no assignment yet: no times and no route actions.
        if (routeState == null) {
            bottomLayout.setVisibility(View.GONE);
            // Returning here keeps everything below away from the null routeState.
            return;
        }
        startTimeView.setText(getString(R.string.planned_start) + " : " + orNA(routeState.getPlanned_start_time()));
        endTimeView.setText(getString(R.string.planned_end) + " : " + orNA(routeState.getPlanned_end_time()));
        // RouteAssignment2 carries no status, so a pause is known from the reason stored when this
        // route was paused.
        isRoutePaused = preferences.getValue(getString(R.string.reasonname)).equals("Pause")
                && preferences.getValue(getString(R.string.routeassigmentid_key)).equals("" + routeState.getRouteAssignmentId());
        showRouteState();
    }

    /**
     * Actual times and action buttons from routeState: Start before the route starts, Pause or
     * Resume and End while it runs, none once it has ended or when view-only.
     */
    private void showRouteState() {
        // Because orNA turns the server's "null" text into NA, only a real time counts as started
        // or ended.
        isRouteStarted = !orNA(routeState.getActual_start_time()).equals("NA");
        isRouteEnded = !orNA(routeState.getActual_end_time()).equals("NA");
        actualStartLayout.setVisibility(isRouteStarted ? View.VISIBLE : View.GONE);
        actualEndLayout.setVisibility(isRouteEnded ? View.VISIBLE : View.GONE);
        actualStartTimeView.setText(getString(R.string.actual_start) + " : " + routeState.getActual_start_time());
        actualEndTimeView.setText(getString(R.string.actual_end) + " : " + routeState.getActual_end_time());

        // For example, a route that is started, not ended and not view-only shows Pause or Resume
        // and End, and hides Start. After End, all three are hidden.
        int running = !isViewOnly && isRouteStarted && !isRouteEnded ? View.VISIBLE : View.GONE;
        startButton.setVisibility(!isViewOnly && !isRouteStarted ? View.VISIBLE : View.GONE);
        pauseResumeButton.setVisibility(running);
        endButton.setVisibility(running);
        // The label names the next action: Resume while paused, Pause otherwise.
        pauseResumeButton.setText(isRoutePaused ? R.string.resume : R.string.pause);
    }

    /**
     * A null, empty or literal "null" value shows as NA.
     */
    private String orNA(String value) {
        // equalsIgnoreCase makes "NULL" and "Null" count as well.
        return value == null || value.isEmpty() || value.equalsIgnoreCase("null") ? "NA" : value;
    }

    private void setupMap() {
        mapFragment = new SupportMapFragment();
        // The fragment is added in code into mapContainer. The commit is asynchronous, and
        // readiness is reported through mapReadyCallback.
        getSupportFragmentManager().beginTransaction().add(mapContainer.getId(), mapFragment).commit();
        mapFragment.getMapAsync(mapReadyCallback);
    }

    /**
     * The first map-type choice sets which flag is on; the normal-map button shows only while
     * another type is on.
     */
    private void setMapType(int type) {
        googleMap.setMapType(type);
        // At most one of the three flags holds at a time; a type other than these three clears all
        // of them.
        isNormalOn = type == 1;
        isSatelliteOn = type == 2;
        isHybridOn = type == 4;
        // For example, after satellite the normal button shows; after normal it hides again.
        normalButton.setVisibility(isNormalOn ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds or removes the WMS cable layer; wmsOverlay holds its overlay while it is on.
     */
    private void toggleLayer() {
        // A second tap removes the same overlay, so the layer is never added twice.
        if (wmsOverlay != null) {
            wmsOverlay.remove();
            wmsOverlay = null;
            toggleView.setColorFilter(ContextCompat.getColor(activity, R.color.grey));
        } else {
            // The tiles come from dataStore's map server URL with the layer "Cable".
            wmsOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(WmsTileOverlays.createWmsOverlay(new WmsRequest().url(dataStore.mapServerUrl).layers("Cable"))));
            toggleView.setColorFilter(ContextCompat.getColor(activity, R.color.green));
        }
    }

    /**
     * A dialog of the given layout whose "no" button closes it.
     */
    private Dialog newDialog(int layoutRes) {
        final Dialog dialog = new Dialog(activity);
        messageHelper.setupDialog(dialog, layoutRes);
        // Callers wire the "yes" button themselves; "no" only dismisses, and no request is sent.
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private void showConfirmDialog(String message, final String action) {
        final Dialog dialog = newDialog(R.layout.halt_point_dialog_checkin_frt);
        ((FRTTextviewTrebuchetMS) dialog.findViewById(R.id.tv_name)).setText(message);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, and the action name doubles as the remark, with
                // no reason id.
                dialog.dismiss();
                sendRouteAction(action, null, action);
            }
        });
        dialog.show();
    }

    /**
     * Pause reasons or issue types to choose from, with a remark; an issue may also carry one photo.
     */
    private void showChoiceDialog(String title, List<String> names, final boolean isIssue) {
        final Dialog dialog = newDialog(R.layout.dialog_route_reason);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        final Spinner spinner = (Spinner) dialog.findViewById(R.id.sp_reason);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, names));
        final EditText remark = (EditText) dialog.findViewById(R.id.et_remark);
        // Clearing here drops any photo from an earlier issue dialog, so an issue sends only a
        // photo taken while this dialog is open.
        issueImages.clear();
        if (isIssue) {
            // Reassigned on each issue dialog; onActivityResult writes the photo to the dialog
            // that was opened last.
            issuePhotoView = (ImageView) dialog.findViewById(R.id.iv_photo);
            issuePhotoView.setVisibility(View.VISIBLE);
            issuePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ISSUE_PHOTO_REQUEST);
                }
            });
        }
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The position indexes issueTypeIds or reasons, and each is filled in the same
                // order as the names shown.
                int position = spinner.getSelectedItemPosition();
                if (isIssue) {
                    saveIssue(issueTypeIds.get(position), remark.getText().toString());
                } else {
                    // The chosen reason's id and the typed remark go to SaveRouteAction with the
                    // action Pause.
                    sendRouteAction("Pause", reasons.get(position).getReason_id(), remark.getText().toString());
                }
            }
        });
        dialog.show();
    }

    private void fetchPauseReasons() {
        ReasonRequest request = new ReasonRequest();
        request.setReasonType("Pause");
        // With progress on, the dialog stays until okReply dismisses it, and the choice dialog
        // opens only on an OK reply.
        send(ApiAction.PAUSE_REASON_DETAIL, "GetReasonDetail", request, true, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                JSONArray results = reply.optJSONArray("results");
                reasons.clear();
                // reasonNames is rebuilt together with reasons so that both keep the same order.
                reasonNames.clear();
                for (int i = 0; i < results.length(); i++) {
                    JSONObject item = results.optJSONObject(i);
                    ReasonDetail reason = new ReasonDetail();
                    reason.setReason_id(item.optString("reason_id"));
                    reason.setReason_type(item.optString("reason_type"));
                    reason.setDescription(item.optString("description"));
                    reasons.add(reason);
                    reasonNames.add(reason.getDescription());
                }
                showChoiceDialog(getString(R.string.pause), reasonNames, false);
            }
        });
    }

    /**
     * getissuetype is sent by RequestTask itself, with an empty body.
     */
    private void fetchIssueTypes() {
        // Issue types are fetched anew on each tap, so the dialog lists the server's current
        // types.
        send(ApiAction.GET_ISSUE_TYPE, "getissuetype", null, true, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                JSONArray results = reply.optJSONArray("results");
                List<String> names = new ArrayList<>();
                issueTypeIds.clear();
                for (int i = 0; i < results.length(); i++) {
                    // optInt gives 0 when the id is missing.
                    issueTypeIds.add(results.optJSONObject(i).optInt("issue_type_id"));
                    names.add(results.optJSONObject(i).optString("issue_type"));
                }
                showChoiceDialog(getString(R.string.raise_issue), names, true);
            }
        });
    }

    private void saveIssue(int issueTypeId, String remark) {
        RouteIssueDetailRequest request = new RouteIssueDetailRequest();
        request.setRouteAssignmentId(routeState.getRouteAssignmentId());
        request.setIssueTypeId(issueTypeId);
        request.setRemark(remark);
        request.setLatitude(latitude());
        request.setLongitude(longitude());
        request.setMobileTime(messageHelper.getMobileTime(true));
        // A new list, so clearing issueImages later leaves this request's photos intact.
        request.setBase64encodedstringList(new ArrayList<>(issueImages));
        send(ApiAction.SAVE_ROUTE_ISSUE_DETAIL, "SaveRouteIssueDetail", request, true, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                // Set only after an OK reply.
                isIssueRaised = true;
                messageHelper.showMessage(getString(R.string.issue_raised), backButton);
            }
        });
    }

    /**
     * Start, Pause, Resume or End. Offline, an End is queued as a ROUTEEND row, which SyncService
     * sends once the network is back, and the route ends here at once.
     */
    private void sendRouteAction(final String action, String reasonId, String remark) {
        LocationActionRequest request = new LocationActionRequest();
        request.setAction(action);
        request.setAssignedRouteId(routeState.getRouteAssignmentId());
        request.setReasonId(reasonId);
        request.setRemark(remark);
        request.setLatitude(latitude());
        request.setLongitude(longitude());
        request.setMobileTime(messageHelper.getMobileTime(true));
        // "Y" or "N", depending on whether ServiceHelper reports mock locations as enabled.
        request.setMocklocation(ServiceHelper.isMockLocationEnabled(activity) ? "Y" : "N");
        // Accuracy is set only when there is a fix; otherwise the request keeps its default.
        if (lastLocation != null) {
            request.setAccuracy(lastLocation.getAccuracy());
        }
        // Only End is queued when offline. Start, Pause and Resume go through send, which sends
        // nothing and shows the no-internet message.
        if (action.equals("End") && !networkChecker.isConnected(activity)) {
            trackingDatabase.insertPendingRequest(new Gson().toJson(request), "ROUTEEND");
            // The local state moves on as if the server had accepted the End.
            onRouteAction(action);
            return;
        }
        send(ApiAction.SAVE_ROUTE_ACTION, "SaveRouteAction", request, true, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                // Local state and tracking change only after an OK reply.
                onRouteAction(action);
            }
        });
    }

    /**
     * The action is stored as reasonname, which the receivers and the watchdog job read: tracking
     * runs only after Start or Resume.
     */
    private void onRouteAction(String action) {
        // Formatted in the server's route format, so showRouteState and orNA treat it as a real
        // time.
        String now = new SimpleDateFormat(ROUTE_TIME, Locale.ENGLISH).format(new Date());
        if (action.equals("Start")) {
            routeState.setActual_start_time(now);
            // Only Start stores the id, so a later Pause matches this route when loadRouteDetails
            // runs again.
            preferences.putValue(getString(R.string.routeassigmentid_key), "" + routeState.getRouteAssignmentId());
        } else if (action.equals("End")) {
            routeState.setActual_end_time(now);
        }
        // Start, Resume and End clear the paused state; only Pause sets it.
        isRoutePaused = action.equals("Pause");
        // For example, after End this holds "End", so loadRouteDetails no longer sees a pause.
        preferences.putValue(getString(R.string.reasonname), action);
        if (action.equals("Start") || action.equals("Resume")) {
            ServiceHelper.startPatrollerTracking(activity);
        } else {
            ServiceHelper.stopPatrollerTracking(activity);
        }
        showRouteState();
    }

    private void uploadFile(final ApiAction action, String tag, String fileData, String fileName, String remarks) {
        FileUploadRequest request = new FileUploadRequest();
        request.setFileData(fileData);
        request.setFileName(fileName);
        request.setLatitude(latitude());
        request.setLongitude(longitude());
        request.setMobileTime(messageHelper.getMobileTime(true));
        request.setRemarks(remarks);
        request.setRouteAssignmentId(routeState.getRouteAssignmentId());
        send(action, tag, request, true, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                // Once a selfie uploads, the flag stays true; document uploads leave it as it was.
                isSelfieTaken = isSelfieTaken || action == ApiAction.UPLOAD_ROUT_TRACKING_IMAGE;
                messageHelper.showMessage(getString(R.string.file_uploaded), backButton);
            }
        });
    }

    /**
     * A planned task asks by the route ids of its extras; an assignment by its own. The reply is
     * also kept in plannedData, where PatrollerLocationTracking reads the route it tracks.
     */
    private void fetchPlannedRoute() {
        RouteRef request = new RouteRef();
        if (routeState != null) {
            request.setRouteId(routeState.getRouteId());
            request.setRouteRefId(routeState.getRouteRefId());
        } else {
            // Each id is 0 when its extra is absent.
            request.setRouteId(intent.getIntExtra("routeId", 0));
            request.setRouteRefId(intent.getIntExtra("routeRefId", 0));
        }
        send(ApiAction.PLANNED_ROUTE, "GetPlannedRoute", request, false, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                // A view-only route leaves alone the stored plan of the route that is being
                // tracked.
                if (!isViewOnly) {
                    // The old plan is deleted before the raw reply text is inserted.
                    trackingDatabase.deletePlannedData();
                    trackingDatabase.insertPlannedData(response);
                }
                JSONArray points = reply.optJSONObject("results").optJSONArray("planned_route");
                latLngs = new ArrayList<>();
                for (int i = 0; i < points.length(); i++) {
                    latLngs.add(new LatLng(points.optJSONObject(i).optDouble("lat"), points.optJSONObject(i).optDouble("lng")));
                }
                // An empty route draws nothing and does not move the camera.
                if (latLngs.isEmpty()) {
                    return;
                }
                googleMap.addPolyline(new PolylineOptions().addAll(latLngs).color(Color.BLUE));
                // The first point gets the start marker and the last point the end marker; with a
                // single point, both sit on it.
                startMarkers.add(googleMap.addMarker(new MarkerOptions().position(latLngs.get(0))
                        .icon(BitmapDescriptorFactory.defaultMarker(120.0F))));
                endMarkers.add(googleMap.addMarker(new MarkerOptions().position(latLngs.get(latLngs.size() - 1))
                        .icon(BitmapDescriptorFactory.defaultMarker())));
                // The camera centres on the start at zoom 15.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngs.get(0), 15));
            }
        });
    }

    /**
     * The tracked points are snapped to the road before they are drawn.
     */
    private void fetchActualRoute() {
        RouteAssignment request = new RouteAssignment();
        request.setRouteAssignmentId(routeState.getRouteAssignmentId());
        send(ApiAction.ACTUAL_ROUTE, "GetActualRoute", request, false, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                JSONArray results = reply.optJSONArray("results");
                StringBuilder path = new StringBuilder();
                // Builds latitude,longitude pairs joined by "|". For example, two points give
                // "1.0,2.0|1.5,2.5".
                for (int i = 0; i < results.length(); i++) {
                    path.append(i > 0 ? "|" : "").append(results.optJSONObject(i).optDouble("latitude"))
                            .append(",").append(results.optJSONObject(i).optDouble("longitude"));
                }
                // An empty results array still sends an empty path.
                snapToRoad(path.toString());
            }
        });
    }

    /**
     * RequestTask posts the part after "?" of the third argument to the snap-to-road URL.
     */
    private void snapToRoad(String path) {
        RequestTask task = RequestTask.create();
        task.setContext(activity);
        // This call bypasses send: there is no network check, no progress dialog and no okReply,
        // so the raw reply is parsed here.
        task.execute(urlBuilder.buildUrl(ApiAction.SNAP_TO_ROAD), "snaptoroadgoogle", "snapToRoads?path=" + path + "&interpolate=true");
        task.setCallback(new RequestTask.ResponseCallback() {
            @Override
            public void onResult(String response, String tag) {
                // A null reply draws nothing and shows no message.
                if (response == null) {
                    return;
                }
                try {
                    JSONArray snapped = new JSONObject(response).optJSONArray("snappedPoints");
                    List<LatLng> walked = new ArrayList<>();
                    for (int i = 0; i < snapped.length(); i++) {
                        JSONObject location = snapped.optJSONObject(i).optJSONObject("location");
                        walked.add(new LatLng(location.optDouble("latitude"), location.optDouble("longitude")));
                    }
                    // The walked path is drawn in green, against the blue of the planned route.
                    googleMap.addPolyline(new PolylineOptions().addAll(walked).color(Color.GREEN));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fetchHaltPoints() {
        RouteAssignmentRef request = new RouteAssignmentRef();
        request.setRouteAssignmentId(routeState.getRouteAssignmentId());
        request.setRouteId(routeState.getRouteId());
        request.setRouteRefId(routeState.getRouteRefId());
        send(ApiAction.GET_HALT_POINTS, "GetHaltPoints", request, false, new OkCallback() {
            @Override
            void onOk(JSONObject reply, String response) {
                JSONArray results = reply.optJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    // Halt points get a marker hue that differs from both the start and the end
                    // markers.
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(results.optJSONObject(i).optDouble("latitude"), results.optJSONObject(i).optDouble("longitude")))
                            .icon(BitmapDescriptorFactory.defaultMarker(60.0F)));
                }
            }
        });
    }

    /**
     * Posts the payload as JSON (tag getissuetype: RequestTask's own call). Offline, nothing is
     * sent. The map loads go without a progress dialog, and offline without a message.
     */
    private void send(ApiAction action, String tag, Object payload, boolean withProgress, OkCallback callback) {
        // When offline, the callback never runs, so the handler's state stays unchanged.
        if (!networkChecker.isConnected(activity)) {
            if (withProgress) {
                messageHelper.showMessage(getString(R.string.nointernet), backButton);
            }
            return;
        }
        if (withProgress) {
            ProgressDialog progressDialog = new ProgressDialog(activity);
            messageHelper.showProgress(progressDialog);
            // Only the latest progress dialog is kept, and it is the one okReply dismisses.
            loadingDialog = progressDialog;
        }
        RequestTask task = RequestTask.create();
        task.setContext(activity);
        task.setPayload(payload);
        task.execute(urlBuilder.buildUrl(action), tag);
        task.setCallback(callback);
    }

    /**
     * The reply when its status is OK, else null: a denied request ends the login, an expired
     * session renews the token (the user then repeats the action), ZERO_RESULTS means nothing to
     * show, and any other status shows the server's message.
     */
    private JSONObject okReply(String response) {
        // The dialog is dismissed before any status check, so it closes on every reply, including
        // a null one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (response == null) {
            // A null response means there was no reply; the handler is skipped.
            messageHelper.showMessage(getString(R.string.servernotResponding), backButton);
            return null;
        }
        try {
            JSONObject reply = new JSONObject(response);
            String status = reply.optString(getString(R.string.status_key));
            if (status.equals("OK")) {
                return reply;
            } else if (status.equals(getString(R.string.req_denied))) {
                messageHelper.handleDenied(getString(R.string.req_denied));
            } else if (status.equals(getString(R.string.session_exp))) {
                // The refresh reply arrives at this activity's onResult under the tag
                // loginrefresh.
                refreshLogin();
            } else if (!status.equals("ZERO_RESULTS")) {
                messageHelper.showMessage(reply.optString(getString(R.string.error_message_key)), backButton);
            }
        } catch (JSONException e) {
            // Text that cannot be parsed returns null with no message.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A reply handler that runs only when okReply gives the reply.
     */
    private abstract class OkCallback implements RequestTask.ResponseCallback {
        abstract void onOk(JSONObject reply, String response);

        @Override
        public void onResult(String response, String tag) {
            // okReply also dismisses the progress dialog, so each reply from send ends it.
            JSONObject reply = okReply(response);
            if (reply != null) {
                onOk(reply, response);
            }
        }
    }

    /**
     * Without a location fix the coordinates are left out.
     */
    private String latitude() {
        // Sent as text; for example, 12.5 becomes "12.5".
        return currentLatLng != null ? String.valueOf(currentLatLng.latitude) : null;
    }

    private String longitude() {
        return currentLatLng != null ? String.valueOf(currentLatLng.longitude) : null;
    }

    /**
     * Posts the stored refresh token to the login URL.
     */
    private void refreshLogin() {
        TokenRefreshRequest request = new TokenRefreshRequest();
        request.setRefresh_token(preferences.getValue(getString(R.string.refresh_token_key)));
        request.setGrant_type();
        RequestTask task = RequestTask.create();
        task.setContext(activity);
        task.setPayload(request);
        task.execute(urlBuilder.buildUrl(ApiAction.LOGIN), "loginrefresh");
        // This activity handles the reply in onResult.
        task.setCallback(activity);
    }

    @Override
    public void onResult(String response, String tag) {
        // Other tags are ignored; the OkCallback instances handle their own replies.
        if (response == null || !"loginrefresh".equals(tag)) return;
        try {
            JSONObject profileObject = new JSONObject(response);
            preferences.putValue(getString(R.string.token_key), profileObject.optString(getString(R.string.token_key)));
            preferences.putValue(getString(R.string.tokentype_key), profileObject.optString(getString(R.string.tokentype_key)));
            // optInt gives 0 when the expiry is missing or not a number, and it is stored as "0".
            preferences.putValue(getString(R.string.tokenexpiretime_key), String.valueOf(profileObject.optInt(getString(R.string.tokenexpiretime_key), 0)));
            preferences.putValue(getString(R.string.refresh_token_key), profileObject.optString(getString(R.string.refresh_token_key)));
            preferences.putValue(getString(R.string.globalsettings_key), profileObject.optString(getString(R.string.globalsettings_key)));
            // The refresh time is stored alongside the new token.
            preferences.putValue("currenttime", messageHelper.getCurrentTime());
        } catch (JSONException e) {
        }
    }

    /**
     * The camera hands back its thumbnail in the "data" extra; the file picker a content Uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves nothing to upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The stamp names the selfie, as SELFIE_ followed by the stamp and .jpg.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        if (requestCode == DOCUMENT_REQUEST) {
            try {
                InputStream input = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until read returns -1, so the whole file is in memory
                // before it is Base64-encoded.
                for (int n; (n = input.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                input.close();
                // NO_WRAP keeps the Base64 text on one line; the file name is the Uri's last path
                // segment.
                uploadFile(ApiAction.UPLOAD_DOC, "UploadRouteTrackingDoc", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP),
                        data.getData().getLastPathSegment(), getString(R.string.upload_docs));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == SELFIE_REQUEST || requestCode == ISSUE_PHOTO_REQUEST) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            String photoData = messageHelper.bitmapToBase64(photo);
            if (requestCode == SELFIE_REQUEST) {
                uploadFile(ApiAction.UPLOAD_ROUT_TRACKING_IMAGE, "UploadRouteTrackingImg", photoData, "SELFIE_" + stamp + ".jpg",
                        getString(R.string.selfie));
            } else {
                // Replaces any earlier issue photo, so one issue carries one photo.
                issueImages.clear();
                issueImages.add(photoData);
                issuePhotoView.setImageBitmap(photo);
            }
        }
    }

    /**
     * Registers this activity for both connection callbacks; the updates start in onConnected(Bundle).
     */
    private synchronized void connectLocationClient() {
        // Each map-ready builds a new client; this activity is the listener for both connection
        // callbacks.
        apiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(activity)
                .addOnConnectionFailedListener(activity)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * Registers for updates only when fine location is granted.
     */
    @Override
    public void onConnected(Bundle bundle) {
        locationRequest = new LocationRequest();
        // Updates come at most once every 60 s (60 * 1000 ms), and only after 20 m of movement.
        locationRequest.setInterval(60 * 1000L);
        locationRequest.setFastestInterval(60 * 1000L);
        locationRequest.setSmallestDisplacement(20.0F);
        locationRequest.setPriority(102);
        // Without the grant no updates come, so latitude() and longitude() return null and
        // requests carry no coordinates.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, activity);
        }
    }

    /**
     * A suspension is ignored; the last fix stays in use.
     */
    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * A failed connection is ignored, so requests go without coordinates until a fix arrives.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Keeps the latest fix for the coordinates of every request, and shows its speed and time.
     */
    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        // getSpeed is in metres per second, and multiplying by 3.6 gives km/h; for example, 5 m/s
        // shows "18.0 km/h".
        speedView.setText(String.format(Locale.ENGLISH, "%.1f km/h", location.getSpeed() * 3.6));
        // Shows the fix's own timestamp, not the current time.
        timeView.setText(messageHelper.formatDate(new Date(location.getTime()), false));
    }
}
