package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's map controller. There is no map engine or tile rendering: it
 * keeps the map type, centre, zoom (held inside the zoom limits) and the "my location" data that
 * the app sets.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final UiSettings uiSettings = new UiSettings();
    int mapType = MAP_TYPE_NORMAL;
    boolean myLocationEnabled;
    float minZoom = 3f;
    float maxZoom = 21f;
    LatLng center;
    float zoom = 12f;
    MyLocationData myLocationData;

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        this.maxZoom = max;
        this.minZoom = min;
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || update.status == null) {
            return;
        }
        if (update.status.target != null) {
            center = update.status.target;
        }
        if (!Float.isNaN(update.status.zoom)) {
            zoom = Math.max(minZoom, Math.min(maxZoom, update.status.zoom));
        }
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }
}
