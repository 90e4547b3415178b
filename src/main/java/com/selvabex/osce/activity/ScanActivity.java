/*
 * Scans a QR code, decodes it into a sign-in request, and then keeps reporting the device's
 * location. onCreate mounts the capture fragment and starts a location fix. The scan callback
 * splits the decoded text into fields and calls signIn, which attaches the latest stored fix and
 * posts the check-in. A successful check-in returns how many fixes to take and which event they
 * belong to, and then restarts location. LocationReceiver stores each fix, uploads it while an
 * event id is set, and stops the client once the count is reached. The fix, the event id and type,
 * and both counters are shared state between these callbacks.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.android.utils.PhoneUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Times;
import com.selvabex.osce.R;
import com.selvabex.osce.api.AttendanceApi;
import com.selvabex.osce.api.LocationApi;
import com.selvabex.osce.api.NetworkConfig;
import com.selvabex.osce.api.callback.ActivityCallback;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ScanActivity extends BaseActivity {
    private CaptureFragment cameraFragment;
    // 定位相关
    public LocationClient locationClient = null;
    public BDLocationListener locationListener = new LocationReceiver();
    /**
     * Latest fix, written by LocationReceiver and read by signIn; while it is still null, every
     * location argument of the check-in is sent as null.
     */
    private BDLocation location;
    /**
     * Stays 0 until a successful check-in sets it, and fixes are uploaded only while it is above
     * 0.
     */
    private int eventId;
    private int eventType;
    /**
     * A value of 0 makes startLocation stop the client instead of starting it; a successful
     * check-in replaces it with the server's count.
     */
    private int locationTimes = 1;// 默认一次定位
    /**
     * Reset to 0 by each startLocation and compared with locationTimes after every fix.
     */
    private int locationCount;//定位次数

    public static void start(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        /**
         * 执行扫面Fragment的初始化操作
         */
        cameraFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(cameraFragment, R.layout.my_camera);

        cameraFragment.setAnalyzeCallback(scanCallback);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, cameraFragment).commit();

        startLocation();
    }


    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {

            String sComment = PhoneUtil.getDeviceId(ScanActivity.this);
            String sPhoneNumber = PhoneUtil.getPhoneNumber(ScanActivity.this);

            // A result made only of digits is refused before any decoding and closes the screen.
            if (result.matches("^\\d{1,}$")) {
                showToast("二维码解析异常");
                finish();
                return;
            }
            // 解码
            try {
                // Each pair of chars yields one byte: the low byte of the first char is combined
                // with the second char shifted up 8 bits, then the pair index (i / 2) and 256 are
                // subtracted and the low byte is kept. For example, the pair at i = 4 has 2
                // subtracted before the 256. An odd-length result makes source[i + 1] throw
                // ArrayIndexOutOfBoundsException, which the catch below handles.
                char[] source = result.toCharArray();
                int length = source.length;
                byte[] temp = new byte[length / 2];
                for (int i = 0; i < length; i += 2) {
                    char c = (char) ((source[i] & 0xff) | source[i + 1] << 8);
                    c -= i / 2;
                    temp[i / 2] = (byte) (c - 256);
                }
                // new String(byte[]) decodes with the platform's default charset.
                String decodeStr = new String(temp);

                String scanStr = "";

                String[] result2 = decodeStr.split(",");

                // For "train" the scan text is field 1 and the code is field 3, with no language.
                // Fewer than four fields throws out of bounds and lands in the catch.
                if (decodeStr.startsWith("train")) {
                    scanStr = result2[1];

                    signIn(scanStr, null, result2[3], sComment, sPhoneNumber);
                } else if (decodeStr.startsWith("activity")) {
                    // The "activity" branch also passes field 2 as the language.
                    scanStr = result2[1];

                    signIn(scanStr, result2[2], result2[3], sComment, sPhoneNumber);
                } else {
                    // 除最后一段外的各段以逗号重新拼接
                    for (int i = 0; i < result2.length - 1; i++) {
                        scanStr += result2[i];
                        if (i < result2.length - 2)
                            scanStr += "" + ",";
                    }
                    // All fields but the last are rejoined with commas, and the last field is the
                    // code: "a,b,c" gives scanStr "a,b" and code "c". With no comma the loop never
                    // runs, so scanStr stays "" and the whole text is the code.
                    signIn(scanStr, null, result2[result2.length - 1], sComment, sPhoneNumber);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                showToast("二维码解析异常");
                finish();
            }
        }

        @Override
        public void onAnalyzeFailed() {
            // A failed scan also closes the screen, so each launch handles at most one scan.
            finish();
        }
    };

    /**
     * 签到
     */
    private void signIn(String scanStr, String language, String code, String sComment, String sPhoneNumber) {
        // The location values are strings built from the stored fix, and they all stay null when
        // no fix has arrived yet.
        String longitude = null;
        String latitude = null;
        String accuracy = null;
        String addrStr = null;
        String locationDescribe = null;

        if (location != null) {
            latitude = "" + location.getLatitude();
            longitude = "" + location.getLongitude();
            accuracy = "" + location.getRadius();
            addrStr = location.getAddrStr();
            locationDescribe = location.getLocationDescribe();
        }

        AttendanceApi.checkIn(language, code, scanStr, sComment, sPhoneNumber, latitude, longitude, accuracy, addrStr, locationDescribe, new ActivityCallback<Times>(this) {

            @Override
            public void onSuccess(Times bean) {
                // Only status 0 counts as a signed-in result. Any other status just hides the
                // loading indicator.
                if (bean.getStatus() == 0) {
                    // An empty server message falls back to the default success text.
                    if ("".equals(bean.getMsg()))
                        showToast("签到成功");
                    else
                        showToast(bean.getMsg());

                    log("教学活动签到成功:\n 定位次数 mLocationTimes = " + bean.getLocationtimes());
                    // These three server values drive the follow-up tracking: how many fixes to
                    // take, and the event id and type sent with each upload.
                    locationTimes = bean.getLocationtimes();
                    eventId = bean.getEventid();
                    eventType = bean.getEventtype();

                    // Restarting resets locationCount, so the new count starts from zero. A server
                    // count of 0 stops the client instead.
                    startLocation();

                }
                // Loading is hidden for every status on success, and also in onFailure below.
                hideLoading();
            }

            @Override
            public void onFailure(Call<Times> call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * 百度定位相关
     */
    private void initLocation() {
        log("init mLocationTimes = " + locationTimes);
        // The client is built on the application context. It is created only when locationClient
        // is null, so the listener is registered once.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);

    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        log("unit mLocationTimes = " + locationTimes);
        if (locationClient != null)
            locationClient.stop();
    }


    private void startLocation() {
        log("before mLocationTimes = " + locationTimes);
        // A count of 0 means no fixes are wanted, so the client is only stopped.
        if (locationTimes == 0) {
            stopLocation();
        } else {
            locationCount = 0;

            if (locationClient == null)
                initLocation();
            LocationClientOption option = new LocationClientOption();
            // 1000 * 60 * 15 = 900000 ms between location requests.
            final int span = 1000 * 60 * 15;// 按ms设置，15分钟
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            option.setScanSpan(span);// 设置发起定位请求的间隔时间
            option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
            option.setOpenGps(true);// 打开gps进行定位

            option.setIsNeedLocationDescribe(true);// 需要位置描述信息
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            option.setEnableSimulateGps(false);
            // The options are re-applied on every start, including restarts after sign-in.
            locationClient.setLocOption(option);
            locationClient.start();// 开启定位sdk

            log("start mLocationTimes = " + locationTimes);
        }
    }


    /**
     * 百度定位回调
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            log("callback mLocationTimes = " + locationTimes);
            // Stored so that the next signIn sends this fix.
            ScanActivity.this.location = location;

            // A fix is uploaded only after a check-in has set eventId above 0; before that it is
            // only stored.
            log("upload before mLocationTimes = " + (locationTimes) + " ;ip = " + NetworkConfig.ip);
            // 上传定位结果
            if (eventId > 0)
                LocationApi.uploadLocation(new ActivityCallback<BaseBean>(ScanActivity.this) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        log("upload success mLocationTimes = " + (locationTimes));
                    }

                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        super.onResponse(call, response);
                        log("upload success mLocationTimes = " + (locationTimes));
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        log("upload fail mLocationTimes = " + (locationTimes) + " erroe " + t.getMessage());
                    }
                }, "" + location.getLatitude(), "" + location.getLongitude(), "" + location.getTime(), "" + location.getRadius(), location.getAddrStr(), location.getLocationDescribe(), "" + location.getLocType(), "" + eventType, "" + eventId);

            // Example: with a server count of 3, the third callback makes locationCount 3, which
            // reaches 3 and stops the client. The default count of 1 stops it after the first fix.
            locationCount++;
            if (locationCount >= locationTimes) {
                stopLocation();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and the listener detached so that no callback reaches a destroyed
        // activity.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Every log call in this class goes through here and produces no output.
     */
    private void log(String msg) {
        // 不输出日志
    }
}
