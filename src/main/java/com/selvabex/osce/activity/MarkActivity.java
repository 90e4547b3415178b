/*
 * Runs the examiner's scoring screen for one student at one station. It reads the scoring
 * parameters and student details from the launching Intent, loads the scoring spreadsheet into an
 * ExcelView through FileCache, and submits the marks together with a signature image. For event
 * types other than 4, a countdown anchored to server time drives the exam window, and when it ends
 * it can open the signature dialog by itself if commitType is 1. For event type 4 the examiner
 * presses start, and a count-up runs from the elapsed seconds the server returns. Timer ticks and
 * background loading reach the views only through the shared handler, keyed by Message.what, and
 * entered cell scores are written to ScoreDao on every onStop and read back after the sheet loads.
 */
package com.selvabex.osce.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.Score;
import com.selvabex.osce.Beans.SimpleBaseBean;
import com.selvabex.osce.Beans.dao.Dao;
import com.selvabex.osce.Beans.dao.ScoreDao;
import com.selvabex.osce.R;
import com.selvabex.osce.api.DemandClient;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.ScoreCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.exception.ParseExcelException;
import com.selvabex.osce.onlineVideo.activity.LiveActivity;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ExcelView;
import com.selvabex.osce.weight.HeadLinearLayout;
import com.selvabex.osce.weight.HeadScrollView;
import com.selvabex.osce.weight.ProgressWidget;
import com.selvabex.osce.weight.SignatureDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 功能描述：考试评分界面
 */
public class MarkActivity extends LiveActivity implements View.OnClickListener, FileCache.OnFileReadyListener, ExcelView.ScoreChangeListener {

    private TextView timeText//考试规定时间
            , studentTimeText//考生开考时间
            , remainTimeText//考试刷新时间
            , nameText//模型名称
            , descText//模型说明
            , taskText//任务描述
            , startText//开始计时按钮
            , timeStrText//考试计时描述
            , studentNameText//考生描述
            , scoreText//评分
            , openVideoText;//打开考生视频
    private SimpleDraweeView idCardPic//身份证图片
            , checkPic;//体检表
    private SurfaceView videoView;//考生视频view
    private HeadScrollView headScrollView;//标题列表滚动view
    private HeadLinearLayout headLayout;//标题view
    private ArrayList<String> picPaths;//考生图片地址
    private String endTime//考试结束时间
            , startTime//考试开始时间
            , serverTime//服务器时间
            , studentName//考生姓名
            , idCardPath//身份证照片地址
            , checkPath;//体检表地址
    private ExcelView excelView;//excel录分功能界面

