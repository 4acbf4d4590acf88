/*
 * A dialog that lets a manager assign one or more issues to a subordinate with the FRT role,
 * together with a remark. onCreate turns the issue ids passed in the arguments into a text list.
 * onCreateView then requests the subordinate list, and its reply fills the spinner. The spinner
 * selection sets the chosen user's id and name, and the submit button checks these and the remark
 * before sending the assignment. All requests report back through onResult and are told apart by a
 * tag string; a session-expired reply to the assignment starts a token refresh whose reply is
 * stored in preferences.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.MGRTaskAssignActivity;
import com.ixvoza.frt.activities.PTRNavigationScreenActivity;
import com.ixvoza.frt.adapters.FrtUserSpinnerAdapter;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.AssignRequest;
import com.ixvoza.frt.model.SubordinateRequest;
import com.ixvoza.frt.model.TokenRefreshRequest;
import com.ixvoza.frt.model.UserDetails;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own ResponseCallback, so the subordinate fetch, the assignment update and
 * the token refresh all arrive in the one onResult method and are routed by tag.
 */
public class AssignIssueDialogFragment extends DialogFragment implements RequestTask.ResponseCallback {

    private Spinner frtSpinner;
    private Button submitButton;
    private Button cancelButton;
    /**
     * Position 0 holds a placeholder entry and each later position holds one subordinate, so a
     * spinner position indexes this list directly.
     */
    private ArrayList<UserDetails> frtList;
    private PreferenceStore prefs;
    /**
     * Created again for every request that shows progress; onResult dismisses whichever one is
     * current before handling any tag.
     */
    private ProgressDialog progressDialog;
    private FrtUserSpinnerAdapter frtAdapter;
    private UrlBuilder urlBuilder;
    /**
     * The raw "results" array from the last successful subordinate reply, which frtList is built
     * from.
     */
    private JSONArray subordinates;
    private static int assignMode;
    private EditText remarksField;
    /**
     * Compared case-insensitively against "Select FRT" on submit, so both the spinner's reset
     * value and the placeholder's "select FRT" count as no choice.
     */
    private String selectedFrtName;
    private MessageHelper messageHelper;
    /**
     * Set to today's date each time the date field is tapped and used as the picker's starting
     * day.
     */
    private int day;
    private int month;
    private int year;
    private String issueIdString;
    /**
     * Id of the subordinate last picked in the spinner; choosing the placeholder again does not
     * clear it.
     */
    private int frtUserId;
    /**
     * Kept so that code inside anonymous listeners can pass this fragment as the request callback.
     */
    private AssignIssueDialogFragment fragment = this;
    private NetworkChecker networkChecker;
    private ArrayList<Integer> issueIds;
    private FRTTextviewTrebuchetMS dateView;
    /**
     * Taken at attach, for the token refresh reply, which arrives after dismiss() has detached
     * this dialog.
     */
    private Context appContext;

    public static AssignIssueDialogFragment newInstance() {
        return new AssignIssueDialogFragment();
    }
    /**
     * Starts the subordinate fetch and shows a wait dialog that onResult closes when the
     * "GetSubordinateDetails" reply arrives. When offline it closes any open wait dialog and shows
     * the no-internet message anchored on the submit button.
     */
    private void loadSubordinates() {
        if (networkChecker.isConnected(getActivity())) {
            progressDialog = new ProgressDialog(getActivity());
            RequestTask task = RequestTask.create();
            task.setPayload(buildSubordinatesRequest());
            task.setContext(getActivity());
            task.execute(urlBuilder.buildUrl(ApiAction.GET_SUBORDINATE_DETAILS), "GetSubordinateDetails");
            task.setCallback(fragment);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            messageHelper.showMessage(getString(R.string.nointernet), submitButton);
        }
    }

