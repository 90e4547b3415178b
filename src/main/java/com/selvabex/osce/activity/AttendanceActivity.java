/*
 * Shows a month calendar of the user's attendance, lets them check in or out with their current
 * position, and draws that position on a Baidu map that gestures cannot move. The calendar
 * decorators and each loader built in loadAttendance share the attendanceByDay map, so every
 * reload updates the marked days and the detail list. Positions arrive two ways: a one-off last
 * known system fix read after permission code 998, and repeated Baidu client fixes started in
 * onResume under code 997 and stopped in onPause. Client fixes are kept in lastLocation, passed to
 * the main thread through the handler, and sent with a check-in or check-out.
 */
package com.selvabex.osce.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.AttendanceForDay;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.AttendanceAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.calendar.AbsentDayDecorator;
import com.selvabex.osce.calendar.AttendedDayDecorator;
import com.selvabex.osce.calendar.GrayAllDecorator;
import com.selvabex.osce.calendar.PartialAttendanceDecorator;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.AttendanceCalendarCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.ImageLoader;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Attendance screen. It shows a month calendar of attendance, a check-in/check-out dialog, and a
 * map of the current position fed by the Baidu location client. The two a(...) overrides are the
 * date and month listeners registered in initData.
 */
public class AttendanceActivity extends BaseActivity implements View.OnClickListener,OnDateSelectedListener,OnMonthChangedListener {

    private RecyclerView detailList;
    private TextView countText, reloadText, holidayText, leaveText, checkinText, checkoutText, dateText;
    private TextureMapView mapView;
    private AlertDialog checkDialog;
    private MaterialCalendarView calendarView;
    /**
     * Attendance per day, keyed by year, month and day joined together. The same instance is
     * handed to the decorators and to every loader, so it must not be replaced after initData.
     */
    private Map<String, AttendanceForDay> attendanceByDay;
    private TextView timeText, addressText, todayText, locationText;
    private BaseQuickAdapter adapter;
    /**
     * currentMonth is 1-based. checkType is 1 for check-in and 2 for check-out; onClick sets it
     * before the dialog opens, and it is sent as the first field of submitCheck.
     */
    private int currentYear, currentMonth, currentDay, checkType;

