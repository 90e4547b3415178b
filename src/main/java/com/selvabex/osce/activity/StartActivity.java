/*
 * Shows a start screen for three seconds, then opens the login screen with an enter animation and
 * closes itself, driven by a delayed message on a handler bound to the creating thread's looper.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;

public class StartActivity extends BaseActivity {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity.start(StartActivity.this);
            playEnterAnimation();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The message code 1 is never read; any message triggers the handoff.
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    protected void onDestroy() {
        // Dropping pending messages keeps the login screen from opening if this screen is
        // destroyed before the delay ends.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
