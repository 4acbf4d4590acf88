/*
 * Runs the task screen from permission check to completion: onCreate calls requestPermissions,
 * then continueSetup and initServices, which run onRefresh (helpers, loadTaskDetails, setupMap)
 * and then onClose (click listeners). Map readiness connects the location client, draws the task
 * marker and routes marker taps to the check-in or check-out dialogs. Each photo round trip goes
 * through scheduleAction, launchCamera, onActivityResult and handleCaptureResult back into
 * showCameraDialog, and the actionremark preference carries the action across it. Status changes
 * and check-in or check-out results post to the same tracking endpoint, and each reply updates
 * taskTracking, the stored check-in values and the visible buttons.
 */
package com.ixvoza.frt.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.ixvoza.frt.R;
import com.ixvoza.frt.adapters.ClosureOwnerAdapter;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.fonts.FRTEditTextTrebuchetMS;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.CheckInRequest2;
import com.ixvoza.frt.model.DataResponse;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.model.WmsRequest;
import com.ixvoza.frt.network.ApiType;
import com.ixvoza.frt.network.JsonParser;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.WmsTileOverlays;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single task. It shows the task location on the map and moves the task through
 * acknowledge, start (Travel), check-in and check-out, each sent to SaveTaskTracking. A check-out
 * on a task with an HPSM ticket also needs closure, route owner and fiber circle codes. Task
 * status lives in taskTracking. Values that must survive dialogs and camera launches live in
 * preferences under keys such as actionremark, CHECKIN_TEXT, CHECKIN_TIME and caseSharedP.
 */
