/*
 * Dialog through which a manager sends one decision, Approved or Rejected, with a required remark,
 * for the leave ids given as arguments. A button tap checks the remark and the connection, then
 * disables both decision buttons. It posts a LeaveApproval, built from the ids, the remark and the
 * decrypted id of the signed-in user, to the update-leave endpoint through RequestTask. The reply
 * arrives in onResult, which closes the progress dialog and, unless the reply is not valid JSON,
 * the dialog itself. On status OK, onResult also starts the attendance screen again.
 */
package com.ixvoza.frt.fragments;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvoza.frt.R;
import com.ixvoza.frt.activities.MGRAttendanceActivity;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.model.LeaveApproval;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager's dialog that approves or rejects the leaves picked on the leave list (argument
 * "LEAVE_ID"), with a remark, then reopens the list so it is fetched again.
 */
public class LeaveDetailDialog extends DialogFragment implements RequestTask.ResponseCallback {

    public static LeaveDetailDialog newInstance() {
        return new LeaveDetailDialog();
    }

    /**
     * The RequestTask callback, registered in submitDecision.
     */
    private final LeaveDetailDialog self = this;
    private MessageHelper utility;
    private UrlBuilder endpoints;
    private NetworkChecker networkChecker;
    private PreferenceStore prefStore;
    private ProgressDialog progressDialog;
    /**
     * Null when the dialog has no arguments, and sent that way in the decision.
     */
    private String leaveIds;
    private EditText remarksInput;
    private Button approveButton;
    private Button rejectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utility = MessageHelper.getInstance();
        endpoints = new UrlBuilder();
        networkChecker = new NetworkChecker();
        prefStore = PreferenceStore.getInstance(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Comma-separated list of the leave ids, e.g. "4, 7".
            leaveIds = bundle.getIntegerArrayList("LEAVE_ID").toString().replace("[", "").replace("]", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_leave_detail, container, false);
        remarksInput = (EditText) v.findViewById(R.id.remarksTextView);
        approveButton = (Button) v.findViewById(R.id.approveBtn);
        rejectButton = (Button) v.findViewById(R.id.rejectBtn);
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDecision("Approved");
            }
        });
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDecision("Rejected");
            }
        });
        v.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }

    /**
     * The status string is the only difference between the approve and reject paths.
     */
    private void submitDecision(String status) {
        // Only a remark of zero characters blocks the request; whitespace alone counts as a
        // remark.
        if (remarksInput.getText().toString().length() <= 0) {
            Toast.makeText(getActivity(), R.string.enterRemarks, Toast.LENGTH_SHORT).show();
        } else if (networkChecker.isConnected(getActivity())) {
            // Both buttons are disabled so a second tap cannot send a second decision.
            approveButton.setEnabled(false);
            rejectButton.setEnabled(false);
            progressDialog = new ProgressDialog(getActivity());
            RequestTask request = RequestTask.create();
            request.setPayload(buildDecisionRequest(status));
            request.setContext(getActivity());
            // The tag "UpdateLeaveDetail" comes back as onResult's second argument; onResult does
            // not check it.
            request.execute(endpoints.buildUrl(ApiAction.UPDATE_LEAVE_DETAIL), "UpdateLeaveDetail");
            request.setCallback(self);
            // The progress dialog stays up until onResult dismisses it.
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.show();
        } else {
            utility.showMessage(getString(R.string.nointernet), approveButton);
        }
    }

    private LeaveApproval buildDecisionRequest(String status) {
        LeaveApproval request = new LeaveApproval();
        request.setLeaveIds(leaveIds);
        request.setRemark(remarksInput.getText().toString());
        request.setStatus(status);
        try {
            // The manager is the signed-in user, whose id is stored encrypted.
            request.setManagerId(Integer.parseInt(AesHelper.decrypt("frt_security_key", Base64.decode(prefStore.get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
        } catch (Exception e) {
            // If the stored user key is missing, cannot be decrypted or does not parse as an int,
            // the stack trace is printed and the decision is still sent without setManagerId
            // having been called.
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public void onResult(String response, String tag) {
        // Checked so a progress dialog that is missing or already closed is skipped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (response != null) {
            try {
                JSONObject resp = new JSONObject(response);
                // The dialog is closed before the status is read, so each outcome below appears
                // over the host screen.
                dismiss();
                // There are three outcomes: OK; a denied request, shown as an alert; and any other
                // status, shown as a toast with the reply's error message.
                if (resp.optString(getString(R.string.status_key)).equals("OK")) {
                    // Reopening the list screen fetches the leaves again.
                    startActivity(new Intent(getActivity(), MGRAttendanceActivity.class));
                } else if (resp.optString(getString(R.string.status_key)).equals(getString(R.string.req_denied))) {
                    utility.showAlert(getString(R.string.req_denied));
                } else {
                    Toast.makeText(getActivity(), resp.optString(getString(R.string.error_message_key)), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null response means the request produced no reply text.
            dismiss();
            Toast.makeText(getActivity(), getString(R.string.servernotResponding), Toast.LENGTH_SHORT).show();
        }
    }
}
