/*
 * Login screen that reads the saved account, server and board-mode settings from MyApplication.
 * When a full login is saved and board mode is off, it goes straight on to MainActivity. It sets a
 * push alias, which is the hospital code plus the user ID for a saved login or a fixed default
 * otherwise. It opens a hospital dialog when no server IP or code is stored, and logs in through
 * Api.queryUserInfo with a LoginCallback. A Handler counts rapid logo taps to reveal a hidden
 * server-IP field and dismisses a status popup that opens when a server-lookup broadcast reports
 * success or failure. In board mode the password field is cleared and a cached sign.png is
 * deleted.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.api.RetrofitClient;
import com.selvabex.osce.jpush.JPushTagAlias;
import com.selvabex.osce.network.callback.LoginCallback;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.InputHospitalDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userNameEdit;/**用户名****/
    private EditText passwordEdit;/**密码****/
    private EditText ipEdit;/**ip****/
    private Button loginButton;/**登录按钮****/
    private ImageView confirmView;/**确认ip*/
    private ImageView boardView;
    private LinearLayout hiddenLayout;
    /**
     * Counts logo taps that come less than 500 ms apart; message 2 sets it back to 0.
     */
    private int tapCount;
    private TextView infoText;

    private TextView forgetPasswordText;//忘记密码

    private PopupWindow infoPopup;
    private LinearLayout appBgLayout;//登录界面背景
    private InputHospitalDialog loadingDialog2;
    private InputHospitalDialog.Builder loadingDialogBuilder;
    /**
     * Holds the single tag "alls". It is used both for the push alias and for the LoginCallback.
     */
    private LinkedHashSet<String> tags;

    /**
     * Created on the main thread with the activity, so messages run on the UI thread. what 1 is a
     * logo tap, 2 resets tapCount and 3 closes the popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each tap removes the pending reset and schedules a new one 500 ms out, so the
                // count survives only while taps keep coming. The first six quick taps raise
                // tapCount to 6, and the seventh finds it above 5 and shows the field.
                case 1:
                    //连续点击logo超过5次显示隐藏的ip输入栏
                    if (tapCount > 5)
                        hiddenLayout.setVisibility(View.VISIBLE);
                    else
                        tapCount++;
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 500);
                    break;
                case 2:
                    tapCount = 0;
                    break;
                case 3:
                    infoPopup.dismiss();
                    break;
            }
        }
    };
    private SimpleDraweeView logoView;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        saveScreenSize();
        // This must run before showHospitalDialog below, which uses the dialog it
        // creates.
        initHospitalDialog();
        String phone = MyApplication.getInstance().getUID();
        String pass = MyApplication.getInstance().getTid();
        // NetConfig.ip is set from the saved value before anything below can reach the network.
        NetConfig.ip = MyApplication.getInstance().getIP();
        String code = MyApplication.getInstance().getCode();
        boolean isboard = MyApplication.getInstance().getIsBoard();
        // The hospital dialog opens when either the IP or the hospital code is empty.
        if (NetConfig.ip.equals("") || code.equals("")) {
            showHospitalDialog();
        }
        JPushInterface.resumePush(this);
        //设置逻辑标签
        tags = new LinkedHashSet<>();
        tags.add("alls");
        //已保存登录信息时直接跳转主界面
        if (!pass.equals("") && !phone.equals("") && !NetConfig.ip.equals("") && !code.equals("") && isboard==false) {
            // Reached only when user ID, tid, IP and code are all non-empty and board mode is off.
            JPushTagAlias.setAliasAndTags(LoginActivity.this, code + phone, tags);
            MainActivity.start(this);
            // This activity finishes, but initLayout below still runs in both branches.
            finishWithSlideBack();
            playEnterAnimation();
        } else
            JPushTagAlias.setAliasAndTags(LoginActivity.this, "default_999", tags);//默认别名

        initLayout();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed so a delayed message 3 cannot dismiss the popup after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (infoPopup != null && infoPopup.isShowing())
            infoPopup.dismiss();
        super.onDestroy();
    }

    @Override
    protected List<String> getExtraBroadcastActions() {
        // The parent list may be null, so a new list is created before the two server-lookup
        // actions are added.
        List<String> actions = super.getExtraBroadcastActions();
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.add("action_get_server_success");
        actions.add("action_get_server_fail");
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        Log.i("LoginActivity", "onReceiveData: action " + intent.getAction());
        switch (intent.getAction()) {
            case "action_get_server_success":
                // Type 1 draws the success style, and any other type the failure style.
                showInfoPopup(1);
                break;
            case "action_get_server_fail":
                showInfoPopup(2);
                break;
        }
    }
    /**
     * 获取屏幕大小参数
     */
    private void saveScreenSize() {
        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen size in pixels goes to the "phone" preferences in private mode. commit writes
        // synchronously before onCreate goes on.
        SharedPreferences settings = getSharedPreferences("phone", 0);
        SharedPreferences.Editor editor = settings.edit();
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        editor.putInt("Screen_width", mScreenWidth);//屏幕宽
        editor.putInt("Screen_height", mScreenHeight);//屏幕高
        editor.commit();
    }

    private void initLayout() {
        appBgLayout = (LinearLayout) findViewById(R.id.linear_appbg);
        setTitleBar("登录", "医院", -1, -1, 4, 0);
        forgetPasswordText = (TextView) findViewById(R.id.text_forgetPassword);/*忘记密码*/
        loginButton = (Button) findViewById(R.id.btn_login);/*登录按钮*/
        userNameEdit = (EditText) findViewById(R.id.editText_userName);/*用户名*/
        passwordEdit = (EditText) findViewById(R.id.editText_userPass);/*密码*/
        ipEdit = (EditText) findViewById(R.id.editText_ip);
        confirmView = (ImageView) findViewById(R.id.confirm);
        hiddenLayout = (LinearLayout) findViewById(R.id.hidden);
        logoView = (SimpleDraweeView) findViewById(R.id.logo);
        boardView = (ImageView) findViewById(R.id.isboard);
        // Fields are prefilled from stored values; showBoardState below may clear the password
        // again.
        userNameEdit.setText(MyApplication.getInstance().getPhone());//电话号码
        passwordEdit.setText(MyApplication.getInstance().getPassword());//密码
        ipEdit.setText(MyApplication.getInstance().getIP());
        showLogo();//显示logo
        showBoardState();//显示isboard状态
        titleRightButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        logoView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        boardView.setOnClickListener(this);
    }

    private void login(final String userName, final String password) {
        LoginCallback loginCall = new LoginCallback(LoginActivity.this);
        // The tags set is passed to the callback along with the credentials.
        loginCall.setLoginInfo(userName, password, tags);
        Api.queryUserInfo(userName, password, loginCall);
    }

    /**
     * Board mode on clears the password field and deletes sign.png from the "photo" cache
     * directory if it exists. Board mode off only sets the empty icon.
     */
    private void showBoardState() {
        if (MyApplication.getInstance().getIsBoard() == false)
            boardView.setImageResource(R.mipmap.kaoti_icon_xx_null);
        else {
            boardView.setImageResource(R.mipmap.kaoti_icon_xx_right);
            passwordEdit.setText("");
            String path = FileCache.getCachePath(LoginActivity.this, "photo") + File.separator + "sign.png";
            File file = new File(path);
            if (file.exists()) file.delete();
        }
    }

    /**
     * Flips the stored flag and updates the icon only. The password and cached file are cleared
     * only when showBoardState runs again, which in this file happens in initLayout.
     */
    private void toggleBoard() {
        boolean isBoard = !MyApplication.getInstance().getIsBoard();
        MyApplication.getInstance().setIsBoard(isBoard);
        if (isBoard == false)
            boardView.setImageResource(R.mipmap.kaoti_icon_xx_null);
        else
            boardView.setImageResource(R.mipmap.kaoti_icon_xx_right);
    }

    private void createInfoPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.windwo_info, null);
        infoText = (TextView) view.findViewById(R.id.content);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sized to four-fifths of screen width and one-fifth of height, so 1080x1920 gives
        // 864x384.
        infoPopup = new PopupWindow(view, dm.widthPixels * 4 / 5, dm.heightPixels / 5);
    }

    private void showInfoPopup(int type) {
        // loadingDialog2 must already exist, so initHospitalDialog has to run before any broadcast
        // arrives.
        if (loadingDialog2.isShowing())
            loadingDialog2.dismiss();
        if (infoPopup == null)
            createInfoPopup();

        // Returning early means a second broadcast neither replaces the text nor schedules another
        // dismiss.
        if (infoPopup.isShowing())
            return;
        String typeStr = "内网";
        // IP type 0 picks the first label, and any other value the second.
        if (MyApplication.getInstance().getIPType() != 0)
            typeStr = "公网";

        if (type == 1) {
            infoText.setBackgroundResource(R.drawable.border_window_type2);
            infoText.setTextColor(this.getResources().getColor(R.color.white));
            infoText.setText(MyApplication.getInstance().getHospitalName() + "(" + typeStr + ")");
            // Success text sits one-fifth of the background layout's height above centre, while
            // the failure text below sits the same distance under it.
            infoPopup.showAtLocation(appBgLayout, Gravity.CENTER, 0, -appBgLayout.getHeight() / 5);
        } else {
            infoText.setBackgroundResource(R.drawable.border_window_type1);
            infoText.setTextColor(this.getResources().getColor(R.color.RedColor));
            infoText.setText("网络连接失败!" + "\n" + "该医院是" + typeStr + "服务器,请检查网络。");
            infoPopup.showAtLocation(appBgLayout, Gravity.CENTER, 0, appBgLayout.getHeight() / 5);
        }
        // Message 3 closes the popup after 5 seconds.
        handler.sendEmptyMessageDelayed(3, 5000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isboard:
                toggleBoard();
                break;
            case R.id.logo:
                handler.sendEmptyMessage(1);
                break;
            case R.id.confirm:
                String IP = ipEdit.getText().toString().trim();
                // A non-empty IP is saved with a fixed code and hospital name and blank logos and
                // access. The hidden field is hidden either way.
                if (IP != null && IP.length() > 0)
                    saveHospitalInfo(IP, "100SA", "测试服务器", "", "", "");
                hiddenLayout.setVisibility(View.GONE);
                break;
            case R.id.text_forgetPassword:
                ForgetPassActivity.start(this, "找回密码", false);
                playEnterAnimation();
                break;
            case R.id.btn_login:
                String userName = (userNameEdit.getText().toString()).trim();//去除空格
                String password = (passwordEdit.getText().toString()).trim();//密码
                // break leaves the switch, so no login is attempted when either field is blank
                // after trimming.
                if (userName.length() == 0) {//判断是否为空
                    showToast("请输入手机号或工号");
                    break;
                }
                if (password.length() == 0) {
                    showToast("请输入密码");
                    break;
                }
                login(userName, password);
                break;
            case R.id.btn_title_right:
                showHospitalDialog();
                break;
        }
    }

    /**
     * 创建医院对话框并加载服务器列表
     */
    private void initHospitalDialog() {
        // The builder and dialog are created once, while loadIps runs again on every call.
        if (loadingDialogBuilder == null) {
            loadingDialogBuilder = new InputHospitalDialog.Builder(this);
            loadingDialog2 = loadingDialogBuilder.create();
            loadingDialog2.setCanceledOnTouchOutside(true);
        }
        loadingDialogBuilder.loadIps();
    }

    /**
     * 显示医院对话框
     */
    private void showHospitalDialog() {
        // The check keeps show from being called on a dialog that is already open.
        if (!loadingDialog2.isShowing()) {
            loadingDialog2.show();
        }
    }

    /**
     * 显示logo
     */
    private void showLogo() {
        String logoUrl = MyApplication.getInstance().getAppLogo();
        // An empty logo URL leaves the logo view as the layout defines it.
        if (!StringUtils.isEmpty(logoUrl)) {
            ImageLoader.loadImageSimple(logoUrl, logoView, false);
        }
    }

    /**保存医院相关信息****/
    private void saveHospitalInfo(String IP, String code, String hospitalName,
                                  String hospitalLogo, String appLogo, String access) {
        // Updates both the stored settings and the in-memory NetConfig.ip, then invalidates
        // RetrofitClient after the new IP is in place.
        MyApplication.getInstance().setIP(IP);
        MyApplication.getInstance().setCode(code);
        MyApplication.getInstance().setHospitalName(hospitalName);
        MyApplication.getInstance().setHospitalLogo(hospitalLogo);
        MyApplication.getInstance().setAppLogo(appLogo);
        MyApplication.getInstance().setModuleAccess(access);
        NetConfig.ip = IP;
        RetrofitClient.invalidate();
    }
}