public class FRTRouteControlerTaskActivityFRT extends FRTRouteControlerTaskBaseActivityFRT
        implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, RequestTask.ResponseCallback, RefreshListener, CloseListener {

    /**
     * Self reference for the anonymous listeners below, where this would mean the listener object
     * rather than the activity.
     */
    private FRTRouteControlerTaskActivityFRT activity = this;

    /**
     * The permission set this screen asks for; the home screen asks for it too.
     */
    static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA
    };

    private LatLng checkinLocation = null;
    /**
     * Set to the tapped marker's position when an on-site tap starts a check-out.
     */
    private LatLng checkoutLocation = null;
    /**
     * These three are rebound to the views of the newest camera dialog each time showCameraDialog
     * runs. populateSpinner checks them for null because a lookup reply can arrive before any
     * camera dialog has been built.
     */
    private Spinner closureSpinner;
    private Spinner routeOwnerSpinner;
    private Spinner fiberCircleSpinner;
    /**
     * Remark field of the newest camera dialog. buildCheckInRequest and validateInputs read it
     * after the dialog has been dismissed, so it must have been bound by showCameraDialog first.
     */
    private FRTEditTextTrebuchetMS checkInComment;
    /**
     * Shared by every request in this screen. Each new request replaces it, so a callback
     * dismisses whichever progress dialog is current at the time the reply arrives.
     */
    private ProgressDialog progressDialog;
    /**
     * View id of the thumbnail last tapped. showCameraDialog uses it to pick the slot that shows
     * the new photo. Cancel sets it to -1, which matches no slot.
     */
    private int selectedCaptureId;
    /**
     * Photo decoded from photoPath after the camera returns. It is cleared after a successful
     * submit or a cancel.
     */
    private Bitmap capturedBitmap;
    /**
     * Base64 text of the latest photo, which also becomes the only entry of base64Images.
     */
    private String capturedImageBase64;
    private Point screenSize;
    /**
     * Whether the cable tile layer is on. It starts false, the toggle button flips it, and the
     * camera idle listener reads it to rebuild the layer after each camera move.
     */
    boolean wmsLayerVisible;
    /**
     * Last-modified time of the empty file made for the camera, passed to
     * messageHelper.cleanupPhoto once the photo has been encoded.
     */
    long photoLastModified;
    /**
     * Photos sent with a check-in or check-out. Every path that adds to it clears it first and
     * then adds one string, so it holds at most one image. validateInputs treats an empty list as
     * no photo.
     */
    List<String> base64Images = new ArrayList<>();
    /**
     * Updated by onLocationChanged together with currentLatLng on each new fix.
     */
    private double currentLatitude, currentLongitude;
    /**
     * Cached lookup replies, each with a prompt row at index 0. Once all three are held,
     * showCameraDialog fills the spinners from them instead of fetching again.
     */
    private DataResponse closureData;
    private DataResponse routeOwnerData;
    private DataResponse fiberCircleData;
    /**
     * checkinRadius comes from the task, or from the checkin_radius preference when the task gives
     * 0. The marker listener compares distanceToCheckin with it. Example: radius 100 with a
     * distance of 85 allows check-in, and a distance of 120 does not.
     */
    private double checkinRadius, distanceToCheckin;
    /**
     * Issue type of the task, copied from taskTracking when a tap leads to a dialog and used as
     * the suffix of that dialog's title.
     */
    String issueType = "";
    /**
     * The three codes are the spinner choices, sent only on check-out. Choosing row 0 stores the
     * prompt text, which validateInputs rejects like an empty value. emptyText is the value
     * written to preferences to clear the stored remark and time.
     */
    private String routeOwnerCode = "", closureCode = "", fiberCircle = "", emptyText = "";
    /**
     * Absolute path of the file the camera writes to. handleCaptureResult reads the photo back
     * from here rather than from the result intent.
     */
    private String photoPath;
    private String logTag = FRTRouteControlerTaskActivityFRT.class.getSimpleName();
    /**
     * A single WMS request for the Cable layer at the map server URL. addMapLayer builds its tile
     * provider from index 0.
     */
    private WmsRequest[] mapLayers = new WmsRequest[]{new WmsRequest().
            url(new DataStore().mapServerUrl).
            layers("Cable")};


    /**
     * Attached to the toolbar and action buttons in onClose. satelliteSelected, hybridSelected and
     * trafficShown serve here as on/off flags for the map buttons.
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.imgsattelite:
                    // Acts as an on-toggle only while neither the satellite flag nor the hybrid
                    // flag is set. Otherwise it calls setMapType(1) and clears only its own flag.
                    if (!satelliteSelected && !hybridSelected) {
                        googleMap.setMapType(2);
                        satelliteSelected = true;
                    } else {
                        googleMap.setMapType(1);
                        satelliteSelected = false;
                    }
                    break;
                case R.id.imgnormal:
                    // Does nothing when neither flag is set. Otherwise it calls setMapType(1) and leaves
                    // both flags as they are.
                    if (!satelliteSelected && !hybridSelected) {
                        // Leaving here skips setMapType(1), so the map keeps whatever type it had.
                        break;
                    }
                    googleMap.setMapType(1);
                    break;
                // Works like the satellite case, but with the hybrid flag. Whichever branch runs,
                // traffic display is switched off on the map afterwards.
                case R.id.imghybrid:
                    if (!hybridSelected && !satelliteSelected) {
                        googleMap.setMapType(4);
                        hybridSelected = true;
                    } else {
                        googleMap.setMapType(1);

                        hybridSelected = false;
                    }
                    googleMap.setTrafficEnabled(false);
                    break;
                case R.id.imgtraffic:
                    // trafficShown holds this button's on/off state, and the map is passed its
                    // negation before the flag flips.
                    if (!trafficShown) {
                        googleMap.setTrafficEnabled(!trafficShown);
                        trafficShown = true;
                    } else {
                        googleMap.setTrafficEnabled(!trafficShown);
                        googleMap.setMapType(1);
                        trafficShown = false;
                    }
                    break;
                // The layer is removed and added again rather than hidden, so each time it is
                // turned on, a new tile provider is built from mapLayers[0].
                case R.id.iv_toggle:
                    // wmsOverlay holds the handle returned by addMapLayer, not a polyline.
                    // Turning the layer off calls remove() on that handle and greys the icon. Turning
                    // it on adds a new layer and tints the icon green.
                    if (wmsLayerVisible) {
                        if (wmsOverlay != null) {
                            wmsOverlay.remove();
                        }
                        toggleImage.setColorFilter(ContextCompat.getColor(activity, R.color.grey));

                    } else {
                        addMapLayer();
                        toggleImage.setColorFilter(ContextCompat.getColor(activity, R.color.green));

                    }
                    wmsLayerVisible = !wmsLayerVisible;

                    break;
                // Uses the same path as the system back button.
                case R.id.ivback:
                    onBackPressed();
                    break;

                // Only asks for confirmation. The status update is sent only when the dialog's Yes
                // button is pressed.
                case R.id.btn_acknowledge:
                    showStatusConfirmDialog(getString(R.string.do_you_want_to_ack), "Acknowledged");
                    break;

                // caseSharedP is set to Inprogress after a successful check-in and cleared on
                // check-out or when the backend closes the task, so a second start is refused
                // while the worker is on site.
                case R.id.btn_start:

                    if (preferences.getValue("caseSharedP").equals("Inprogress")) {
                        messageHelper.showMessage(getString(R.string.task_is_already_in_transit), findViewById(R.id.header));
                    } else {
                        showStatusConfirmDialog(getString(R.string.do_you_want_to_start), "Travel");
                    }

                    break;
            }
        }
    };

    // Picks the camera intent action by manufacturer and SDK level
    private Intent buildCaptureIntent(String deviceManufacturer, int sdkVersion) {
        // Most branches give ACTION_IMAGE_CAPTURE. One manufacturer string, compared ignoring
        // case, gives ACTION_IMAGE_CAPTURE_SECURE, while the first comparison is case sensitive.
        // The result is also stored in the intent field, so after a photo, loadTaskDetails no
        // longer finds the keyparcel extra there and keeps the taskTracking that was updated
        // locally.
        if (deviceManufacturer.equals("samsung")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (deviceManufacturer.equalsIgnoreCase("Xiaomi")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else if (deviceManufacturer.equalsIgnoreCase("Intex")) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
        } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return intent;
    }

    /**
     * Returns the same view from both methods, so the map draws this layout in place of its
     * default info window frame.
     */
    private GoogleMap.InfoWindowAdapter infoWindowAdapter = new GoogleMap.InfoWindowAdapter() {
        private View buildInfoView(Marker marker) {
            LinearLayout parentLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentLayout.setOrientation(LinearLayout.HORIZONTAL);
            parentLayout.setLayoutParams(params);
            LinearLayout linearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(layoutParams1);
            linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            linearLayout.setPadding(15, 15, 15, 15);
            // The text comes from the launching intent's frtName and routetitle extras, not from
            // the tapped marker. Outside the AttendanceFrt case the window is an empty horizontal
            // layout.
            if (getIntent().getStringExtra("case").equals("AttendanceFrt")) {
                TextView frtNameText = new TextView(activity);
                TextView routeTitleText = new TextView(activity);
                frtNameText.setText(getString(R.string.frtName) + " : " + getIntent().getStringExtra("frtName"));
                routeTitleText.setText(getString(R.string.issueType) + " : " + getIntent().getStringExtra("routetitle"));
                linearLayout.addView(frtNameText);
                linearLayout.addView(routeTitleText);
                parentLayout.addView(linearLayout);
            }
            return parentLayout;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return buildInfoView(marker);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return buildInfoView(marker);
        }
    };
    /**
     * Decides from the task status whether a marker tap becomes a check-in, a check-out or a hint
     * message. For AttendanceFrt it only shows the marker's info window.
     */
    private final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            // In the attendance view a tap never leads to check-in. showInfoWindow draws through
            // infoWindowAdapter.
            if (getIntent().getStringExtra("case").equals("AttendanceFrt")) {
                marker.showInfoWindow();
                return false;
            }
            // A radius set on the task wins over the stored default. The stored value has to parse
            // as a double, because Double.parseDouble throws on a missing or non-numeric value.
            if (taskTracking.getCheckin_radius() != 0) {
                checkinRadius = taskTracking.getCheckin_radius();
            } else {
                checkinRadius = Double.parseDouble(preferences.getValue("checkin_radius"));
            }
            // On-Site-WIP means the worker is already checked in, so any marker tap starts a
            // check-out. isCheckIn=false selects the check-out dialog layout in
            // showCheckInOutDialog.
            if (taskTracking.getStatus().equalsIgnoreCase("Inprogress") && taskTracking.getSub_status().equalsIgnoreCase("On-Site-WIP")) {
                // A check-out goes through the same dialog path as a check-in. The CHECKOUT value
                // in actionremark later makes showCameraDialog show the code rows and makes
                // validateInputs ask for them.
                issueType = taskTracking.getIssue_type();
                checkoutLocation = marker.getPosition();
                isCheckIn = false;
                preferences.putValue("actionremark", "CHECKOUT");
            } else if (taskTracking.getStatus().equalsIgnoreCase("Inprogress")) {
                // During Travel, a tap becomes a check-in only when the device is within
                // checkinRadius of the tapped marker. Other Inprogress sub-statuses return without
                // a message.
                if (taskTracking.getSub_status().equalsIgnoreCase("Travel")) {
                    issueType = taskTracking.getIssue_type();
                    if (checkinLocation != null) {
                        if (checkinLocation.equals(checkoutLocation)) {
                            return false;
                        } else {
                            messageHelper.showMessage("Already checked in a location", backButtonLayout);
                            return false;
                        }
                    } else {
                        // Without a fix from onLocationChanged there is no distance to test, so
                        // the tap only shows a message.
                        if (currentLatLng == null) {
                            messageHelper.showMessage(getResources().getString(R.string.notgetting_responseFromServer), backButtonLayout);
                            return false;
                        } else {
                            // If distanceBetween throws, distanceToCheckin keeps its value from
                            // the previous tap, which is 0 on the first tap, and the radius test
                            // below uses that value.
                            try {
                                if (marker != null)
                                    distanceToCheckin = messageHelper.distanceBetween(marker.getPosition(), currentLatLng);
                                else
                                    distanceToCheckin = messageHelper.distanceBetween(currentLatLng, currentLatLng);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Example: with a radius of 50, a distance of 30 sets actionremark to
                            // CHECKIN and isCheckIn to true, and the dialog opens. A distance of
                            // 51 only shows the outside-area message.
                            if (distanceToCheckin <= checkinRadius) {
                                preferences.putValue("actionremark", "CHECKIN");
                                isCheckIn = true;
                            } else {
                                messageHelper.showMessage("You are outside of the checkin area", backButtonLayout);
                                return false;
                            }
                        }
                    }
                } else
                    return false;
            } else {
                // Each status outside Inprogress gets a hint for the next step. Acknowledged needs
                // Start, and Dispatched or no sub-status needs acknowledgement. Anything else
                // shows the completion text.
                if (taskTracking.getSub_status() != null && taskTracking.getSub_status().equalsIgnoreCase("Acknowledged")) {
                    messageHelper.showMessage(getString(R.string.please_start), backButtonLayout);
                } else if (taskTracking.getSub_status() == null || taskTracking.getSub_status().equalsIgnoreCase("Dispatched")) {
                    messageHelper.showMessage(getString(R.string.please_acknowledge), backButtonLayout);
                } else {
                    messageHelper.showMessage(getString(R.string.complete), backButtonLayout);
                }
                return false;
            }

            // Returning false after the dialog keeps the map's default tap handling, so the camera
            // may centre on the marker behind the dialog.
            showCheckInDialog(issueType);
            return false;

        }

    };


    /**
     * In the AttendanceFrt case every status gets a marker. Outside it, any status other than
     * Inprogress, Completed or Assigned returns before the camera call at the end. Only the
     * markers stored in taskMarker are cleared on the next call; the ones added with 60.0F or
     * 120.0F are not stored and stay on the map.
     */
    private void showLocationMarker(double latitude, double longitude) {
        if (taskMarker != null) {
            taskMarker.remove();

        }

        // This stays null only on the early return, so newLatLngZoom below gets a position on
        // every path that reaches it.
        LatLng currentPlace = null;

        if (getIntent().getStringExtra("case").equalsIgnoreCase("AttendanceFrt")) {
            // The colour follows the status: hue 60 for Inprogress, hue 120 for Completed, and the
            // default colour for anything else.
            if (taskTracking.getStatus().equalsIgnoreCase("Inprogress")) {
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker(60.0F)));
                currentPlace = new LatLng(latitude, longitude);
            } else if (taskTracking.getStatus().equalsIgnoreCase("Completed")) {
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker(120.0F)));
                currentPlace = new LatLng(latitude, longitude);
            } else {
                taskMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker()));
                currentPlace = new LatLng(latitude, longitude);
            }
        } else {
            // Outside the attendance view, only the on-site sub-status of Inprogress uses hue 60.
            // Travel, other sub-statuses and Assigned all use the default colour and replace
            // taskMarker.
            if (taskTracking.getStatus().equalsIgnoreCase("Inprogress")) {
                if (taskTracking.getSub_status().equalsIgnoreCase("Travel")) {
                    taskMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker()));
                    currentPlace = new LatLng(latitude, longitude);
                } else if (taskTracking.getSub_status().equalsIgnoreCase("On-Site-WIP")) {
                    googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker(60.0F)));
                    currentPlace = new LatLng(latitude, longitude);
                } else {
                    taskMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker()));
                    currentPlace = new LatLng(latitude, longitude);
                }
            } else if (taskTracking.getStatus().equalsIgnoreCase("Completed")) {
                googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker(120.0F)));
                currentPlace = new LatLng(latitude, longitude);
            } else if (taskTracking.getStatus().equalsIgnoreCase("Assigned")) {
                taskMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(BitmapDescriptorFactory.defaultMarker()));
                currentPlace = new LatLng(latitude, longitude);
            } else return;
        }

        // moveCamera jumps to zoom 17 on the task position without animation.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(currentPlace, 17);
        googleMap.moveCamera(update);

    }

    /**
     * Fills one of the three spinners, chosen by spinnerId (0 closure, 1 route owner, 2 fiber
     * circle), with a ClosureOwnerAdapter. A null or empty list, or a spinner not yet bound,
     * leaves everything unchanged. Each listener stores the prompt string for position 0 and the
     * row's own code for any other position.
     */
    private void populateSpinner(int spinnerId, ArrayList<DataResponse.ClosureInfo> data) {
        if (data != null) {
            if (data.size() == 0) {
                return;
            }

            ClosureOwnerAdapter adapter = new ClosureOwnerAdapter(activity, data);

            switch (spinnerId) {
                case 0:
                    if (closureSpinner != null) {
                        closureSpinner.setAdapter(adapter);
                        closureSpinner.setPrompt(getString(R.string.select_closure_code));
                        closureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                if (data.size() > 0) {
                                    // Position 0 is the placeholder row that fetchClosureCodes
                                    // inserts. Its prompt text makes validateInputs refuse the
                                    // check-out until a real row is chosen.
                                    if (i == 0) {
                                        closureCode = getString(R.string.select_closure_code);
                                    } else {
                                        DataResponse.ClosureInfo closureInfo = data.get(i);
                                        closureCode = closureInfo.getClosurecode();
                                        Log.d(getClass().getName(), "Closure code:" + closureCode);
                                    }
                                }
                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    break;

                case 1:
                    if (routeOwnerSpinner != null) {
                        routeOwnerSpinner.setAdapter(adapter);
                        routeOwnerSpinner.setPrompt(getString(R.string.select_route_woner_code));

                        routeOwnerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (data.size() > 0) {
                                    if (i == 0) {
                                        routeOwnerCode = getString(R.string.select_route_woner_code);
                                    } else {
                                        DataResponse.ClosureInfo closureInfo = data.get(i);
                                        routeOwnerCode = closureInfo.getRoute_owner();
                                        Log.d(getClass().getName(), "Route Owner:" + routeOwnerCode);
                                    }
                                }

                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                    break;

                case 2:
                    if (fiberCircleSpinner != null) {
                        fiberCircleSpinner.setAdapter(adapter);


                        // Preselects the row whose circle id matches the task's, but only when the
                        // task has a positive circle id. Example: circle id 7 found at index 3
                        // selects row 3, while a task circle id of 0 leaves the prompt row
                        // selected.
                        for (DataResponse.ClosureInfo dataInfo : data) {
                            if (taskTracking.getCircle_id() > 0) {
                                if (taskTracking.getCircle_id() == dataInfo.getCircle_id()) {
                                    int index = data.indexOf(dataInfo);
                                    fiberCircleSpinner.setSelection(index);
                                    break;
                                }
                            }
                        }

                        fiberCircleSpinner.setPrompt(getString(R.string.select_fiber_circle));

                        fiberCircleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                if (data.size() > 0) {
                                    if (i == 0) {
                                        fiberCircle = getString(R.string.select_fiber_circle);
                                    } else {
                                        DataResponse.ClosureInfo closureInfo = data.get(i);
                                        fiberCircle = closureInfo.getFiber_circle();
                                        Log.d(getClass().getName(), "Fiber circle:" + fiberCircle);
                                    }
                                }
                            }

                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }
                    break;
            }
        }
    }

    private void handleCaptureResult(Intent data, String remark) {
        Display display = getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        // The camera was told to write to photoPath, so data is not read. The photo is decoded
        // from that file instead, and if decoding throws, capturedBitmap keeps its previous value.
        try {
            capturedBitmap = messageHelper.loadBitmap(photoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onActivityResult passes only these two remarks, so each successful capture reopens the
        // camera dialog with the new photo.
        if (remark.equals("checkin") || remark.equals("checkout")) {
            showCameraDialog(capturedBitmap);

        }
    }

    /**
     * Shows the photo-and-remark dialog for the action held in actionremark. Called with null from
     * the confirm dialog, it shows the add icon and drops any earlier photo. Called with a bitmap
     * after the camera, it puts the encoded photo into base64Images. On a ticketed check-out it
     * also shows and fills the three code spinners, fetching them first if they are not cached.
     */
    private void showCameraDialog(Bitmap bitmap) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_camera_frt);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        final Window window = dialog.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation_slideinout;
        dialog.setCanceledOnTouchOutside(false);

        // Rebinding these fields on every call makes populateSpinner, validateInputs and
        // buildCheckInRequest work on the dialog most recently built.
        checkInComment = dialog.findViewById(R.id.tv_checkInComment);
        closureSpinner = dialog.findViewById(R.id.sp_closure);
        routeOwnerSpinner = dialog.findViewById(R.id.sp_route_owner);
        fiberCircleSpinner = dialog.findViewById(R.id.sp_fiber_circle);

        LinearLayout ll_closure = dialog.findViewById(R.id.ll_closure);
        LinearLayout ll_routeowner = dialog.findViewById(R.id.ll_sp_route_owner);
        LinearLayout ll_fiberCircle = dialog.findViewById(R.id.ll_fiber_circle);

        ImageView iv_capture1 = dialog.findViewById(R.id.iv_capture1);
        ImageView iv_capture2 = dialog.findViewById(R.id.iv_capture2);
        ImageView iv_capture3 = dialog.findViewById(R.id.iv_capture3);
        ImageView iv_capture4 = dialog.findViewById(R.id.iv_capture4);

        FRTTextviewTrebuchetMS titleTxt = dialog.findViewById(R.id.titlesaverouteaction);

        // Each time the dialog is built for CHECKOUT, the stored CHECKIN_TEXT and CHECKIN_TIME are
        // cleared first.
        if (!preferences.getValue("actionremark").isEmpty() && preferences.getValue("actionremark").equals("CHECKOUT")) {
            preferences.putValue("CHECKIN_TEXT", emptyText);
            preferences.putValue("CHECKIN_TIME", emptyText);

            // A ticket id other than null or "0" marks a ticketed task. Only such tasks show the
            // closure, route owner and fiber circle rows.
            if (taskTracking.getHpsm_ticketid() != null && !taskTracking.getHpsm_ticketid().equalsIgnoreCase("0")) {
                ll_closure.setVisibility(View.VISIBLE);
                ll_routeowner.setVisibility(View.VISIBLE);
                ll_fiberCircle.setVisibility(View.VISIBLE);
            } else {
                ll_closure.setVisibility(View.GONE);
                ll_routeowner.setVisibility(View.GONE);
                ll_fiberCircle.setVisibility(View.GONE);
            }


        } else {
            ll_closure.setVisibility(View.GONE);
            ll_routeowner.setVisibility(View.GONE);
            ll_fiberCircle.setVisibility(View.GONE);
        }

        // The title shows the raw stored action, CHECKIN or CHECKOUT.
        titleTxt.setText(preferences.getValue("actionremark"));

        // A null bitmap means a fresh dialog from the confirm step, so any photo from an earlier
        // attempt is dropped.
        if (bitmap == null) {
            base64Images.clear();
            iv_capture1.setImageResource(R.mipmap.ic_add);

        } else {
            if (bitmap != null) {
                // The encoded photo becomes the only entry in base64Images. The camera file is
                // then handed to cleanupPhoto along with the time recorded when it was created.
                capturedImageBase64 = messageHelper.bitmapToBase64(bitmap);
                base64Images.clear();
                base64Images.add(capturedImageBase64);
                messageHelper.cleanupPhoto(activity, photoLastModified);
                // If CHECKIN_TEXT is still non-empty at this point, its text goes back into the
                // remark field. The thumbnail tap stores it there before the camera opens.
                if (!preferences.getValue("CHECKIN_TEXT").isEmpty()) {
                    checkInComment.setText(preferences.getValue("CHECKIN_TEXT"));
                }
            }
        }

        // Only the slot that matches selectedCaptureId shows the photo. The only thumbnail
        // listener here sets iv_capture1's id, and -1 after Cancel matches no case.
        switch (selectedCaptureId) {
            case R.id.iv_capture1:
                if (bitmap != null) {
                    iv_capture1.setImageBitmap(bitmap);
                    capture1Bitmap = bitmap;
                    iv_capture1.setImageBitmap(capture1Bitmap);
                }
                break;

            case R.id.iv_capture2:
                if (bitmap != null)
                    iv_capture2.setImageBitmap(bitmap);
                capture2Bitmap = bitmap;
                break;

            case R.id.iv_capture3:
                if (bitmap != null)
                    iv_capture3.setImageBitmap(bitmap);
                capture3Bitmap = bitmap;
                break;

            case R.id.iv_capture4:
                if (bitmap != null)
                    iv_capture4.setImageBitmap(bitmap);
                capture4Bitmap = bitmap;
                break;
        }

        // A tap saves any typed remark, forgets the previous photo and opens the camera for the
        // current action. The dialog is dismissed, and handleCaptureResult rebuilds it when the
        // photo comes back. With an empty actionremark, nothing further happens.
        iv_capture1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!checkInComment.getText().toString().matches("")) {
                    preferences.putValue("CHECKIN_TEXT", checkInComment.getText().toString());
                }
                selectedCaptureId = view.getId();
                base64Images.clear();

                if (!preferences.getValue("actionremark").isEmpty() && preferences.getValue("actionremark").equals("CHECKIN")) {
                    scheduleAction("checkin");
                    dialog.dismiss();
                } else if (!preferences.getValue("actionremark").isEmpty() && preferences.getValue("actionremark").equals("CHECKOUT")) {
                    scheduleAction("checkout");
                    dialog.dismiss();
                }
            }
        });

        FRTTextviewTrebuchetMS noBtn = dialog.findViewById(R.id.cancel);
        FRTTextviewTrebuchetMS yesBtn = dialog.findViewById(R.id.ok);
        yesBtn.setEnabled(true);
        // Cancel drops all four thumbnails, the photo and the slot choice, so the next dialog
        // starts with no photo.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCapturedImages();
                capturedImageBase64 = null;
                capturedBitmap = null;
                selectedCaptureId = -1;
                dialog.dismiss();
                base64Images.clear();
            }
        });

        // Validation runs before anything is sent, and on failure the button is enabled again so
        // the user can correct the form and retry. On success the button is disabled to block a
        // second submit. A non-empty stored CHECKIN_TEXT then replaces the typed remark, otherwise
        // the typed remark is stored.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (validateInputs()) {
                    if (!preferences.getValue("CHECKIN_TEXT").isEmpty()) {
                        checkInComment.setText(preferences.getValue("CHECKIN_TEXT"));
                    } else {
                        preferences.putValue("CHECKIN_TEXT", checkInComment.getText().toString());
                    }
                    yesBtn.setEnabled(false);

                    // The stored action picks check-in or check-out. Any other value sends nothing
                    // and only closes the dialog.
                    switch (preferences.getValue("actionremark")) {
                        case "CHECKIN":
                            yesBtn.setEnabled(false);
                            submitCheckIn(true);
                            // checkinkey records isCheckIn, which is true after a check-in tap
                            // and false after a check-out tap.
                            preferences.putBoolean(getString(R.string.checkinkey), isCheckIn);
                            dialog.dismiss();
                            break;
                        case "CHECKOUT":
                            yesBtn.setEnabled(false);
                            submitCheckIn(false);
                            preferences.putBoolean(getString(R.string.checkinkey), isCheckIn);
                            dialog.dismiss();
                            break;
                    }
                    dialog.dismiss();
                } else {
                    yesBtn.setEnabled(true);
                }
            }
        });

        if (!preferences.getValue("actionremark").isEmpty()
                && (!preferences.getValue("actionremark").equals("CHECKIN") || !preferences.getValue("actionremark").equals("CHECKOUT"))) {
            try {
                dialog.show();

                // For a ticketed check-out, the spinners are filled from the cached replies when
                // all three exist. Otherwise fetchFiberCircles starts the chain of lookups, which
                // fills them as the replies arrive.
                if (taskTracking.getHpsm_ticketid() != null && !taskTracking.getHpsm_ticketid().equalsIgnoreCase("0")) {
                    if (!preferences.getValue("actionremark").isEmpty() && preferences.getValue("actionremark").equals("CHECKOUT")) {
                        if (fiberCircleData != null && closureData != null && routeOwnerData != null) {
                            populateSpinner(2, fiberCircleData.getData());
                            populateSpinner(0, closureData.getData());
                            populateSpinner(1, routeOwnerData.getData());
                        } else {
                            fetchFiberCircles();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.d(getClass().getName(), "EXCEPTION==" + ex.getMessage());
            }
        }
    }

    /**
     * Asks the user to confirm one status step before it is sent.
     */
    private void showStatusConfirmDialog(String message, final String status) {
        final Dialog dialog = new Dialog(activity);
        messageHelper.setupDialog(dialog, R.layout.halt_point_dialog_checkin_frt);

        FRTTextviewTrebuchetMS noBtn = dialog.findViewById(R.id.no);
        FRTTextviewTrebuchetMS yesBtn = dialog.findViewById(R.id.yes);
        FRTTextviewTrebuchetMS actionTitle = dialog.findViewById(R.id.tv_name);
        actionTitle.setText(message);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only Acknowledged and Travel, compared ignoring case, are sent. Either button
                // closes the dialog. The server reply, not this dialog, updates taskTracking.
                if (status != null && status.equalsIgnoreCase("Acknowledged")) {
                    submitStatusUpdate(status);
                } else if (status != null && status.equalsIgnoreCase("Travel")) {
                    submitStatusUpdate(status);
                }

                dialog.dismiss();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Posts the check-in or check-out and reacts to the JSON status in the reply. When there is no
     * connection, nothing is sent and no message is shown.
     */
    private void submitCheckIn(final boolean checkIn) {
        if (networkChecker.isConnected(activity)) {
            progressDialog = new ProgressDialog(activity);
            messageHelper.showProgress(progressDialog);
            RequestTask task = RequestTask.create();
            task.setContext(activity);
            task.setPayload(buildCheckInRequest(checkIn));
            task.execute(urlBuilder.buildUrl(ApiAction.SAVE_TASK_TRACKING_FRT), "SaveTaskTracking");
            task.setCallback(new RequestTask.ResponseCallback() {
                @Override
                public void onResult(String response, String tag) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        try {
                            JSONObject profileObject = new JSONObject(response);
                            // On OK for a check-in, the task is marked on site locally as
                            // Inprogress / On-Site-WIP. The labels are reloaded and the marker is
                            // redrawn in the on-site colour without fetching the task again.
                            if (profileObject.optString("status").equals("OK")) {
                                Log.d(getClass().getName(), "RESPONSE_SUCCESS" + response);
                                messageHelper.reset();
                                isAcknowledged = true;
                                capturedBitmap = null;
                                if (checkIn) {
                                    base64Images.clear();
                                    messageHelper.showMessage(getString(R.string.haltpointcheckin), backButtonLayout);
                                    preferences.putValue("caseSharedP", "Inprogress");
                                    taskTracking.setSub_status("On-Site-WIP");
                                    taskTracking.setStatus("Inprogress");
                                    loadTaskDetails();
                                    showLocationMarker(taskTracking.getLatitude(), taskTracking.getLongitude());
                                } else {
                                    preferences.putValue("caseSharedP", "");
                                    messageHelper.showMessage(getString(R.string.haltpointcheckout), backButtonLayout);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            base64Images.clear();
                                            preferences.putValue("FRTCHECKINOUT", "CheckInOut");
                                            preferences.putValue("CHECKIN_PERFORM", "null");
                                            preferences.putValue("CHECKIN_TEXT", emptyText);
                                            preferences.putValue("CHECKIN_TIME", emptyText);
                                            taskTracking.setSub_status("Completed");
                                            taskTracking.setStatus("Completed");
                                            startActivity(new Intent(activity, PTRMyTaskActivity.class));
                                            finish();
                                        }
                                    }, 2000);
                                }
                                isAcknowledged = false;
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                                messageHelper.showAlert(getString(R.string.req_denied));
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                                refreshLogin();
                            } else if (profileObject.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                                messageHelper.showMessage(profileObject.optString(getString(R.string.error_message_key)), findViewById(R.id.header));
                            } else if (profileObject.optString("status").equalsIgnoreCase("CLOSEDFROMBACKEND")) {
                                preferences.putValue("caseSharedP", "");
                                showEndRouteDialog("Alert", profileObject.optString("error_message"));
                            } else {
                                messageHelper.showMessage(profileObject.optString("error_message"), findViewById(R.id.header));
                            }

                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged, and the user sees no
                            // message for it.
                            e.printStackTrace();
                            Log.d("TAG", "EXCEPTION===" + e.getMessage());
                        }
                    } else {
                        messageHelper.showMessage(getString(R.string.servernotResponding), findViewById(R.id.header));
                    }

                }
            });
        }
    }

    /**
     * Builds the SaveTaskTracking payload. The stored user key is read as UTF-16LE bytes,
     * Base64-decoded and decrypted with AesHelper, and the result must parse as an integer, as
     * must tasktrackingid and issueId. Any exception stops the filling at that point, and the
     * request is returned with only the fields set so far.
     */
    private CheckInRequest2 buildCheckInRequest(boolean checkIn) {
        CheckInRequest2 request = new CheckInRequest2();
        try {
            String storedUserKey = preferences.getValue(getString(R.string.userkey));
            byte[] userKeyBytes = storedUserKey.getBytes("UTF-16LE");
            byte[] decodedUserKey = Base64.decode(userKeyBytes, Base64.DEFAULT);

            String decryptedStr = AesHelper.decrypt("frt_security_key", decodedUserKey);
            request.setUserId(Integer.parseInt(decryptedStr));
            request.setTaskTrackingId(Integer.parseInt(preferences.getValue("tasktrackingid")));
            request.setIssueId(Integer.parseInt(preferences.getValue("issueId")));
            request.setDateTime(messageHelper.getDateTime(false));

            // With no location fix, latitude and longitude are left unset.
            if (currentLatLng != null) {
                request.setLatitude(String.valueOf(currentLatLng.latitude));
                request.setLongitude(String.valueOf(currentLatLng.longitude));
            }

            if (checkIn) {
                request.setAction("checkin");
            } else {
                // Only check-outs carry the three spinner codes.
                request.setAction("checkout");
                request.setClosurecode(closureCode);
                request.setRouteowner(routeOwnerCode);
                request.setFibercircle(fiberCircle);
            }
            request.setBase64encodedstringList(base64Images);
            request.setRemark(checkIn ? checkInComment.getText().toString() : checkInComment.getText().toString());
            // The submit time and remark are stored locally so that loadTaskDetails can show them
            // as the check-in time and remark after a successful check-in, before the task data
            // from the server has them.
            preferences.putValue("CHECKIN_TIME", messageHelper.getDateTime(false));
            preferences.putValue("CHECKIN_TEXT", checkInComment.getText().toString());
            if (taskTracking != null)
                request.setHpsmticketid(taskTracking.getHpsm_ticketid());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * When a camera app resolves, this creates an empty file and asks the camera to write the
     * full-size photo there through EXTRA_OUTPUT. If no app resolves or the file cannot be
     * created, the intent gets no output extra and photoPath keeps its previous value.
     */
    private void attachPhotoOutput(Intent takePictureIntent) {
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;

            try {
                photoFile = createImageFile();
                photoPath = photoFile.getAbsolutePath();
                photoLastModified = photoFile.lastModified();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // Up to KitKat a plain file URI is passed. Later versions share the file through a
                // FileProvider content URI, which gives the camera app access to it without a file
                // path.
                Uri photoURI = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
                        ? Uri.fromFile(photoFile)
                        : FileProvider.getUriForFile(activity, "com.example.android.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            }
        }
    }

    private void showCheckInDialog(String issueType) {

        showCheckInOutDialog(issueType);

    }

    /**
     * Single-button alert used when the backend reports the task as closed. OK dismisses it and
     * finishes the activity, and a tap outside the dialog does not dismiss it.
     */
    private void showEndRouteDialog(String title, String message) {
        Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.endroute_dialog);

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Window window = alertDialog.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation_slideinout;
        alertDialog.setCanceledOnTouchOutside(false);

        FRTTextviewTrebuchetMS titleText = alertDialog.findViewById(R.id.tv_title);

        FRTTextviewTrebuchetMS actionTitle = alertDialog.findViewById(R.id.tv_message);
        FRTTextviewTrebuchetMS noBtn = alertDialog.findViewById(R.id.no);
        FRTTextviewTrebuchetMS yesBtn = alertDialog.findViewById(R.id.yes);
        noBtn.setVisibility(View.GONE);
        yesBtn.setText("OK");
        titleText.setText(title);
        actionTitle.setText(message);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }

    private void showCheckInOutDialog(String title) {
        // Does nothing while a route end is still queued in trackingDatabase.
        if (trackingDatabase.hasRouteEnd()) {
            return;
        }

        isLocationUpdating = true;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        String status;
        // isCheckIn was set by the marker tap and picks the check-in or check-out layout.
        if (isCheckIn) {
            // Example: a title of Fiber Cut on a check-in tap shows CheckIn Fiber Cut.
            dialog.setContentView(R.layout.halt_point_dialog_checkin_frt);
            status = "CheckIn " + title;
        } else {
            dialog.setContentView(R.layout.halt_point_dialog_checkout_frt);
            status = "CheckOut " + title;
        }

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Window window = dialog.getWindow();
        window.getAttributes().gravity = Gravity.CENTER;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation_slideinout;
        dialog.setCanceledOnTouchOutside(false);

        FRTTextviewTrebuchetMS noBtn = dialog.findViewById(R.id.no);
        FRTTextviewTrebuchetMS yesBtn = dialog.findViewById(R.id.yes);
        FRTTextviewTrebuchetMS actionTitle = dialog.findViewById(R.id.tv_name);
        actionTitle.setText(status);

        noBtn.setOnClickListener(emptyClickListener);
        // Yes goes straight to the camera dialog with no photo. No request is sent at this step.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showCameraDialog(null);
            }
        });

        // Replaces the empty listener set on noBtn above.
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Sends Acknowledged or Travel to SaveTaskTracking. When there is no connection, nothing is
     * sent and no message is shown.
     */
    private void submitStatusUpdate(String status) {
        if (networkChecker.isConnected(activity)) {
            progressDialog = new ProgressDialog(activity);
            messageHelper.showProgress(progressDialog);
            RequestTask task = RequestTask.create();
            task.setContext(activity);
            task.setPayload(buildStatusRequest(status));
            task.execute(urlBuilder.buildUrl(ApiAction.SAVE_TASK_TRACKING_FRT), "SaveTaskTracking");
            task.setCallback(new RequestTask.ResponseCallback() {
                @Override
                public void onResult(String response, String tag) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        try {
                            JSONObject profileObject = new JSONObject(response);
                            // On OK, taskTracking is brought in line with the server: Acknowledged
                            // keeps the task Assigned, and Travel moves it to Inprogress so that
                            // marker taps start leading to check-in.
                            if (profileObject.optString("status").equals("OK")) {
                                if (taskTracking != null) {
                                    if (status.equalsIgnoreCase("Acknowledged")) {
                                        taskTracking.setSub_status(status);
                                        taskTracking.setStatus("Assigned");
                                    } else if (status.equalsIgnoreCase("Travel")) {
                                        taskTracking.setSub_status(status);
                                        taskTracking.setStatus("Inprogress");
                                    }
                                }
                                Log.d(getClass().getName(), "RESPONSE_SUCCESS" + response);
                                // Acknowledged leaves only the start button, as loadTaskDetails
                                // does for an Acknowledged task. Travel passes null, which matches
                                // how loadTaskDetails ends for an Inprogress task that is not yet
                                // on site.
                                if (status.equalsIgnoreCase("Acknowledged")) {
                                    showOnlyButton(startButton);
                                } else {
                                    showOnlyButton(null);
                                }
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                                messageHelper.showAlert(getString(R.string.req_denied));
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                                refreshLogin();
                            } else if (profileObject.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                                messageHelper.showMessage(profileObject.optString(getString(R.string.error_message_key)), findViewById(R.id.header));
                            } else if (profileObject.optString("status").equalsIgnoreCase("CLOSEDFROMBACKEND")) {
                                preferences.putValue("caseSharedP", "");
                                showEndRouteDialog("Alert", profileObject.optString("error_message"));
                            } else {
                                messageHelper.showMessage(profileObject.optString("error_message"), findViewById(R.id.header));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("TAG", "EXCEPTION===" + e.getMessage());
                        }
                    } else {
                        messageHelper.showMessage(getString(R.string.servernotResponding), findViewById(R.id.header));
                    }

                }
            });
        }
    }

    /**
     * Uses the same identity fields as buildCheckInRequest, with the status itself as both action
     * and remark. No photos or codes are sent.
     */
    private CheckInRequest2 buildStatusRequest(String status) {
        CheckInRequest2 request = null;
        if (status != null && status.equalsIgnoreCase("Acknowledged") || status.equalsIgnoreCase("Travel")) {
            request = new CheckInRequest2();
            try {
                String storedUserKey = preferences.getValue(getString(R.string.userkey));
                byte[] userKeyBytes = storedUserKey.getBytes("UTF-16LE");
                byte[] decodedUserKey = Base64.decode(userKeyBytes, Base64.DEFAULT);

                String decryptedStr = AesHelper.decrypt("frt_security_key", decodedUserKey);
                request.setUserId(Integer.parseInt(decryptedStr));
                request.setTaskTrackingId(Integer.parseInt(preferences.getValue("tasktrackingid")));
                request.setIssueId(Integer.parseInt(preferences.getValue("issueId")));
                request.setDateTime(messageHelper.getDateTime(false));

                if (currentLatLng != null) {
                    request.setLatitude(String.valueOf(currentLatLng.latitude));
                    request.setLongitude(String.valueOf(currentLatLng.longitude));
                }
                request.setAction(status);
                request.setRemark(status);

                if (taskTracking != null)
                    request.setHpsmticketid(taskTracking.getHpsm_ticketid());


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    @SuppressLint("InlinedApi")
    private void requestPermissions() {
        dataStore = new DataStore();

        // The request goes out only when none of the seven permissions is granted. If any one of
        // them already is, setup continues straight away.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 200);
        } else {
            continueSetup();
        }
    }

    /**
     * The answer to requestPermissions: setup continues once any of the set is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // If every result is denied, or the result array is empty, continueSetup is never
            // called and no setup runs.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    continueSetup();
                    return;
                }
            }
        }
    }

    private void continueSetup() {
        initServices();
    }

    /**
     * refreshListener and closeListener are this activity. onRefresh must run first, because it creates
     * the helpers, the preferences and the map that onClose's listeners use.
     */
    private void initServices() {
        refreshListener = activity;
        closeListener = activity;
        refreshListener.onRefresh();
        closeListener.onClose();
    }

    /**
     * Registers this activity for both connection callbacks. The location updates themselves start
     * in onConnected(Bundle).
     */
    private synchronized void connectLocationClient() {
        try {
            apiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(activity)
                    .addOnConnectionFailedListener(activity)
                    .addApi(LocationServices.API)
                    .build();
            apiClient.connect();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the labels and bottom buttons from taskTracking and the case extra. PatrollerLocation
     * and AttendanceFrt hide the bottom panel. Otherwise an Assigned task shows acknowledge or
     * start by its sub-status, Inprogress shows the on-site panel only while on site, and
     * Completed or Pending shows the finished panel with check-out details. Paths that do not
     * return early end with showOnlyButton(null).
     */
    @SuppressLint("SetTextI18n")
    private void loadTaskDetails() {

        try {
            // A parcel in the intent field replaces taskTracking before anything else reads it.
            if (intent.hasExtra("keyparcel")) {
                taskTracking = getIntent().getParcelableExtra("keyparcel");

                // A value that is null, empty or the literal text null shows as NA.
                if (taskTracking.getIssue_type() != null && !taskTracking.getIssue_type().equalsIgnoreCase("null") && !TextUtils.isEmpty(taskTracking.getIssue_type()))
                    issueTypeText.setText(taskTracking.getIssue_type());
                else
                    issueTypeText.setText("NA");

                if (taskTracking.getCheckin_remarks() != null && !taskTracking.getCheckin_remarks().equalsIgnoreCase("null") && !TextUtils.isEmpty(taskTracking.getCheckin_remarks()))
                    checkInRemarksText.setText(taskTracking.getCheckin_remarks());
                else
                    checkInRemarksText.setText("NA");

                if (taskTracking.getCheckin_time() != null && !taskTracking.getCheckin_time().equalsIgnoreCase("null") && !TextUtils.isEmpty(taskTracking.getCheckin_time()))
                    checkInTimeText.setText(taskTracking.getCheckin_time());
                else
                    checkInTimeText.setText("NA");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(getClass().getName(), "EXCEPTION==" + ex.getMessage());
        }

        // Both read-only cases hide the bottom panel and pin the zoom label to the bottom centre.
        if (getIntent().hasExtra("case") && getIntent().getStringExtra("case").equals("PatrollerLocation")) {
            bottomLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            zoomLevelText.setLayoutParams(params);
        } else if (getIntent().hasExtra("case") && getIntent().getStringExtra("case").equals("AttendanceFrt")) {
            bottomLayout.setVisibility(View.GONE);
            issueTypeText.setText(getIntent().getStringExtra("routetitle"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            zoomLevelText.setLayoutParams(params);
        } else {
            if (taskTracking != null && taskTracking.getStatus().equalsIgnoreCase("Assigned")) {
                issueType = taskTracking.getIssue_type();
                bottomLayout.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                zoomLevelText.setLayoutParams(params);

                checkInRemarksText.setVisibility(View.GONE);

                // A missing sub-status is treated like Assigned, Scheduled or Dispatched and shows
                // only the acknowledge button. Example: Acknowledged shows only the start button
                // and returns.
                String subStatus = taskTracking.getSub_status();
                if (subStatus == null || subStatus.equals("Assigned") || subStatus.equals("Scheduled") || subStatus.equals("Dispatched")) {
                    showOnlyButton(acknowledgeButton);
                    return;
                } else if (subStatus.equals("Acknowledged")) {
                    showOnlyButton(startButton);
                    return;
                }

            } else if (taskTracking != null && taskTracking.getStatus().equalsIgnoreCase("Inprogress")) {
                // The details panel is shown only while on site. Travel and other Inprogress
                // sub-statuses hide it.
                if (taskTracking.getSub_status().equalsIgnoreCase("On-Site-WIP")) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    checkInRemarksText.setVisibility(View.VISIBLE);

                    // Overwritten straight away by the taskTracking check below, so the task's
                    // own issue type, or NA, is what remains.
                    if (!TextUtils.isEmpty(preferences.getValue("issueType")) && !preferences.getValue("issueType").equalsIgnoreCase("null"))
                        issueTypeText.setText(preferences.getValue("issueType"));
                    else
                        issueTypeText.setText("NA");

                    if (taskTracking.getIssue_type() != null && !taskTracking.getIssue_type().equalsIgnoreCase("null") && !TextUtils.isEmpty(taskTracking.getIssue_type()))
                        issueTypeText.setText(taskTracking.getIssue_type());
                    else
                        issueTypeText.setText("NA");

                    // While on site, the locally saved remark and time take precedence over those
                    // in taskTracking, since they come from the check-in just submitted.
                    if (!TextUtils.isEmpty(preferences.getValue("CHECKIN_TEXT")) && !preferences.getValue("CHECKIN_TEXT").equalsIgnoreCase("null")) {
                        checkInRemarksText.setText(preferences.getValue("CHECKIN_TEXT"));
                    } else {
                        if (taskTracking.getCheckin_remarks() != null && !taskTracking.getCheckin_remarks().equalsIgnoreCase("null") && !TextUtils.isEmpty(taskTracking.getCheckin_remarks()))
                            checkInRemarksText.setText(taskTracking.getCheckin_remarks());
                        else
                            checkInRemarksText.setText("NA");
                    }


                    if (!TextUtils.isEmpty(preferences.getValue("CHECKIN_TIME")) && !preferences.getValue("CHECKIN_TIME").equalsIgnoreCase("null")) {
                        checkInTimeText.setText(preferences.getValue("CHECKIN_TIME"));
                    } else {
                        if (taskTracking.getCheckin_time() != null && !taskTracking.getCheckin_time().equalsIgnoreCase("null") && !TextUtils.isEmpty(taskTracking.getCheckin_time()))
                            checkInTimeText.setText(taskTracking.getCheckin_time());
                        else
                            checkInTimeText.setText("NA");
                    }

                } else {
                    bottomLayout.setVisibility(View.GONE);
                    checkInRemarksText.setVisibility(View.GONE);
                }
            } else {
                // By operator precedence this reads as a null task, or a status that is neither
                // Completed nor Pending. Either case returns without touching the views.
                if (taskTracking == null || !taskTracking.getStatus().equalsIgnoreCase("Completed") && !taskTracking.getStatus().equalsIgnoreCase("Pending")) {
                    return;
                }
                bottomLayout.setVisibility(View.VISIBLE);
                checkInRemarksText.setVisibility(View.VISIBLE);

                checkoutLayout.setVisibility(View.VISIBLE);
                checkoutRemarksLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(preferences.getValue("CHECKIN_TEXT")) && !preferences.getValue("CHECKIN_TEXT").equalsIgnoreCase("null"))
                    checkInRemarksText.setText(preferences.getValue("CHECKIN_TEXT"));
                else
                    checkInRemarksText.setText("NA");

                // Each pair in this branch sets the same view twice, so the taskTracking value,
                // or NA, is what remains.
                if (taskTracking.getCheckin_remarks() != null && !taskTracking.getCheckin_remarks().equalsIgnoreCase("null") && !taskTracking.getCheckin_remarks().isEmpty())
                    checkInRemarksText.setText(taskTracking.getCheckin_remarks());
                else
                    checkInRemarksText.setText("NA");

                if (!TextUtils.isEmpty(preferences.getValue("CHECKIN_TIME")) && !preferences.getValue("CHECKIN_TIME").equalsIgnoreCase("null"))
                    checkInTimeText.setText(preferences.getValue("CHECKIN_TIME"));
                else
                    checkInTimeText.setText("NA");

                if (taskTracking.getCheckin_time() != null && !taskTracking.getCheckin_time().equalsIgnoreCase("null") && !taskTracking.getCheckin_time().isEmpty())
                    checkInTimeText.setText(taskTracking.getCheckin_time());
                else
                    checkInTimeText.setText("NA");

                if (!TextUtils.isEmpty(preferences.getValue("CheckOutTimeShrd")) && !preferences.getValue("CheckOutTimeShrd").equalsIgnoreCase("null"))
                    checkOutTimeText.setText(preferences.getValue("CheckOutTimeShrd"));
                else
                    checkOutTimeText.setText("NA");

                if (taskTracking.getCheckout_time() != null && !taskTracking.getCheckout_time().equalsIgnoreCase("null") && !taskTracking.getCheckout_time().isEmpty())
                    checkOutTimeText.setText(taskTracking.getCheckout_time());
                else
                    checkOutTimeText.setText("NA");

                if (taskTracking.getCheckout_remarks() != null && !taskTracking.getCheckout_remarks().equalsIgnoreCase("null") && !taskTracking.getCheckout_remarks().isEmpty())
                    checkOutRemarksText.setText(taskTracking.getCheckout_remarks());
                else
                    checkOutRemarksText.setText("NA");

                // The finished-task display ends with the route-completed message.
                messageHelper.showMessage(getString(R.string.routecompleted), backButtonLayout);
            }
        }
        // Reached after any branch that does not return early, including Assigned tasks whose
        // sub-status matched none of the checks above.
        showOnlyButton(null);
    }

    /**
     * wmsOverlay is replaced on each call, so callers call remove() on the previous handle first.
     */
    private void addMapLayer() {
        TileProvider tileOverlay = WmsTileOverlays.createWmsOverlay(mapLayers[0]);
        wmsOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileOverlay));
    }

    /**
     * Adds a new map fragment into frameLayout and waits for mapReadyCallback. Without frameLayout
     * no map is created, and the location client never connects, because onMapReady is what calls
     * connectLocationClient.
     */
    private void setupMap() {
        mapFragment = new SupportMapFragment();
        app.setTracking(false);

        if (frameLayout != null) {
            getSupportFragmentManager().beginTransaction().add(frameLayout.getId(), mapFragment).commit();
            mapFragment.getMapAsync(mapReadyCallback);
        }
    }

    private final OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            // The location client is connected only once the map exists.
            googleMap = map;
            connectLocationClient();
            googleMap.setMapType(3);
            googleMap.setInfoWindowAdapter(infoWindowAdapter);
            googleMap.getUiSettings().a(false);
            googleMap.getUiSettings().b(false);
            googleMap.getUiSettings().a(true);
            messageHelper.applyMapSettings(googleMap);

            // Each time the camera stops, the zoom label is refreshed. While the layer is on, the
            // tile overlay is removed and added again.
            googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    zoomLevelText.setText("Zoom level: " + (int) googleMap.getCameraPosition().zoom);
                    if (wmsLayerVisible) {
                        if (wmsOverlay != null) {
                            wmsOverlay.remove();
                        }
                        addMapLayer();
                    }
                }
            });

            // Draws the task marker once the map exists. onRefresh runs loadTaskDetails before
            // setupMap, so taskTracking is already loaded by this point.
            if (taskTracking != null) {
                showLocationMarker(taskTracking.getLatitude(), taskTracking.getLongitude());
            }

            // The marker listener is attached after the first marker is drawn.
            googleMap.setOnMarkerClickListener(markerClickListener);

            // Returns before setMyLocationEnabled(true) when neither location permission is granted.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            googleMap.setMyLocationEnabled(true);

        }
    };

    /**
     * Drops the four thumbnail bitmaps held for the dialog slots.
     */
    private void clearCapturedImages() {
        capture1Bitmap = null;
        capture2Bitmap = null;
        capture3Bitmap = null;
        capture4Bitmap = null;
    }

    /**
     * Checks run in order, and only the first failure is shown. Ticketed check-outs need a photo,
     * fiber circle, closure code, route owner and remark, in that order. Everything else needs
     * only a photo and a remark. taskTracking must be non-null.
     */
    private boolean validateInputs() {

        // Example: a check-out with ticket id "0" takes the else branch and needs only a photo and
        // a remark.
        if (taskTracking.getHpsm_ticketid() != null && !taskTracking.getHpsm_ticketid().equalsIgnoreCase("0") && preferences.getValue("actionremark").equals("CHECKOUT")) {
            if (base64Images == null || base64Images.size() == 0) {
                messageHelper.showMessage(getString(R.string.imagerequired), backButtonLayout);
                return false;
            } else if (fiberCircle == null || fiberCircle.isEmpty() || fiberCircle.equals(getString(R.string.select_fiber_circle))) {
                messageHelper.showMessage(getString(R.string.select_fiber_circle), backButtonLayout);
                return false;
            } else if (closureCode == null || closureCode.isEmpty() || closureCode.equals(getString(R.string.select_closure_code))) {
                messageHelper.showMessage(getString(R.string.select_closure_code), backButtonLayout);
                return false;
            } else if (routeOwnerCode == null || routeOwnerCode.isEmpty() || routeOwnerCode.equals(getString(R.string.select_route_woner_code))) {
                messageHelper.showMessage(getString(R.string.select_route_woner_code), backButtonLayout);
                return false;
            } else if (checkInComment == null || checkInComment.getText().toString().length() == 0) {
                messageHelper.showMessage(getString(R.string.enterRemarks), backButtonLayout);
                return false;
            }

        } else {
            if (base64Images == null || base64Images.size() == 0) {
                messageHelper.showMessage(getString(R.string.imagerequired), backButtonLayout);
                return false;
            } else if (checkInComment != null && checkInComment.getText().toString().length() == 0) {
                messageHelper.showMessage(getString(R.string.enterRemarks), backButtonLayout);
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the stored refresh token to the login endpoint with the tag loginrefresh, and this
     * activity's onResult saves the new tokens. The request that got the session-expiry reply is
     * not sent again. Without a connection, a no-internet message is shown instead.
     */
    private void refreshLogin() {
        if (networkChecker.isConnected(activity)) {
            RequestTask task = RequestTask.create();
            task.setContext(activity);
            task.setPayload(buildLoginRequest());
            task.execute(urlBuilder.buildUrl(ApiAction.LOGIN), "loginrefresh");
            task.setCallback(activity);
        } else {
            messageHelper.showMessage(getString(R.string.nointernet), findViewById(android.R.id.content));
        }
    }

    private TokenRefreshRequest buildLoginRequest() {
        TokenRefreshRequest loginData = new TokenRefreshRequest();
        String refreshToken = preferences.getValue(getString(R.string.refresh_token_key));
        loginData.setRefresh_token(refreshToken);
        loginData.setGrant_type();
        return loginData;
    }

    /**
     * Second lookup in the chain that fetchFiberCircles starts. On OK it inserts a placeholder row
     * at index 0 and fills the closure spinner.
     */
    private void fetchClosureCodes() {
        if (networkChecker.isConnected(activity)) {
            progressDialog = new ProgressDialog(activity);
            messageHelper.showProgress(progressDialog);
            RequestTask task = RequestTask.create();
            task.setContext(activity);
            task.setPayload(new UserRequest());
            task.execute(urlBuilder.buildUrl(ApiAction.GET_CLOSURE_CODE), "GetClosureCode");
            task.setCallback(new RequestTask.ResponseCallback() {
                @Override
                public void onResult(String response, String tag) {
                    // fetchRouteOwners is started only inside this check, so the chain goes on
                    // only while this request's progress dialog is still showing. It starts before
                    // this reply is parsed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        fetchRouteOwners();
                    }
                    if (response != null) {
                        try {
                            JSONObject profileObject = new JSONObject(response);
                            if (profileObject.optString("status").equals("OK")) {
                                closureData = (DataResponse) JsonParser
                                        .fromJson(ApiType.CLOSURE_ROUTE_FIBER_CIRCLE, response);
                                if (closureData != null && closureData.getData() != null) {
                                    // The placeholder row at index 0 lines up with the position-0
                                    // rule in the listener that populateSpinner attaches.
                                    DataResponse.ClosureInfo selectClosureInfo = new DataResponse.ClosureInfo();
                                    selectClosureInfo.setClosurecode("-1");
                                    selectClosureInfo.setClosurecode(getString(R.string.select_closure_code));
                                    closureData.getData().add(0, selectClosureInfo);
                                    populateSpinner(0, closureData.getData());
                                } else {
                                    messageHelper.showMessage("invalid closure code response data", findViewById(R.id.header));
                                }
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                                messageHelper.showAlert(getString(R.string.req_denied));
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                                refreshLogin();
                            } else if (profileObject.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                                messageHelper.showMessage(profileObject.optString(getString(R.string.error_message_key)), findViewById(R.id.header));
                            } else {
                                messageHelper.showMessage(profileObject.optString("error_message"), findViewById(R.id.header));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("TAG", "closureCodeRequest():" + e.getMessage());
                        }
                    } else {
                        messageHelper.showMessage(getString(R.string.servernotResponding), findViewById(R.id.header));
                    }
                }
            });
        }
    }

    /**
     * Last lookup in the chain, and it starts no further request.
     */
    private void fetchRouteOwners() {
        if (networkChecker.isConnected(activity)) {
            progressDialog = new ProgressDialog(activity);
            messageHelper.showProgress(progressDialog);
            RequestTask task = RequestTask.create();
            task.setContext(activity);
            task.setPayload(new UserRequest());
            task.execute(urlBuilder.buildUrl(ApiAction.GET_ROUTE_OWNER), "GetRouteOwner");
            task.setCallback(new RequestTask.ResponseCallback() {
                @Override
                public void onResult(String response, String tag) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (response != null) {
                        try {
                            JSONObject profileObject = new JSONObject(response);
                            if (profileObject.optString("status").equals("OK")) {
                                // All three lookups parse into the same DataResponse shape.
                                // populateSpinner reads the route owner through getRoute_owner.
                                routeOwnerData = (DataResponse) JsonParser
                                        .fromJson(ApiType.CLOSURE_ROUTE_FIBER_CIRCLE, response);
                                if (routeOwnerData != null && routeOwnerData.getData() != null) {
                                    DataResponse.ClosureInfo selectClosureInfo = new DataResponse.ClosureInfo();
                                    selectClosureInfo.setClosurecode("-1");
                                    selectClosureInfo.setClosurecode(getString(R.string.select_route_woner_code));
                                    routeOwnerData.getData().add(0, selectClosureInfo);
                                    populateSpinner(1, routeOwnerData.getData());
                                } else {
                                    messageHelper.showMessage("invalid route owner response data", findViewById(R.id.header));
                                }
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                                messageHelper.showAlert(getString(R.string.req_denied));
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                                refreshLogin();
                            } else if (profileObject.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                                messageHelper.showMessage(profileObject.optString(getString(R.string.error_message_key)), findViewById(R.id.header));
                            } else {
                                messageHelper.showMessage(profileObject.optString("error_message"), findViewById(R.id.header));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("TAG", "routOwnerCodeRequest():" + e.getMessage());
                        }
                    } else {
                        messageHelper.showMessage(getString(R.string.servernotResponding), findViewById(R.id.header));
                    }
                }
            });
        }
    }

    /**
     * First lookup of the chain that showCameraDialog starts when any of the three caches is
     * missing. All three lists are fetched again even if some are already cached, and each reply
     * replaces its own cache.
     */
    private void fetchFiberCircles() {
        if (networkChecker.isConnected(activity)) {
            progressDialog = new ProgressDialog(activity);
            messageHelper.showProgress(progressDialog);
            RequestTask task = RequestTask.create();
            task.setContext(activity);
            task.setPayload(new UserRequest());
            task.execute(urlBuilder.buildUrl(ApiAction.GET_FIBER_CIRCLE), "GetFiberCircle");
            task.setCallback(new RequestTask.ResponseCallback() {
                @Override
                public void onResult(String response, String tag) {
                    // fetchClosureCodes is started only while this request's progress dialog is
                    // still showing, before this reply is parsed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        fetchClosureCodes();
                    }
                    if (response != null) {
                        try {
                            JSONObject profileObject = new JSONObject(response);
                            if (profileObject.optString("status").equals("OK")) {
                                fiberCircleData = (DataResponse) JsonParser.fromJson
                                        (ApiType.CLOSURE_ROUTE_FIBER_CIRCLE, response);
                                if (fiberCircleData != null && fiberCircleData.getData() != null) {
                                    DataResponse.ClosureInfo selectClosureInfo = new DataResponse.ClosureInfo();
                                    selectClosureInfo.setClosurecode("-1");
                                    selectClosureInfo.setClosurecode(getString(R.string.select_fiber_circle));
                                    fiberCircleData.getData().add(0, selectClosureInfo);
                                    populateSpinner(2, fiberCircleData.getData());
                                } else {
                                    messageHelper.showMessage("invalid fiber circle response data", findViewById(R.id.header));
                                }
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                                messageHelper.showAlert(getString(R.string.req_denied));
                            } else if (profileObject.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                                refreshLogin();
                            } else if (profileObject.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                                messageHelper.showMessage(profileObject.optString(getString(R.string.error_message_key)), findViewById(R.id.header));
                            } else {
                                messageHelper.showMessage(profileObject.optString("error_message"), findViewById(R.id.header));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d(logTag, "fiberCircleRequest():" + e.getMessage());
                        }
                    } else {
                        messageHelper.showMessage(getString(R.string.servernotResponding), findViewById(R.id.header));
                    }
                }
            });
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the latest fix in currentLatLng. The marker tap uses it for the distance check,
        // and the request builders send it as latitude and longitude.
        try {
            this.lastLocation = location;
            currentLatitude = location.getLatitude();
            currentLongitude = location.getLongitude();
            currentLatLng = new LatLng(currentLatitude, currentLongitude);
        } catch (Exception ex) {

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Asks for updates at most once every 60 * 1000 ms, which is one minute, and only
            // after 20 metres of movement. Updates start only when fine location is granted, so
            // with coarse location alone currentLatLng is never set here.
            locationRequest = new LocationRequest();
            locationRequest.setInterval(60 * 1000L);
            locationRequest.setFastestInterval(60 * 1000L);
            locationRequest.setSmallestDisplacement(20.0F);
            locationRequest.setPriority(102);
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, activity);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The first call waits 1500 ms before opening the camera and sets cameraDelayDone. Every later
     * call opens it at once.
     */
    public void scheduleAction(final String remark) {

        long delay = 0L;
        if (!cameraDelayDone) {
            delay = 1500L;
            cameraDelayDone = true;

        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                launchCamera(remark);
            }
        }, delay);
    }

    @Override
    public void onResult(String response, String tag) {
        // This activity is the callback only for refreshLogin, so every other tag is ignored. If
        // there is no reply or its JSON cannot be parsed, the stored tokens are left unchanged.
        if (response == null || !tag.equals("loginrefresh")) return;
        try {
            JSONObject profileObject = new JSONObject(response);
            preferences.putValue(getString(R.string.token_key), profileObject.optString(getString(R.string.token_key)));
            preferences.putValue(getString(R.string.tokentype_key), profileObject.optString(getString(R.string.tokentype_key)));
            // The expiry time is stored as text, and a missing field becomes "0".
            preferences.putValue(getString(R.string.tokenexpiretime_key), String.valueOf(profileObject.optInt(getString(R.string.tokenexpiretime_key), 0)));
            preferences.putValue(getString(R.string.refresh_token_key), profileObject.optString(getString(R.string.refresh_token_key)));
            preferences.putValue(getString(R.string.globalsettings_key), profileObject.optString(getString(R.string.globalsettings_key)));
            // Records when the tokens were saved.
            preferences.putValue("currenttime", messageHelper.getCurrentTime());
        } catch (JSONException e) {
        }
    }

    public void launchCamera(String remark) {
        String manufacturer = Build.MANUFACTURER;
        Intent cameraIntent;

        // Request code 13 is for check-in photos, 14 for check-out photos
        if (remark.equals("checkin")) {
            cameraIntent = buildCaptureIntent(manufacturer, Build.VERSION.SDK_INT);
            attachPhotoOutput(cameraIntent);
            startActivityForResult(cameraIntent, 13);
        } else if (remark.equals("checkout")) {
            cameraIntent = buildCaptureIntent(manufacturer, Build.VERSION.SDK_INT);
            attachPhotoOutput(cameraIntent);
            startActivityForResult(cameraIntent, 14);
        }
    }

    @Override
    public void onClose() {
        // The toolbar, map and action buttons all share one listener that dispatches on the view
        // id.
        backButtonLayout.setOnClickListener(toolbarClickListener);
        satelliteImage.setOnClickListener(toolbarClickListener);
        hybridImage.setOnClickListener(toolbarClickListener);
        normalImage.setOnClickListener(toolbarClickListener);
        trafficImage.setOnClickListener(toolbarClickListener);
        toggleImage.setOnClickListener(toolbarClickListener);

        acknowledgeButton.setOnClickListener(toolbarClickListener);
        startButton.setOnClickListener(toolbarClickListener);
    }

    @Override
    public void onRefresh() {
        // Creates the helpers and stores that the other methods use, then loads the task and
        // starts the map.
        networkChecker = new NetworkChecker();
        dataStore = new DataStore();
        messageHelper = MessageHelper.getInstance();
        messageHelper.init(activity);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        messageHelper.attachActivity(activity);
        messageHelper.setStatusBarColor(activity, R.color.colorPrimary);

        preferences = PreferenceStore.getInstance(activity);
        urlBuilder = new UrlBuilder();

        handler = new Handler();

        trackingDatabase = new TrackingDatabaseHelper(activity);

        app = (FRTApp) getApplication();
        app.setAppContext(activity);
        // intent is taken from getIntent here, before loadTaskDetails reads the keyparcel extra
        // from it.
        intent = getIntent();

        // loadTaskDetails must run before setupMap, because the map callback draws the marker from
        // taskTracking.
        loadTaskDetails();
        setupMap();
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external Pictures directory.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is JPEG_, then the local time as yyyyMMdd_HHmmss, then an underscore.
        // createTempFile adds random digits after this prefix, so two captures in the same second
        // still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,   /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture is ignored. The camera dialog was dismissed before the
        // camera opened and is not shown again, so the user has to tap the marker again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 13) {
                handleCaptureResult(data, "checkin");
            }
            if (requestCode == 14) {
                handleCaptureResult(data, "checkout");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * All other setup runs from requestPermissions when its else branch is taken, or once the
     * request it sends is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the saved check-in remark and time so the next time this screen opens it does not
        // show them. preferences is null if setup never ran (no permission granted).
        if (preferences != null) {
            preferences.putValue("CHECKIN_TEXT", emptyText);
            preferences.putValue("CHECKIN_TIME", emptyText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
