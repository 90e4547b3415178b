/*
 * Shows the personal-centre screen: the header holds the user's name and role, phone, avatar,
 * hospital logo, and the hospital, base and group, all read from MyApplication, and each row opens
 * another activity. initView draws the user info once, onStart redraws the hospital text, and
 * refreshUserInfo redraws everything when the fragment is shown again after being hidden, or when
 * request 300 returns result code 1. TidUtil.isTid3 decides which archive row is visible and which
 * profile screen the header opens. The scan button first checks four runtime permissions, asks for
 * them together under request code 1, and opens the scanner only when all are granted.
 */
package com.selvabex.osce.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.DensityUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.NetErrorFragment;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ArchiveActivity;
import com.selvabex.osce.activity.ArchiveStudentsActivity;
import com.selvabex.osce.activity.ArchiveTeacherActivity;
import com.selvabex.osce.activity.CheckRecodeActivity;
import com.selvabex.osce.activity.FeedBackActivity;
import com.selvabex.osce.activity.LiveRecordMyActivity;
import com.selvabex.osce.activity.MsgListActivity;
import com.selvabex.osce.activity.QRcode.Scan4OtherActivity;
import com.selvabex.osce.activity.ScoreMyActivity;
import com.selvabex.osce.activity.SettingActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.tencent.bugly.crashreport.BuglyLog;

public class MeFragment extends NetErrorFragment implements View.OnClickListener {


    /**
     * newsIcon is set to the no-unread image on init and on click, and switched to the unread
     * image in refreshUserInfo when the count is above zero.
     */
    private ImageView newsIcon, scanIcon;
    private LinearLayout archiveManageLayout, archiveLayout, checkLayout, liveLayout,
            settingLayout, helpLayout,scoreLayout, titleLeftLayout, titleRightLayout;

