// Stand-in for Google Play services Maps' GoogleMap (obfuscated com.google.android.gms.maps.c_2).
// Nothing is drawn: the map keeps its markers, polylines, tile overlays, camera zoom, map type and
// traffic flag, and calls the code's listeners as a shown map would. getMapType, isTrafficEnabled,
// getPolylines and clickMarker (a tap on a marker) are for tests only: they read what the map
// would show and tap it as a user would.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.e;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.l;
import com.google.android.gms.maps.model.m;

import java.util.ArrayList;
import java.util.List;

public class c_2 {

    /** InfoWindowAdapter: a(marker) is the whole window, b(marker) its contents. */
    public interface a_2 {
        View a(e marker);

        View b(e marker);
    }

    /** OnCameraIdleListener. */
    public interface b_2 {
        void a();
    }

    /** OnMarkerClickListener: true means the tap was handled. */
    public interface c_3 {
        boolean a(e marker);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<e> markers = new ArrayList<>();
    private final List<l> tileOverlays = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(2.0F);
    private int mapType = 1;
    private boolean trafficEnabled;
    private a_2 infoWindowAdapter;
    private b_2 cameraIdleListener;
    private c_3 markerClickListener;

    c_2() {
    }

    /** Map type: 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    public void a(int type) {
        mapType = type;
    }

    public void a(boolean enabled) {
        trafficEnabled = enabled;
    }

    public e a(f options) {
        e marker = new e(this, options);
        markers.add(marker);
        return marker;
    }

    public l a(m options) {
        l overlay = new l(this, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    public void a(a_2 adapter) {
        infoWindowAdapter = adapter;
    }

    public void a(b_2 listener) {
        cameraIdleListener = listener;
    }

    public void a(c_3 listener) {
        markerClickListener = listener;
    }

    public CameraPosition a() {
        return camera;
    }

    public UiSettings b() {
        return uiSettings;
    }

    /** Moves the camera; the idle listener hears of it once the main thread is free. */
    public void b(com.google.android.gms.maps.a_2 update) {
        camera = new CameraPosition(update.zoom);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.a();
                }
            }
        });
    }

    /** setMyLocationEnabled: the stand-in draws no location dot. */
    public void b(boolean enabled) {
    }

    public int getMapType() {
        return mapType;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** The markers on the map, in the order added; a marker's a() takes it out. */
    public List<e> getMarkers() {
        return markers;
    }

    public List<l> getTileOverlays() {
        return tileOverlays;
    }

    /** addPolyline. */
    public Polyline a(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    /** The info window the code's adapter builds for the marker, or null without an adapter. */
    public View showInfoWindow(e marker) {
        if (infoWindowAdapter == null) {
            return null;
        }
        View window = infoWindowAdapter.a(marker);
        return window != null ? window : infoWindowAdapter.b(marker);
    }

    /**
     * A tap on the marker: the click listener first; unless it returns true, the camera centres on
     * the marker and its info window opens. Returns the listener's answer.
     */
    public boolean clickMarker(e marker) {
        if (markerClickListener != null && markerClickListener.a(marker)) {
            return true;
        }
        b(com.google.android.gms.maps.b_2.a(marker.c(), camera.b));
        marker.d();
        return false;
    }
}
