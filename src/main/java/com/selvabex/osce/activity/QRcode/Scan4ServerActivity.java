/*
 * Scanner for server settings. It decodes the scanned text into JSON holding "url" and "params",
 * stores params as the application's IP type, and hands the url to ServerIpCallback.fetchServer.
 * Typed FFF2 codes arrive through decodeUrl with their raw data and take the same path. Camera
 * permission is requested when the activity is created.
 */
package com.selvabex.osce.activity.QRcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.baidu.mapapi.BMapManager;
import com.selvabex.osce.R;
import com.selvabex.osce.network.callback.ServerIpCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TextCodec;

import org.json.JSONException;
import org.json.JSONObject;

public class Scan4ServerActivity extends ScanActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, Scan4ServerActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestCameraPermission();
    }

    /**
     * Request code 1 here must match the case in onRequestPermissionsResult.
     */
    private void requestCameraPermission() {

        //判断是否具有权限
        if (ContextCompat.checkSelfPermission(BMapManager.getContext(),
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // A grant needs no further step; a denial only shows a toast and leaves the screen
                // open.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    //没有该权限
                    showToast("请打开摄像头权限");
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_second;
    }

    @Override
    protected void decodeUrl(String url) {
        // handleQRCode passes FFF2 data without Base64 decoding, so decodeCharPairs is applied to
        // it directly.
        decodeContent(url);
    }

    @Override
    protected void decodeContent(String content) {
        String jsonString = TextCodec.decodeCharPairs(content);

        // An empty decode result gets the same toast as a JSON error.
        if (!StringUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String ip = jsonObject.getString("url");
                // Both keys are required; a missing key or a wrong type throws JSONException
                // before setIpType runs, so nothing is stored.
                int params = jsonObject.getInt("params");

                // The IP type is stored before the server fetch begins.
                MyApplication.getInstance().setIpType(params);

                new ServerIpCallback(this).fetchServer(ip);
            } catch (JSONException e) {
                e.printStackTrace();
                showToast("二维码解析异常");
            }
        } else {
            showToast("二维码解析异常");
        }
        // Closes in every branch, including right after fetchServer has been started.
        finishWithSlideBack();
    }
}
