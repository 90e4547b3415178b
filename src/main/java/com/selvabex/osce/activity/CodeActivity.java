/*
 * Shows an activity's name, time and room from intent extras. When a code extra is present, it
 * draws that string as a 400 by 400 image with the logo6 bitmap through CodeUtils.createImage.
 * Before drawing, each byte of the string is turned into two chars, so the text passed in is twice
 * the byte count.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class CodeActivity extends BaseActivity {

    private TextView nameView;
    private TextView timeView;
    private TextView roomView;
    private ImageView codeView;

    public static void start(Context context, String name, String time, String room, String ontext2Code) {
        Intent starter = new Intent(context, CodeActivity.class);
        starter.putExtra("name", name);
        starter.putExtra("time", time);
        starter.putExtra("room", room);
        starter.putExtra("code", ontext2Code);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        setupTitleBar("活动二维码", "", -1, -1, 0, 4);
        nameView = (TextView) findViewById(R.id.name);
        timeView = (TextView) findViewById(R.id.time);
        roomView = (TextView) findViewById(R.id.room);
        codeView = (ImageView) findViewById(R.id.code);
        nameView.setText(getIntent().getStringExtra("name"));
        timeView.setText(getIntent().getStringExtra("time"));
        roomView.setText(getIntent().getStringExtra("room"));
        String code = getIntent().getStringExtra("code");
        // Without a code extra, no image is set and codeView keeps whatever the layout gives it.
        if (null != code) {
            // Each byte is shifted by its index and split into low and high byte chars
            byte[] codeBytes = code.getBytes();
            char[] codeChars = new char[codeBytes.length * 2];
            for (int i = 0; i < codeBytes.length; i++) {
                // Byte 65 at index 2 gives 65 + 2 + 256 = 323 (0x143), so the chars are 0x43 then
                // 0x01; byte -1 at index 0 gives 255, so 0xFF then 0x00. Adding 256 keeps the sum
                // non-negative for any byte, since -128 + 256 = 128.
                char tmp = (char) (codeBytes[i] + i + 256);
                codeChars[i * 2] = (char) (tmp & 0xff);
                codeChars[i * 2 + 1] = (char) ((tmp & 0xff00) >> 8);
            }

            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo6);
            Bitmap bitmap = CodeUtils.createImage(new String(codeChars), 400, 400, logoBitmap);

            codeView.setImageBitmap(bitmap);
        }
    }

}