    private EvaluateParams params;//评分参数
    private SignatureDialog signDialog;
    private String signaturePath;
    private FileCache loader;
    /**
     * Only a successful start response sets 11, and only a successful submit sets 12. While the
     * value is 11, the back key is swallowed and event type 4 may submit.
     */
    private int state2 = 10;//10未开始 11开始评分 12评分结束
    /**
     * Holds rows read from ScoreDao by queryScores for this exam, student, station, subject and
     * teacher. The list is handed to both ExcelView and ScoreCallback.
     */
    private List<Score> scores;
    private ScoreCallback adapter;
    /**
     * Read only by the handler. When the countdown reports its end (what 1) and this is 1, the
     * signature dialog opens without any button press.
     */
    private int commitType;//提交方式0考官自行提交1自动提交
    /**
     * All four are epoch milliseconds. remainMillis is reused: it holds the time left in countdown
     * mode and the time elapsed in count-up mode.
     */
    private long serverMillis
            , startMillis
            , endMillis
            , remainMillis;
    //自动提交时间
    private int autoSubmitMinutes;
    /**
     * One Timer and task serve whichever mode runs. The task is cancelled after a successful
     * submit, and the timer is cancelled in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Every UI change from timer and background threads arrives here. what 2 means stored scores
     * are ready, and what 1 means the countdown has ended. Any other value, including the default
     * 0 from Message.obtain, just carries text for remainTimeText in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The local scores are pushed into the sheet before the server summary request is
            // issued.
            if (msg.what == 2) {
                showScores();
                refreshScoreList();
            } else {
                remainTimeText.setText(msg.obj.toString());
                // With commitType 0 the end only shows text, so the examiner must press the title
                // button to sign.
                if (msg.what == 1 && commitType == 1) {
                    showSignDialog(false);
                }
            }

        }
    };

    /**
     * The extra keys here must match those read in initDataAndViews.
     */
    public static void launch(Activity activity, EvaluateParams params, String startTime, String endTime, String studentName, String idCardPath, String checkPath, String evaluateTime, int commitType, int requestCode) {
        // evaluateTime travels as a string and is parsed into autoSubmitMinutes on arrival. params
        // is read back with getParcelableExtra, so it must arrive as a Parcelable.
        Intent intent = new Intent(activity, MarkActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("namestr", studentName);
        intent.putExtra("idcardpic", idCardPath);
        intent.putExtra("checkpic", checkPath);
        intent.putExtra("evaluatime", evaluateTime);
        intent.putExtra("committype", commitType);
        intent.putExtra("params", params);
        // The caller learns of a successful submit through result code 102, which carries the list
        // position.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initDataAndViews already calls exitOnParamError when params is missing. The early return
        // only keeps the video and permission steps from touching a null params.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark);
        initDataAndViews();
        if (params == null) {
            return;
        }
        resetStudentVideo();
        // The permission step comes last because its grant path loads the photos and sheet, and
        // those need the views and params set above.
        requestStoragePermission();
    }

    /**
     * @Title: initDataAndViews
     * @Description: 初始化数据和界面
     */
    private void initDataAndViews() {
        params = getIntent().getParcelableExtra("params");
        picPaths = new ArrayList<>();
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        studentName = getIntent().getStringExtra("namestr");
        commitType = getIntent().getIntExtra("committype", 0);
        String evaluateTime = getIntent().getStringExtra("evaluatime");

        // An empty evaluatime becomes -1 minutes. In the countdown that makes the grace bound
        // -(-1)*60*1000 = 60000 ms, which no non-positive remainMillis exceeds, so reaching the
        // end time goes straight to 已结束 with no auto-submit countdown.
        autoSubmitMinutes = Integer.parseInt(StringUtils.isEmpty(evaluateTime) ? "-1" : evaluateTime);
        idCardPath = getIntent().getStringExtra("idcardpic");
        checkPath = getIntent().getStringExtra("checkpic");
        // This order fixes the pager index used in onClick: 0 is the ID card and 1 is the check
        // form. Null paths are added as well.
        picPaths.add(idCardPath);
        picPaths.add(checkPath);

        setTitleBar("考试评分", "提交", -2, -1, 0, 0);
        //excel录分ui
        excelView = (ExcelView) findViewById(R.id.excelview);
        excelView.addMarkView((ProgressWidget) findViewById(R.id.mark_score_keyboard));
        excelView.addMarkView((ProgressWidget) findViewById(R.id.mark_score_disk));

        nameText = (TextView) findViewById(R.id.name);
        descText = (TextView) findViewById(R.id.desc);
        taskText = (TextView) findViewById(R.id.task);
        timeText = (TextView) findViewById(R.id.time);
        scoreText = (TextView) findViewById(R.id.score);
        startText = (TextView) findViewById(R.id.start);
        timeStrText = (TextView) findViewById(R.id.timestr);
        studentNameText = (TextView) findViewById(R.id.student_name);
        studentTimeText = (TextView) findViewById(R.id.student_time);
        remainTimeText = (TextView) findViewById(R.id.remain_time);
        idCardPic = (SimpleDraweeView) findViewById(R.id.idcardpic);
        checkPic = (SimpleDraweeView) findViewById(R.id.checkpic);
        videoView = (SurfaceView) findViewById(R.id.video1);
        openVideoText = (TextView) findViewById(R.id.openvideo);
        headLayout = (HeadLinearLayout) findViewById(R.id.head);
        headScrollView = (HeadScrollView) findViewById(R.id.verticalscroll);
        //关联滚动
        headScrollView.setmHead(headLayout);
        headScrollView.setmContentView(excelView);
        excelView.setmHead(headLayout);
        //初始化 数据
        if (params == null) {
            // Nothing below runs without params, and onCreate checks params again for the same
            // reason.
            exitOnParamError();
            return;
        } else {
            // Here the server clock drives the screen. fetchServerTime is asynchronous, and the
            // countdown starts only once the time arrives.
            if (params.getEventtype() != 4) {
                fetchServerTime();
            } else {
                // Event type 4 waits for the examiner. The start button is shown, the label reads
                // elapsed time, and the range comes from the launch extras until the start
                // response replaces it.
                startText.setVisibility(View.VISIBLE);
                excelView.setClick(true);
                timeStrText.setText("已用时间");
                remainTimeText.setText("未开始");
                showTimeRange(startTime, endTime);
            }
        }
        descText.setSelected(true);
        // Clicks on the title button, both pictures, the start button and the video toggle are all
        // routed to onClick below.
        titleRightButton.setOnClickListener(this);
        excelView.setScoreChangeListener(this);
        idCardPic.setOnClickListener(this);
        checkPic.setOnClickListener(this);
        startText.setOnClickListener(this);
        openVideoText.setOnClickListener(this);
        //大屏适配标题文字
        if (DensityUtil.getSmallWidth(this) > 600) {
            // Only screens whose smallest width exceeds 600 get the larger title text and an extra
            // left margin of 40 sp converted to pixels.
            titleRightText = (TextView) findViewById(R.id.title_right_text);
            titleRightText.setTextSize(28);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleRightText.getLayoutParams();
            lp.leftMargin += (DensityUtil.sp2px(this, 40));
            titleRightText.setLayoutParams(lp);
        }
        //视频播放设置
        surfaceHolder = videoView.getHolder();
        // Passing this works because the superclass implements SurfaceHolder.Callback.
        // surfaceHolder is an inherited field as well.
        surfaceHolder.addCallback(this);
        //显示评分相关的数据
        descText.setText(params.getDesc2());
        taskText.setText(params.getDesc3());
        nameText.setText(params.getDesc4());

    }

    /**
     * @Title: resetStudentVideo
     * @Description: 初始化考生视频为关闭状态
     */
    private void resetStudentVideo() {
        // The inherited joinOnStart is set to 0 and the surface is hidden, so the screen opens
        // with the student video closed.
        joinOnStart = 0;
        openVideoText.setText("打开考生视频");
        videoView.setVisibility(View.GONE);
    }

    /**
     * @Title: toggleStudentVideo
     * @Description: 打开或关闭考生视频
     */
    private void toggleStudentVideo() {
        // The inherited state decides the action: 0 joins and shows the surface, and 2 leaves and
        // hides it. Any other value leaves the text and view unchanged, so a tap then has no
        // effect.
        if (state == 0) {
            startJoinThread();
            openVideoText.setText("关闭考生视频");
            animateVideo(videoView, 500, false);
        } else if (state == 2) {
            leaveMeeting();
            openVideoText.setText("打开考生视频");
            animateVideo(videoView, 500, true);
        }
    }

    /**
     * @Title: animateVideo
     * @Description: 考生视频显示/隐藏动画
     */
    private void animateVideo(final View view, long animationTime, boolean hide) {
        if (hide) {
            // Hiding slides translationY back to 0 and sets GONE only when the animation ends, so
            // the view stays visible while it moves.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f);
            objectAnimator.setDuration(animationTime);
            objectAnimator.start();
            // The listener is added after start() but still receives onAnimationEnd, because the
            // animation runs over later frames on the UI thread.
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
        } else {
            // Showing makes the view visible first, then animates from 0 to the view's current
            // translationY. If translationY is already 0, both ends are equal and the view simply
            // appears.
            view.setVisibility(View.VISIBLE);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, view.getTranslationY());
            objectAnimator.setDuration(animationTime);
            objectAnimator.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 is the one requestStoragePermission uses. Both write and read, in
            // that order, must be granted before the photos and sheet load.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    loadPhotosAndSheet();
                } else {
                    // The application's shared toast is reused, so its text is replaced instead of
                    // a new toast being stacked.
                    Toast toast = MyApplication.getInstance().getmToast();
                    toast.setText("请打开文件读写权限");
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Title: requestStoragePermission
     * @Description: 获取文件读写权限
     */
    private void requestStoragePermission() {
        // The request is made only when neither permission is granted. If either one is already
        // granted, loading starts directly.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadPhotosAndSheet();
        }
    }

    /**
     * @Title: loadPhotosAndSheet
     * @Description: 加载考生照片和评分表
     */
    private void loadPhotosAndSheet() {
        idCardPic.getHierarchy().setPlaceholderImage(R.mipmap.jxcf_img_loading);
        checkPic.getHierarchy().setPlaceholderImage(R.mipmap.jxcf_img_loading);
        //加载照片
        ImageLoader.loadImageSimple(idCardPath, idCardPic, false);
        ImageLoader.loadImageSimple(checkPath, checkPic, false);
        // The student label joins the evaluated id and the name with a comma.
        studentNameText.setText(params.getEvaluatedId() + "," + studentName);
        // The sheet is loaded off the UI thread, and its result arrives through onFileReady. That
        // callback reaches the views only via runOnUiThread and the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FileCache is created lazily and reused if loading runs again, for example after
                // a later permission grant.
                if (loader == null) {
                    loader = new FileCache(MarkActivity.this);
                    loader.setFileListener(MarkActivity.this);
                }
                loader.loadExcel(params.getModelSize(), params.getModelUrl());
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both pictures open the same two-image pager, and the index picks which one is shown
            // first.
            case R.id.idcardpic:
                if (!StringUtils.isListEmpty(picPaths))
                    ImageViewPagerActivity.start(this, picPaths, null, 0);
                break;
            case R.id.checkpic:
                if (!StringUtils.isListEmpty(picPaths))
                    ImageViewPagerActivity.start(this, picPaths, null, 1);
                break;
            case R.id.openvideo:
                toggleStudentVideo();
                break;
            case R.id.start:
                if (params != null)
                    ExamClient.startOrStopExam(params.getEid(), params.getEvaluatedId(), params.getStationId(), true, new BaseCallback<SimpleBaseBean>(this) {
                        @Override
                        public void onSuccess(SimpleBaseBean bean) {
                            if (bean != null && bean.isSuccess()) {
                                // Once started, the back button is hidden and state2 becomes 11.
                                // That blocks the back key in onKeyDown and lets the title button
                                // submit.
                                excelView.setClick(false);
                                titleLeftButton.setVisibility(View.INVISIBLE);
                                state2 = 11;
                                startText.setVisibility(View.GONE);
                                startCountUp(bean.getParams1());
                                showTimeRange(bean.getParams2(), bean.getParams3());
                            } else {
                                showToast(bean != null ? bean.getMsg() : "开始考试失败");
                            }
                        }
                    });
                break;
            case R.id.btn_title_right:
                // Event type 4 cannot open the signature dialog unless state2 is 11. Other event
                // types, and a null params, go straight to the dialog.
                if (params != null && params.getEventtype() == 4 && state2 != 11) {
                    showToast("请先开始考试");
                    return;
                }
                showSignDialog(true);
                break;
        }
    }

