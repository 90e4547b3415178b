/*
 * Hosts four tab screens in one container behind a bottom menu, switching between them by showing
 * one fragment and hiding the rest rather than replacing them. onCreate binds the views, reuses
 * fragments restored by tag or adds fresh ones, then checks the stored credentials with the server
 * and may open the exam screen when the launch intent asks for it. switchTab is the single place
 * that changes the selected tab, the menu's visibility and the value passed to setHandlerEnabled.
 * onKeyDown branches on handlerEnabled to pick between handleBackPressed and a return to tab index
 * 1.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.NetErrorFragment;
import com.selvabex.osce.Beans.LoginBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.home.HomeFragment;
import com.selvabex.osce.home.LiveFragment;
import com.selvabex.osce.home.MeFragment;
import com.selvabex.osce.home.ThirdTabFragment;
import com.selvabex.osce.network.callback.LoginCallback;
import com.selvabex.osce.util.StringUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener{


    static {
        // Runs once at class load, before any instance inflates its layout, so vector drawables
        // can be resolved from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    public static void start(Context context){
        // No new-task flag is added, so callers should pass an Activity context.
        context.startActivity(new Intent(context,MainActivity.class));
    }
    /**
     * The "toexam" flag only has an effect when MyApplication also reports getIsBoard() as true;
     * see openExamIfRequested.
     */
    public static void startWithExam(boolean fromBroadcast,Context context){
        Intent intent = new Intent(context,MainActivity.class);
        // Stored under the key that openExamIfRequested reads; when the extra is absent that check
        // defaults to false.
        intent.putExtra("toexam",fromBroadcast);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setHandlerEnabled(true);
        initViews();
        initData();

        // Must run after initViews, because it calls switchTab, which uses buttomMenu and the
        // tabLayout fields set there.
        setupFragments();
        checkLogin();
        // Reads only the launch intent and MyApplication, so it does not depend on the outcome of
        // the login callback started just before.
        openExamIfRequested();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the superclass runs here and getIntent is not replaced, so a "toexam" extra
        // delivered to an existing instance is not acted on; openExamIfRequested runs only from
        // onCreate.
        super.onNewIntent(intent);
    }


    private void initViews() {
        findViewById(R.id.home_buttom_bg).setBackgroundColor(Color.WHITE);
        tabIcon1 = (ImageView) findViewById(R.id.home_buttom_image1);
        tabIcon2 = (ImageView) findViewById(R.id.home_buttom_image2);
        tabIcon3 = (ImageView) findViewById(R.id.home_buttom_image3);
        tabIcon4 = (ImageView) findViewById(R.id.home_buttom_image4);

        tabLayout1 = (LinearLayout) findViewById(R.id.home_buttom_linear1);
        tabLayout2 = (LinearLayout) findViewById(R.id.home_buttom_linear2);
        tabLayout3 = (LinearLayout) findViewById(R.id.home_buttom_linear3);
        tabLayout4 = (LinearLayout) findViewById(R.id.home_buttom_linear4);

        tabText1 = (TextView) findViewById(R.id.home_buttom_text1);
        tabText2 = (TextView) findViewById(R.id.home_buttom_text2);
        tabText3 = (TextView) findViewById(R.id.home_buttom_text3);
        tabText4 = (TextView) findViewById(R.id.home_buttom_text4);

        buttomMenu = (LinearLayout) findViewById(R.id.buttom_menu);

        // Only the four tab containers receive clicks; onClick maps each container id to a tab
        // index from 0 to 3.
        tabLayout1.setOnClickListener(this);
        tabLayout2.setOnClickListener(this);
        tabLayout3.setOnClickListener(this);
        tabLayout4.setOnClickListener(this);

    }

    private void openExamIfRequested() {
        // Both conditions must hold, so a plain start() call or a board flag of false leaves the
        // user on the tab screen.
        if (getIntent().getBooleanExtra("toexam",false) && MyApplication.getInstance().getIsBoard()){
            MySkillExamActivity.start(this,16);
            this.playEnterAnimation();
        }
    }

    private void checkLogin() {
        // Sends the phone and password held by MyApplication; the outcome is handled in onSuccess
        // below.
        Api.queryUserInfo(MyApplication.getInstance().getPhone(), MyApplication.getInstance().getPassword(), new LoginCallback(this) {
            @Override
            public void onSuccess(LoginBean bean) {
                // Runs before the null check, so saveModuleAccess receives every bean that reaches
                // onSuccess.
                saveModuleAccess(bean);
                // A bean with a non-empty uid keeps the user signed in; a null bean or an empty
                // uid sends the user to LoginActivity through logoutTo.
                if (bean!=null&&!StringUtils.isEmpty( bean.getData().getUid())){
                    // Only status -2 opens ForgetPassActivity after showing the server message;
                    // any other status with a uid leaves the user here.
                    if (bean.getStatus()==-2){
                        MainActivity.this.showToast(bean.getMsg());
                        ForgetPassActivity.start(MainActivity.this,"修改密码",true);
                    }
                }else{
                    BaseActivity.logoutTo(MainActivity.this, LoginActivity.class);
                }
            }
        });
    }

    private void setupFragments() {
        // After recreation the FragmentManager restores fragments under these tags, and reusing
        // them keeps a second copy from stacking in the same container.
        firstFragment = (NetErrorFragment) getSupportFragmentManager().findFragmentByTag("first");
        secondFragment = (NetErrorFragment) getSupportFragmentManager().findFragmentByTag("second");
        thirdFragment = (NetErrorFragment) getSupportFragmentManager().findFragmentByTag("third");
        fourthFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag("fourth");
        // All four must be found; otherwise a full new set is created and added.
        if (firstFragment != null && secondFragment != null && thirdFragment != null && fourthFragment != null) {
            switchTab(0,false);
            return;
        }
        firstFragment = new HomeFragment();
        secondFragment = new LiveFragment();
        thirdFragment = new ThirdTabFragment();
        fourthFragment = new MeFragment();

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, secondFragment, "second");
        fragmentTransaction.add(R.id.frameLayout, thirdFragment, "third");
        fragmentTransaction.add(R.id.frameLayout, fourthFragment, "fourth");
        // The first tab is added last so it sits on top, and the other three are hidden in the
        // same transaction, so only it is visible once this commits.
        fragmentTransaction.add(R.id.frameLayout, firstFragment, "first");
        fragmentTransaction.hide(secondFragment);
        fragmentTransaction.hide(thirdFragment);
        fragmentTransaction.hide(fourthFragment);
        fragmentTransaction.commit();
        // commit only schedules the transaction, so the isAdded checks in switchTab may still be
        // false here; the hides above already leave just the first tab visible.
        switchTab(0,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_buttom_linear1:
                switchTab(0, false);
                break;
            case R.id.home_buttom_linear2:
                switchTab(1, false);
                break;
            case R.id.home_buttom_linear3:
                switchTab(2, false);
                break;
            case R.id.home_buttom_linear4:
                switchTab(3, false);
                break;
        }
    }
    /**
     * Filled by setupFragments either from the restored tags or from new instances; switchTab
     * dereferences all four, so it must not run before setupFragments.
     */
    public NetErrorFragment secondFragment;
    private NetErrorFragment firstFragment,thirdFragment;
    private MeFragment fourthFragment;
    /**
     * Used only by setupFragments; switchTab declares a local variable with the same name that
     * shadows it.
     */
    private FragmentTransaction fragmentTransaction;

    // DisplayNav == true hides the bottom menu
    public void switchTab(int type, Boolean DisplayNav) {
        // Example: switchTab(2, false) shows the menu, deselects every tab, selects tabLayout3,
        // shows the third fragment and hides the other three in one transaction.
        if (DisplayNav) {
            buttomMenu.setVisibility(View.GONE);
            this.setHandlerEnabled(false);
        } else {
            buttomMenu.setVisibility(View.VISIBLE);
            this.setHandlerEnabled(true);
        }
        // A fresh transaction per call; for a type outside 0 to 3 nothing is committed, so the
        // fragments stay as they were and no tab layout is left selected.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        tabLayout1.setSelected(false);
        tabLayout2.setSelected(false);
        tabLayout3.setSelected(false);
        tabLayout4.setSelected(false);

        switch (type) {
            case 0:
                tabLayout1.setSelected(true);
                // Only fragments already added to the manager are shown or hidden.
                if (firstFragment.isAdded() && firstFragment != null) {
                    fragmentTransaction.show(firstFragment);
                }
                if (secondFragment.isAdded() && secondFragment != null) {
                    fragmentTransaction.hide(secondFragment);
                }
                if (thirdFragment.isAdded() && thirdFragment != null) {
                    fragmentTransaction.hide(thirdFragment);
                }
                if (fourthFragment.isAdded() && fourthFragment != null) {
                    fragmentTransaction.hide(fourthFragment);
                }
                // Allows the change even after the activity state has been saved, at the cost that
                // this show or hide may be lost if the activity is restored.
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case 1:
                tabLayout2.setSelected(true);
                if (firstFragment.isAdded() && firstFragment != null) {
                    fragmentTransaction.hide(firstFragment);
                }
                if (secondFragment.isAdded() && secondFragment != null) {
                    fragmentTransaction.show(secondFragment);
                }
                if (thirdFragment.isAdded() && thirdFragment != null) {
                    fragmentTransaction.hide(thirdFragment);
                }
                if (fourthFragment.isAdded() && fourthFragment != null) {
                    fragmentTransaction.hide(fourthFragment);
                }
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case 2:
                tabLayout3.setSelected(true);
                if (firstFragment.isAdded() && firstFragment != null) {
                    fragmentTransaction.hide(firstFragment);
                }
                if (secondFragment.isAdded() && secondFragment != null) {
                    fragmentTransaction.hide(secondFragment);
                }
                if (thirdFragment.isAdded() && thirdFragment != null) {
                    fragmentTransaction.show(thirdFragment);
                }
                if (fourthFragment.isAdded() && fourthFragment != null) {
                    fragmentTransaction.hide(fourthFragment);
                }
                fragmentTransaction.commitAllowingStateLoss();
                break;
            case 3:
                tabLayout4.setSelected(true);
                if (firstFragment.isAdded() && firstFragment != null) {
                    fragmentTransaction.hide(firstFragment);
                }
                if (secondFragment.isAdded() && secondFragment != null) {
                    fragmentTransaction.hide(secondFragment);
                }
                if (thirdFragment.isAdded() && thirdFragment != null) {
                    fragmentTransaction.hide(thirdFragment);
                }
                if (fourthFragment.isAdded() && fourthFragment != null) {
                    fragmentTransaction.show(fourthFragment);
                }
                fragmentTransaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Set once by initViews; switchTab relies on the tab layouts and buttomMenu being bound before
     * its first call.
     */
    private ImageView tabIcon1, tabIcon2, tabIcon3, tabIcon4;
    private LinearLayout tabLayout1, tabLayout2, tabLayout3, tabLayout4;
    private TextView tabText1, tabText2, tabText3, tabText4;
    private LinearLayout buttomMenu;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for the back key, so the default back handling is not started
        // from here; returning false reports the key as not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && handlerEnabled) {
            handleBackPressed();
            return false;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !handlerEnabled) {
            // Example: after a switchTab(x, true) call hides the menu and passes false to
            // setHandlerEnabled, a back press shows tab index 1 with the menu again, and that call
            // passes true to setHandlerEnabled.
            switchTab(1, false);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {

    }
}
