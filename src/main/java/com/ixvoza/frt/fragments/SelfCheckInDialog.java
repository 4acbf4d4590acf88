/*
 * Shows a dialog that collects a route name, remarks and planned start and end times, then posts a
 * self check-in to the server together with the device's position. onCreate sets up the helpers,
 * starts a Play Services location-settings check and seeds latitude and longitude from the
 * arguments. onAttach registers GPS updates that overwrite those coordinates with each fix. The
 * submit button validates the form and disables itself, and submitCheckIn sends the request built
 * by buildCheckInRequest through a RequestTask tagged "saveSelfCheckIn". onResult receives the
 * reply, which can also be a token refresh. Depending on the status it either closes the dialog
 * and opens the check-in list, or re-enables submit so the user can retry.
 */
package com.ixvoza.frt.fragments;

import android.Manifest;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.PTRMyCheckInActivity;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.CheckInRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.MessageHelper;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.connectivity.NetworkChecker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelfCheckInDialog extends DialogFragment implements RequestTask.ResponseCallback {

    private Button submitButton;
    private EditText routeName, remarks;
    private FRTTextviewTrebuchetMS startTime, endTime;
    private UrlBuilder urlProvider;
    private PreferenceStore sessionStore;
    private Date startDate, endDate;
    private double latitude, longitude;
    private MessageHelper uiHelper;
    private ProgressDialog progressDialog;
    private NetworkChecker networkChecker;
    private LocationManager locationManager;
    private Location lastLocation;
    /**
     * The Play Services client of the settings check, disconnected at onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    private SelfCheckInDialog self = this;
    /**
     * Each GPS fix overwrites latitude and longitude. buildCheckInRequest reads them at submit
     * time, so the request carries the latest fix or, if none has arrived, the argument values or
     * 0.0.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            latitude = location.getLatitude();
            longitude = location.getLongitude();

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Returns a dialog with no arguments set. Latitude and longitude then start at 0.0 unless a
     * caller sets the LATITUDE_PASS and LONGITUDE_PASS arguments before the dialog is created, or
     * a GPS fix arrives.
     */
    public static SelfCheckInDialog newInstance() {

        return new SelfCheckInDialog();

    }

    /**
     * Checks whether the device's location settings satisfy a high-accuracy request with a 10 s
     * interval and a 5 s fastest interval. The request is built only for this check, and no
     * updates are taken from it. The client is kept in mGoogleApiClient so that onDestroy can
     * disconnect it.
     */
    private void checkLocationSettings(Context mContext) {

        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10000); // 10 seconds, in milliseconds
        mLocationRequest.setFastestInterval(5 * 1000); // 5 seconds, in milliseconds

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("Beta", "All location settings are satisfied.");
                        break;
                    // When the user can change the settings, the system resolution dialog is
                    // launched on the host activity, whose onActivityResult receives the outcome
                    // under request code 20001. The other status codes are only logged.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i("Beta", "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(getActivity(), 20001);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i("Beta", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Beta", "Location settings are inadequate, and cannot be " +
                                "fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    // POST request to server for saving the self check-in route
    private void submitCheckIn() {
        // Runs only when the network checker reports a connection; otherwise the no-internet
        // message is shown, anchored to the submit button.
        if (networkChecker.isNetworkAvailable(getActivity())) {

            try {

                progressDialog = new ProgressDialog(getActivity());

                if (routeName.getText().toString() != "" && remarks.getText().toString() != "" && startTime.getText().toString() != "" && endTime.getText().toString() != "") {
                    RequestTask rt = RequestTask.create();
                    rt.setPayload(buildCheckInRequest());
                    rt.setContext(getActivity());
                    // The tag passed with the URL is handed back to onResult, which uses it to
                    // choose how to read the reply.
                    rt.execute(
                            urlProvider.buildUrl(ApiAction.SAVE_SELF_CHECKIN_ROUTE),
                            "saveSelfCheckIn"
                    );
                    rt.setCallback(self);
                    progressDialog.setMessage(getString(R.string.pleaseWait));
                    // The progress dialog stays up until onResult dismisses it.
                    progressDialog.show();


                } else {
                    Toast.makeText(getActivity(), R.string.endDateChange, Toast.LENGTH_SHORT).show();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            uiHelper.showMessage(getString(R.string.nointernet), submitButton);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

    }

    // Building CheckIn request
    private CheckInRequest buildCheckInRequest() {
        // Each time text is cut at its first space. The pickers write plain "HH:mm" text with no
        // space, so e.g. "09:05" is used whole.
        String formatedTime,startTimeFormat,endTimeFormat;
        String [] startTimeArray = startTime.getText().toString().split(" ");
        startTimeFormat= startTimeArray[0];
        String [] endTimeArray = endTime.getText().toString().split(" ");
        endTimeFormat= endTimeArray[0];

         // Stamps the request with the device's current time as month/day/year and 24-hour time.
         // The English locale keeps the digits and format the same whatever the device language.
         formatedTime = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
        CheckInRequest cr = new CheckInRequest();
        String userid = sessionStore.get(getString(R.string.userId));

        if(!TextUtils.isEmpty(userid)) {
        }

        try {
            // User and manager ids are stored as Base64 text. Each is turned into UTF-16LE bytes,
            // Base64-decoded, decrypted by AesHelper with the fixed key string and parsed as an
            // int. A failure anywhere skips the rest of this block, so an id may be left unset,
            // and the request is still returned and sent.
            cr.setUserId(Integer.parseInt(AesHelper.decrypt("frt_security_key", android.util.Base64.decode(sessionStore.get(getString(R.string.userkey)).getBytes("UTF-16LE"), android.util.Base64.DEFAULT))));
            cr.setManagerId(Integer.parseInt(AesHelper.decrypt("frt_security_key", android.util.Base64.decode(sessionStore.get(getString(R.string.managerkey)).getBytes("UTF-16LE"), android.util.Base64.DEFAULT))));
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        cr.setRouteName(routeName.getText().toString());
        // Coordinates are sent as decimal strings, e.g. 12.5 becomes "12.5"; with no fix and no
        // arguments they are "0.0".
        cr.setLatitude(String.valueOf(this.latitude));
        cr.setLongitude(String.valueOf(this.longitude));
        cr.setRemarks(remarks.getText().toString());
        cr.setMobileTime(formatedTime);
        cr.setPlannedStartTime(startTimeFormat);
        cr.setPlannedEndTime(endTimeFormat);

        return cr;
    }

    // Get the callback from server
    @Override
    public void onResult(String resultString, String tag) {

        // A null result closes the progress dialog and enables the submit button again.
        if (resultString != null) {
            // A token refresh reply is stored in the preference store. Missing keys are saved as
            // empty strings and a missing expiry as "0", the current time is recorded alongside,
            // and unparseable JSON is ignored.
            if (tag.equals("loginrefresh")) {
                try {
                    JSONObject jsonObject = new JSONObject(resultString);

                    sessionStore.put(getString(R.string.token_key), jsonObject.optString(getString(R.string.token_key)));
                    sessionStore.put(getString(R.string.tokentype_key), jsonObject.optString(getString(R.string.tokentype_key)));
                    sessionStore.put(getString(R.string.tokenexpiretime_key), String.valueOf(jsonObject.optInt(getString(R.string.tokenexpiretime_key), 0)));
                    sessionStore.put(getString(R.string.refresh_token_key), jsonObject.optString(getString(R.string.refresh_token_key)));
                    sessionStore.put(getString(R.string.globalsettings_key), jsonObject.optString(getString(R.string.globalsettings_key)));
                    sessionStore.put("currenttime", uiHelper.getCurrentTime());
                } catch (JSONException e) {
                }
            } else if (tag.equals("saveSelfCheckIn")) {

                try {

                    // The progress dialog is closed before the reply is read, so every branch
                    // below runs without it.
                    if (progressDialog != null && progressDialog.isShowing()) {

                        progressDialog.dismiss();

                    }

                    Log.d("RESPONSE", "RESPONSE===" + resultString);
                    // A body of the literal text null, in any case, counts as no data and only
                    // shows a toast.
                    if (!resultString.equalsIgnoreCase("null")) {

                        JSONObject jsonObject = new JSONObject(resultString);

                        // On an OK status the dialog closes and the check-in list is opened with
                        // processRefresh 2 and request code 1. The isAdded check covers the
                        // fragment having been detached while the request ran.
                        if (jsonObject.optString(getString(R.string.status_key)).equalsIgnoreCase("OK")) {

                            if (getActivity() != null) {

                                if (isAdded() && getActivity() != null) {
                                    try {
                                        dismiss();
                                        Toast.makeText(getActivity(), R.string.selfCheckInRequest, Toast.LENGTH_SHORT).show();
                                        Intent checkInListIntent = new Intent(getActivity(), PTRMyCheckInActivity.class);
                                        checkInListIntent.putExtra("processRefresh", 2);
                                        getActivity().startActivityForResult(checkInListIntent, 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }


                        } else if (jsonObject.optString(getString(R.string.status_key)).equalsIgnoreCase(getString(R.string.error))) {
                            if (getActivity() != null) {

                                if (isAdded() && getActivity() != null) {
                                    Toast.makeText(getActivity(), R.string.errorParsingRequest, Toast.LENGTH_SHORT).show();
                                    Intent checkInListIntent = new Intent(getActivity(), PTRMyCheckInActivity.class);
                                    checkInListIntent.putExtra("processRefresh", 2);
                                    getActivity().startActivityForResult(checkInListIntent, 1);
                                    dismiss();


                                }

                            }
                        } else if (jsonObject.optString("status").equalsIgnoreCase(getString(R.string.validation_failed))) {
                            submitButton.setEnabled(true);
                            Toast.makeText(getActivity(), jsonObject.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                        } else if (jsonObject.optString(getString(R.string.status_key)).equalsIgnoreCase(getString(R.string.unknownError))) {
                            uiHelper.showMessage(jsonObject.optString(getString(R.string.status_key)), submitButton);
                            submitButton.setEnabled(true);

                        } else if (jsonObject.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {

                            uiHelper.showAlert(getString(R.string.req_denied));
                            dismiss();

                        }


                    } else {
                        if (getActivity() != null) {

                            if (isAdded() && getActivity() != null) {
                                Toast.makeText(getActivity(), R.string.nullResponseFromServer, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("DialogTAG", "EXCEPTION=====" + e.getMessage());
                    submitButton.setEnabled(true);
                    Toast.makeText(getActivity(), R.string.errorParsingRequest, Toast.LENGTH_SHORT).show();
                }
            } else {
                submitButton.setEnabled(true);
                Toast.makeText(getActivity(), getString(R.string.servernotResponding), Toast.LENGTH_SHORT).show();

            }

        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            submitButton.setEnabled(true);
        }

    }

    //Showing TImePicker for start time
    public void showStartTimePicker() {

        final Calendar pickedTime = Calendar.getInstance();
        final Calendar now = Calendar.getInstance();
        int hour = pickedTime.get(Calendar.HOUR_OF_DAY);
        int minute = pickedTime.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                // Callbacks that arrive while the picker view is not shown are ignored.
                if (view.isShown()) {
                    pickedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                    pickedTime.set(Calendar.MINUTE, selectedMinute);

                    if (pickedTime.getTimeInMillis() >= now.getTimeInMillis()) {

                        try {
                            // Writes zero-padded 24-hour text, e.g. hour 9 and minute 5 give
                            // "09:05", the form the submit handler parses with kk:mm.
                            String times = String.format("%02d:%02d", selectedHour, selectedMinute);


                            startTime.setText(times);

                        } catch (Exception e) {


                            e.printStackTrace();

                        }


                    } else {

                        Toast.makeText(getActivity(), R.string.startTimegreaterthenCurent, Toast.LENGTH_SHORT).show();

                    }
                }
            }
        };

        TimePickerDialog dialog = new TimePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar, timePickerListener, hour, minute, true);

        // Clears the window background so only the Holo picker itself is drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


    }

    //Showing TImePicker for end time
    public void showEndTimePicker() {

        // Applies the same rules as the start picker to the end time; whether the end follows the
        // start is checked only at submit.
        final Calendar pickedTime = Calendar.getInstance();
        final Calendar now = Calendar.getInstance();

        int hour = pickedTime.get(Calendar.HOUR_OF_DAY);
        int minute = pickedTime.get(Calendar.MINUTE);

        TimePickerDialog.OnTimeSetListener timePickerListener =
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        if (view.isShown()) {
                            pickedTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                            pickedTime.set(Calendar.MINUTE, selectedMinute);

                            if (pickedTime.getTimeInMillis() >= now.getTimeInMillis()) {

                                try {
                                    String times = String.format("%02d:%02d", selectedHour, selectedMinute);

                                    endTime.setText(times);


                                } catch (Exception e) {


                                    e.printStackTrace();

                                }


                            } else {

                                Toast.makeText(getActivity(), R.string.endtimeGreaterCurrentTime, Toast.LENGTH_SHORT).show();

                            }
                        }
                    }
                };

        TimePickerDialog dialog = new TimePickerDialog(getActivity(),
                android.R.style.Theme_Holo_Light_Dialog_NoActionBar, timePickerListener, hour, minute, true);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();


    }


    /**
     * Registers for GPS updates every 5 seconds or 1 meter. It stops quietly if neither fine nor
     * coarse location is granted. The listener is removed at onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1, locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The manager is null if onAttach failed before fetching it, in which case there is
        // nothing to remove.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disconnects the client that checkLocationSettings created during onCreate.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = MessageHelper.getInstance();
        urlProvider = new UrlBuilder();
        sessionStore = PreferenceStore.getInstance(getActivity());
        networkChecker = new NetworkChecker();
        // A new Play Services client and settings check is started each time the fragment is
        // created.
        checkLocationSettings(getActivity());
        Bundle b = getArguments();
        // onAttach runs before onCreate, so these argument values replace any GPS fix already
        // received until the next fix arrives. A missing key reads as 0.0.
        if (b != null) {
            latitude = b.getDouble("LATITUDE_PASS");
            longitude = b.getDouble("LONGITUDE_PASS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Submit, onResult and buildCheckInRequest all read the views bound here, so those views
        // must exist before any of them run.
        View view = inflater.inflate(R.layout.dialogbox_checkin, container, false);
        routeName = (EditText) view.findViewById(R.id.et_routeName);

        submitButton = (Button) view.findViewById(R.id.submitBtn);
        // Submit starts enabled each time the view is created, and is disabled while a request
        // runs.
        submitButton.setEnabled(true);

        remarks = (EditText) view.findViewById(R.id.et_remarks);

        startTime = (FRTTextviewTrebuchetMS) view.findViewById(R.id.starttime);
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartTimePicker();
            }
        });

        endTime = (FRTTextviewTrebuchetMS) view.findViewById(R.id.endtime);
        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndTimePicker();
            }
        });

        Button cancelBtn = (Button) view.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String st = startTime.getText().toString();
                String et = endTime.getText().toString();

                // Both times are parsed as kk:mm, the 1 to 24 hour field. An empty field fails to
                // parse and the exception is caught, leaving the earlier Date values. The
                // empty-field checks below stop before the range check ever uses them.
                SimpleDateFormat df = new SimpleDateFormat("kk:mm", Locale.ENGLISH);
                try {
                    startDate = df.parse(st);
                    endDate = df.parse(et);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Checks run in this order, and the first one that fails shows its toast and
                // stops: route name, start time, end time, remarks, then the time range via
                // uiHelper.
                if (routeName.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), R.string.route_name_blank, Toast.LENGTH_SHORT).show();
                } else if (st.length() <= 0) {
                    Toast.makeText(getActivity(), R.string.enterStartTime, Toast.LENGTH_SHORT).show();
                } else if (et.length() <= 0) {
                    Toast.makeText(getActivity(), R.string.enterEndTime, Toast.LENGTH_SHORT).show();
                } else if (remarks.getText().toString().length() <= 0) {
                    Toast.makeText(getActivity(), R.string.enterRemarks, Toast.LENGTH_SHORT).show();
                } else if (uiHelper.isInvalidTimeRange(startDate, endDate)) {
                    Toast.makeText(getActivity(), R.string.endTimeShouldbeGreter, Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled before sending so the request cannot be started twice. onResult
                    // re-enables it on a null result, a validation failure, an unknown-error
                    // status, a JSON error or an unrecognized tag.
                    submitButton.setEnabled(false);
                    submitCheckIn();
                }

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
