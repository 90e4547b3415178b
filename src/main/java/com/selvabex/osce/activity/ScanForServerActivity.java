/*
 * Scans a QR code that sets which server the app talks to. QrCodeDecoder turns the scanned text
 * into a JSON string, and the code reads its "url" and integer "params" fields from it. params
 * becomes the application's ip type, and ServerLoader is then asked to load the url. The activity
 * finishes after any scan result, good or bad. onCreate mounts the capture fragment and then
 * checks the camera permission, requesting it with code 1 if it is not yet granted.
 */
package com.selvabex.osce.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;
import com.selvabex.osce.api.callback.ServerLoader;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.QrCodeDecoder;
import com.selvabex.osce.util.StringUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描二维码，设置服务器
 */
public class ScanForServerActivity extends BaseActivity {
    private CaptureFragment cameraFragment;
    public static void start(Context context) {
        Intent intent = new Intent(context, ScanForServerActivity.class);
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
        checkCameraPermission();

    }

    CodeUtils.AnalyzeCallback scanCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            // The decoder's output is logged and must be non-empty JSON to go on.
            String jsonstr = QrCodeDecoder.decode(result);
            Log.i("ScanForServerActivity", "onAnalyzeSuccess: "+jsonstr);
            if (!StringUtils.isEmpty(jsonstr)){
                try {
                    JSONObject jsonObject = new JSONObject(jsonstr);
                    String url = jsonObject.getString("url");
                    // getString and getInt throw JSONException when a key is missing or has the
                    // wrong type, and that goes to the toast below.
                    int params = jsonObject.getInt("params");

                    // The ip type is stored before the load starts.
                    MyApplication.getInstance().setIpType(params);

                    // ServerLoader receives this activity as its context.
                    new ServerLoader(ScanForServerActivity.this).load(url);

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("二维码解析异常");
                }
            }else {
                showToast("二维码解析异常");
            }
            // finish runs on every path here, after success or after a parse error.
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            finish();
        }
    };

    private void checkCameraPermission (){
        // The permission dialog is shown only when CAMERA is not already granted.
        if (ContextCompat.checkSelfPermission(BMapManager.getContext(), Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(ScanForServerActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
        }else {
            openCamera();
        }
    }

    private void openCamera() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, used above, is handled. Empty grantResults, as when the dialog is
        // dismissed, is treated as a denial.
        switch (requestCode){
            case 1:
                if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    openCamera();
                }else {
                    showToast("请打开摄像头权限");
                }
                break;
        }
    }
}