    private TextView nameText, phoneText, groupText;
    private SimpleDraweeView headImage, logoImage;
    /**
     * Passed unchanged to SettingActivity when the setting row is clicked.
     */
    private String settingParam = "";
    /**
     * Unread count last read from MyApplication in refreshUserInfo.
     */
    private int msgCount = 0;
    private int counter = 0;
    /**
     * Lets onHiddenChanged refresh the user info each time the fragment is shown again after being hidden.
     */
    private boolean needsRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent view and handed to initView to be wired.
        View v = inflater.inflate(R.layout.fragment_me, null);
        initView(v);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        showHospitalInfo();

    }

    public void initData() {


    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        /*****************  标题  ************************/
        v.findViewById(R.id.btn_title_left).setVisibility(View.INVISIBLE);

        TextView titleText = (TextView) v.findViewById(R.id.title_text);
        newsIcon = (ImageView) v.findViewById(R.id.title_right_image);
        scanIcon = (ImageView) v.findViewById(R.id.left_image);
        titleRightLayout = (LinearLayout) v.findViewById(R.id.btn_title_right);
        // The right title slot shows only an icon here, so its text view is removed from layout.
        v.findViewById(R.id.title_right_text).setVisibility(View.GONE);
        titleLeftLayout = (LinearLayout) v.findViewById(R.id.btn_title_left);


        /*****************  布局  *******************/
        checkLayout = (LinearLayout) v.findViewById(R.id.linear_check);
        archiveLayout = (LinearLayout) v.findViewById(R.id.linear_archive);
        archiveManageLayout = (LinearLayout) v.findViewById(R.id.linear_archive_manage);
        liveLayout = (LinearLayout) v.findViewById(R.id.linear_live);
        scoreLayout = (LinearLayout) v.findViewById(R.id.linear_score);
        helpLayout = (LinearLayout) v.findViewById(R.id.linear_help);
        settingLayout = (LinearLayout) v.findViewById(R.id.linear_setting);

        /*****************  头像  ******************/
        headImage = (SimpleDraweeView) v.findViewById(R.id.image_head);
        logoImage = (SimpleDraweeView) v.findViewById(R.id.image_logo);
        nameText = (TextView) v.findViewById(R.id.text_name);
        phoneText = (TextView) v.findViewById(R.id.phone);
        groupText = (TextView) v.findViewById(R.id.group);

        // The name and role are joined by four spaces and only the trailing role part gets the
        // 14sp span; with a 2-char name and a 3-char role the text is 9 chars long and the span
        // covers 6 to 9.
        SpannableString spannableString = new SpannableString(MyApplication.getInstance().getUserName() + "    " + MyApplication.getInstance().getRole());
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 14))
                , spannableString.length() - MyApplication.getInstance().getRole().length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameText.setText(spannableString);
        phoneText.setText(MyApplication.getInstance().getPhone1());
        ImageLoader.loadImageSimple(MyApplication.getInstance().getPic(), headImage, false);
        /****************** 标题  *******************/
        titleText.setText("个人中心");

        newsIcon.setImageResource(R.mipmap.index_icon_news_none);
        newsIcon.setVisibility(View.VISIBLE);
        titleRightLayout.setVisibility(View.VISIBLE);

        scanIcon.setImageResource(R.mipmap.index_icon_scan);
        scanIcon.setVisibility(View.VISIBLE);
        titleLeftLayout.setVisibility(View.VISIBLE);

        v.findViewById(R.id.top).setOnClickListener(this);

        titleRightLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
        archiveLayout.setOnClickListener(this);
        archiveManageLayout.setOnClickListener(this);
        liveLayout.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        // CENTER_INSIDE scales the logo down to fit inside the view without cropping.
        logoImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
        ImageLoader.loadImageSimple(MyApplication.getInstance().getHospitalLogo(), logoImage, false);
        // When isTid3 is true the archive-manage row replaces the personal archive row; onClick
        // applies the same test to the header.
        if (TidUtil.isTid3()) {
            archiveManageLayout.setVisibility(View.VISIBLE);
            archiveLayout.setVisibility(View.GONE);
        } else {
            archiveManageLayout.setVisibility(View.GONE);
            archiveLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header area and the avatar share one case and open the teacher or student
            // archive for the current user id.
            case R.id.top:
            case R.id.image_head:
                if (TidUtil.isTid3()) {
                    ArchiveTeacherActivity.start(getContext(), MyApplication.getInstance().getUID());
                } else {
                    ArchiveStudentsActivity.start(getContext(), MyApplication.getInstance().getUID());
                }
                break;

            case R.id.btn_title_right:
                // Opening the message list resets the icon to the no-unread image before
                // launching.
                newsIcon.setImageResource(R.mipmap.index_icon_news_none);
                MsgListActivity.launch(getContext(), 1);
                playSlideInTransition();
                break;
            case R.id.linear_check:
                CheckRecodeActivity.start(getContext());
                playSlideInTransition();
                break;
            case R.id.linear_archive:
                ArchiveStudentsActivity.start(getContext(), MyApplication.getInstance().getUID());
                break;
            case R.id.linear_archive_manage:
                ArchiveActivity.start(getContext());
                break;
            case R.id.btn_title_left:
                // Scanning is reached only through the permission check.
                checkPermissions();
                break;
            case R.id.linear_score:
                ScoreMyActivity.start(getContext());
                break;
            case R.id.linear_help:
                FeedBackActivity.launch(getContext());
                playSlideInTransition();
                break;
            case R.id.linear_live:
                LiveRecordMyActivity.start(getContext(), 1);
                break;
            case R.id.linear_setting:
                SettingActivity.start(getContext(), settingParam);
                playSlideInTransition();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires on show and hide transitions, not on the first add. needsRefresh is
        // cleared on show and set again on hide, so every reshow refreshes once.
        if (needsRefresh && !hidden) {
            needsRefresh = false;
            refreshUserInfo();
        } else if (hidden) {
            needsRefresh = true;
        }
    }

    private void refreshUserInfo() {

        ImageLoader.loadImageSimple(MyApplication.getInstance().getPic(), headImage, false);

        // Only a positive count changes the icon; zero leaves the image it already has.
        msgCount = MyApplication.getInstance().getmsgCount();
        if (msgCount > 0) {
            newsIcon.setImageResource(R.mipmap.index_icon_news);
        }


        String role = MyApplication.getInstance().getRole();
        String userName = MyApplication.getInstance().getUserName();
        if (!StringUtils.isEmpty(userName)) {
            // Built the same way as in initView, so the size span always starts where the role
            // begins.
            SpannableString spannableString = new SpannableString(userName + "    " + role);
            spannableString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 14))
                    , spannableString.length() - role.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameText.setText(spannableString);
        } else {
            // An empty name clears the text instead of showing only the spacing and role.
            nameText.setText("");
        }

        String phone1 = MyApplication.getInstance().getPhone1();
        if (!StringUtils.isEmpty(phone1)) {
            phoneText.setText(phone1);
        } else {
            phoneText.setText("");
        }
        String base = MyApplication.getInstance().getBase();
        String group = MyApplication.getInstance().getGroup();
        // Null or empty base and group become "" before joining; if both are empty the group text
        // is cleared, otherwise showHospitalInfo redraws it.
        base = StringUtils.isEmpty(base) ? "" : base;
        group = StringUtils.isEmpty(group) ? "" : group;
        base = base + group;
        if (!StringUtils.isEmpty(base)) {
            showHospitalInfo();
        } else {
            groupText.setText("");
        }


    }

    private void showHospitalInfo() {
        String hospital = MyApplication.getInstance().getHospitalName();
        String base = MyApplication.getInstance().getBase();
        String group = MyApplication.getInstance().getGroup();
        // Puts the hospital name on the first line and base and group, separated by a space, on
        // the second; both spans cover only the hospital part, so a 5-char name gets color and
        // size on 0 to 5.
        SpannableString string = new SpannableString(hospital + "\n" + base + " " + group);
        string.setSpan(new ForegroundColorSpan(MyApplication.getInstance().getApplication().getApplicationContext().getResources().getColor(R.color.TextColor))
                , 0, hospital.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag reads 16 as dip, not pixels.
        string.setSpan(new AbsoluteSizeSpan(16, true), 0, hospital.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupText.setText(string);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 300 with result code 1 refreshes the user info; any other pair is ignored.
        if (requestCode == 300 && resultCode == 1) {
            refreshUserInfo();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches checkPermissions; the results follow the order requested there:
        // coarse location, fine location, camera, phone state.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                // The application's shared Toast is reused with new text, not a new one created.
                Toast toast = MyApplication.getInstance().getmToast();
                toast.setText("权限不足");
                toast.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void checkPermissions() {
        // All four permissions must already be granted to skip the request and scan at once.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            startScan();
        } else {
            // Calling the fragment's own requestPermissions sends the result to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION
                    , Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE
            }, 1);
        }
    }

    private void startScan() {
        Scan4OtherActivity.start(getContext());
        // The slide transition applies to the scanner activity just started.
        playSlideInTransition();
    }

}
