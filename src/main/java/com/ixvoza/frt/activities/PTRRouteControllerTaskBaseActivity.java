/*
 * Sets up the screen of a single route task. onCreate hides the action bar, inflates the layout
 * and binds its widgets through the ViewProvider interface, then caches the application object,
 * which onResume uses to register this activity as the current one. The many other fields hold
 * map, location, route and tracking state. They are package-private and are not assigned in this
 * class, so they keep their Java defaults (null, false or 0) until other code in the package sets
 * them.
 */
package com.ixvoza.frt.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import com.ixvoza.frt.network.UrlBuilder;
import com.ixvoza.frt.database.TrackingDatabaseHelper;
import com.ixvoza.frt.fonts.FRTButtonTrebuchetMS;
import com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS;
import com.ixvoza.frt.model.RouteStop;
import com.ixvoza.frt.model.RoutePoint2;
import com.ixvoza.frt.model.RouteSegment;
import com.ixvoza.frt.model.RouteAssignment2;
import com.ixvoza.frt.model.LocationTrackingRecord;
import com.ixvoza.frt.connectivity.NetworkChecker;
import com.ixvoza.frt.preferences.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class PTRRouteControllerTaskBaseActivity extends AppCompatActivity implements ViewProvider {
    /**
     * Holds this same instance under the concrete type; initViews reads it back as a ViewProvider,
     * so every lookup there goes through findView.
     */
    private final PTRRouteControllerTaskBaseActivity activity = this;
    FRTButtonTrebuchetMS startButton, pauseResumeButton, endButton;
    FRTTextviewTrebuchetMS routeTitleView, startTimeView, endTimeView,  actualStartTimeView, actualEndTimeView;

    RouteAssignment2 routeState;
    LocationTrackingRecord locationState;
    String currentStatus;
    String currentNote;
    String currentMode;
    NetworkChecker networkChecker;
    RefreshListener refreshListener;
    CloseListener closeListener;
    DataStore dataStore;
    PreferenceStore preferences;
    UrlBuilder urlBuilder;
    TrackingDatabaseHelper trackingDatabase;
    FRTApp app;
    GoogleMap googleMap;
    FrameLayout mapContainer;
    boolean isMapReady = false;


    Handler handler;
    SupportMapFragment mapFragment;
    List<RoutePoint2> routePoints;
    LinearLayout backButton,actualStartLayout,actualEndLayout;
    /**
     * Final list: the reference is fixed at construction, but the markers it holds can be added or
     * removed; endMarkers works the same way.
     */
    final List<Marker> startMarkers = new ArrayList<>();
    final List<Marker> endMarkers = new ArrayList<>();
    List<String> reasonNames = new ArrayList<>();
    ArrayList<RouteSegment> routeSegments;
    List<RouteStop> routeStops;

    Intent intent;
    Point screenPoint;
    RelativeLayout bottomLayout;
    com.ixvoza.frt.fonts.FRTTextviewTrebuchetMS speedView, timeView,speedLocationView;
    ImageView uploadDocsButton, selfieButton, satelliteButton, hybridButton, normalButton, trafficButton, raiseIssueButton;
    Bitmap satelliteBitmap, hybridBitmap, normalBitmap, trafficBitmap;
    ImageView toggleView;


    TextView zoomLevelView;


    /**
     * All four map-layer flags start false, so no layer counts as on until code sets one.
     */
    boolean isTrafficOn = false, isSatelliteOn = false, isHybridOn = false, isNormalOn = false;

    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    LocationManager locationManager;
    Location lastLocation;
    Marker routePolyline;
    double totalDistance;
    /**
     * These counters are plain ints that start at zero.
     */
    int pendingCount;
    int updateCount = 0;
    int retryCount = 0;
    TileOverlay wmsOverlay;
    LatLng currentLatLng;
    List<LatLng> latLngs;

    Dialog loadingDialog;
    boolean isSelfieTaken = false;
    boolean isIssueRaised = false;
    boolean isRouteStarted = false;
    boolean isRoutePaused = false;
    boolean isRouteEnded = false;
    boolean isLocationUpdating = false;
    boolean isFirstLocation = false;


    /**
     * Delegates straight to findViewById, so it returns null for an id that is not in the inflated
     * layout and only works after setContentView.
     */
    @Override
    public View findView(final int id) {
        return findViewById(id);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the theme provides a support action bar; hide is called on the result without a
        // null check.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_route_controller_task);
        // initViews must come after setContentView, because every lookup searches the layout
        // inflated here.
        initViews();
        // The cast requires the manifest's application class to be FRTApp. It is set after
        // initViews, so nothing in initViews may use app; onResume relies on it being set first.
        this.app = (FRTApp)getApplicationContext();

    }

    /**
     * Casts each looked-up view to the widget type the layout is expected to hold; a wrong type
     * for any id throws ClassCastException when the screen is created.
     */
    private void initViews() {

        final ViewProvider activity = this.activity;
        this.mapContainer = (FrameLayout) activity.findView(R.id.fl);
        this.backButton = (LinearLayout) activity.findView(R.id.ivback);
        this.startButton = (FRTButtonTrebuchetMS) activity.findView(R.id.startButton);
        this.pauseResumeButton = (FRTButtonTrebuchetMS) activity.findView(R.id.pauseresumeButton);
        this.endButton = (FRTButtonTrebuchetMS) activity.findView(R.id.endButton);
        this.routeTitleView = (FRTTextviewTrebuchetMS) activity.findView(R.id.routetitle);
        this.startTimeView = (FRTTextviewTrebuchetMS) activity.findView(R.id.starttime);
        this.endTimeView = (FRTTextviewTrebuchetMS) activity.findView(R.id.endtime);
        this.bottomLayout = (RelativeLayout) activity.findView(R.id.relbottom);
        this.actualStartLayout = (LinearLayout) activity.findView(R.id.llactualstart);
        this.actualEndLayout = (LinearLayout) activity.findView(R.id.llactualend);
        this.actualStartTimeView = (FRTTextviewTrebuchetMS) activity.findView(R.id.actualstarttime);
        this.actualEndTimeView = (FRTTextviewTrebuchetMS) activity.findView(R.id.actualendtime);
        this.uploadDocsButton = (ImageView) activity.findView(R.id.upload_docs);
        this.selfieButton = (ImageView) activity.findView(R.id.selfie);
        this.satelliteButton = (ImageView) activity.findView(R.id.imgsattelite);
        this.hybridButton = (ImageView) activity.findView(R.id.imghybrid);
        this.normalButton = (ImageView) activity.findView(R.id.imgnormal);
        this.trafficButton = (ImageView) activity.findView(R.id.imgtraffic);
        this.raiseIssueButton = (ImageView) activity.findView(R.id.raise_issue);
        this.speedView = (FRTTextviewTrebuchetMS) activity.findView(R.id.speedDb1);
        this.timeView = (FRTTextviewTrebuchetMS) activity.findView(R.id.time);
        this.speedLocationView = (FRTTextviewTrebuchetMS) activity.findView(R.id.speedDbLocation);
        // The normal map-type button starts hidden, while the satellite, hybrid and traffic
        // buttons keep their layout visibility.
        this.normalButton.setVisibility(View.GONE);
        // These two lookups call findViewById directly instead of going through the provider; the
        // result is the same because findView only delegates.
        this.toggleView = (ImageView) findViewById(R.id.iv_toggle);
        this.zoomLevelView = (TextView) findViewById(R.id.tv_zoom_level);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity with the app every time it returns to the foreground, not
        // only on first creation.
        this.app.setCurrentActivity(this);
    }

}
