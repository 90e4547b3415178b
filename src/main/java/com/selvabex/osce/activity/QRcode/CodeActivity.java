/*
 * Displays a QR code for an event, with optional name, time and room lines above it. The code text
 * is Base64-encoded and wrapped with a type and a version in a QRCode object serialized to JSON;
 * ScanActivity's scan callback parses that same JSON shape. The screen can be opened either
 * plainly or for a result, and leaving it through back always sets result code 200 first.
 */
package com.selvabex.osce.activity.QRcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.QRCode;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TextCodec;

public class CodeActivity extends BaseActivity {

    /**
     * Puts the same six extras as startCode; only the launch differs. Keep the two key lists in
     * sync with what onCreate reads.
     */
    public static void startCodeForResult(Activity context, int requestCode, String name, String time, String room, String version, String type, String code) {
        Intent intent = new Intent(context, CodeActivity.class);

        intent.putExtra("name", name);
        intent.putExtra("time", time);
        intent.putExtra("room", room);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        intent.putExtra("version", version);

        context.startActivityForResult(intent, requestCode);
    }

    public static void startCode(Context context, String name, String time, String room, String version, String type, String code) {
        Intent intent = new Intent(context, CodeActivity.class);

        intent.putExtra("name", name);
        intent.putExtra("time", time);
        intent.putExtra("room", room);
        intent.putExtra("code", code);
        intent.putExtra("type", type);
        intent.putExtra("version", version);

        context.startActivity(intent);
    }

    private TextView nameText;
    private TextView timeText;
    private TextView roomText;
    private ImageView codeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        setTitleBar("活动二维码", "", -1, -1, 0, View.INVISIBLE);

        nameText = (TextView) findViewById(R.id.name);
        timeText = (TextView) findViewById(R.id.time);
        roomText = (TextView) findViewById(R.id.room);
        codeImage = (ImageView) findViewById(R.id.code);

        String name = getIntent().getStringExtra("name");
        String time = getIntent().getStringExtra("time");
        String room = getIntent().getStringExtra("room");
        String type = getIntent().getStringExtra("type");
        String version = getIntent().getStringExtra("version");

        // An empty or null value hides its line entirely instead of leaving a blank row.
        if (StringUtils.isEmpty(name)) {
            nameText.setVisibility(View.GONE);
        } else {
            nameText.setText(name);
        }
        if (StringUtils.isEmpty(time)) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setText(time);
        }
        if (StringUtils.isEmpty(room)) {
            roomText.setVisibility(View.GONE);
        } else {
            roomText.setText(room);
        }

        String data = getIntent().getStringExtra("code");

        // Without a code the text lines still show, but the image stays empty.
        if(data == null){
            return;
        }

        // handleQRCode on the scanning side Base64-decodes the data field before dispatching most
        // types, so both sides must use the matching TextCodec pair.
        String encodeString = TextCodec.encodeBase64(data);
        QRCode qrCode = new QRCode();
        qrCode.setType(type);
        qrCode.setVersion(version);
        qrCode.setData(encodeString);

        String jsonString = new GsonBuilder().disableHtmlEscaping().create().toJson(qrCode);
        Log.i("CodeActivity", "onCreate: " + jsonString);

        // Builds a 400 by 400 pixel bitmap with the app icon drawn in as a logo.
        Bitmap bitmap = com.uuzuche.lib_zxing.activity.CodeUtils.createImage(jsonString, 400, 400,
                BitmapFactory.decodeResource(getResources(), R.mipmap.icon));
        codeImage.setImageBitmap(bitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishWithSlideBack so the result is set. Returning false
        // stops the default handling from closing the activity a second time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithSlideBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finishWithSlideBack() {
        // The result is set before finishing so a caller that used startCodeForResult receives
        // 200.
        setResult(200);
        super.finishWithSlideBack();
    }
}
