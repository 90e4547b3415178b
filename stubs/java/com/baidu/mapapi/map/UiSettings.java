package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's gesture settings. The stand-in map has no gestures, so the
 * flag is only kept.
 */
public class UiSettings {
    boolean allGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        this.allGesturesEnabled = enabled;
    }
}