    /**
     * The user id and role share one try block, so if decoding, decryption or parsing fails the
     * role name is not set either and the request goes out without them.
     */
    private SubordinateRequest buildSubordinatesRequest() {
        SubordinateRequest req = new SubordinateRequest();
        try {
            // The stored user id is Base64 text of encrypted data
            req.setUserId(Integer.parseInt(AesHelper.decrypt("frt_security_key", Base64.decode(prefs.getPref(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
            req.setRoleName("FRT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return req;
    }

    /**
     * Sends the assignment with the "UpdateRouteIssueDetail" tag. When offline the submit button
     * is enabled again so the user can retry after reconnecting.
     */
    private void submitAssignment() {
        if (networkChecker.isConnected(getActivity())) {
            progressDialog = new ProgressDialog(getActivity());
            RequestTask task = RequestTask.create();
            task.setPayload(buildAssignRequest());
            task.setContext(getActivity());
            task.execute(urlBuilder.buildUrl(ApiAction.UPDATE_ASSIGN_ROUTE_ISSUE_DETAILS), "UpdateRouteIssueDetail");
            task.setCallback(fragment);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        } else {
            messageHelper.showMessage(getString(R.string.nointernet), submitButton);
            submitButton.setEnabled(true);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * All fields are set inside one try block, so a failure while reading the stored user id
     * leaves the remark, subordinate, issue ids and status unset on the returned request.
     */
    private AssignRequest buildAssignRequest() {
        AssignRequest req = new AssignRequest();
        try {
            // Same decoding chain as the subordinate request: Base64 is decoded from the UTF-16LE
            // bytes of the stored text, then decrypted and parsed as an int.
            req.setUserId(Integer.parseInt(AesHelper.decrypt("frt_security_key", Base64.decode(prefs.getPref(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
            req.setFrtUserId(frtUserId);
            req.setIssueIdString(issueIdString);
            req.setRemark(remarksField.getText().toString());
            req.setStatus("Assigned");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(getClass().getName(), "EXCEPTION==" + e.getMessage());
        }
        return req;
    }
    /**
     * Checks for an attached activity because this can run from a reply that arrives after the
     * dialog was dismissed.
     */
    private void openNavigationScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), PTRNavigationScreenActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Sends the refresh token to the login endpoint under the "loginrefresh" tag; no wait dialog
     * is shown for this request. The offline message is anchored on the cancel button.
     */
    private void refreshLogin() {
        if (networkChecker.isConnected(getActivity())) {
            RequestTask requestTask = RequestTask.create();
            requestTask.setContext(getActivity());
            requestTask.setPayload(buildLoginRequest());
            requestTask.execute(urlBuilder.buildUrl(ApiAction.LOGIN), "loginrefresh");
            requestTask.setCallback(fragment);
        } else {
            messageHelper.showMessage(getString(R.string.nointernet), cancelButton);
        }

    }
    /**
     * Uses the refresh token saved by an earlier login or refresh; the grant type is chosen inside
     * TokenRefreshRequest.
     */
    private TokenRefreshRequest buildLoginRequest() {
        TokenRefreshRequest tokenRefreshRequest = new TokenRefreshRequest();
        tokenRefreshRequest.setRefresh_token(prefs.getPref(getString(R.string.refresh_token_key)));
        tokenRefreshRequest.setGrant_type();
        return tokenRefreshRequest;

    }

    /**
     * Called only after a successful subordinate reply, because the adapter needs frtList to be
     * filled.
     */
    private void setupFrtSpinner() {

        frtAdapter = new FrtUserSpinnerAdapter(getActivity(), frtList);
        frtSpinner.setAdapter(frtAdapter);
        frtSpinner.setPrompt("Select FRT");
        frtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder and maps to the reset name; any other position i
                // reads frtList.get(i). For example, the second subordinate in "results" sits at
                // position 2.
                if (frtList.size() > 0) {
                    if (i != 0) {
                        UserDetails details = frtList.get(i);
                        frtUserId = details.getFrt_user_id();
                        selectedFrtName = details.getUser_name();
                        Log.d(getClass().getName(), "FRT_ID_SPINNER" + frtUserId);
                    } else {
                        selectedFrtName = "Select FRT";
                    }
                } else {
                    selectedFrtName = "No Data Found";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Closes the wait dialog first for every tag. A null result means the server sent nothing, and
     * the toast then uses appContext because the dialog may already be detached.
     */
    @Override
    public void onResult(String result, String tag) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result != null) {
            // Each token field from the reply is written back to preferences under the same
            // resource key it is read from. A missing expiry time is stored as "0", and the
            // current time is saved alongside the tokens.
            if (tag.equals("loginrefresh")) {
                JSONObject loginObj;
                try {
                    loginObj = new JSONObject(result);
                    prefs.savePref(appContext.getString(R.string.token_key), loginObj.optString(appContext.getString(R.string.token_key)));
                    prefs.savePref(appContext.getString(R.string.tokentype_key), loginObj.optString(appContext.getString(R.string.tokentype_key)));
                    prefs.savePref(appContext.getString(R.string.tokenexpiretime_key), String.valueOf(loginObj.optInt(appContext.getString(R.string.tokenexpiretime_key), 0)));
                    prefs.savePref(appContext.getString(R.string.refresh_token_key), loginObj.optString(appContext.getString(R.string.refresh_token_key)));
                    prefs.savePref(appContext.getString(R.string.globalsettings_key), loginObj.optString(appContext.getString(R.string.globalsettings_key)));
                    prefs.savePref("currenttime", messageHelper.getCurrentTime());
                } catch (JSONException e) {

                }
            } else if (tag.equalsIgnoreCase("UpdateRouteIssueDetail")) {
                try {
                    // The dialog is dismissed before the reply is parsed, so every outcome below
                    // ends with it closed; this is why submit needs no re-enabling on this path.
                    dismiss();
                    JSONObject jsonTaskAssign = new JSONObject(result);
                    if (jsonTaskAssign.optString("status").equals("OK")) {
                        Toast.makeText(getActivity(), getString(R.string.assign_successfully), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getActivity(), MGRTaskAssignActivity.class));
                        Log.d(getClass().getName(), "RESPONSE_SUCCESS" + result);

                    } else {
                        // The denied and session-expired checks compare the status against string
                        // resources, while the other branches compare it against literal status
                        // names.
                        if (jsonTaskAssign.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                            messageHelper.showToast(getString(R.string.req_denied));
                        } else if (jsonTaskAssign.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                            // Only requests new tokens; the "loginrefresh" reply saves them and
                            // does nothing more with this assignment.
                            refreshLogin();
                        } else {
                            // All three branches show the server's error_message text.
                            if (jsonTaskAssign.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                                Toast.makeText(getActivity(), jsonTaskAssign.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                            } else if (jsonTaskAssign.optString("status").equalsIgnoreCase("ERROR")) {
                                Toast.makeText(getActivity(), jsonTaskAssign.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), jsonTaskAssign.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("TAG", "EXCEPTION===" + e.getMessage());
                }
            } else if (tag.equals("GetSubordinateDetails")) {
                try {
                    JSONObject jsonFrtList = new JSONObject(result);

                    if (jsonFrtList.optString("status").equals("OK")) {

                        subordinates = jsonFrtList.optJSONArray("results");
                        // A new list replaces any earlier one, so the placeholder stays at index 0
                        // and each subordinate from "results" follows in reply order.
                        frtList = new ArrayList<>();
                        UserDetails subordinate = new UserDetails();

                        // Placeholder entry shown at position 0 of the spinner
                        subordinate.setUser_name("select FRT");
                        frtList.add(0, subordinate);

                        for (int i = 0; i < subordinates.length(); i++) {
                            JSONObject frtObject = subordinates.optJSONObject(i);
                            UserDetails user = new UserDetails();
                            user.setFrt_user_id(frtObject.optInt("user_id"));
                            user.setUser_name(frtObject.optString("user_name"));
                            user.setFull_name(frtObject.optString("full_name"));
                            frtList.add(user);
                        }

                        setupFrtSpinner();

                    } else {
                        // Outcomes when status is not OK: denied shows a toast and session expiry
                        // shows the credentials error. UNKNOWN_ERROR, any other status, or
                        // unparseable JSON go to the navigation screen, while ERROR goes to the
                        // task assignment screen.
                        if (jsonFrtList.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                            messageHelper.showToast(getString(R.string.req_denied));
                        } else if (jsonFrtList.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) {
                            messageHelper.handleDenied(getString(R.string.userpasserror));
                        } else if (jsonFrtList.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                            openNavigationScreen();
                            Toast.makeText(getActivity(), jsonFrtList.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                        } else if (jsonFrtList.optString("status").equalsIgnoreCase("ERROR")) {
                            startActivity(new Intent(getActivity(), MGRTaskAssignActivity.class));
                            Toast.makeText(getActivity(), jsonFrtList.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), jsonFrtList.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                            openNavigationScreen();
                        }
                    }
                } catch (JSONException e) {
                    openNavigationScreen();
                    e.printStackTrace();
                    Log.d("TAG", "EXCEPTION===" + e.getMessage());
                }
            }
        } else {
            Toast.makeText(appContext, appContext.getString(R.string.servernotResponding), Toast.LENGTH_SHORT).show();
            openNavigationScreen();
        }

    }

    /**
     * Keeps the application context, which outlives this fragment's attachment to an activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Without arguments, issueIds stays an empty list and issueIdString stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        messageHelper = MessageHelper.getInstance();
        urlBuilder = new UrlBuilder();
        issueIds = new ArrayList<>();
        prefs = PreferenceStore.getInstance(getActivity());
        networkChecker = new NetworkChecker();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            issueIds = bundle.getIntegerArrayList("ISSUE_ARRAY_LIST");
            // Comma-separated list of the issue ids
            issueIdString = (issueIds.toString().replace("[", "")).replace("]", "");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.task_assign_issue_dialog_fragment, container, false);
        // Back presses and outside taps cannot close the dialog; only the cancel button or an
        // assignment reply does.
        this.setCancelable(false);
        frtSpinner = (Spinner) rootView.findViewById(R.id.simpleSpinner);
        submitButton = (Button) rootView.findViewById(R.id.submitBtn);
        submitButton.setEnabled(true);
        remarksField = (EditText) rootView.findViewById(R.id.remarksTextView);
        dateView = (FRTTextviewTrebuchetMS) rootView.findViewById(R.id.staartdate);


        dateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The picker opens on today's date each time, not on the date shown before.
                    final Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog dpd = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view,
                                                      int year, int monthOfYear, int dayOfMonth) {
                                    // DatePicker months start at zero, so 1 is added; monthOfYear
                                    // 0 with dayOfMonth 9 gives text starting "1/9/".
                                    String dateup = (monthOfYear + 1) + "/" + dayOfMonth + "/"
                                            + year;
                                    try {
                                        dateView.setText(dateup);
                                    } catch (Exception e) {

                                    }

                                }
                            }, year, month, day);

                    // Days before the current moment cannot be picked.
                    dpd.getDatePicker().setMinDate(new Date().getTime());
                    dpd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order: a subordinate must be chosen, then the remark must not be
                // empty. A missing remark shows the enterLeaveReason message.
                if (selectedFrtName == null || selectedFrtName.equalsIgnoreCase("Select FRT")) {
                    Toast.makeText(getActivity(), R.string.pleaseSelectFrt, Toast.LENGTH_SHORT).show();
                } else if (remarksField.getText().toString().length() > 0) {
                    // Disabled before sending so repeated taps cannot submit the same assignment
                    // twice. Only the offline path enables it again, because the dialog is
                    // dismissed when the reply arrives.
                    submitButton.setEnabled(false);
                    assignMode = 2;
                    submitAssignment();
                } else {
                    Toast.makeText(getActivity(), R.string.enterLeaveReason, Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton = (Button) rootView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The subordinate fetch starts as soon as the views exist, so submitButton is already set
        // when the offline message needs it as an anchor.
        loadSubordinates();
        return rootView;


    }

}
