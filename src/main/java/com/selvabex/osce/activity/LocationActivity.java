/*
 * Shows a map and, once both location permissions are granted, starts repeated location requests
 * whose results go to LocationReceiver. onCreate finds the map view and sets its type, then
 * checkPermissions either starts locating at once or requests the permissions.
 * onRequestPermissionsResult starts locating only when both are granted and otherwise shows a
 * toast. The LocationClient is created on the first start and stopped in onDestroy, and the map
 * view is passed the resume, pause and destroy lifecycle calls.
 */
package com.selvabex.osce.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.selvabex.osce.R;

public class LocationActivity extends Activity {
    private MapView mapView;
    private BaiduMap baiduMap;
    private boolean firstLocate = true;
    public LocationClient locationClient = null;//定位相关
    /**
     * Created with the activity but registered only when initLocationClient builds the client.
     */
    public BDLocationListener locationListener = new LocationReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initViews();
        initMap();
        checkPermissions();
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.bmapView);

    }

    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setMapType(1);//地图模式

    }

    private void initLocationClient() {
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);//注册监听函数
    }

    /*停止定位*/
    private void stopLocation() {
        // The client stays null when permission was never granted, because startLocation is then
        // never reached.
        if (locationClient != null) {
            locationClient.stop();//停止定位功能
        }
    }

    /**
     * 权限请求结果，系统回调
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 997 must match the request code used in checkPermissions. The length check guards
            // against an empty result, and indices 0 and 1 follow the order requested there,
            // coarse then fine.
            case 997: {/*获取定位权限*/
                //两个定位权限都已授予，开始定位
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    Toast.makeText(LocationActivity.this, "请打开定位权限", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /* 申请定位权限 */
    private void checkPermissions() {
        //ContextCompat.checkSelfPermission  判断当前app是否有对应的权限	PERMISSION_GRANTED(有权限时返回)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //权限已授予
            startLocation();
        } else {
            //当前无权限，动态申请
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 997);
        }
    }

    /**
     * Creates the client only if none exists yet, then applies a fresh option set on every call
     * before starting.
     */
    private void startLocation() {
        if (locationClient == null) {
            initLocationClient();
        }
        //地图定位配置参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        // At 10000 ms, location requests are repeated about every ten seconds while the client
        // runs.
        option.setScanSpan(10000);//发起定位请求的间隔，单位ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setOpenGps(true);//设置是否打开gps进行定位
        option.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        option.setIgnoreKillProcess(false);
        // Both cache and process-kill flags are set to false explicitly instead of relying on the
        // option defaults.
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        //配置
        locationClient.setLocOption(option);
        //开启定位
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();//百度地图相关生命周期方法
        // The map view is destroyed after super.onDestroy and before location updates are stopped.
        mapView.onDestroy();
        stopLocation();//停止定位
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's own onResume and onPause must be called from the activity's lifecycle
        // methods, since the view does not follow them by itself.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 百度地图定位监听
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //61为GPS定位结果
            if (location.getLocType() != 61) {
                location.getLocType();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
