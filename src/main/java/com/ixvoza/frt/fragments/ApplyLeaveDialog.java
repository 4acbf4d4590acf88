/*
 * Collects a leave start date, end date and reason in a dialog, checks them, and posts them to the
 * leave-saving service through RequestTask, which reports back to onResult. The date views
 * themselves hold the chosen dates as text, read again at submit and when the payload is built.
 * onResult tells replies apart by operation tag: "SaveLeaveDetail" replies are handled by their
 * status field, and a session-expired status closes the dialog and calls refreshLogin. The
 * "loginrefresh" reply then stores the new tokens through appContext. The progressDialog field is
 * created in sendLeaveRequest and closed in onResult.
 */
package com.ixvoza.frt.fragments;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.MGRAttendanceActivity;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.LeaveRequest;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the RequestTask callback, so both the leave submission and the token refresh
 * return to the same onResult.
 */
public class ApplyLeaveDialog extends DialogFragment implements RequestTask.ResponseCallback {

    /**
     * Builds the dialog with no arguments bundle. Every input comes from user entry or from
     * PreferenceStore.
     */
    public static ApplyLeaveDialog newInstance() {
        return new ApplyLeaveDialog();
    }

    private Button submitButton;

    private EditText reasonField;
    private ProgressDialog progressDialog;
    private MessageHelper appUtils;
    private UrlBuilder serviceUrls;
    private NetworkChecker networkUtil;
    private PreferenceStore prefsStore;
    /**
     * Both date pickers share these fields to set their initial day. Each tap overwrites them with
     * today, so a picker never opens on a previously chosen date.
     */
    private int mYear, mMonth, mDay;
    private FRTTextviewTrebuchetMS startDateView;
    private FRTTextviewTrebuchetMS endDateView;
    /**
     * The object passed to setCallback, so replies from both request kinds reach this dialog's
     * onResult.
     */
    private ApplyLeaveDialog self = this;
    /**
     * Taken at creation, for the token refresh reply, which arrives after dismiss() has detached
     * this dialog.
     */
    private Context appContext;

    /**
     * Runs while attached to an activity, because the preference store and the application context
     * are both taken from getActivity().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtils = MessageHelper.getInstance();
        serviceUrls = new UrlBuilder();
        networkUtil = new NetworkChecker();
        prefsStore = PreferenceStore.getInstance(getActivity());
        networkUtil = new NetworkChecker();
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup groupView, Bundle bundle) {
        View rootView = layoutInflater.inflate(
                R.layout.dialogbox_apply_leave, groupView, false);

        reasonField = (EditText) rootView.findViewById(R.id.et_leaveReason);
        submitButton = (Button) rootView.findViewById(R.id.submitBtn);
        submitButton.setEnabled(true);
        startDateView = (FRTTextviewTrebuchetMS) rootView.findViewById(R.id.staartdate);
        // Opens a picker on today's date. The chosen day is written as text into the view, and
        // submit reads it back from there.
        startDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                        int monthOfYear, int dayOfMonth) {

                                    // monthOfYear is zero-based, so picking the fourth month's 7th
                                    // day gives "4/7/" followed by the year, with no zero padding.
                                    String startDate = (monthOfYear + 1) + "/" + dayOfMonth + "/"
                                            + year;
                                    try {
                                        startDateView.setText(startDate);
                                    } catch (Exception e) {
                                    }
                                }
                            }, mYear, mMonth, mDay);
                    // Sets the minimum to the current moment, so days before today cannot be
                    // picked as the start.
                    datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        endDateView = (FRTTextviewTrebuchetMS) rootView.findViewById(R.id.enddate);
        // Mirrors the start picker: it opens on today, rejects past days and writes the same
        // unpadded month/day/year text.
        endDateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {

                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                        int monthOfYear, int dayOfMonth) {

                                    String endDate = (monthOfYear + 1) + "/" + dayOfMonth + "/"
                                            + year;
                                    try {
                                        endDateView.setText(endDate);
                                    } catch (Exception e) {
                                    }

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        Button cancelBtn = (Button) rootView.findViewById(R.id.cancelBtn);
        // Closes without sending, and nothing entered is kept.
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Validation stops at the first failing check, in this order: start date, end date,
        // reason, then order of dates. Each failure shows one toast and leaves the button enabled.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String start_date = startDateView.getText().toString();
                String end_Date = endDateView.getText().toString();

                if (start_date.length() <= 0) {

                    Toast.makeText(getActivity(), R.string.enterStartDate, Toast.LENGTH_SHORT)
                            .show();

                } else if (end_Date.length() <= 0) {

                    Toast.makeText(getActivity(), R.string.enterEndDate, Toast.LENGTH_SHORT).show();

                } else if (reasonField.getText().toString().length() <= 0) {

                    Toast.makeText(getActivity(), R.string.leaveRemarksNotBlank, Toast.LENGTH_SHORT)
                            .show();

                }
                else if (appUtils.isEndDateBeforeStart(start_date, end_Date, "MM/dd/yyyy")) {

                    Toast.makeText(getActivity(), R.string.endDateNotLess, Toast.LENGTH_SHORT)
                            .show();

                } else {

                    // The button is disabled before sending so a second tap cannot submit the
                    // leave twice. It is turned back on only offline or after a validation failure.
                    submitButton.setEnabled(false);

                    sendLeaveRequest();
                }

            }
        });
        return rootView;
    }

    /**
     * This method is used to send the request leave details
     */
    private void sendLeaveRequest() {
        // When offline, no request is sent and the submit button is enabled again for a later try.
        if (networkUtil.isConnected(getActivity())) {
            // Created before the task runs and shown after it starts. onResult closes it when the
            // reply arrives.
            progressDialog = new ProgressDialog(getActivity());

            RequestTask requestTask = RequestTask.create();
            requestTask.setPayload(buildLeaveRequest());
            requestTask.setContext(getActivity());
            // The "SaveLeaveDetail" tag is what onResult compares against to route the reply to
            // the leave branch.
            requestTask.execute(serviceUrls.buildUrl(ApiAction.SAVE_LEAVE_DETAIL),
                    "SaveLeaveDetail");
            requestTask.setCallback(self);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            appUtils.showMessage(getString(R.string.nointernet), submitButton);
            submitButton.setEnabled(true);
        }
    }

