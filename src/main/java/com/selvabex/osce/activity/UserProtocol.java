/*
 * Shows the static user registration agreement layout under a titled bar; start launches it with
 * no extras.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;

public class UserProtocol extends BaseActivity {
    public static void start(Context context) {
        Intent starter = new Intent(context, UserProtocol.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        setupTitleBar();
    }


    private void setupTitleBar() {
        setTitleBar("用户注册协议", null, -1, -1, 0, 4);
    }

}
