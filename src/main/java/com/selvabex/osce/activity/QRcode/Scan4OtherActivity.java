/*
 * Scanner that turns decoded QR content into check-ins, annual-exam screens or a training picker.
 * ScanActivity passes typed payloads to decodeTrain, decodeActivity and decodeAnnualExam, and
 * untyped text to decodeContent; each one ends in checkIn or openSkillYear. checkIn sends the
 * device id, phone number and latest Baidu location fix. A successful reply sets how many more
 * fixes to take and which event they belong to, and then restarts location. A network failure
 * queues the check-in in the application and schedules CheckIntentService. The fields location,
 * locationTimes, checkedCount, eventId and eventType are shared between the check-in callback and
 * LocationReceiver.
 */
package com.selvabex.osce.activity.QRcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.utils.PhoneUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.CheckBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.Times;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.skillyear.SkillYearStudentsActivity;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.service.CheckIntentService;
import com.selvabex.osce.util.TextCodec;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class Scan4OtherActivity extends ScanActivity {
    /**
     * Created lazily by startLocation on its first call and reused afterwards.
     */
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();

    private BDLocation location;

    private int checkedCount;
    /**
     * Starts at 1 so the startLocation call in onCreate takes one fix for checkIn to use; a value
     * of 0 stops location entirely.
     */
    private int locationTimes = 1;
    /**
     * Stays 0 until a successful check-in supplies an event, and LocationReceiver only uploads
     * fixes while it is positive.
     */
    private int eventId;
    private int eventType;

    public static void start(Context context) {
        Intent intent = new Intent(context, Scan4OtherActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location is requested before any code is scanned so a fix may be ready in time; if none
        // has arrived, checkIn sends null coordinates and address.
        startLocation();
    }

    @Override
    protected void decodeAnnualExam(String data) {
        // Expects "id,name". With fewer than two fields nothing happens and the scanner stays
        // open.
        String[] strings = data.split(",");
        if (strings.length >= 2) {
            openSkillYear(strings[0], strings[1]);
        }
    }

    private void openSkillYear(String id, String name){
        SkillYearStudentsActivity.startActivity(this, "", "",
                id, "", name, 3, null, true);
        finishWithSlideBack();
    }

    @Override
    protected void decodeTrain(String data) {
        Log.i("Scan4OtherActivity", "decodeTrain: " + data);

        // Splits on '|'. Field 0 is the create time, and from index 2 on, the fields are read in
        // groups of six, of which the 2nd and 3rd become a bean. For example, 14 fields give
        // groups at 2 and 8 (8+6=14), so two beans; a trailing group shorter than six is dropped.
        String[] strings = data.split("\\|");
        String createTime = null;
        ArrayList<SimpleBean> beans = new ArrayList<>();

        if(strings.length>0){
            createTime = strings[0];
        }

        for(int i=2; i+6<=strings.length; ){
            SimpleBean simpleBean = new SimpleBean(strings[i+1], strings[i+2], "");
            beans.add(simpleBean);

            i= i+6;
        }

        // A single training checks in directly. Zero or several open CheckActivity, where zero
        // shows the empty list.
        if(beans.size()==1){
            checkIn(beans.get(0).getId(), null, createTime);
        }else{
            CheckActivity.startCheck(this, beans, createTime);

            playEnterAnimation();
            finishWithSlideBack();
        }
    }

    @Override
    protected void decodeActivity(String data) {
        // Expects "name,sign,ctime" in checkIn's argument order; fewer than three fields are
        // ignored.
        String[] strings = data.split(",");
        if (strings.length >= 3) {
            checkIn(strings[0], strings[1], strings[2]);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_second;
    }

    @Override
    protected void decodeContent(String content) {

        // Content made only of digits is rejected before any decoding is tried.
        if (content.matches("^\\d{1,}$")) {
            showToast("二维码解析异常");
            finishWithSlideBack();
            return;
        }

        try {
            // Decoding errors and short splits (such as "train,x", which has no index 3) both land
            // in the catch below, which shows a toast and closes.
            String decodeString = TextCodec.decodeCharPairs(content);

            String sign = "";
            String ctime;

            String strings[] = decodeString.split(",");

            // For train codes the field at index 2 is skipped; activity codes also pass it as
            // sign; annualexam codes use fields 1 and 2 as id and name.
            if (decodeString.startsWith("train")) {
                ctime = strings[3];
                checkIn(strings[1], null, ctime);
            } else if (decodeString.startsWith("activity")) {
                ctime = strings[3];
                checkIn(strings[1], strings[2], ctime);
            } else if (decodeString.startsWith("annualexam")) {
                openSkillYear(strings[1], strings[2]);
            } else {
                // Fallback: the last field is the time, and all earlier fields are joined back
                // with commas as the name. For example, "a,b,c" gives name "a,b" and ctime "c",
                // while a lone "x" gives name "" and ctime "x".
                ctime = strings[strings.length - 1];
                for (int i = 0; i < strings.length - 1; i++) {
                    sign += strings[i];
                    if (i < strings.length - 2) {
                        sign = sign + ",";
                    }
                }

                checkIn(sign, null, ctime);
            }
        } catch (Exception e) {
            e.printStackTrace();

            showToast("二维码解析异常");
            finishWithSlideBack();
        }
    }

    /**
     * 签到
     */
    protected void checkIn(final String name, final String sign, final String ctime) {
        String ueid = PhoneUtil.getDeviceId(this);
        String phone = PhoneUtil.getPhoneNumber(this);

        // These stay null until LocationReceiver has stored a fix.
        String longitude = null;
        String latitude = null;
        String radius = null;
        String address = null;
        String description = null;

        if (location != null) {
            longitude = "" + location.getLongitude();
            latitude = "" + location.getLatitude();
            radius = "" + location.getRadius();
            address = location.getAddrStr();
            description = location.getLocationDescribe();
        }

        // Built before the request so the failure callback can queue exactly the values that were
        // sent.
        final CheckBean checkBean = new CheckBean(sign, ctime, name, ueid, phone,
                latitude, longitude, radius, address, description);

        ApiRequests.checkIn(sign, ctime, name, ueid, phone, latitude, longitude,
                radius, address, description, new BaseCallback<Times>(this) {
                    @Override
                    public void onSuccess(Times times) {
                        if (times.isSuccess()) {
                            // An empty message gets the default success toast; any other message
                            // from the server is shown instead.
                            if ("".equals(times.getMsg())) {
                                showToast("签到成功");
                            } else {
                                showToast(times.getMsg());
                            }

                            // These server values steer startLocation. Zero location times stops
                            // the client; otherwise the count restarts and eventId enables uploads
                            // in LocationReceiver.
                            locationTimes = times.getLocationtimes();
                            eventId = times.getEventid();
                            eventType = times.getEventtype();

                            startLocation();
                        }
                        // Closes whether or not the server reported success.
                        finishWithSlideBack();
                    }

                    @Override
                    public void onFailure(Call<Times> call, Throwable t) {
                        super.onFailure(call, t);

                        // Failed requests are stored in the application and a retry is scheduled,
                        // so the check-in is not lost.
                        MyApplication.getInstance().addCheckData(checkBean);
                        CheckIntentService.scheduleNextCheck(Scan4OtherActivity.this);
                        finishWithSlideBack();
                    }
                });
    }

    private void createLocationClient() {
        // Uses the application context, and registers the listener once, since the client is
        // reused for later starts.
        locationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        locationClient.registerLocationListener(locationListener);
    }

    private void stopLocation() {
        //停止定位
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * 启动定位，定位次数为0时停止定位
     */
    private void startLocation() {
        // The server can ask for no tracking by returning zero location times.
        if (locationTimes == 0) {
            stopLocation();
            return;
        }

        // Resets the count so LocationReceiver counts fixes from this start.
        checkedCount = 0;

        if (locationClient == null) {
            createLocationClient();
        }

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式

        // 15 minutes in milliseconds: 1000 × 60 × 15 = 900000.
        int span = 1000 * 60 * 15;
        option.setScanSpan(span);//设置发起定位请求的间隔

        option.setIsNeedAddress(true);//设置是否需要地址信息

        option.setOpenGps(true);//设置是否使用gps

        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到

        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
        locationClient.start();
    }

    public class LocationReceiver implements BDLocationListener {

        /**
         * 接收异步返回的定位结果，参数是BDLocation类型参数。
         *
         * @param bdLocation
         */
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Kept so the next checkIn can send the newest coordinates and address.
            location = bdLocation;

            // Fixes are uploaded only after a successful check-in has set an event id, tagged with
            // that event's type and id.
            if (eventId > 0) {
                DeviceApi.uploadLocation(new BaseCallback<BaseBean>(Scan4OtherActivity.this) {
                            @Override
                            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                                super.onResponse(call, response);
                            }

                            @Override
                            public void onSuccess(BaseBean baseBean) {

                            }

                            // Upload failures are swallowed, and counting continues below.
                            @Override
                            public void onFailure(Call<BaseBean> call, Throwable t) {
                                //上传失败时不提示
                            }
                        }, bdLocation.getLatitude() + "",
                        bdLocation.getLongitude() + "", bdLocation.getTime() + "", bdLocation.getRadius() + "",
                        bdLocation.getAddrStr(), bdLocation.getLocationDescribe(), bdLocation.getLocType() + "",
                        eventType + "", eventId + "");
            }

            checkedCount++;

            // With locationTimes 3, the client is stopped once the third fix arrives after the
            // last startLocation.
            if (checkedCount >= locationTimes) {
                stopLocation();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