    /**
     * Builds the leave request from the stored user and role ids and the entered dates and reason
     */
    private LeaveRequest buildLeaveRequest() {

        // Each stored id is read as a string and turned into bytes with UTF-16LE. Those bytes are
        // Base64-decoded, passed to AesHelper.decrypt, and the result is parsed as an int.
        LeaveRequest leaveRequest = new LeaveRequest();
        try {

            leaveRequest.setUserId(Integer.parseInt(com.ixvoza.frt.utility.AesHelper.decrypt(
                    "frt_security_key",
                    Base64.decode(prefsStore.getValue(getString(R.string.userkey)).getBytes("UTF-16LE"),
                            Base64.DEFAULT))));
            // Uses the same decoding chain as the user id, but reads the stored role id entry.
            leaveRequest.setRoleId(Integer.parseInt(com.ixvoza.frt.utility.AesHelper.decrypt(
                    "frt_security_key",
                    Base64.decode(prefsStore.getValue(getString(R.string.role_id)).getBytes("UTF-16LE"),
                            Base64.DEFAULT))));
            // Dates are sent in the same text form the pickers wrote, unchanged.
            leaveRequest.setFromDate(startDateView.getText().toString());
            leaveRequest.setToDate(endDateView.getText().toString());
            leaveRequest.setReason(reasonField.getText().toString());
            return leaveRequest;
        } catch (Exception e) {
            // The request built so far is still returned. If decoding or parsing fails, the fields
            // after the failing step are never set, and the request is sent with whatever
            // LeaveRequest holds by default.
            e.printStackTrace();

        }
        return leaveRequest;

    }

    /**
     * Requests a new access token with the stored refresh token
     */
    private void refreshLogin() {
        // Sends only the refresh token, tagged "loginrefresh" so that onResult stores the reply as
        // new credentials. The leave is not resent by this method.
        if (networkUtil.isConnected(getActivity())) {

            RequestTask requestTask = RequestTask.create();
            requestTask.setContext(getActivity());
            requestTask.setPayload(buildLoginRefreshRequest());
            requestTask.execute(serviceUrls.buildUrl(ApiAction.LOGIN),
                    "loginrefresh");
            requestTask.setCallback(self);
        } else {
            appUtils.showMessage(getString(R.string.nointernet), submitButton);
        }
    }

    /**
     * This method is used to build a request which can be passed to service for
     * authentication
     */

    private TokenRefreshRequest buildLoginRefreshRequest() {
        TokenRefreshRequest tokenRefreshRequest = new TokenRefreshRequest();
        // The refresh token is the one saved by an earlier login or by a previous refresh in
        // onResult.
        tokenRefreshRequest.setRefresh_token(prefsStore.getValue(getString(R.string.refresh_token_key)));
        tokenRefreshRequest.setGrant_type();
        return tokenRefreshRequest;
    }