    public static void start(Context context){
        context.startActivity(new Intent(context,AttendanceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        initViews();
        initData();
    }

    /**
     * Binds the views this screen uses. It must run before initData, which dereferences
     * mapView, calendarView and the text views.
     */
    protected void initViews() {
        setTitleBar("考勤管理", "", -1, -1, 0, 4);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        checkinText = (TextView) findViewById(R.id.checkin);
        checkoutText = (TextView) findViewById(R.id.checkout);
        leaveText = (TextView) findViewById(R.id.leave);
        holidayText = (TextView) findViewById(R.id.holiday);
        locationText = (TextView) findViewById(R.id.location);
        dateText = (TextView) findViewById(R.id.date);
        countText = (TextView) findViewById(R.id.count);
        reloadText = (TextView) findViewById(R.id.reload);
        todayText = (TextView) findViewById(R.id.today);
        detailList = (RecyclerView) findViewById(R.id.detail);
        mapView = (TextureMapView) findViewById(R.id.bmapView);
        checkinText.setOnClickListener(this);
        checkoutText.setOnClickListener(this);
        leaveText.setOnClickListener(this);
        holidayText.setOnClickListener(this);
        reloadText.setOnClickListener(this);
    }

    private void initData() {
        // baiduMap stays null until this line, and updateLocation returns early while it is null.
        // With gestures off, the map only moves when updateLocation recenters it.
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.getUiSettings().setAllGesturesEnabled(false);
        attendanceByDay = new HashMap<>();
        calendarView.setWeekDayLabels(new CharSequence[]{"日","一","二","三","四","五","六"});
        calendarView.setTopbarVisible(false);
        // Selection mode 1 is single selection, so each tap reports one date to onDateSelected.
        calendarView.setSelectionMode(1);
        calendarView.setOnMonthChangedListener(this);
        calendarView.setOnDateChangedListener(this);
        // GrayAllDecorator is added first and the three decorators that read attendanceByDay after
        // it. They get the same map instance that loadAttendance passes to the loader.
        calendarView.addDecorator(new GrayAllDecorator(this));
        calendarView.addDecorator(new PartialAttendanceDecorator(attendanceByDay, this));
        calendarView.addDecorator(new AttendedDayDecorator(attendanceByDay, this));
        calendarView.addDecorator(new AbsentDayDecorator(attendanceByDay, this));
        CalendarDay instance = CalendarDay.from(new Date());
        currentYear = instance.getYear();
        // CalendarDay months are zero-based, so 1 is added: a March date gives getMonth() 2 and
        // currentMonth 3.
        currentMonth = instance.getMonth() + 1;
        currentDay = instance.getDay();

        dateText.setText(currentYear + "年" + currentMonth + "月");
        todayText.setText(currentYear+"-"+currentMonth+"-"+currentDay);
        todayText.setVisibility(View.GONE);
        detailList.setNestedScrollingEnabled(false);
        detailList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data and is handed to each loader built in loadAttendance.
        adapter = new AttendanceAdapter(R.layout.item_attendance, null);
        detailList.setAdapter(adapter);

        // Attendance loads before any permission is asked. Code 998 only reads the last known
        // system position to give the map an early fix; the repeating client is started in
        // onResume with code 997.
        loadAttendance();
        requestLocationPermission(998);
    }

    @Override
    public void onClick(View v) {
        // Check-in and check-out share one dialog. checkType must be set before showCheckDialog,
        // because both the dialog label and the submitted value read it.
        switch (v.getId()){
            case R.id.checkin:
                checkType = 1;
                showCheckDialog();
                break;
            case R.id.checkout:
                checkType = 2;
                showCheckDialog();
                break;
            case R.id.leave:
                LeaveRecordActivity.start(this);
                break;
            case R.id.holiday:
                ApplyLeaveActivity.launch(this,"11");
                break;
            case R.id.reload:
                // Reload keeps the year and month currently shown.
                loadAttendance();
                break;
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only selection events act; deselection is ignored.
        if(selected){
            // The key is the year, the 1-based month and the day joined with no separators or
            // padding. For example, year 2024, month index 2 and day 5 give "202435". Only entries
            // stored in that same form are found.
            AttendanceForDay attendanceForDay = attendanceByDay.get(""+date.getYear()+(date.getMonth()+1)+date.getDay());
            if(attendanceForDay!=null){
                // Types with bit 4 or bit 8 set open the leave records for that date. Type 5 gives
                // 5 & 12 = 4 and goes there; type 3 gives 0 and opens the day's detail instead.
                if((attendanceForDay.getType() & 12) > 0){
                    LeaveRecordActivity.startForDate(this, date.getYear(), date.getMonth()+1, date.getDay());
                }else{
                    AttendanceDetailActivity.start(this, attendanceForDay);
                }
            }else{
                showToast("无记录");
            }
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Only the year and month change. currentDay stays today's day and is still passed to the
        // loader.
        dateText.setText(date.getYear() + "年" + (date.getMonth()+1) + "月");
        currentYear = date.getYear();
        currentMonth = date.getMonth()+1;
        loadAttendance();
    }

    /**
     * A new callback is built on each call so it captures the current year and month. It shares
     * the map, calendar, adapter and today label with this screen.
     */
    private void loadAttendance(){
        new AttendanceCalendarCallback(this, attendanceByDay, currentYear, currentMonth, currentDay, calendarView, adapter, todayText)
                .loadAttendance();
    }

    private void showCheckDialog() {
        // The dialog and its views are built once and reused; later calls only refresh the time
        // and address.
        if (checkDialog == null) {
            checkDialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
            checkDialog.setCanceledOnTouchOutside(true);
            // show is called before the window's content is set, so the dialog window exists and
            // the custom layout replaces its default content.
            checkDialog.show();
            Window window = checkDialog.getWindow();
            window.setContentView(R.layout.dialog_check);
            timeText = (TextView) window.findViewById(R.id.time);
            addressText = (TextView) window.findViewById(R.id.address);
            SimpleDraweeView pic = (SimpleDraweeView) window.findViewById(R.id.pic);
            ImageLoader.loadImageSimple(MyApplication.getInstance().getPic(),pic,true);
            ((TextView)window.findViewById(R.id.name)).setText(MyApplication.getInstance().getUserName());
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public
                void onClick(View v) {
                    // Both buttons dismiss the dialog first. Only confirm submits, using the
                    // checkType and lastLocation current at that moment.
                    checkDialog.dismiss();
                    switch (v.getId()) {
                        case R.id.cancle:
                            break;
                        case R.id.confirm:
                            submitCheck();
                            break;
                    }
                }
            };
            window.findViewById(R.id.cancle).setOnClickListener(clickListener);
            window.findViewById(R.id.confirm).setOnClickListener(clickListener);
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        StringBuilder timeStr = new StringBuilder();
        // Hours and minutes are padded to two digits: 9:05 becomes "09:05", 14:30 stays "14:30",
        // and a zero value gives "00".
        if(hour > 9){
            timeStr.append(hour);
        }else if(hour > 0){
            timeStr.append("0").append(hour);
        }else{
            timeStr.append("00");
        }
        timeStr.append(":");
        if(minute > 9){
            timeStr.append(minute);
        }else if(minute > 0){
            timeStr.append("0").append(minute);
        }else{
            timeStr.append("00");
        }
        // The label is appended directly after the time. Any checkType other than 1 shows the
        // check-out label.
        timeStr.append(checkType ==1?"上班打卡":"下班打卡");
        timeText.setText(timeStr.toString());
        checkDialog.show();
        // Until there is a Baidu fix, the address view keeps its previous text.
        if(lastLocation!=null){
            addressText.setText(lastLocation.getAddrStr());
        }
    }

    private void submitCheck() {
        // 签到打卡
        String latitude = "", longtitude = "", accuracy = "", address = "",locationDescribe = "";
        // Before the first accepted fix, every location field is sent as an empty string.
        if (lastLocation != null) {
            latitude = "" + lastLocation.getLatitude();
            longtitude = "" + lastLocation.getLongitude();
            accuracy = "" + lastLocation.getRadius();
            address = lastLocation.getAddrStr();
            locationDescribe = lastLocation.getLocationDescribe();
        }

        // The check type goes first, as a string, then latitude, longitude, radius, address and
        // place description. A successful response reloads the calendar so the new punch shows.
        Api.submitSixFields(""+checkType,latitude,longtitude,accuracy,address,locationDescribe,new MessageFinishCallback(this,true){
            @Override
            public
            void onSuccess(BaseBean bean) {
                super.onSuccess(bean);
                if(bean!=null && bean.isSuccess()){
                    loadAttendance();
                }
            }
        });
    }

    /**
     * Creates the client and attaches the listener. Options are set and the client started by
     * startLocation.
     */
    private void createLocationClient() {
        // The client is created with the application context. The listener is registered only
        // here, once per client.
        locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        locationClient.registerLocationListener(locationListener); // 注册监听函数
    }

    /**
     * Stays null until the first startLocation and is then reused across resume and pause cycles.
     */
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();

    /**
     * Does nothing if the client was never created, for example when permission was refused.
     */
    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Fixes whose type is neither GPS nor network are dropped, so lastLocation only ever holds
     * those two kinds.
     */
    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            int code = location.getLocType();
            if (code == BDLocation.TypeGpsLocation || code == BDLocation.TypeNetWorkLocation) {
                lastLocation = location;
                // UI work is not done here; it is passed to the handler as message 1.
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }
    }

    private BDLocation lastLocation;
    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. It ignores the message code and redraws from lastLocation with
     * notify true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            locationText.setText(lastLocation.getAddrStr());
            if (lastLocation != null) {
                updateLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getRadius(), true);
            }
        }
    };


