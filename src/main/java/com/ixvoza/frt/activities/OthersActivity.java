/*
 * Shows a menu of six rows and a back control, and opens another activity for whichever row is
 * tapped, matched by view id in onClick. The feedback row opens the manager feedback screen or the
 * other feedback screen, depending on the role name read from preferences in onCreate. onCreate
 * reads the role first, then binds the views and attaches the listeners.
 */
package com.ixvoza.frt.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvoza.frt.R;
import com.ixvoza.frt.preferences.PreferenceStore;

public class OthersActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout helpDeskLayout, loyaltyPointsLayout, bulletinLayout, supportLayout,
            feedbackLayout, faqLayout;
    private LinearLayout backLayout;
    private PreferenceStore preferenceStore;
    /**
     * Read once in onCreate, and stays null if that read throws.
     */
    private String roleName;

    /**
     * Assigns preferenceStore again, this time from the activity context, replacing the instance
     * set in onCreate.
     */
    private void initViews() {
        backLayout = findViewById(R.id.ivbackCheckIn);
        helpDeskLayout = (RelativeLayout) findViewById(R.id.helpDeskRelativeLayout);
        loyaltyPointsLayout = (RelativeLayout) findViewById(R.id.loyalityPointsRelativeLayout);
        supportLayout = (RelativeLayout) findViewById(R.id.supportRelativeLayout);
        feedbackLayout = (RelativeLayout) findViewById(R.id.feedbackRelativeLayout);
        bulletinLayout = (RelativeLayout) findViewById(R.id.bulletinRelativeLayout);
        faqLayout = (RelativeLayout) findViewById(R.id.faqRelativeLayout);
        preferenceStore = PreferenceStore.getInstance(this);


    }

    /**
     * All seven views share this activity's onClick, so initViews must run first.
     */
    private void setListeners() {
        helpDeskLayout.setOnClickListener(this);
        loyaltyPointsLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        bulletinLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
    }

    /**
     * Dispatches on the tapped view's id. FAQ opens with the default transition, and the other
     * screens use the enter and exit animations.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivbackCheckIn:
                onBackPressed();
                break;
            case R.id.helpDeskRelativeLayout:
                Intent helpDeskIntent = new Intent(this, HelpDeskActivity.class);
                startActivity(helpDeskIntent);
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;
            case R.id.loyalityPointsRelativeLayout:
                Intent loyalityPointsIntent = new Intent(this, LoyalityPointsActivity.class);
                startActivity(loyalityPointsIntent);
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;
            case R.id.supportRelativeLayout:
                Intent supportIntent = new Intent(this, SupportActivity.class);
                startActivity(supportIntent);
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;

            case R.id.bulletinRelativeLayout:
                Intent bulletinIntent = new Intent(this, BulletinBoardActivity.class);
                startActivity(bulletinIntent);
                overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                break;
            case R.id.faqRelativeLayout:
                startActivity(new Intent(this, PTRFAQActivity.class));
                break;
            case R.id.feedbackRelativeLayout:
                // The comparison ignores case, so any casing of Manager opens the manager feedback
                // screen and every other role opens PTRFeedbackActivity.
                if (roleName.equalsIgnoreCase("Manager")) {
                    Intent mgrFeedbackIntent = new Intent(this, FRTMgrFeedbackActivity.class);
                    startActivity(mgrFeedbackIntent);
                    overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                    overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                } else {
                    Intent feedbackIntent = new Intent(this, PTRFeedbackActivity.class);
                    startActivity(feedbackIntent);
                    overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                }

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);
        getSupportActionBar().hide();
        // The role is read before the listeners are attached, so it is set before any feedback
        // tap.
        try {
            preferenceStore = PreferenceStore.getInstance(getApplicationContext());
            roleName = preferenceStore.get(getString(R.string.role_name));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initViews();
        setListeners();
    }
}
