package com.baidu.location;

/**
 * Stand-in for the Baidu Location SDK's location result. LocationClient fills it from Android's
 * LocationManager: a GPS fix is TypeGpsLocation, any other provider's fix TypeNetWorkLocation.
 * No address lookup is done, so the address and description stay null.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private float radius;
    private String time;
    private int locType;
    private String addrStr;
    private String locationDescribe;

    public BDLocation(double latitude, double longitude, float radius, String time, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.time = time;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