    /**
     * Runs for both request tags. A non-null result is parsed as JSON and handled by tag; any
     * other tag is ignored.
     */
    @Override
    public void onResult(String result, String operationTag) {

        if (result != null) {

            if (operationTag.equals("loginrefresh")) {// login refresh

                try {
                    // Each value is stored under the same key name it is read from. optString
                    // turns a missing field into an empty string, and a missing expire time is
                    // stored as "0".
                    JSONObject refreshObj = new JSONObject(result);

                    // Uses appContext rather than getString, since the session-expired branch has
                    // already called dismiss() before the refresh was sent.
                    prefsStore.putValue(appContext.getString(R.string.token_key),
                            refreshObj.optString(appContext.getString(R.string.token_key)));

                    prefsStore.putValue(appContext.getString(R.string.tokentype_key),
                            refreshObj.optString(appContext.getString(R.string.tokentype_key)));

                    prefsStore.putValue(appContext.getString(R.string.tokenexpiretime_key),
                            String.valueOf(refreshObj.optInt(appContext.getString(R.string.tokenexpiretime_key), 0)));

                    prefsStore.putValue(appContext.getString(R.string.refresh_token_key),
                            refreshObj.optString(appContext.getString(R.string.refresh_token_key)));

                    prefsStore.putValue(appContext.getString(R.string.globalsettings_key),
                            refreshObj.optString(appContext.getString(R.string.globalsettings_key)));

                    // Stores the time of this refresh together with the tokens.
                    prefsStore.putValue("currenttime",
                            appUtils.getCurrentTime());

                } catch (JSONException e) {

                }
            } else if (operationTag.equals("SaveLeaveDetail")) {

                try {

                    // Closed before parsing, so it disappears even when the reply is not valid
                    // JSON.
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    JSONObject regObj = new JSONObject(result);
                    // Success closes the dialog, confirms with a toast and opens
                    // MGRAttendanceActivity.
                    if (regObj.optString("status").equals("OK")) {
                        dismiss();
                        Toast.makeText(getActivity(), getString(R.string.leaveApplySuccessfully), Toast.LENGTH_SHORT)
                                .show();
                        Log.d(getClass().getName(), "RESPONSE_SUCCESS" + result);
                        Intent newActivity = new Intent(getActivity(),
                                MGRAttendanceActivity.class);
                        startActivity(newActivity);
                    } else if (regObj.optString(getString(R.string.status_key)).equals(
                            getString(R.string.req_denied))) {
                        dismiss();
                        appUtils.showError(getString(R.string.req_denied));
                    } else if (regObj.optString(getString(R.string.status_key)).equals(
                            getString(R.string.session_exp))) {

                        // Closes the dialog and asks for a new token. The user has to submit the
                        // leave again after the refresh.
                        dismiss();
                        refreshLogin();
                    } else if (regObj.optString("status").equalsIgnoreCase(getString(R.string.unknownError))) {
                        Toast.makeText(getActivity(), regObj.optString("error_message").toString(),
                                Toast.LENGTH_SHORT).show();
                    } else if (regObj.optString("status").equalsIgnoreCase(getString(R.string.error))) {
                        dismiss();
                        // The activity launch is skipped once the fragment is detached. It starts
                        // MGRAttendanceActivity for result with request code 1 and processRefresh
                        // set to 2.
                        if (getActivity() != null && isAdded()) {
                            Toast.makeText(getActivity(), R.string.errorParsingRequest, Toast.LENGTH_SHORT)
                                    .show();
                            Intent i = new Intent(getActivity(), MGRAttendanceActivity.class);
                            i.putExtra("processRefresh", 2);

                            getActivity().startActivityForResult(i, 1);
                        }
                        Toast.makeText(getActivity(), regObj.optString("error_message").toString(),
                                Toast.LENGTH_SHORT).show();
                    } else if (regObj.optString("status").equalsIgnoreCase(getString(R.string.validation_failed))) {
                        // A validation failure is the only server reply that turns submit back on,
                        // so the user can correct the fields and send again in the same dialog.
                        submitButton.setEnabled(true);
                        Toast.makeText(getActivity(), regObj.optString("error_message").toString(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status closes the dialog and shows the server's error_message.
                        dismiss();
                        Toast.makeText(getActivity(), regObj.optString("error_message").toString(),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged. The progress dialog was already
                    // closed above, and this dialog stays as it was.
                    e.printStackTrace();
                    Log.d("TAG", "EXCEPTION===" + e.getMessage());
                }

            }
        } else {
            // A null result means the server did not respond. The dialog closes either way, and so
            // does the progress dialog of a submission.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            dismiss();
            // Uses appContext because dismiss() has just been called.
            appUtils.showMessage(appContext.getString(R.string.servernotResponding), submitButton);
        }
    }

}