    /**
     * @Title: onKeyDown
     * @Description: 评分进行中屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super makes the back key do nothing while state2 is 11.
        // The values 10 and 12 fall through to normal handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && state2 == 11) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * @Title: startSubmitScore
     * @Description: 提交分数请求
     */
    private void startSubmitScore() {
        // ExcelView returns the sheet index, row, value JSON and extent JSON in one map. If the
        // map is null, all four are submitted as empty strings.
        Map<ExcelView.ScoreKey, String> scoreMap = excelView.getScore();
        String sheetIndex = "";
        String modelId = "";
        String json = "";
        String objjson = "";
        if (scoreMap != null) {
            sheetIndex = scoreMap.get(ExcelView.ScoreKey.SHEET);
            modelId = scoreMap.get(ExcelView.ScoreKey.ROW);
            json = scoreMap.get(ExcelView.ScoreKey.VALUE);
            objjson = scoreMap.get(ExcelView.ScoreKey.EXTENT);
        }
        // The float sum is sent as text through concatenation, so 85.5f goes as 85.5 and 90f goes
        // as 90.0.
        float sum = excelView.getSum();
        // The row entry is sent as the second model id after params.getModelId(). The flag after
        // getCk is 1 for event type 4 and 0 otherwise. signaturePath was set by the signature
        // dialog just before this call.
        DemandClient.submitScore(params.getEventtype(), params.getEventId(), params.getEid(), params.getEvaluatedId(),
                params.getModelId(), modelId, json, sheetIndex, sum + "", params.getStationId(), params.getDesc2(), objjson, params.getCk(), params.getEventtype() == 4 ? 1 : 0, new File(signaturePath), new MessageFinishCallback(this) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        super.onSuccess(bean);
                        // Only a successful response finishes the screen with result 102 and the
                        // list position. A failed one leaves state2 and the timer untouched, so
                        // the title button can be used again.
                        if (bean.isSuccess()) {
                            showToast(bean.getMsg());
                            state2 = 12;
                            // timerTask is still null if the server time never arrived or no
                            // countdown was created, hence the null check.
                            if (timerTask != null)
                                timerTask.cancel();
                            titleLeftButton.setVisibility(View.VISIBLE);
                            setResult(102, new Intent().putExtra("position", params.getPosition()));
                            finishWithSlideBack();
                        }
                    }
                });
    }

    /**
     * @Title: onFileReady
     * @Description: excel文件下载成功
     */
    @Override
    public void onFileReady(String filename) {
        try {
            // loadExcel throws ParseExcelException on a bad sheet. That skips queryScores, so no
            // stored scores are shown.
            excelView.loadExcel(filename);
            queryScores();
        } catch (ParseExcelException exception) {
            // The toast goes through runOnUiThread so it can show from whatever thread FileCache
            // calls back on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("Excel信息有误");
                }
            });
        }
    }

    /**
     * @Title: fetchServerTime
     * @Description: 同步时间
     */
    private void fetchServerTime() {
        DeviceApi.syncTime(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is decrypted through DesCipher with the login token before JSON
                    // parsing. The time field must match yyyy-MM-dd HH:mm:ss for startCountdown to
                    // parse it.
                    String json = DesCipher.decrypt(response.body().string(), MyApplication.getInstance().getToken());
                    JSONObject jsonObject = new JSONObject(json);
                    startCountdown(jsonObject.getString("time"));
                } catch (IOException e) {
                    e.printStackTrace();
                    // Each failure posts a what-0 message. The handler then only writes the text
                    // into the remaining-time label, and the countdown never starts.
                    handler.sendMessage(Message.obtain(handler, 0, "获取服务器时间失败"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendMessage(Message.obtain(handler, 0, "获取服务器时间失败"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Message.obtain leaves what at 0, so this is handled as plain label text, the
                // same as the parse failures above.
                Message msg = Message.obtain();
                msg.obj = "获取服务器时间失败";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * @Title: startCountdown
     * @Description: 计算时间
     */
    private void startCountdown(String serverTime) {
        this.serverTime = serverTime;
        // The server, start and end strings all share this pattern. A mismatch in any of them
        // throws ParseException and ends in the failure message below.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        try {
            serverMillis = sdf.parse(this.serverTime).getTime();
            calendar.setTime(sdf.parse(startTime));
            startMillis = calendar.getTimeInMillis();
            int startHour = calendar.get(Calendar.HOUR_OF_DAY);
            int startMinutes = calendar.get(Calendar.MINUTE);
            //考试开始时间
            String startStr = "" + (startHour < 10 ? "0" + startHour : startHour)
                    + ":" + (startMinutes < 10 ? "0" + startMinutes : startMinutes);
            calendar.setTime(sdf.parse(endTime));
            endMillis = calendar.getTimeInMillis();
            int endHour = calendar.get(Calendar.HOUR_OF_DAY);
            int endMinutes = calendar.get(Calendar.MINUTE);
            //考试结束时间
            String endStr = "" + (endHour < 10 ? "0" + endHour : endHour)
                    + ":" + (endMinutes < 10 ? "0" + endMinutes : endMinutes);
            String info = startStr + "--" + endStr;
            studentTimeText.setText(info);

            //倒计时
            remainMillis = endMillis - serverMillis;
            long mytime = (endMillis - startMillis) / 1000;
            // The division by 60 gives the whole range in minutes. A 09:00–09:30
            // range gives 1800 s, shown as 30分钟.
            timeText.setText((mytime / 60) + "分钟");
            // Timer runs the task on its own thread, so every text update is sent through the
            // handler instead of touching views here.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The decrement happens before the checks, so the first shown value is one
                    // second less than the gap at scheduling time.
                    remainMillis -= 1000;
                    Message msg = Message.obtain();
                    if (remainMillis > 0) {
                        // remainMillis + startMillis > endMillis means the server time is still
                        // before the start, and the shown wait subtracts the exam length. Example:
                        // start 09:00, end 09:30, now 08:50 gives remainMillis 40 min, and 40 − 30
                        // = 10 min until the start.
                        if ((remainMillis + startMillis) > endMillis) {//未开始
                            msg.obj = DateUtils.formatDuration(remainMillis - endMillis + startMillis) + " 后开始";
                        } else {//计算剩余多长时间
                            // Inside the window the label shows the time left until the end. For
                            // example, 09:10 with an end of 09:30 shows 20 minutes.
                            msg.obj = DateUtils.formatDuration(remainMillis);
                        }
                    } else {
                        // After the end time, a grace period of autoSubmitMinutes runs. With 5
                        // minutes and remainMillis −60000, the text is 300 + (−60) = 240 秒后自动提交分数.
                        // The numbers are added before the string is appended, because + evaluates
                        // left to right.
                        if (remainMillis > -autoSubmitMinutes * 60 * 1000) {//提交分数
                            msg.obj = autoSubmitMinutes * 60 + remainMillis / 1000 + "秒后自动提交分数";
                        } else {
                            // Past the grace window the task sends what 1, which opens the
                            // signature dialog when commitType is 1. It then cancels itself, so
                            // this fires only once.
                            msg.obj = "已结束";
                            msg.what = 1;
                            cancel();
                        }
                    }
                    handler.sendMessage(msg);
                }
            };
            // The same three cases decide scheduling. Before or during the window, and within the
            // grace time, the task ticks every second after a one-second delay. Beyond that, the
            // end message is sent at once and the task is never scheduled.
            if (remainMillis > 0) {
                timer.schedule(timerTask, 1000, 1000);
            } else if (remainMillis > -autoSubmitMinutes * 60 * 1000) {
                timer.schedule(timerTask, 1000, 1000);
            } else {
                Message msg = Message.obtain();
                msg.obj = "已结束";
                msg.what = 1;
                handler.sendMessage(msg);
            }
        } catch (ParseException e) {
            // A parse failure in any of the three strings leaves the millisecond fields partly set
            // and reports the server-time failure text.
            Message msg = Message.obtain();
            msg.obj = "获取服务器时间失败";
            handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

    private void startCountUp(final int timeSpent) {
        // The count-up starts only if no task exists yet, so a repeated start response does not
        // add a second ticking timer. Each tick adds one second to the server's elapsed value.
        if (timerTask == null) {
            timer = new Timer();
            // The product is computed as an int and then widened to long, which holds for any
            // timeSpent below about 2.1 million seconds.
            remainMillis = timeSpent * 1000;
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    remainMillis += 1000;
                    Message msg = Message.obtain();
                    msg.obj = DateUtils.formatDuration(remainMillis);
                    handler.sendMessage(msg);
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    /**
     * @param start 考试开始时间
     * @param end   考试结束时间
     * @Title: showTimeRange
     * @Description: 计算时间
     */
    private void showTimeRange(String start, String end) {
        //显示时间范围
        if (StringUtils.isEmpty(start) || StringUtils.isEmpty(end)) {
            // If either string is empty, both labels are cleared instead of showing a range.
            timeText.setText("");
            studentTimeText.setText("");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            // info starts as the failure text, and if only the start parses it keeps just the
            // start time. A failed parse leaves startMillis and endMillis at their earlier values
            // for the duration below.
            String info = "解析时间失败";
            try {
                calendar.setTime(sdf.parse(start));
                startMillis = calendar.getTimeInMillis();
                int startHour = calendar.get(Calendar.HOUR_OF_DAY);
                int startMinutes = calendar.get(Calendar.MINUTE);
                info = "" + (startHour < 10 ? "0" + startHour : startHour) + ":" + (startMinutes < 10 ? "0" + startMinutes : startMinutes);
                calendar.setTime(sdf.parse(end));
                endMillis = calendar.getTimeInMillis();
                int endHour = calendar.get(Calendar.HOUR_OF_DAY);
                int endMinutes = calendar.get(Calendar.MINUTE);
                info = info + "--" + (endHour < 10 ? "0" + endHour : endHour) + ":" + (endMinutes < 10 ? "0" + endMinutes : endMinutes);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Integer division truncates to whole minutes, so a range of 29 min 59 s shows 29分钟.
            long mytime = (endMillis - startMillis) / 1000;
            timeText.setText((mytime / 60) + "分钟");
            studentTimeText.setText(info);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null when neither the countdown nor the count-up was ever created.
        // Cancelling it stops further posts to the handler after the screen is destroyed.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onScoreChanged(String score) {
        // ExcelView reports the running total here as a string, and it is shown as is.
        scoreText.setText(score);
    }

    /**
     * @param finish false自动提交
     * @Title: showSignDialog
     * @Description: 显示签名
     */
    private void showSignDialog(boolean finish) {
        // The dialog is built only once, so the finish flag from the first call is kept. A first
        // automatic open (false) stays that way for later manual opens, and vice versa.
        if (signDialog == null) {
            signDialog = new SignatureDialog(this, finish);
            signDialog.setCallback(new SignatureDialog.SignatureCallback() {
                @Override
                public void onSigned(String path) {
                    signaturePath = path;
                    if (StringUtils.isEmpty(signaturePath)) {
                        showToast("签名无效");
                    } else {
                        startSubmitScore();
                    }
                }
            });
        }
        // Full mark and current sum are passed as text on every call, even when the dialog is
        // reused, so they reflect the sheet at that moment.
        signDialog.setScoreInfo(studentName, params.getDesc2(), excelView.getFullMark() + "", excelView.getSum() + "");
    }

    /**
     * @Title: saveScores
     * @Description: 保存分数
     */
    private void saveScores() {
        if (params == null) {
            return;
        }
        Map<String, ExcelView.CellScore>[] cellscores = excelView.getScores();
        List<Score> scoreList = new ArrayList<>();
        if (cellscores != null) {
            for (int i = 0; i < cellscores.length; i++) {
                if (cellscores[i] != null) {
                    Map<String, ExcelView.CellScore> map = cellscores[i];
                    Iterator<Map.Entry<String, ExcelView.CellScore>> iterator = map.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ExcelView.CellScore> entry = iterator.next();
                        // Cells whose value is exactly "0" or "0.00" are not stored. Any other
                        // string, including other spellings of zero, is kept.
                        if (!"0".equals(entry.getValue().value) && !"0.00".equals(entry.getValue().value)) {
                            // The first and last constructor arguments are null. The teacher is
                            // the logged-in user id from MyApplication.
                            scoreList.add(new Score(null, params.getEid(), params.getEvaluatedId(), params.getStationId(), params.getEventId()
                                    , MyApplication.getInstance().getUID(), entry.getValue().sheetIndex
                                    , entry.getValue().colIndex, entry.getValue().rowIndex, entry.getValue().value, entry.getValue().objJson, null));
                        }
                    }
                }
            }
        }
        ScoreDao scoreDao = Dao.getInstance().getScoreDao();
        // Deleting every row for this exam, student, station, subject and teacher before inserting
        // makes the saved set replace the previous one instead of merging with it. Cells cleared
        // since the last save therefore disappear from storage.
        scoreDao.queryBuilder().where(ScoreDao.Properties.ExamId.eq(params.getEid())
                , ScoreDao.Properties.StudentId.eq(params.getEvaluatedId()), ScoreDao.Properties.StationId.eq(params.getStationId()), ScoreDao.Properties.SubjectId.eq(params.getEventId())
                , ScoreDao.Properties.TeacherId.eq(MyApplication.getInstance().getUID()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
        // The delete has already run, so an empty list, such as a sheet with only zero values,
        // leaves nothing stored for this student.
        scoreDao.insertOrReplaceInTx(scoreList);
    }

    /**
     * @Title: queryScores
     * @Description: 查询本地保存的分数
     */
    private void queryScores() {
        if (params == null) {
            return;
        }
        ScoreDao scoreDao = Dao.getInstance().getScoreDao();
        // This uses the same five-field filter that saveScores deletes by, so it reads back
        // exactly the last saved set.
        scores = scoreDao.queryBuilder().where(ScoreDao.Properties.ExamId.eq(params.getEid())
                , ScoreDao.Properties.StudentId.eq(params.getEvaluatedId()), ScoreDao.Properties.StationId.eq(params.getStationId()), ScoreDao.Properties.SubjectId.eq(params.getEventId())
                , ScoreDao.Properties.TeacherId.eq(MyApplication.getInstance().getUID()))
                .build().list();
        // The database read happens on the calling thread, and only the what-2 message is posted.
        // showScores and refreshScoreList therefore run on the main thread.
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * @Title: refreshScoreList
     * @Description: 显示服务器当前保存的分数
     */
    private void refreshScoreList() {
        if (scores == null) {
            scores = new ArrayList<>();
        }
        // The adapter is created once around the scores list held at that moment, and later calls
        // only reload the summary.
        if (adapter == null) {
            adapter = new ScoreCallback(this, scores);
        }
        // All four ids must be present. stationId is checked here, but loadSummary receives the
        // user id in its place.
        if (params.getEventId() != null && params.getEid() != null && params.getEvaluatedId() != null && params.getStationId() != null) {
            adapter.loadSummary(params.getEventId(), params.getEid(), params.getEvaluatedId(), MyApplication.getInstance().getUID());
        } else {
            showToast("参数异常");
        }
    }

    public void showScores() {
        // This pushes the locally stored scores into the sheet cells. queryScores has set the list
        // before the what-2 message that leads here.
        excelView.showScores(scores);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop keeps the entered marks in the database whenever the screen is
        // left, and queryScores restores them on the next sheet load.
        saveScores();
    }
}
