/*
 * A settings screen that shows the user's phone number, the app logo, the app version and an
 * account status taken from the "renzheng" launch extra. Its rows open the screens for editing the
 * phone number or password, and the real-name verification screen, which is offered only while the
 * status is "0". Another row asks Bugly for an upgrade. The title's right button opens a confirm
 * dialog whose negative button logs the user out to the login screen. certStatus drives both the
 * status text and the verification row, and onActivityResult moves it to "2" after a successful
 * verification result.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.F_IOS_Dialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.tencent.bugly.beta.Beta;

/**
 * 设置页面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout userLayout;
    private LinearLayout userNameLayout;
    private LinearLayout passLayout;
    private LinearLayout phoneLayout;
    private LinearLayout welcomeLayout;
    private LinearLayout updateLayout;

    private SimpleDraweeView logoView;
    private TextView phoneText;
    private TextView statusText;
    private TextView versionText;

    private String pendingName = "";
    /**
     * Status codes: "0" not verified, "1" verified, "2" under review. It is overwritten from the
     * "renzheng" extra in showAccountStatus.
     */
    private String certStatus = "";

    /**
     * type becomes the "renzheng" extra, which showAccountStatus reads back as the verification
     * status code.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("renzheng", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initLayout();
        showAccountStatus();
    }

    private void initLayout() {
        // The right-hand title text is the logout button, which is wired to this listener below
        // and handled under btn_title_right.
        setTitleBar("设置", "退出", -1, -1, 0, 0);
        userLayout = (LinearLayout) findViewById(R.id.linear_user);
        userNameLayout = (LinearLayout) findViewById(R.id.linear_userName);
        passLayout = (LinearLayout) findViewById(R.id.linear_pass);
        phoneLayout = (LinearLayout) findViewById(R.id.linear_phone);
        welcomeLayout = (LinearLayout) findViewById(R.id.linear_welcome);
        updateLayout = (LinearLayout) findViewById(R.id.linear_update);
        phoneText = (TextView) findViewById(R.id.text_phone);
        statusText = (TextView) findViewById(R.id.text_status);
        versionText = (TextView) findViewById(R.id.text_version);
        logoView = (SimpleDraweeView) findViewById(R.id.logo);

        userLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        passLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        welcomeLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);

        // When TidUtil.isTid3() is true, the verification row is hidden, so its click branch can't
        // be reached.
        if (TidUtil.isTid3()) {
            userNameLayout.setVisibility(View.GONE);
        }

        String applogo = MyApplication.getInstance().getAppLogo();
        // The logo is loaded only when the application has a logo URL; otherwise the view keeps
        // whatever image the layout gives it.
        if (!StringUtils.isEmpty(applogo)) {
            ImageLoader.loadImageSimple(applogo,
                    logoView, false);
        }
        // Shows, for example, "版本号v1.2" when versionName is "1.2", and just "版本号v" if the package
        // lookup fails.
        versionText.setText("版本号v" + getVersionName());


    }

    private void showAccountStatus() {
        phoneText.setText(MyApplication.getInstance().getPhone());
        certStatus = getIntent().getStringExtra("renzheng");
        // A value other than null, empty, "0", "1" or "2" leaves the status text as the layout set
        // it.
        if (StringUtils.isEmpty(certStatus)) {
            statusText.setText("未知");
        } else if (certStatus.equals("0")) {
            statusText.setText("未认证");
        } else if (certStatus.equals("1")) {
            statusText.setText("已认证");
        } else if (certStatus.equals("2")) {
            statusText.setText("审核中");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                showChoiceDialog("提示", "确认退出吗？",
                        "否", "是", 0);
                break;
            case R.id.linear_userName:
                // The constant comes first in each equals call so that a null status fails every
                // branch without throwing; in that case the tap does nothing.
                if ("0".equals(certStatus)) {
                    RealNameAuthenticationActivity.start(this, 0);
                    playEnterAnimation();
                } else if ("1".equals(certStatus)) {
                    showToast("您的身份已认证");
                } else if ("2".equals(certStatus)) {
                    showToast("您的身份正在审核中");
                }
                break;
            case R.id.linear_phone:
                EditPhoneActivity.start(this);
                playEnterAnimation();
                break;
            case R.id.linear_pass:
                ForgetPassActivity.start(this, "修改密码", false);
                playEnterAnimation();
                break;
            case R.id.linear_update:
                // Bugly's checkUpgrade(true, false) makes a user-started check that is not silent.
                Beta.checkUpgrade(true, false);
                break;
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public String getVersionName() {
        // Reads versionName for this app's own package from the PackageManager; if the package
        // can't be found, it logs the error and returns an empty string.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // An OK result for request code 0 is taken as a submitted verification, so the status
        // changes to under review and later taps on the verification row show the reviewing toast.
        if (resCode == RESULT_OK && reqCode == 0) {
            statusText.setText("审核中");
            certStatus = "2";
        }
    }


    /**
     * 选择提示弹框类型
     *
     * @param title    标题
     * @param message  msg正文
     * @param btnNo    否btn
     * @param btnYes   是btn
     * @param cancelId 为0时点击BUTTON_NEGATIVE后退出到登录页
     */
    public void showChoiceDialog(String title, String message, String btnNo,
                                 String btnYes, final int cancelId) {
        F_IOS_Dialog.showAlertDialogChoose(this, title, message,
                btnNo, btnYes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        // The positive button only closes the dialog, and so does the negative
                        // button for any cancelId other than 0.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                arg0.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                arg0.dismiss();
                                switch (cancelId) {
                                    case 0:
                                        logoutTo(SettingActivity.this, LoginActivity.class);
                                        break;
                                }

                                break;

                        }
                    }
                },
                -1, -1, -1, -1);
    }


}
