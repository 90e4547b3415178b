/*
 * Home screen of the app: a grid of feature entries filtered by the user's role, the user's
 * profile and score ring, the latest three messages, and a scan button that asks for permissions
 * first. Once the activity is created, initOptions starts the network loads in loadUserInfo,
 * builds optionMap from resource arrays, and loadMyOptions then picks the entries the user saved.
 * The two network callbacks write into the views and fields, and onClick later reads the score
 * fields to open the detail screen. The options list is one instance shared by the adapter and the
 * click listener, so it is cleared and refilled rather than replaced.
 */
package com.selvabex.osce.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.NetErrorFragment;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.UserCenterBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.MsgListActivity;
import com.selvabex.osce.activity.QRcode.Scan4OtherActivity;
import com.selvabex.osce.activity.ScoreDetailActivity;
import com.selvabex.osce.adapter.OptionAdapter;
import com.selvabex.osce.api.RecordApi2;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.event.OptionClickListener;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.UserCenterCallback;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.ScoreView;
import com.tencent.bugly.crashreport.BuglyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面：功能入口、事务消息和学分环
 */
public class HomeFragment extends NetErrorFragment implements View.OnClickListener {

    /**
     * Set to false the first time onResume runs while the fragment is not hidden; after that the
     * check in onResume changes nothing.
     */
    protected boolean firstShow = true;
    protected BaseQuickAdapter optionAdapter;
    /**
     * Same list instance handed to OptionAdapter and OptionClickListener, so loadMyOptions refills
     * it in place and both keep seeing the current entries.
     */
    protected List<Option> options;
    protected RecyclerView optionsList;
    protected ImageView leftImage, rightImage;
    protected TextView titleText, event1Text,time1Text, event2Text,time2Text, event3Text, time3Text;
    private UserCenterCallback userCenterTask;
    private RelativeLayout newsLayout;
    /**
     * Content and time views in pairs: index 2i holds the text of message i and 2i+1 its relative
     * time, for i from 0 to 2.
     */
    private TextView[] eventViews;
    /**
     * Every option the current role may see, keyed by module code; loadMyOptions picks entries
     * from here by code, so codes without rights are left out.
     */
    private Map<String, Option> optionMap;
    private ScoreView scoreView;
    private float grade;//分数值
    private float totalScore;//满分值
    private int useDays;//伴随天数
    private String gradeType;//等级类型
    private String gradeDesc;//描述
    private UserCenterBean userCenter;
    private SimpleDraweeView appLogo;
    private View redPoint;
    /**
     * Number of entries in R.array.allmodules, which sets how many slots of optionCodeArrs the
     * build loop reads.
     */
    private int moduleCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The return value of super.onCreateView is not used; the inflated layout is what this
        // fragment shows.
        View view = inflater.inflate(R.layout.fragment_home_new, null);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View rootView) {
        // The root is registered before the base initView runs, and every lookup below reads from
        // this same root.
        setRootView(rootView);
        super.initView(rootView);
        leftImage = (ImageView) rootView.findViewById(R.id.left_image);
        rightImage = (ImageView) rootView.findViewById(R.id.right_image);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        optionsList = (RecyclerView) rootView.findViewById(R.id.options);
        event1Text = (TextView) rootView.findViewById(R.id.event1);
        time1Text = (TextView) rootView.findViewById(R.id.time1);
        event2Text = (TextView) rootView.findViewById(R.id.event2);
        time2Text = (TextView) rootView.findViewById(R.id.time2);
        event3Text = (TextView) rootView.findViewById(R.id.event3);
        time3Text = (TextView) rootView.findViewById(R.id.time3);
        redPoint = rootView.findViewById(R.id.redpoint);
        scoreView = (ScoreView) rootView.findViewById(R.id.score);
        newsLayout = (RelativeLayout) rootView.findViewById(R.id.news);
        appLogo = (SimpleDraweeView) rootView.findViewById(R.id.app_logo);
        // Order matters: onSuccess of the messages request addresses these views by index as
        // content/time pairs.
        eventViews = new TextView[]{event1Text, time1Text, event2Text, time2Text,event3Text, time3Text};
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        scoreView.setOnClickListener(this);
        loadHospitalLogo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Options are built here rather than in initView, so the view fields from initView are
        // already set when the network callbacks start writing to them.
        initOptions();
    }

    protected void initOptions() {
        loadUserInfo();
        optionsList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        options = new ArrayList<>();
        // Nine slots are filled below in fixed module order, and the loop reads moduleCount of
        // them, so this count and the nine assignments have to agree.
        moduleCount = getResources().getStringArray(R.array.allmodules).length;
        optionMap = new HashMap<>();
        int[] optionCodeArrs = new int[moduleCount];
        optionCodeArrs[0] = R.array.options_skill_code;
        optionCodeArrs[1] = R.array.options_doctor_code;
        optionCodeArrs[2] = R.array.options_cpd_code;
        optionCodeArrs[3] = R.array.options_teacher_code;
        optionCodeArrs[4] = R.array.options_evaluate_code;
        optionCodeArrs[5] = R.array.options_intern_code;
        optionCodeArrs[6] = R.array.options_gre_code;
        optionCodeArrs[7] = R.array.options_specialist_code;
        optionCodeArrs[8] = R.array.options_statistics_code;
        for (int i = 0; i < moduleCount; i++) {
            String[] optionCodes = getResources().getStringArray(optionCodeArrs[i]);
            for (int j = 0; j < optionCodes.length; j++) {
                String code = optionCodes[j];
                // Each code needs an integer resource named Level_ plus the code; if it is
                // missing, getIdentifier returns 0 and getInteger throws
                // Resources.NotFoundException.
                int level = getResources().getInteger(getResources().getIdentifier("Level_" + code, "integer", "com.selvabex.osce"));
                // The option is visible if its level shares any bit with the role mask, for
                // example level 5 (binary 101) with mask 4 gives 4 and is shown, with mask 2 gives
                // 0 and is hidden.
                boolean hasViewRights = (TidUtil.getRoleMask() & level) > 0;
                if (hasViewRights) {
                    String name = getResources().getString(getResources().getIdentifier("Text_" + code, "string", "com.selvabex.osce"));
                    // Image_ plus the code is a string resource that holds the name of a mipmap,
                    // and that name is then resolved to the drawable id.
                    int resString = getResources().getIdentifier("Image_" + code, "string", "com.selvabex.osce");
                    String resName = getResources().getString(resString);
                    int res = getResources().getIdentifier(resName, "mipmap", "com.selvabex.osce");
                    Option option = new Option(name, level, res, code);
                    // A code listed in several modules is stored once; the later module overwrites
                    // the earlier entry.
                    optionMap.put(code, option);
                }
            }
        }
        optionAdapter = new OptionAdapter(R.layout.item_option, options);
        optionsList.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new OptionClickListener(getContext(), options, this));
        // Runs after the adapter is attached, so setNewData has an adapter to refresh.
        loadMyOptions();
    }

    /**
     * Shows the user's saved module order, or the default list if nothing is saved, then adds the
     * "更多" entry.
     */
    private void loadMyOptions() {
        options.clear();
        String myOptions = MyApplication.getInstance().getMyModuleAccess();
        // The saved value is a comma-separated list of module codes; an empty value falls back to
        // the default array below.
        String[] optionCodes = StringUtils.isEmpty(myOptions) ? null : myOptions.split(",");
        if (optionCodes == null || optionCodes.length <= 0) {
            optionCodes = getResources().getStringArray(R.array.options_my_code);
        }
        for (int i = 0; i < optionCodes.length; i++) {
            String code = optionCodes[i];
            Option item = optionMap.get(code);
            // Codes the role cannot see, or codes that are not known, give null here and are
            // dropped silently; the saved order of the rest is kept.
            if (item != null) {
                options.add(item);
            }
        }
        // The "更多" entry is always added last, with level 15, which sets the four low bits, and
        // the code from R.string.X00.
        options.add(new Option("更多", 15, R.mipmap.index_icon10_more, getString(R.string.X00)));
        optionAdapter.setNewData(options);
    }
    /**
     * 从缓存中获取Logo显示
     */
    private void loadHospitalLogo() {
        String hospitalLogo = MyApplication.getInstance().getHospitalLogo();
        if (!StringUtils.isEmpty(hospitalLogo)) {
            ImageLoader.loadImageSimple(hospitalLogo, appLogo, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result with request code 500 and result code 600 rereads the saved module list;
        // any other result leaves the grid unchanged.
        if (requestCode == 500 && resultCode == 600){
            loadMyOptions();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadUserInfo() {
        // The callback is created once and reused; each call only runs refresh again.
        if (userCenterTask == null) {
            userCenterTask = new UserCenterCallback(getContext()) {
                @Override
                public void onSuccess(UserCenterBean bean) {
                    if (bean != null) {
                        userCenter = bean;

                        //头像
                        if (!StringUtils.isEmpty(bean.getPic())) {
                            // Empty profile fields are stored as "" rather than kept from a
                            // previous user.
                            MyApplication.getInstance().setPic(bean.getPic());
                        } else
                            MyApplication.getInstance().setPic("");

                        //消息数
                        MyApplication.getInstance().setMsgCount(bean.getMsgcount());
                        // The red point is only turned on here; a count of zero leaves it as it
                        // was, and it is turned off by tapping the news area or by an empty
                        // message list.
                        if (bean.getMsgcount() > 0) {
                            rightImage.setImageResource(R.mipmap.index_icon_news);
                            redPoint.setVisibility(View.VISIBLE);
                        }

                        //角色
                        if (!StringUtils.isEmpty(bean.getRole())) {
                            MyApplication.getInstance().setRole(bean.getRole());
                        } else
                            MyApplication.getInstance().setRole("");

                        //姓名
                        if (!StringUtils.isEmpty(bean.getUsername())) {
                            MyApplication.getInstance().setUserName(bean.getUsername());
                        } else
                            MyApplication.getInstance().setUserName("");
                        // Runs after the user name is stored and after userCenter is set, so the
                        // greeting picks up both the name and the role text.
                        updateGreeting();

                        //电话
                        if (!StringUtils.isEmpty(bean.getPhone())) {
                            MyApplication.getInstance().setPhone1(bean.getPhone());
                        } else
                            MyApplication.getInstance().setPhone1("");

                        //基地
                        String base = StringUtils.isEmpty(bean.getBase()) ? "" : bean.getBase();
                        //小组
                        String group = StringUtils.isEmpty(bean.getGroup()) ? "" : bean.getGroup();
                        MyApplication.getInstance().setBase(base);
                        MyApplication.getInstance().setGroup(group);


                        grade = bean.getGrade();
                        totalScore = bean.getTotal();
                        useDays = bean.getUsedays();
                        // Grade type 0 maps to "EEC" and any other value to "WEC"; onClick passes
                        // this string on to the score detail screen.
                        gradeType = bean.getGradetype() == 0 ? "EEC" : "WEC";
                        gradeDesc = bean.getGradedesc();
                        scoreView.setScoreSmallTextTop(gradeType);
                        scoreView.setScoreSmallTextBottom("陪伴您" + bean.getUsedays() + "天");
                        scoreView.setScoreBigText(bean.getTotal());
                        // The check stops a division by zero; for example grade 30 and total 120
                        // animate the ring from 0 to 0.25, while total 0 leaves the ring without
                        // animation.
                        if (bean.getTotal() > 0){
                            animateScore(bean.getGrade() / (float) bean.getTotal());
                        }
                    }
                }
            };
        }

        userCenterTask.refresh();

        RecordApi2.loadHomeMessages(new BaseCallback<BaseListBean<SimpleBean>>(getContext()) {
            @Override
            public void onSuccess(BaseListBean<SimpleBean> response) {
                if (StringUtils.hasData(response)) {
                    List<SimpleBean> list = response.getData();
                    // Always looks at three slots; if the list has fewer items, the pairs for the
                    // missing slots are hidden.
                    for (int i = 0; i < 3; i++) {
                        SimpleBean bean = null;
                        if (list.size() > i) {
                            bean = list.get(i);
                        }
                        if (bean != null) {
                            eventViews[i * 2].setText(bean.getContent());
                            Calendar calendar = Calendar.getInstance();
                            int nowYear = calendar.get(Calendar.YEAR);
                            int nowMonth = calendar.get(Calendar.MONTH);
                            int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
                            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                            int nowMinute = calendar.get(Calendar.MINUTE);
                            // The current values are read before setTime below overwrites this
                            // same Calendar with the message time.
                            long nowTime = calendar.getTimeInMillis();
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = format.parse(bean.getTime());
                                if (date != null) {
                                    calendar.setTime(date);
                                    int year = nowYear - calendar.get(Calendar.YEAR);
                                    int month = nowMonth - calendar.get(Calendar.MONTH);
                                    int day = nowDay - calendar.get(Calendar.DAY_OF_MONTH);
                                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                                    int minute = calendar.get(Calendar.MINUTE);
                                    long time = nowTime - calendar.getTimeInMillis();
                                    String timeString = "";
                                    // Under 24 hours the exact difference in milliseconds is used
                                    // with integer division, so 150000 ms shows "2分钟前" and 5400000
                                    // ms (90 minutes) shows "1小时前".
                                    if (time <= 24 * 3600000) {//24小时内的消息
                                        if (time <= 60000) {
                                            timeString = "刚刚";
                                        } else if (time <= 3600000) {
                                            timeString = time / 1000 / 60 + "分钟前";
                                        } else {
                                            timeString = time / 1000 / 60 / 60 + "小时前";
                                        }
                                    } else if (year > 0) {
                                        timeString = year == 1 ? "上一年" : ((year) + "年前");
                                    } else if (month > 0) {
                                        timeString = month == 1 ? "上个月" : ((month) + "个月前");
                                    } else if (day > 0) {
                                        timeString = day == 1 ? "昨天" : ((day) + "天前");
                                    }
                                    // If none of the branches matches, the time view is set to an
                                    // empty string.
                                    eventViews[i * 2 + 1].setText(timeString);
                                }
                            } catch (ParseException e) {
                                // If the time cannot be parsed, the time view keeps the text it
                                // had before, while the content view has already been updated.
                                e.printStackTrace();
                            }
                        } else {
                            eventViews[i * 2].setVisibility(View.GONE);
                            eventViews[i * 2 + 1].setVisibility(View.GONE);
                        }
                    }
                }else {
                    // With no data, the first content view shows the placeholder and the other
                    // five views are hidden.
                    eventViews[0].setText("无事务信息!");
                    eventViews[1].setVisibility(View.GONE);
                    eventViews[2].setVisibility(View.GONE);
                    eventViews[3].setVisibility(View.GONE);
                    eventViews[4].setVisibility(View.GONE);
                    eventViews[5].setVisibility(View.GONE);
                    redPoint.setVisibility(View.GONE);
                }
            }


        });
    }

    /**
     * Shows the user name, the role text (empty until user info has loaded) and a greeting based
     * on the hour.
     */
    private void updateGreeting() {
        String greeting = "";
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 4 to 8 give 早上好, 9 to 11 give 上午好, 12 gives 中午好, 13 to 18 give 下午好, and 19 to 3
        // give 晚上好, so hour 8 is morning and hour 9 is forenoon.
        if (hour >= 4 && hour <= 8) {
            greeting = "早上好";
        } else if (hour > 8 && hour < 12) {
            greeting = "上午好";
        } else if (hour >= 12 && hour < 13) {
            greeting = "中午好";
        } else if (hour >= 13 && hour <= 18) {
            greeting = "下午好";
        } else {
            greeting = "晚上好";
        }

        titleText.setText(MyApplication.getInstance().getUserName() + " " + (userCenter != null ? StringUtils.emptyIfNull(userCenter.getRoletext()) : "") + "     " + greeting);
    }

    /**
     * 分数环显示动画
     */
    private void animateScore(float value) {
        // ObjectAnimator drives the property by name, so ScoreView must provide a
        // setScoreProgress(float) setter; the value moves from 0 to the given fraction over one
        // second.
        ObjectAnimator animator = ObjectAnimator.ofFloat(scoreView, "scoreProgress", 0, value);
        animator.setDuration(1000);
        animator.start();
        Log.i("HomeFragmentNew", "setScoreProgress: ");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.score://点击圆环，进入学分页面
                // Passes the values cached by the last successful user info load; before that they
                // are 0 and null.
                ScoreDetailActivity.start(getContext(), grade, totalScore, useDays, gradeType, gradeDesc);
                break;
            case R.id.left_image://点击扫描图标
                checkPermissionsAndScan();
                break;
            case R.id.right_image://点击消息按钮
                // Tapping messages switches to the icon with no new messages, and MsgListActivity
                // gets 1, while the news area below passes 0.
                rightImage.setImageResource(R.mipmap.index_icon_news_none);
                MsgListActivity.launch(getContext(),1);
                playSlideInTransition();
                break;
            case R.id.news://点击事务
                redPoint.setVisibility(View.GONE);
                MsgListActivity.launch(getContext(),0);
                playSlideInTransition();
                break;
        }
    }

    @Override
    public void playSlideInTransition() {
        // overridePendingTransition takes effect only when it is called right after startActivity,
        // which is why each launch in this class is followed by this call.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");
        // The greeting is recomputed on every resume, so it follows the time of day even when no
        // reload happens.
        updateGreeting();
        if (!isHidden() && firstShow) {
            firstShow = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results only count when all four permissions requested in checkPermissionsAndScan
        // come back; an empty result array is ignored.
        if (requestCode == 1 && grantResults.length == 4) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                Toast toast = MyApplication.getInstance().getmToast();
                // Results follow the request order: 0 and 1 are coarse and fine location, 2 is
                // camera, and 3 is phone state.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Location is reported first; with location granted, camera is reported before
                    // phone state, so only one message is shown even if several are denied.
                    if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                        toast.setText("请打开摄像头权限");
                    } else if (grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                        toast.setText("请打开获取手机信息权限");
                    }
                } else {
                    toast.setText("请打开定位权限");
                }
                // The toast is a shared instance from the application, so its text replaces
                // whatever it showed before.
                toast.show();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取定位、摄像头和手机信息权限后，才打开扫描二维码页面
     */
    private void checkPermissionsAndScan() {
        // The scanner opens at once only if all four permissions are already granted; otherwise
        // all four are requested again with request code 1, which onRequestPermissionsResult
        // checks.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            openScanner();
        } else {
            //动态申请权限
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
            }, 1);

        }
    }

    /**
     * 打开扫描二维码页面
     */
    private void openScanner() {
        // Launch followed by the slide transition, as in the other navigation paths of this class.
        Scan4OtherActivity.start(getContext());
        playSlideInTransition();
    }

}
