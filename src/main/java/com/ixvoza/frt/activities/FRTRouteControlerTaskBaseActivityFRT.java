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
 * Base screen for a route task. It holds the map, location, check-in and check-out state that
 * other screens fill in, and it exposes its views through ViewProvider.
 */
public class FRTRouteControlerTaskBaseActivityFRT extends AppCompatActivity implements ViewProvider {

    FrameLayout frameLayout;
    LinearLayout backButtonLayout;

    CloseListener backState;
    RefreshListener taskState;

    TaskTracking settingsStore;
    NetworkChecker presenter;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    boolean isMapReady = false;
    boolean isLocationUpdating = false;
    boolean isCheckedIn = false;
    boolean isCheckedOut = false;

    DataStore mapModel;
    GoogleMap googleMap;
    LatLng currentLatLng;
    boolean isTrafficOn = false;
    boolean isSatelliteOn = false;
    boolean isHybridOn = false;
    Bitmap markerBitmap;
    Bitmap startBitmap;
    Bitmap endBitmap;
    Bitmap pinBitmap;
    Marker polylineOptions;
    TileOverlay routePolyline;
    boolean isRouteDrawn = false;
    MessageHelper locationHelper;

    TrackingDatabaseHelper geofenceManager;
    LocationManager locationManager;
    Location lastLocation;
    UrlBuilder trackingManager;
    PreferenceStore networkClient;

    FRTTextviewTrebuchetMS issueTypeText;
    FRTTextviewTrebuchetMS checkInRemarksText;
    FRTTextviewTrebuchetMS checkInTimeText;
    FRTTextviewTrebuchetMS checkOutTimeText;
    FRTTextviewTrebuchetMS checkOutRemarksText;

    RelativeLayout bottomLayout;
    LinearLayout checkoutLayout;
    LinearLayout checkoutRemarksLayout;

    SupportMapFragment cameraUpdate;

    ImageView toggleImage,satelliteImage;
    ImageView normalImage;
    ImageView trafficImage;
    ImageView hybridImage;

    Handler handler;

    protected FRTButtonTrebuchetMS acknowledgeButton;
    protected FRTButtonTrebuchetMS startButton;

    Intent intent;
    boolean isAcknowledged = false;
    boolean isStarted = false;
    boolean isCameraMoved = false;
    TextView zoomLevelText;
    FRTApp app;

    /**
     * Kept so that initViews can look views up through the ViewProvider interface rather than
     * directly on the activity.
     */
    private final FRTRouteControlerTaskBaseActivityFRT activity = this;
    boolean isDestroyed = false;

    /**
     * Returns null when the id is not in the current layout. The casts in initViews then yield
     * null fields.
     */
    @Override
    public View getView2(int resId) {
        return findViewById(resId);
    }

    /**
     * Must run after setContentView. Before that, every lookup returns null.
     */
    private void initViews() {
        ViewProvider viewProvider = this.activity;
        frameLayout = (FrameLayout) viewProvider.getView(R.id.fl);
        backButtonLayout = (LinearLayout) viewProvider.getView(R.id.ivback);
        acknowledgeButton = (FRTButtonTrebuchetMS) viewProvider.getView(R.id.btn_acknowledge);
        startButton = (FRTButtonTrebuchetMS) viewProvider.getView(R.id.btn_start);
        issueTypeText = (FRTTextviewTrebuchetMS) viewProvider.getView(R.id.issueType);
        checkInRemarksText = (FRTTextviewTrebuchetMS) viewProvider.getView(R.id.checkinRemarks);
        checkInTimeText = (FRTTextviewTrebuchetMS) viewProvider.getView(R.id.checkInTimeTextView);
        checkOutTimeText = (FRTTextviewTrebuchetMS) viewProvider.getView(R.id.checkOutTimeTextView);
        checkOutRemarksText = (FRTTextviewTrebuchetMS) viewProvider.getView(R.id.checkOutRemarksTextView);
        bottomLayout = (RelativeLayout) viewProvider.getView(R.id.relbottom);
        checkoutLayout = (LinearLayout) viewProvider.getView(R.id.checkoutLL);
        checkoutRemarksLayout = (LinearLayout) viewProvider.getView(R.id.checkoutRemarksLL);

        // These two views are found directly rather than through getView. The result is the same,
        // because getView only delegates to findViewById.
        toggleImage = (ImageView) findViewById(R.id.iv_toggle);
        zoomLevelText = (TextView) findViewById(R.id.tv_zoom_level);
        satelliteImage = (ImageView) viewProvider.getView(R.id.imgsattelite);
        hybridImage = (ImageView) viewProvider.getView(R.id.imghybrid);
        normalImage = (ImageView) viewProvider.getView(R.id.imgnormal);
        trafficImage = (ImageView) viewProvider.getView(R.id.imgtraffic);

        // Hidden from the start, so the first visible map-type choices are satellite, hybrid and
        // traffic.
        normalImage.setVisibility(View.GONE);

    }

    /**
     * Hides both action buttons and shows at most one. Passing null leaves both hidden.
     */
    protected void showOnlyButton(Button button) {
        acknowledgeButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        // Null is allowed and means that neither action is offered.
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both counters start at zero for each new instance and are not restored from
     * savedInstanceState.
     */
    int checkInCount = 0;
    int checkOutCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it acts before the layout is inflated.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_frtroute_controler_task_base_frt);
        // Every view field stays null until this call completes.
        initViews();
        // The cast throws ClassCastException unless the application class is FRTApp.
        app = (FRTApp) getApplicationContext();
    }

    @Override
    protected void onResume() {
        // Re-registers this screen on every resume, so the app points at whichever screen was
        // resumed most recently. This relies on app having been set in onCreate.
        super.onResume();
        (app).setCurrentActivity(this);
    }
}
