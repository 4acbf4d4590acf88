/*
 * A non-cancelable dialog with which a manager rejects a route issue, identified by the ISSUE_ID
 * argument. Submit checks connectivity, then sends an AssignRequest that carries the decrypted
 * user id, today's date, the remark and status "Rejected" to the rejected-issue endpoint through
 * RequestTask. A progress dialog stays up until onResult. onResult shows a toast or alert from the
 * JSON status and then opens MGRTaskAssignActivity. The dialog is closed only by the cancel button
 * or by a parseable server response.
 */
package com.ixvoza.frt.fragments;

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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.MGRTaskAssignActivity;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.model.AssignRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the RequestTask callback, so the network result arrives in onResult.
 */
public class RouteRejectDialog extends DialogFragment implements RequestTask.ResponseCallback
{
    /**
     * Returns an instance without arguments; the caller must attach a Bundle holding ISSUE_ID
     * before showing it.
     */
    public static RouteRejectDialog newInstance() {
        return new RouteRejectDialog();
    }

    private RouteRejectDialog self = this;
    private MessageHelper utility;
    private UrlBuilder endpoints;
    List<Integer> ids;
    /**
     * Taken from the ISSUE_ID argument; it stays 0 when there are no arguments or the key is
     * missing, since Bundle.getInt defaults to 0.
     */
    private int issueId;
    private ProgressDialog progressDialog;
    private PreferenceStore prefStore;
    private EditText remarksInput;
    private Spinner reasonSpinner;
    private Button submitButton;
    private Button cancelButton;
    private NetworkChecker networkChecker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utility = MessageHelper.getInstance();
        endpoints = new UrlBuilder();
        ids = new ArrayList<>();
        prefStore=PreferenceStore.getInstance(getActivity());
        networkChecker=new NetworkChecker();
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            issueId=bundle.getInt("ISSUE_ID");
            Log.d(getClass().getName(),"ISSUE_ID"+issueId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
       View v=inflater.inflate(R.layout.task_rejected_dialog_fragment, container, false);
        // Back presses and outside taps do not close the dialog, so only the cancel button or a
        // parsed server reply dismisses it.
        setCancelable(false);
        reasonSpinner = (Spinner)v.findViewById(R.id.simpleSpinner);
        submitButton=(Button)v.findViewById(R.id.submitBtn);

        submitButton.setEnabled(true);
        remarksInput = (EditText)v.findViewById(R.id.remarksTextView);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is disabled while a request is in flight to stop duplicate rejections;
                // only the offline branch turns it back on.
                submitButton.setEnabled(false);
                submitRejection();
            }
        });
        cancelButton=(Button)v.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }
    private void submitRejection(){
        // When offline, no request is built; the message is shown against the submit button, which
        // is enabled again for a later try.
        if(networkChecker.isConnected(getActivity()))
        {
            progressDialog = new ProgressDialog(getActivity());
            RequestTask request = RequestTask.create();
            request.setPayload(buildRejectRequest());
            request.setContext(getActivity());
            // The second argument is the request tag; onResult is reached through the callback set
            // just below.
            request.execute(endpoints.buildUrl(ApiAction.UPDATE_REJECTED_ISSUE_DETAIL),"UpdateRouteIssueDetailRejected");
            request.setCallback(self);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        }else
        {
            utility.showMessage(getString(R.string.nointernet), submitButton);
            submitButton.setEnabled(true);
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

    }
    /**
     * The stored user key is read from preferences, taken as UTF-16LE bytes, Base64-decoded,
     * decrypted with AesHelper and parsed as an int. If any step throws, the exception is logged
     * and the request is returned with only the fields set before the failure. For example, a
     * failed decrypt leaves the date, issue id, remark and status at their defaults.
     */
    private AssignRequest buildRejectRequest()
    {
        AssignRequest request=new AssignRequest();
        try {// User id is stored encrypted

            request.setUserId(Integer.parseInt(AesHelper.decrypt("frt_security_key", Base64.decode(prefStore.read(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
            // Locale.ENGLISH keeps the month/day/year digits in Western form whatever the device
            // locale is.
            request.setAssignDate (new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date()));
            request.setFrtUserId (0);
            request.setIssueIdRejected (issueId);
            request.setRemark (remarksInput.getText().toString());
            request.setStatus ("Rejected");
            return request;
        } catch (Exception e) {
            e.printStackTrace();
           Log.d(getClass().getName(),"EXCEPTION=="+e.getMessage());
        }
        return request;
    }

    @Override
    public void onResult(String response, String tag) {
        // The progress dialog is closed first, whatever the outcome, so it never outlives the
        // request.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (response != null)
        {
            try {
                final JSONObject resp = new JSONObject(response);
                // The dialog closes only after the body parses as JSON; on a JSONException it
                // stays open with submit disabled and no navigation happens.
                dismiss();

                if(resp.optString("status").equals("OK"))
                {

                    Toast.makeText(getActivity(), getString(R.string.rejectedSuccessfully), Toast.LENGTH_SHORT).show();
                    Log.d(getClass().getName(),"RESPONSE_SUCCESS"+response);

                } else {
                    // Denied requests raise an alert, and an expired session ends the login as the
                    // home screen's session-expiry handler does.
                    if (resp.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) { utility.showAlert(getString(R.string.req_denied)); }
                    else if (resp.optString(getString(R.string.status_key)).equals(getString(R.string.session_exp))) { utility.handleDenied(getString(R.string.userpasserror)); }
                    else
                    {
                        // All three branches show error_message, which optString turns into an
                        // empty string when the key is absent.
                        if (resp.optString("status").equalsIgnoreCase("UNKNOWN_ERROR")) {
                            Toast.makeText(getActivity(), resp.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                        } else if(resp.optString("status").equalsIgnoreCase("ERROR")) {
                            Toast.makeText(getActivity(), resp.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                        } else{
                            Toast.makeText(getActivity(), resp.optString("error_message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Runs for every parsed response, success or failure, so the manager always lands
                // back on the assign screen.
                goToAssignScreen();
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("TAG","EXCEPTION==="+e.getMessage());
            }

        } else {
            // A null response means the server gave no answer; the user is told so and is still
            // sent to the assign screen.
            Toast.makeText(getActivity(), getString(R.string.servernotResponding), Toast.LENGTH_SHORT).show();
            goToAssignScreen();
        }
    }

    /**
     * Starts MGRTaskAssignActivity with a plain intent that carries no extras or flags.
     */
    private void goToAssignScreen() {
        Intent intent=new Intent(getActivity(),MGRTaskAssignActivity.class);
        startActivity(intent);
    }
}
