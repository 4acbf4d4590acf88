/*
 * Builds the home screen from the stored role name: each role gets its own set of visible entry
 * buttons and its own background work. onCreate reads the role, starts that role's tracking or
 * watchdog job, starts sync for every role, asks for location permissions when none is granted,
 * and then shows and wires the role's buttons. onClick opens the screen of the tapped entry. For
 * logout it posts a logout request, and the reply ends the session.
 */
package com.ixvoza.frt.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;

import com.ixvoza.frt.R;
import com.ixvoza.frt.model.UserRequest;
import com.ixvoza.frt.network.RequestTask;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.request.ApiAction;
import com.ixvoza.frt.utility.AesHelper;
import com.ixvoza.frt.utility.ServiceHelper;

/**
 * Home screen: one entry per top-level screen of the stored role, and the start of that role's
 * tracking and sync.
 */
public class PTRNavigationScreenActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ptrnavigation_screen);
        getSupportActionBar().hide();
        Context appContext = getApplicationContext();
        // Role names are compared without regard to case, so "manager" also picks the manager
        // entries. Any name other than the two tested below falls into the last branch.
        String roleName = PreferenceStore.getInstance(appContext).get(getString(R.string.role_name));
        int[] entries;
        if (roleName.equalsIgnoreCase("Manager")) {
            // A manager starts no tracking and no watchdog job; only the sync service below runs
            // for this role.
            entries = new int[]{R.id.taskAssignButton, R.id.leaveButton, R.id.othersButton, R.id.logout};
        } else if (roleName.equalsIgnoreCase("Patroller")) {
            entries = new int[]{R.id.myTaskButton, R.id.scheduledRouteButton, R.id.checkInButton, R.id.leaveButton, R.id.othersButton};
            // Patroller tracking belongs to a running route: the watchdog job restarts it then.
            ServiceHelper.scheduleTestJob(this);
        } else {
            // Any other role starts tracking at once, without waiting for a route, and also gets
            // the watchdog job.
            entries = new int[]{R.id.myTaskButton, R.id.leaveButton, R.id.othersButton};
            ServiceHelper.startCurrentTracking(this);
            ServiceHelper.scheduleTestJob(this);
        }
        // Sync starts for every role, the manager included.
        ServiceHelper.startSyncService(this);
        // The tracking started here needs a fix: the FRT task screen's permission set is asked for
        // when none of it is granted.
        int granted = 0;
        for (String permission : FRTRouteControlerTaskActivityFRT.PERMISSIONS) {
            // Counts how many of the set are granted. For example, if just one is granted, granted
            // is 1 and no request is made, even though the rest are still missing.
            granted += checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        if (granted == 0) {
            // The answer is not awaited: the entries below are shown right after the request is
            // made.
            requestPermissions(FRTRouteControlerTaskActivityFRT.PERMISSIONS, 200);
        }
        // Only the role's entries are made visible and given this listener; the layout's other
        // buttons keep their default visibility.
        for (int id : entries) {
            findViewById(id).setVisibility(View.VISIBLE);
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myTaskButton:
                startActivity(new Intent(this, PTRMyTaskActivity.class));
                break;
            case R.id.scheduledRouteButton:
                startActivity(new Intent(this, PTRScheduledRouteActivity.class));
                break;
            case R.id.checkInButton:
                startActivity(new Intent(this, PTRMyCheckInActivity.class));
                break;
            case R.id.taskAssignButton:
                startActivity(new Intent(this, MGRTaskAssignActivity.class));
                break;
            case R.id.leaveButton:
                // The leave entry opens the attendance screen for every role that shows it.
                startActivity(new Intent(this, MGRAttendanceActivity.class));
                break;
            case R.id.othersButton:
                startActivity(new Intent(this, OthersActivity.class));
                break;
            case R.id.logout:
                // The manager's logout: the request of My tasks' logout, whose reply ends the session.
                UserRequest request = new UserRequest();
                try {
                    // The user id is stored encrypted. The stored string's UTF-16LE bytes are
                    // Base64-decoded, decrypted and parsed as an int. If any step throws, the
                    // request goes out without a user id.
                    request.setUserId(Integer.parseInt(AesHelper.decrypt("frt_security_key", Base64.decode(
                            PreferenceStore.getInstance(this).get(getString(R.string.userkey)).getBytes("UTF-16LE"), Base64.DEFAULT))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestTask requestTask = RequestTask.create();
                requestTask.setPayload(request);
                requestTask.setContext(this);
                requestTask.execute(new String[]{new UrlBuilder().buildUrl(ApiAction.LOGOUT), "logout"});
                requestTask.setCallback((results, callingMethod) -> {
                    // A null result leaves the session as it is.
                    if (results != null) {
                        PTRMyTaskActivity.endSession(this, results);
                    }
                });
                // Returns early so that no transition animation runs, because no screen was opened
                // for logout.
                return;
        }
        // Runs after every case except logout, including a view id that matches no case.
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }
}