    /**
     * True until the first updateLocation call that reaches the map, which sets the zoom limits
     * and the starting zoom.
     */
    private boolean firstLocation = true;
    private BaiduMap baiduMap;

    /**
     * Gives the map an early position from the system's last known fix, preferring an enabled GPS
     * provider over the network one. It returns quietly when neither provider is enabled, neither
     * permission is held, or no fix is cached.
     */
    private void readLastLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providerList = locationManager.getProviders(true);
        String provider = null;
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if(provider==null){
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider);

        if(location!=null){
            // With notify false there is no accuracy toast, and the coordinates are converted from
            // the GPS type.
            updateLocation(location.getLatitude(),location.getLongitude(),location.getAccuracy(),false);
        }
    }

    /**
     * Converts the coordinates, centers the map on them and sets the my-location marker with the
     * given accuracy radius.
     */
    private void updateLocation(double latitude, double longitude, float accuracy, boolean notify) {
        if(baiduMap==null){
            return;
        }
        // Only Baidu client fixes warn. With a one-second scan span, the toast can repeat on every
        // fix whose radius is above 150.
        if(accuracy>150 && notify){
            showToast("打开GPS,WIFI,数据网络定位更准确哦");
        }
        LatLng ll = new LatLng(latitude, longitude);
        // The position is converted before it is used on the map: Baidu updates (notify) from the
        // COMMON coordinate type, system locations from the GPS coordinate type.
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(notify ? CoordinateConverter.CoordType.COMMON : CoordinateConverter.CoordType.GPS);
        converter.coord(ll);
        LatLng convertLatLng = converter.convert();
        // 第一次定位时，设置地图状态
        if (firstLocation) {
            // Only the first call sets zoom bounds of 15 to 20 and starts at 18. Later calls keep
            // the current zoom and only recenter.
            firstLocation = false;
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setMaxAndMinZoomLevel(20f,15f);
            // 设置地图中心点以及缩放级别
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newMapStatus(new MapStatus.Builder().target(convertLatLng).zoom(18.0f).build());
            baiduMap.setMapStatus(u);
        }

        moveMapTo(convertLatLng);

        // 以下只是设置自己的当前位置图标
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(accuracy)
                .direction(0)
                .latitude(convertLatLng.latitude)
                .longitude(convertLatLng.longitude).build();
        // Direction is fixed at 0, so the marker shows no heading.
        baiduMap.setMyLocationData(locData);
    }

    /**
     * The status carries only a target, so zoom and the other map status values stay as they are.
     */
    private void moveMapTo(LatLng targetPos) {
        // 设置地图中心点
        MapStatusUpdate u = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(targetPos).build());
        baiduMap.setMapStatus(u);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 997:
                // Code 997 needs both requested permissions granted. Otherwise the client is not
                // started and a toast asks the user to turn on location permission.
                if(grantResults.length > 1 && grantResults[0]== PackageManager.PERMISSION_GRANTED && grantResults[1]== PackageManager.PERMISSION_GRANTED){
                    startLocation();
                }else{
                    showToast("请打开定位权限");
                }
                break;
            case 998:
                // Code 998 calls readLastLocation whatever the result. That method checks the
                // permissions again and returns if neither is held.
                readLastLocation();
                break;
        }
    }

    /**
     * When both coarse and fine permissions are held, the action for the code runs at once.
     * Otherwise both permissions are requested and onRequestPermissionsResult runs the action: 997
     * starts the Baidu client, 998 reads the last known position.
     */
    private void requestLocationPermission(int code) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(code== 997){
                startLocation();
            }else if(code== 998){
                readLastLocation();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, code);
        }
    }

    /**
     * Creates the client on first use, then sets its options and starts it. This is called on
     * every resume, so the options are rebuilt each time.
     */
    private void startLocation() {
        if(locationClient==null){
            createLocationClient();
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开gps
        option.setIsNeedLocationDescribe(true);

        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view's lifecycle is forwarded here and in onResume and onPause, as the Baidu map
        // view requires.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume checks permissions again and restarts the client, because onPause stops it.
        requestLocationPermission(997);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocation();
        mapView.onPause();
    }
}
