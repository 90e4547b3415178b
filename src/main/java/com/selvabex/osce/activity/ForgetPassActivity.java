/*
 * Lets the user set a new password after entering a code, the new password and its confirmation,
 * checking them locally before Api.updateInfo sends the code and password. On success the new
 * password is stored in MyApplication and the screen closes. The title and a forcible flag come
 * from the intent. In forcible mode the title bar's first visibility argument becomes INVISIBLE,
 * and the back key logs out to LoginActivity instead of going back.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordInput;
    private EditText codeInput;
    private Button codeButton;
    private EditText confirmInput;
    private boolean forcible;
    /**
     * A 60-second countdown ticking each second that drives the code button's label; it is
     * cancelled in onDestroy so no tick touches the button after the activity is gone.
     */
    private ForgetPassActivity.CodeCountDownTimer codeTimer = new ForgetPassActivity.CodeCountDownTimer(60000,
            1000);

    /**
     * title fills the title bar; forcible is stored as isforcible and read back in initViews,
     * defaulting to false.
     */
    public static void start(Context context, String title, boolean forcible) {
        Intent starter = new Intent(context, ForgetPassActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("isforcible", forcible);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        initViews();
    }

    @Override
    protected void onDestroy() {
        codeTimer.cancel();
        super.onDestroy();
    }

    private void initViews() {
        findViewById(R.id.bg1).setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        forcible = intent.getBooleanExtra("isforcible", false);
        setTitleBar(title, "提交", -1, -1, forcible ? View.INVISIBLE : View.VISIBLE, View.VISIBLE);
        passwordInput = (EditText) findViewById(R.id.editText_password);
        codeInput = (EditText) findViewById(R.id.editText_code);
        confirmInput = (EditText) findViewById(R.id.confirm_password);
        codeButton = (Button) findViewById(R.id.btn_getCode);
        titleRightButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getCode:
                break;
            case R.id.btn_title_right:
                // password is final so the success callback can store it.
                final String password = passwordInput.getText().toString().trim();
                String vcode = codeInput.getText().toString().trim();
                String confirmPassword = confirmInput.getText().toString().trim();
                // Checks run in order (code, new password, format, confirmation), and the first
                // failure shows a toast and stops.
                if (vcode.length() == 0) {
                    showToast("请输入原密码");
                    return;
                }
                if (password.length() == 0) {
                    showToast("请输入新密码");
                    return;
                }

                // Requires 8 to 16 ASCII letters or digits that are neither all digits nor all
                // letters: abc12345 passes, 12345678 and abcdefgh fail, and abc1234 is too short.
                if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
                    showToast("密码必须为8-16位并且同时包含数字与字母");
                    return;
                }
                if (!password.equals(confirmPassword)) {
                    showToast("两次输入密码不一致");
                    return;
                }

                Api.updateInfo(vcode, password, new MessageFinishCallback(this) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // Nothing happens here when isSuccess is false; only a success stores the
                        // password and closes the screen.
                        if (baseBean.isSuccess()) {
                            MyApplication.getInstance().setPassword(password);
                            ForgetPassActivity.this.showToast("修改成功");
                            ForgetPassActivity.this.finishWithSlideBack();
                        }
                    }
                });
                break;
        }
    }

    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture,
                                  long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the countdown the button is enabled again for a new request.
            codeButton.setEnabled(true);
            codeButton.setText("重新获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time, so 59,500 ms shows as 59.
            long time = millisUntilFinished / 1000;
            if (time < 10) {
                codeButton.setText("请等待" + "(" + time + ")");
            } else {
                codeButton.setText("请等待" + "(" + time + ")");
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so logoutTo
        // decides where the user goes.
        if (forcible && keyCode == KeyEvent.KEYCODE_BACK) {
            logoutTo(this, LoginActivity.class);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
