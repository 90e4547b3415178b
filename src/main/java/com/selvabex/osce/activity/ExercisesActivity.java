/*
 * Shows a list of questions one page at a time in a ViewPager, with a BottomView number strip. The
 * integer "from" extra, set by the static start methods, picks how questions load, which title bar
 * appears, whether a countdown runs, and how answers are scored and sent. onCreate builds the
 * views in initLayout and then calls setupQuestions, which gives the shared questions list to the
 * adapters, starts the one-second timer when a countdown label exists, and asks QuestionCallback
 * to fill the list. submitExam turns the answers into strings and posts them. submitState makes
 * sure only one submission is in flight at a time.
 */
package com.selvabex.osce.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.android.view.F_IOS_Dialog;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Mode;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.FixedDurationScroller;
import com.selvabex.osce.adapter.QuestionAdapter;
import com.selvabex.osce.adapter.QuestionPagerAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.QuestionCallback;
import com.selvabex.osce.weight.BottomView;
import com.selvabex.osce.weight.ConfirmDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

/**
 * @功能: 智能刷题界面
 */

public class ExercisesActivity extends BaseActivity implements View.OnClickListener {

    private final int PHONE = 800;

    /**
     * Only state 1 lets submitExam go ahead; it moves to 2 before the request, to 3 on server
     * success, and back to 1 on a server-reported or network failure, so the timer, onStop and the
     * submit button cannot post twice at once.
     */
    private int submitState = 1;//1 可以提交;  2: 正在提交;  3: 已经提交过
    /**
     * Changes only once the phone-state receiver is registered; until then it stays IDLE, so
     * onStop treats the screen as left for a reason other than a ringing call.
     */
    private String phoneState = TelephonyManager.EXTRA_STATE_IDLE; // 当前通话状态

    /**
     * Values 1 to 6 choose branches in initLayout, loadQuestions, onClick, onKeyDown,
     * showWrongCount and submitExam; any other value loads no questions and gets the countdown
     * title.
     */
    private int from;// 启动类型
    private int startIndex;
    /**
     * startIndex moves forward by pageSize on each page request, but firstIndex keeps the first
     * value, so firstIndex plus the pager position gives the absolute question number that
     * saveCurrentNumber stores.
     */
    private int firstIndex;//用于记录从第几题开始练习 记录智能刷题 做到第几道题了
    /**
     * Holds the previously selected page, so its number cell can be redrawn as not selected when
     * another page is chosen.
     */
    private int lastPosition = 0;//用于刷新底部列表
    /**
     * Counted in seconds, starting at 1800. It is replaced by the mode's or exam's minutes times
     * 60 and is decremented by one on each timer tick.
     */
    private long remainTime = 30 * 60;//剩余时间
    private Mode mode;
    private ViewPager pager;
    private QuestionPagerAdapter pagerAdapter;
    /**
     * This list is passed to bottomView, pagerAdapter and the QuestionCallback, which fills it.
     * This activity reads it on page changes, on collect clicks and on submit.
     */
    private List<QuestionListBean.Question> questions;
    private BottomView bottomView;

    private TextView leftTab;//左右两个选项卡
    private TextView rightTab;
    private TextView timerText;//倒计时

    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView versionTip;
    private LinearLayout emptyView;
    private QuestionCallback loader;
    private String subjectId;
    private String titleId;
    private String subjectName;
    private OnLineExam exam;
    /**
     * Built lazily in submitExam for from == 2; it maps a question type to the points awarded for
     * a correct answer of that type.
     */
    private Map<Integer, Integer> scoreMap;//题型分数
    private String modeName;
    private ConfirmDialog.Builder dialogBuilder;
    private ConfirmDialog dialog;
    private Timer timer;
    private BroadcastReceiver phoneReceiver;

    /* 开始智能刷题界面 */
    public static void startExercises(Context from, int mode) {
        Intent intent = new Intent(from, ExercisesActivity.class);
        intent.putExtra("from", mode);
        from.startActivity(intent);
    }

