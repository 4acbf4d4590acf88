/*
 * Base activity for a route-control task screen. It inflates a layout of map controls, task text
 * views and action buttons. `onCreate` binds those views into fields. On every resume, it
 * registers itself with the application object. The many map, location, tracking and state fields
 * are declared here but filled in elsewhere. The protected buttons and `showOnlyButton` let
 * subclasses choose which single action button is visible.
 */
package com.ixvoza.frt.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.ixvoza.frt.R;
import com.ixvoza.frt.app.FRTApp;
import com.ixvoza.frt.callbacks.CloseListener;
import com.ixvoza.frt.callbacks.RefreshListener;
import com.ixvoza.frt.callbacks.ViewProvider;
import com.ixvoza.frt.events.DataStore;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.fonts.FRTButtonTrebuchetMS;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.TaskTracking;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.preferences.PreferenceStore;
import com.ixvoza.frt.utility.MessageHelper;

/**
 * Implementing `ViewProvider` lets `initViews` look up views through the `findView` interface
 * method, which here resolves against this activity's content view.
 */
public class FRTRouteControlerTaskBaseActivityFRT extends AppCompatActivity implements ViewProvider {

    FrameLayout frameLayout;
    LinearLayout backButtonLayout;

    CloseListener closeListener;
    RefreshListener refreshListener;

    TaskTracking taskTracking;
    NetworkChecker networkChecker;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    boolean isMapReady = false;
    boolean isLocationUpdating = false;
    boolean isCheckedIn = false;
    boolean isCheckedOut = false;

    DataStore dataStore;
    GoogleMap googleMap;
    LatLng currentLatLng;
    boolean isTrafficOn = false;
    boolean cameraDelayDone = false;
    boolean isHybridOn = false;
    Bitmap capture1Bitmap;
    Bitmap capture2Bitmap;
    Bitmap capture3Bitmap;
    Bitmap capture4Bitmap;
    Marker taskMarker;
    TileOverlay wmsOverlay;
    boolean isCheckIn = false;
    MessageHelper messageHelper;

    TrackingDatabaseHelper trackingDatabase;
    LocationManager locationManager;
    Location lastLocation;
    UrlBuilder urlBuilder;
    PreferenceStore preferences;

    FRTTextviewTrebuchetMS issueTypeText;
    FRTTextviewTrebuchetMS checkInRemarksText;
    FRTTextviewTrebuchetMS checkInTimeText;
    FRTTextviewTrebuchetMS checkOutTimeText;
    FRTTextviewTrebuchetMS checkOutRemarksText;

    RelativeLayout bottomLayout;
    LinearLayout checkoutLayout;
    LinearLayout checkoutRemarksLayout;

    SupportMapFragment mapFragment;

    ImageView toggleImage,satelliteImage;
    ImageView normalImage;
    ImageView trafficImage;
    ImageView hybridImage;

    Handler handler;

    protected FRTButtonTrebuchetMS acknowledgeButton;
    protected FRTButtonTrebuchetMS startButton;

    Intent intent;
    boolean isAcknowledged = false;
    boolean satelliteSelected = false;
    boolean hybridSelected = false;
    TextView zoomLevelText;
    FRTApp app;

    /**
     * Holds a reference to this same instance; `initViews` reads it to get the `ViewProvider` it
     * calls `findView` on.
     */
    private final FRTRouteControlerTaskBaseActivityFRT activity = this;
    boolean trafficShown = false;

    @Override
    public View findView(int resId) {
        return findViewById(resId);
    }

    /**
     * Needs `setContentView` to have run first. Otherwise each lookup returns null and the
     * `setVisibility` call at the end throws a `NullPointerException`. A cast throws
     * `ClassCastException` if the layout declares a different view type for an id.
     */
    private void initViews() {
        ViewProvider viewProvider = this.activity;
        frameLayout = (FrameLayout) viewProvider.findView(R.id.fl);
        backButtonLayout = (LinearLayout) viewProvider.findView(R.id.ivback);
        acknowledgeButton = (FRTButtonTrebuchetMS) viewProvider.findView(R.id.btn_acknowledge);
        startButton = (FRTButtonTrebuchetMS) viewProvider.findView(R.id.btn_start);
        issueTypeText = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.issueType);
        checkInRemarksText = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.checkinRemarks);
        checkInTimeText = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.checkInTimeTextView);
        checkOutTimeText = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.checkOutTimeTextView);
        checkOutRemarksText = (FRTTextviewTrebuchetMS) viewProvider.findView(R.id.checkOutRemarksTextView);
        bottomLayout = (RelativeLayout) viewProvider.findView(R.id.relbottom);
        checkoutLayout = (LinearLayout) viewProvider.findView(R.id.checkoutLL);
        checkoutRemarksLayout = (LinearLayout) viewProvider.findView(R.id.checkoutRemarksLL);

        // These two views are found directly rather than through findView. The result is the same,
        // because findView only delegates to findViewById.
        toggleImage = (ImageView) findViewById(R.id.iv_toggle);
        zoomLevelText = (TextView) findViewById(R.id.tv_zoom_level);
        satelliteImage = (ImageView) viewProvider.findView(R.id.imgsattelite);
        hybridImage = (ImageView) viewProvider.findView(R.id.imghybrid);
        normalImage = (ImageView) viewProvider.findView(R.id.imgnormal);
        trafficImage = (ImageView) viewProvider.findView(R.id.imgtraffic);

        // The normal-map image is hidden as soon as the views are bound.
        normalImage.setVisibility(View.GONE);

    }

    /**
     * Hides both action buttons, then shows only the one passed in. For example,
     * `showOnlyButton(startButton)` leaves acknowledge GONE and start VISIBLE, and null leaves
     * both hidden. Any other button is just made visible, and other views are untouched.
     */
    protected void showOnlyButton(Button button) {
        acknowledgeButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    int checkInCount = 0;
    int checkOutCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the action bar that the activity theme supplies. This call expects the theme to
        // provide one.
        getSupportActionBar().hide();
        // The layout must be inflated before `initViews`, because every lookup there searches this
        // content view.
        setContentView(R.layout.activity_frtroute_controler_task_base_frt);
        initViews();
        // Caches the application object, cast to `FRTApp`. The cast only succeeds when the app's
        // application class is `FRTApp`, and the cached reference is what `onResume` uses.
        app = (FRTApp) getApplicationContext();
    }

    @Override
    protected void onResume() {
        // Android calls `onCreate` before `onResume`, so `app` is already set here. Re-registering
        // on every resume keeps the application pointing at this activity whenever it returns to
        // the foreground.
        super.onResume();
        (app).setCurrentActivity(this);
    }
}
