// Stands in for the Baidu map SDK (not served): a map that keeps what is put on it.
package com.baidu.mapapi.map;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the overlays, the camera status, the my-location layer and the shown info window. Status
 * updates apply at once.
 */
public class BaiduMap {

    private final View view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData locationData;
    private InfoWindow infoWindow;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(View view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * Indoor maps: nothing is drawn.
     */
    public void setIndoorEnable(boolean enable) {
    }

    /**
     * The callback hears onMapLoaded once, on the main thread, after the view is attached.
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (view.isAttachedToWindow()) {
            view.post(this::mapLoaded);
        }
    }

    void mapLoaded() {
        if (loadedCallback != null && !loaded) {
            loaded = true;
            loadedCallback.onMapLoaded();
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * Applies the update at once and reports the finished change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        // Jumps straight to the target and fires only onMapStatusChangeFinish, synchronously; the
        // SDK animates and also fires the start and change callbacks.
        mapStatus = update.status;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    /**
     * Null until the code first moves the camera.
     */
    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /**
     * A PolylineOptions gives a Polyline, any other option a plain Overlay.
     */
    public Overlay addOverlay(OverlayOptions options) {
        // A MarkerOptions gets a plain Overlay here, whereas the SDK returns a Marker.
        Overlay overlay = options instanceof PolylineOptions
                ? new Polyline(options) : new Overlay(options);
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Removes every overlay and the info window.
     */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getMyLocationConfiguration() {
        return myLocationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