    /* 开始智能刷题界面 */
    public static void startBySubject(Context from, int mode, String subject, String titleId, int startIndex, String nameString) {
        Intent intent = new Intent(from, ExercisesActivity.class);
        intent.putExtra("subjectid", subject);
        intent.putExtra("subjectname", nameString);
        intent.putExtra("titleid", titleId);
        intent.putExtra("startindex", startIndex);
        intent.putExtra("from", mode);
        from.startActivity(intent);
    }

    /* 开始智能刷题界面 */
    public static void startWithExam(Context from, int mode, OnLineExam exam) {
        Intent intent = new Intent(from, ExercisesActivity.class);
        intent.putExtra("from", mode);
        intent.putExtra("bean", exam);
        from.startActivity(intent);
    }

    /* 开始智能刷题界面 */
    public static void startWithExamForResult(Activity from, int mode, OnLineExam exam, int requestCode) {
        Intent intent = new Intent(from, ExercisesActivity.class);
        intent.putExtra("from", mode);
        intent.putExtra("bean", exam);
        from.startActivityForResult(intent, requestCode);
    }

    /* 开始智能刷题界面 */
    public static void startWithMode(Context from, int mode, Mode examMode) {
        Intent intent = new Intent(from, ExercisesActivity.class);
        intent.putExtra("from", mode);
        intent.putExtra("mode", examMode);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercises);
        // Keeps the display on while this window is visible, so the screen does not time out
        // during answering.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before setupQuestions, which uses the pager, bottomView, versionTip and
        // timerText created here.
        initLayout();         //初始化View
        setupQuestions();
    }

    @Override
    protected void onStop() {
        Log.i("ExercisesActivity", "onStop: ");
        super.onStop();
        /*强制交卷的考试在离开界面时自动交卷(来电时除外)*/
        if (from == 5 && exam != null && exam.getIsforcecommit() == 1 && !phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            // After the first call, submitState is 2 or 3, so any later onStop returns early
            // inside submitExam without posting again.
            submitExam();
        }
    }

    private void initLayout() {

        subjectId = getIntent().getStringExtra("subjectid");
        titleId = getIntent().getStringExtra("titleid");
        subjectName = getIntent().getStringExtra("subjectname");
        startIndex = getIntent().getIntExtra("startindex", 0);
        firstIndex = startIndex;
        from = getIntent().getIntExtra("from", 0);
        mode = getIntent().getParcelableExtra("mode");
        exam = getIntent().getParcelableExtra("bean");
        // A Mode wins over an exam bean when both are present, and either one overwrites the
        // subjectId from the extras. For example, an examtime of 90 gives remainTime 5400. For an
        // exam, subjectId becomes the exam id as text and examType is used by the loads for from 5
        // and 6.
        if (mode != null) {
            remainTime = mode.getExamtime() * 60;
            subjectId = mode.getSubjectid();
            modeName = mode.getModename();
        } else if (exam != null) {
            remainTime = exam.getUnusedtime() * 60;
            subjectId = exam.getEid() + "";
            examType = exam.getEtype();
        }

        leftButton = (ImageView) findViewById(R.id.title_left);
        rightButton = (ImageView) findViewById(R.id.title_right);
        leftButton.setVisibility(View.VISIBLE);
        // The right title button toggles whether the current question is collected; its icon is
        // reset here and then follows each question's flag.
        rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.kaoti_icon_sc_null));
        rightButton.setVisibility(View.VISIBLE);

        questions = new ArrayList<>();

        pager = (ViewPager) findViewById(R.id.viewPager);
        bottomView = (BottomView) findViewById(R.id.bottomview);
        versionTip = (ImageView) findViewById(R.id.tip_01);

        emptyView = (LinearLayout) findViewById(R.id.linear_no_data);
        emptyView.setVisibility(View.GONE);
        bottomView.setViewPager(pager);

        // Sets each page-change animation to 200 ms by swapping in a custom scroller.
        setScrollDuration(pager, 200);
        View titleView;
        // There are three title variants. Values 1, 3 and 4 get two tabs and a wrong-answer label;
        // 6 gets a fixed title; every other value gets the countdown label, a hidden back button
        // and a submit action on the bottom view's left text. timerText is set only in that last
        // branch, so only it runs the timer.
        if (from == 1 || from == 3 || from == 4) {
            titleView = LayoutInflater.from(ExercisesActivity.this).inflate(R.layout.item_exercise_title, null);
            leftTab = titleView.findViewById(R.id.left);
            rightTab = titleView.findViewById(R.id.right);
            bottomView.setText("我的错题 0");
        } else {
            if (from == 6) {
                bottomView.setText("题号");
                titleView = LayoutInflater.from(ExercisesActivity.this).inflate(R.layout.item_textview, null);
                TextView tv = titleView.findViewById(R.id.text1);
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv.setPadding(0, 0, 0, 0);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.findViewById(R.id.icon).setVisibility(View.GONE);
                titleView.findViewById(R.id.line).setVisibility(View.GONE);
                titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
                tv.setText("我的试卷");

            } else {
                leftButton.setVisibility(View.INVISIBLE);
                titleView = LayoutInflater.from(ExercisesActivity.this).inflate(R.layout.item_textview, null);
                timerText = titleView.findViewById(R.id.text1);
                timerText.setTextColor(getResources().getColor(R.color.white));
                timerText.setBackgroundColor(getResources().getColor(R.color.transparent));
                timerText.setPadding(0, 0, 0, 0);
                timerText.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.findViewById(R.id.icon).setVisibility(View.GONE);
                titleView.findViewById(R.id.line).setVisibility(View.GONE);
                titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
                TextView tv = bottomView.getLefttext();
                tv.setText("交卷");
                Drawable drawable = getResources().getDrawable(R.mipmap.kaoshi_icon_hand);
                // Scales the icon to the text's line height and keeps its aspect ratio. For
                // example, an icon of 40 by 60 with a 30-pixel line height gets bounds of 20 by
                // 30, since 40*30/60 = 20.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * tv.getLineHeight() / drawable.getIntrinsicHeight(), tv.getLineHeight());
                tv.setCompoundDrawables(drawable, null, null, null);
                tv.setCompoundDrawablePadding(DensityUtil.DipToPixels(this, 10));
                tv.setOnClickListener(this);
                // Only from 5 switches the number strip to mode 5, and it asks for the phone-state
                // permission only when the exam forces a commit.
                if (from == 5) {
                    bottomView.getNumberAdapter().setMode(5);
                    requestPhoneStateIfForced();
                }
            }
        }
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        content.addView(titleView);

        if (leftButton != null) {
            leftButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
        }

        // leftTab is set only in the from 1, 3, 4 branch, so the tab listeners are attached only
        // there.
        if (leftTab != null) {
            leftTab.setOnClickListener(this);
            rightTab.setOnClickListener(this);
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                QuestionAdapter adapter = bottomView.getNumberAdapter();
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                    if (lastPosition < questions.size()) {
                        adapter.notifyItemChanged(lastPosition);
                    }
                    lastPosition = i;
                    bottomView.setNumber((i + 1) + "/" + questions.size());
                }

                // A flag containing "2" marks the question as collected, which shows the filled
                // icon. This assumes page i has a matching entry in questions.
                if (questions.get(i).getFlag() != null && questions.get(i).getFlag().contains("2")) {
                    rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.kaoti_icon_sc_ok));
                } else {
                    rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.kaoti_icon_sc_null));
                }

                // Stores the absolute position. For example, a session that starts at question 40
                // and is on page 5 saves 45. Only from 1 keeps it.
                saveCurrentNumber(firstIndex + i);
                // Loads the next page when the user reaches one of the last two pages.
                // requestedAtCount stops a second request while the count has not grown. For
                // example, with a count of 20, selecting page 18 requests startIndex+20; selecting
                // page 19 before the new questions arrive does nothing.
                if (i >= pager.getAdapter().getCount() - 2 && from == 1 && pager.getAdapter().getCount() != requestedAtCount) {
                    requestedAtCount = pager.getAdapter().getCount();
                    startIndex = startIndex + pageSize;
                    loadQuestions();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void saveCurrentNumber(int i) {
        if (from == 1) {
            MyApplication.getInstance().setNumber(i);
        }
    }

    /**
     * Used both as the number of questions asked for per request and as the step by which
     * startIndex moves forward.
     */
    private int pageSize = 20;
    /**
     * Starts at -1, which never equals a page count, so the first prefetch check always passes.
     */
    private int requestedAtCount = -1;//上次请求下一页时已加载的题目数

    private void setupQuestions() {
        // The adapters get the list while it is still empty; loadQuestions fills it later through
        // the callback.
        bottomView.setmDatas(questions);
        pagerAdapter = new QuestionPagerAdapter(questions, this, pager, from);
        pager.setAdapter(pagerAdapter);

        // Shows the tip once for each new version string. The stored value is compared with the
        // current one, and on a mismatch the tip appears and the current value is saved, so the
        // next launch with the same version shows no tip.
        String oldValue = MyApplication.getInstance().getVersionShare();
        String newValue = MyApplication.getInstance().getVersion();
        if (!newValue.equals(oldValue)) {
            versionTip.setVisibility(View.VISIBLE);
            versionTip.setOnClickListener(this);
            MyApplication.getInstance().setVersionShare(newValue);
        }
        // The TimerTask runs on the timer's own thread, so it only sends a message. timeHandler,
        // created with the activity on the main thread, then updates the label once per second
        // starting right away.
        if (timerText != null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeHandler.sendEmptyMessage(1);
                }
            }, 0, 1000);
        }
        loadQuestions();
    }

    /**
     * Only from 3 and 4 show the empty view with their own icon and text; every other value leaves
     * it hidden.
     */
    public void showNoQuestions() {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        TextView text = (TextView) findViewById(R.id.text);
        TextView tip = (TextView) findViewById(R.id.tip);

        if (from == 3) {
            emptyView.setVisibility(View.VISIBLE);
            icon.setImageResource(R.mipmap.null_icon02);
            text.setText(getString(R.string.text1));
            tip.setText(getString(R.string.tip1));

        } else if (from == 4) {
            emptyView.setVisibility(View.VISIBLE);
            icon.setImageResource(R.mipmap.null_icon05);
            text.setText(getString(R.string.text5));
            tip.setText(getString(R.string.tip5));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                // The left tab sets display mode 8 and the right tab sets 0. Each swaps which tab
                // shows the white pill and which shows green text.
                rightTab.setBackground(getResources().getDrawable(R.drawable.circle_white_right));
                rightTab.setTextColor(getResources().getColor(R.color.white));
                leftTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                leftTab.setTextColor(getResources().getColor(R.color.green));
                pagerAdapter.setDisplayMode(8);
                break;
            case R.id.right:
                leftTab.setBackground(getResources().getDrawable(R.drawable.circle_white_left));
                leftTab.setTextColor(getResources().getColor(R.color.white));
                rightTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                rightTab.setTextColor(getResources().getColor(R.color.green));
                pagerAdapter.setDisplayMode(0);
                break;
            case R.id.title_right:
                // Stops the click when no question sits at the current page, for example before
                // any questions have loaded.
                if (pager.getCurrentItem() >= questions.size() || pager.getCurrentItem() < 0) {
                    return;
                }
                final QuestionListBean.Question question = questions.get(pager.getCurrentItem());
                MessageFinishCallback callback = new MessageFinishCallback(this, true) {
                    @Override
                    public void onSuccess(BaseBean data) {
                        // The local flag and icon change only after the server confirms, so a
                        // failed request leaves the collected state as it was.
                        if (data.isSuccess()) {
                            if (question.getFlag() != null && question.getFlag().contains("2")) {
                                question.setFlag("0");
                                rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.kaoti_icon_sc_null));
                            } else {
                                question.setFlag("2");
                                rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.kaoti_icon_sc_ok));
                            }
                        }
                    }
                };
                // Sends "2" when the question is currently collected and "1" otherwise; the
                // success handler then flips the flag between "2" and "0".
                String flag;//"1" or "2"
                if (question.getFlag() != null && question.getFlag().contains("2")) {
                    flag = "2";
                } else {
                    flag = "1";
                }
                ExamClient.updateMyCollect(question.getId() + "", flag, "2", callback);
                break;

            case R.id.title_left:
                // For from 2 and 5 the back arrow does nothing, matching the back key being
                // blocked in onKeyDown.
                if (from == 2 || from == 5) {
                    return;
                }
                finishWithSlideBack();
                break;
            case R.id.tip_01:
                v.setVisibility(View.GONE);
                break;
            case R.id.lefttext:
                // The dialog and builder are created on the first click and reused after that;
                // confirming dismisses the dialog and then calls submitExam.
                if (dialog == null) {
                    dialogBuilder = new ConfirmDialog.Builder(this);
                    dialogBuilder.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.confirm:
                                    dialog.dismiss();
                                    submitExam();
                                    break;
                                case R.id.cancle:
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog = dialogBuilder.create();
                }
                // Counts the questions whose state is 0 and passes that number to the dialog as
                // highlighted text each time it opens.
                int temp = 0;
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).getState() == 0) {
                        temp++;
                    }
                }
                dialogBuilder.setHighlightedContent(temp + "");
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from finishing the screen for
        // from 2 and 5.
        if (keyCode == KeyEvent.KEYCODE_BACK && (from == 2 || from == 5)) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            timerText.setText(formatTime(remainTime--));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the TimerTask from sending further messages after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Builds " HH:MM:SS" with a leading space and two-digit fields; hours of 10 or more are
     * printed as they are. For example, 3725 gives hour 1, minute 125/60 = 2 and second 5, which
     * is " 01:02:05". At zero or below it triggers submission and returns "00:00:00" with no
     * space.
     */
    private String formatTime(long time) {
        if (time <= 0) {
            submitExam();
            return "00:00:00";
        }
        StringBuilder sb = new StringBuilder();
        long hour = time / 3600;
        long minute = (time % 3600) / 60;
        long second = (time % 3600) % 60;
        if (hour == 0) {
            sb.append(" ").append("00:");
        } else if (hour < 10) {
            sb.append(" ").append("0").append(hour).append(":");
        } else {
            sb.append(" ").append(hour).append(":");
        }
        if (minute == 0) {
            sb.append("00:");
        } else if (minute < 10) {
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }
        if (second == 0) {
            sb.append("00");
        } else if (second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

    private void loadQuestions() {
        // Created once and reused, so later page requests for from 1 add to the same list through
        // the same callback. refreshViews sets the collect icon from the first question's flag.
        if (loader == null) {
            loader = new QuestionCallback(this, questions, pagerAdapter, bottomView) {
                @Override
                public void refreshViews() {
                    if (questions.size() > 0 && questions.get(0).getFlag() != null && questions.get(0).getFlag().contains("2")) {
                        rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.kaoti_icon_sc_ok));
                    } else {
                        rightButton.setImageDrawable(getResources().getDrawable(R.mipmap.kaoti_icon_sc_null));
                    }
                }
            };
        }

        switch (from) {
            case 1:
                // Requests pageSize questions starting at startIndex and records the subject,
                // title type and name in the application along with the position from
                // saveCurrentNumber.
                loader.loadRange(titleId, subjectId + "", startIndex, pageSize);
                MyApplication.getInstance().setSubjectId(subjectId);
                MyApplication.getInstance().setTitleType(titleId);
                MyApplication.getInstance().setSubjectName(subjectName);
                break;
            case 2:
                // Relies on mode being set, as startWithMode does; the comma-separated title types
                // and counts come from it.
                String title = mode.getTitletype();
                String count = mode.getTitlecount();
                loader.loadFiltered(title, count, subjectId + "", from);
                break;
            case 3:
                // from 3 loads by key "2" and from 4 loads by key "1".
                loader.loadByKey("2");
                break;
            case 4:
                loader.loadByKey("1");
                break;
            case 5:
                // subjectId holds the exam id here, taken from the bean in initLayout.
                loader.loadByIndex(subjectId, examType);
                break;
            case 6:
                // Loads nothing when there is no exam bean, because the student id comes from it.
                if (exam != null) {
                    loader.loadByIndexRange(subjectId, examType, exam.getStudentid());
                }
                break;
            default:
                break;
        }
    }

    public void showWrongCount(int wrongCount) {
        // The label is left unchanged for from 2 and 5.
        if (from == 2 || from == 5) {
            return;
        }
        bottomView.setText("我的错题 " + wrongCount);
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller field with a FixedDurationScroller
     * that has an accelerate interpolator. If the field lookup or assignment throws, the stack
     * trace is printed and the pager keeps its default scroller.
     */
    public void setScrollDuration(ViewPager viewpager, int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            FixedDurationScroller mScroller = new FixedDurationScroller(this, new AccelerateInterpolator());
            mScroller.setDuration(duration);
            scroller.set(viewpager, mScroller);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Set from the exam bean in initLayout and 0 otherwise; used by the loads for from 5 and 6.
     */
    private int examType;  //考试类型

    private void submitExam() {
        if (submitState != 1) {    // 交卷按钮不能被重复响应
            return;
        }
        loadingDialog.show();
        submitState = 2;
        int score = 0;
        String time = "";
        // Score and time come only from a Mode. Time is the elapsed seconds: for example, 30
        // minutes with 600 seconds left sends "1200".
        if (mode != null) {   //模拟考试的参数
            score = mode.getCountScore();
            int temp = mode.getExamtime() * 60;
            time = temp - remainTime + "";
        }

        StringBuilder sb = new StringBuilder();//题号--用,号分割

        StringBuilder unanwsered = new StringBuilder();//未答对的题号--用,号分割

        StringBuilder ansStringBuilder = new StringBuilder();//答案--用;号分割

        float rightCount = 0;//做对题目数量

        int totalScore = 0;//得分

        for (QuestionListBean.Question question : questions) {
            sb.append(question.getId());   //题号
            sb.append(",");

            String ans = question.getMyAnswer();
            // Types 1 and 2 send the inverted answer, type 11 sends the merged answer, and every
            // other type sends the raw answer.
            if (question.getType() == 1 || question.getType() == 2) {
                ans = question.getInvertedAnswer();
            } else if (question.getType() == 11) {
                ans = question.getMergeAnswer();
            }

            // Each question adds "id:answer;" even when the answer is null, so every id appears in
            // the answer string.
            ansStringBuilder.append(question.getId() + ":");//题号--答案--用;号分割
            if (ans != null) {
                // Type 2 answers get a comma after each character. For example, "ABD" becomes
                // "A,B,D". The trailing-comma check leaves an empty answer, which ends in ":",
                // untouched.
                if (question.getType() == 2) {
                    char[] chars = ans.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        ansStringBuilder.append(chars[i]);
                        ansStringBuilder.append(",");
                    }
                    if (ansStringBuilder.toString().endsWith(",")) {
                        ansStringBuilder = ansStringBuilder.deleteCharAt(ansStringBuilder.length() - 1);
                    }
                } else if (question.getType() == 11) {
                    Log.i("ExercisesActivity", "submit: " + question.getMyAnswer());
                    // Sub-answers are separated by ";". In each one, the part after the first
                    // comma is turned into letters, and results are joined by commas. For example,
                    // "p,01;q,2" becomes "AB,C". A sub-answer with no comma adds only a comma.
                    String[] subQuestions = ans.split(";");
                    for (int i = 0; i < subQuestions.length; i++) {
                        String[] strings = subQuestions[i].split(",");
                        if (strings.length > 1) {
                            char[] chars = strings[1].toCharArray();
                            for (int j = 0; j < chars.length; j++) {
                                // 数字选项转换为字母: '0' -> 'A'
                                char an = (char) (chars[j] + 65 - 48);
                                ansStringBuilder.append(an);
                            }
                        }
                        ansStringBuilder.append(",");
                    }
                    if (ansStringBuilder.toString().endsWith(",")) {
                        ansStringBuilder = ansStringBuilder.deleteCharAt(ansStringBuilder.length() - 1);
                    }
                } else {
                    ansStringBuilder.append(ans == null ? "" : ans);//答案
                }
            }
            ansStringBuilder.append(";");


            // Any state other than 1 puts the id in the second list. State 1 counts as correct and
            // adds points only for from 2, by type, and from 5, by each question's own score.
            if (question.getState() != 1) {
                unanwsered.append(question.getId());
                unanwsered.append(",");
            } else {
                rightCount += 1;
                if (from == 2) {
                    if (scoreMap == null) {
                        scoreMap = new HashMap<>();
                        // Types and scores are paired by position, and any extra entries in the
                        // longer list are ignored. For example, "1,2,11" with "2,3" gives {1:2,
                        // 2:3}. A pair that fails to parse is skipped, and a type without a score
                        // adds no points.
                        String[] types = mode.getTitletype().split(",");
                        String[] scores = mode.getTitlescore().split(",");
                        for (int i = 0; i < Math.min(types.length, scores.length); i++) {
                            try {
                                scoreMap.put(Integer.parseInt(types[i]), Integer.parseInt(scores[i]));
                            } catch (NumberFormatException e) {
                                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                    Integer typeScore = scoreMap.get(question.getType());
                    if (typeScore != null) {
                        totalScore += typeScore;
                    }
                } else if (from == 5) {//按题目分值计分
                    totalScore += question.getScore();
                }
            }
        }

        // Each joined string drops its trailing separator, but only when it is not empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        if (unanwsered.length() > 0) {
            unanwsered.deleteCharAt(unanwsered.length() - 1);
        }

        if (ansStringBuilder.length() > 0) {
            ansStringBuilder.deleteCharAt(ansStringBuilder.length() - 1);
        }
        final String scoreFinal = score + "";

        MessageFinishCallback callback = new MessageFinishCallback(this, true) {
            @Override
            public void onSuccess(BaseBean data) {
                // On success the state moves to 3 and the screen finishes with result 200. A
                // server refusal, or the network failure below, sets the state back to 1 so the
                // user can submit again.
                if (data.isSuccess()) {//交卷成功
                    submitState = 3;
                    setResult(200);
                    finishWithSlideBack();
                } else {
                    submitState = 1;
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                submitState = 1;
            }
        };

        if (from == 2) {//模拟刷题 结果
            // For from 2 the ratio is a float. For example, 15 correct out of 20 sends "0.75".
            ExamClient.saveExamResult(subjectId + "", scoreFinal, sb.toString(), ansStringBuilder.toString(),
                    unanwsered.toString(), totalScore + "", time, questions.size() + "", (rightCount / questions.size()) + "", modeName, callback);
        } else if (from == 5) {
            // The exam type sent is the bean's etype, or -1 when there is no bean.
            ExamClient.saveExamStudentDetail(subjectId + "", ansStringBuilder.toString(), unanwsered.toString(), totalScore + "", (exam != null ? exam.getEtype() : -1) + "", callback);//考试成绩
        }
    }

    private void requestPhoneStateIfForced() {
        // Only exams that force a commit need the call state, since only they are submitted
        // automatically in onStop.
        if (exam != null && exam.getIsforcecommit() == 1) {
            requestPhoneStatePermission();
        }
    }

    private void requestPhoneStatePermission() {

        // When the permission is already granted, the receiver is registered at once; otherwise
        // registration waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(ExercisesActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ExercisesActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, PHONE);
        } else {
            registerPhoneStateReceiver();
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // PHONE (800) is the request code used in requestPhoneStatePermission. If permission is
        // denied, no receiver is registered, phoneState stays IDLE, and leaving the screen for a
        // call submits the exam.
        if (code == PHONE && grantResults.length == 1) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                F_IOS_Dialog.showAlertDialogChoose(this, "警告", "通话状态权限被拒绝,如考试过程中有来电将会强制交卷!,", "确认");
            } else {
                registerPhoneStateReceiver();
            }
        }
    }

    private void registerPhoneStateReceiver() {
        // Each PHONE_STATE broadcast stores its EXTRA_STATE string, which onStop compares with
        // RINGING.
        phoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("android.intent.action.PHONE_STATE")) {
                    phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    Log.i("ExercisesActivity", "电话状态改变 onReceive: "+phoneState);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneReceiver, filter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
        }
    }
}
