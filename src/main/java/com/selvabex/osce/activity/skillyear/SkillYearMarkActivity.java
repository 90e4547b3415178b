/*
 * Runs one scoring session on a spreadsheet score sheet. Once storage permission is granted, the
 * model file is fetched through FileCache on a background thread and loaded into ExcelView, and
 * any scores saved locally for the same exam, student, station, subject and teacher are read back
 * and shown. Pressing the right title button asks the server to start the exam; success switches
 * the button to submit, turns off the not-started hint and starts a countdown in the title.
 * Submitting opens a signature dialog, a non-empty signature path triggers the upload, and success
 * ends the session, broadcasts a mark-success action and closes the screen. Cell scores are
 * written to the local database whenever the activity stops, and examState decides whether back
 * and the left button ask for confirmation.
 */
package com.selvabex.osce.activity.skillyear;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.view.F_IOS_Dialog;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.Score;
import com.selvabex.osce.Beans.SimpleBaseBean;
import com.selvabex.osce.Beans.dao.Dao;
import com.selvabex.osce.Beans.dao.ScoreDao;
import com.selvabex.osce.R;
import com.selvabex.osce.api.DemandClient;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.exception.ParseExcelException;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.ScoreCallback;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ExcelView;
import com.selvabex.osce.weight.HeadLinearLayout;
import com.selvabex.osce.weight.HeadScrollView;
import com.selvabex.osce.weight.ProgressWidget;
import com.selvabex.osce.weight.SignatureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SkillYearMarkActivity extends BaseActivity implements View.OnClickListener, FileCache.OnFileReadyListener, ExcelView.ScoreChangeListener {

    private ExcelView excelView;
    /**
     * Read from the "params" extra; nearly every server and database call takes its ids, so a null
     * value is handled as a parameter error.
     */
    private EvaluateParams params;
    private HeadLinearLayout headLayout;
    private HeadScrollView headScrollView;

    /****************************
     * model loading variables
     *******************************/
    private FileCache modelLoader;

    /**
     * Set by the signature dialog callback and used for the upload only after it is checked to be
     * non-empty.
     */
    private String signaturePath;
    private SignatureDialog signDialog;

    private ScoreCallback scoreAdapter;
    private List<Score> scores;

    // timer
    private long remainingTime;
    /**
     * Created once by startTimer; onDestroy cancels the timer, and a successful submit cancels the
     * task so the countdown stops.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Created the first time the countdown reaches 60 seconds; because it stays non-null
     * afterwards the warning cannot play twice, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Suggested exam length in minutes from the "evaluatime" extra; startTimer converts it to
     * seconds.
     */
    private int evaluateTime;
    private int examState = 10;  //状态10:未开始 11:考试中 12 已结束

    /**
     * Reused for every start request; its done flag keeps a second request from going out while
     * one is still outstanding.
     */
    private BaseCallback submitCallback;

    /**
     * Created on the main thread, so both message kinds update views there. what == 2 comes from
     * readLocalScores once saved scores are read. Timer ticks use the default what of 0 and
     * carry the text in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                showScores();
                loadScoreSummary();
            } else {
                titleText.setText(msg.obj.toString());
            }
        }
    };

    // 启动考评打分页面
    public static void start3(Activity context, EvaluateParams params, int evaluatedTime, int REQUEST_CODE) {
        // The extra keys "evaluatime" and "params" must match the keys read in initLayout.
        Intent starter = new Intent(context, SkillYearMarkActivity.class);
        starter.putExtra("evaluatime", evaluatedTime);
        starter.putExtra("params", params);
        context.startActivityForResult(starter, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动程序常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mark_skill_year);
        // initLayout must run before the permission request, because loadModel reads params and
        // onFileReady fills excelView.
        initLayout();
        requestStoragePermission(); // 请求SDCard读写权限
    }

    private void initLayout() {

        params = getIntent().getParcelableExtra("params");
        evaluateTime = getIntent().getIntExtra("evaluatime", 0);
        setTitleBar("", "开始", -2, -1, 0, 0);
        titleLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        excelView = (ExcelView) findViewById(R.id.excelview);
        excelView.setmIgnoreSheetNumber(params.getIgnorenumber());// 设置打分表格需要忽略的页签
        excelView.addMarkView((ProgressWidget) findViewById(R.id.mark_score_keyboard)); // 单元格打分小键盘
        excelView.addMarkView((ProgressWidget) findViewById(R.id.mark_score_disk));

        // 同步横纵向滚动关系处理
        headLayout = (HeadLinearLayout) findViewById(R.id.head);

        headScrollView = (HeadScrollView) findViewById(R.id.verticalscroll);
        headScrollView.setmHead(headLayout);// 顶部和垂直滚动同步
        headScrollView.setmContentView(excelView);

        excelView.setmHead(headLayout); // 顶部和表格同步

        // 检查参数的正确性
        if (params == null) {
            exitOnParamError();
        } else {
            excelView.setClick(true);
        }
        titleRightButton.setOnClickListener(this);
        excelView.setScoreChangeListener(this);
        titleText.setText("建议时间:" + evaluateTime + "分钟");
        excelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getClick stays true until the server confirms the start, so taps on the sheet
                // before then only show the hint to press the start button.
                if (excelView.getClick()) {
                    showToast("请点击右上角开始按钮考评打分");
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Both requested permissions must be granted for the model to load; otherwise a
                // toast asks for file access and nothing is loaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    loadModel();
                } else {
                    Toast toast = MyApplication.getInstance().getmToast();
                    toast.setText("请打开文件读写权限");
                    toast.show();
                }
                break;
        }
    }

    // 检查文件读写权限，之后加载模型文件
    private void requestStoragePermission() {
        // The request is made only when write and read permissions are both missing; if either one
        // is already granted, loading starts straight away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(SkillYearMarkActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            loadModel();
        }
    }

    private void loadModel() {
        // The model file is loaded off the main thread. onFileReady and readLocalScores
        // therefore route UI work through runOnUiThread or the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loader is created once and reused with this activity as its listener, so
                // onFileReady is called when the file for the model URL is available.
                if (modelLoader == null) {
                    modelLoader = new FileCache(SkillYearMarkActivity.this);
                    modelLoader.setFileListener(SkillYearMarkActivity.this);
                }
                modelLoader.loadExcel(params.getModelSize(), params.getModelUrl());
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_right) {
            // The button text serves as the state: it shows the start label until a successful
            // start changes it to the submit label.
            if ("开始".equals(titleRightText.getText().toString())) {
                if (params != null) {
                    if (submitCallback == null) {
                        submitCallback = new BaseCallback<SimpleBaseBean>(this) {
                            @Override
                            public void onSuccess(SimpleBaseBean result) {
                                if (result != null && result.isSuccess()) {
                                    excelView.setClick(false);
                                    examState = 11;
                                    titleRightText.setText("提交");
                                    // params1 of the result is treated as minutes already used and
                                    // handed to startTimer as seconds, for example 3 becomes 180.
                                    startTimer(result.getParams1() * 60);
                                } else if (result != null) {
                                    SkillYearMarkActivity.this.showToast(result.getMsg());
                                }
                            }
                        };
                    }
                    // A start request is sent only when the previous one is done; marking it not
                    // done right after sending makes repeated taps show the try-later toast
                    // instead.
                    if (submitCallback.isDone()) {
                        ExamClient.startOrStopExam(params.getEid(), params.getEvaluatedId(), params.getStationId(), true, submitCallback);
                        submitCallback.setDone(false);
                    } else {
                        showToast(getString(R.string.try_after));
                    }
                } else {
                    showToast("参数异常");
                }
            } else {
                // For event type 4 the exam must be running before submission; other event types
                // may open the signature dialog without starting.
                if (params != null && params.getEventtype() == 4 && examState != 11) {
                    showToast("请先开始考试");
                    return;
                }
                showSignDialog(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During a running exam back goes through confirmExit and the default back handling is
        // skipped; in any other state the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && examState == 11) {
            confirmExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        // Only a running exam asks for confirmation; before the start or after submission the
        // screen closes at once.
        if (examState == 11) {
            F_IOS_Dialog.showAlertDialogChoose(this, "提示", "确认要放弃已打的分数退出吗？", "取消", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            break;
                        // Only the negative button closes the screen; the positive button just
                        // dismisses the dialog.
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            finishWithSlideBack();
                            break;
                    }
                }
            }, -1, -1, -1, -1);
        } else {
            finishWithSlideBack();
        }
    }

    @Override
    public void onScoreChanged(String score) {
    }

    // 签名完成后提交成绩
    private void submitScores() {
        // 获取成绩提交参数
        Map<ExcelView.ScoreKey, String> mapparams = excelView.getScore();

        // Each value defaults to an empty string, so a null score map still submits with empty
        // sheet, row, value and extension fields.
        String sheetIndexs = "", rowIndexsResults = "";
        String valuesResults = "", objJsons = "";
        if (mapparams != null) {
            sheetIndexs = mapparams.get(ExcelView.ScoreKey.SHEET); //sheet页码
            rowIndexsResults = mapparams.get(ExcelView.ScoreKey.ROW); // 行索引
            valuesResults = mapparams.get(ExcelView.ScoreKey.VALUE); // 结果集
            objJsons = mapparams.get(ExcelView.ScoreKey.EXTENT); // 扩展字段
        }

        // The sheet total is sent as text, so for example 85.5 becomes "85.5".
        float Score = excelView.getSum();
        // The flag after the ck value is 1 for event type 4 and 0 otherwise; the signature file
        // comes from the path checked in the dialog callback.
        DemandClient.submitScore(params.getEventtype(), params.getEventId(), params.getEid(), params.getEvaluatedId(),
                params.getModelId(), rowIndexsResults, valuesResults, sheetIndexs, Score + "",
                params.getStationId(), params.getDesc2(), objJsons, params.getCk(), params.getEventtype() == 4 ? 1 : 0,
                new File(signaturePath), new MessageFinishCallback(this) {
                    @Override
                    public void onSuccess(BaseBean result) {
                        super.onSuccess(result);
                        if (result.isSuccess()) {
                            SkillYearMarkActivity.this.showToast(result.getMsg());
                            // Marking the state ended means confirmExit and onKeyDown no longer
                            // ask for confirmation, and cancelling the task stops further ticks
                            // from changing the title.
                            examState = 12;
                            if (timerTask != null) {
                                timerTask.cancel();
                            }
                            titleLeftButton.setVisibility(View.VISIBLE);
                            Intent intent = new Intent();
                            intent.setAction("action_mark_success");
                            // The action goes out only through the local broadcast manager, so
                            // only receivers registered with it in this app get it.
                            LocalBroadcastManager.getInstance(SkillYearMarkActivity.this).sendBroadcast(intent);
                            finishWithSlideBack();
                        }
                    }
                });
    }

    // 成功加载模型文件
    @Override
    public void onFileReady(String path) {
        try {
            // Parsing comes first so the saved scores read next land on a loaded sheet; a parse
            // error skips reading them and shows a toast on the main thread.
            excelView.loadExcel(path);
            readLocalScores();
        } catch (ParseExcelException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SkillYearMarkActivity.this.showToast("Excel信息有误");
                }
            });
        }
    }

    private void startTimer(int alreadyTime) {
        // The task is created only once, so a second successful start does not add a second
        // countdown.
        if (timerTask == null) {
            timer = new Timer();
            // For example 10 suggested minutes with 180 seconds used gives 420; the value keeps
            // falling past zero once time runs out.
            remainingTime = evaluateTime * 60 - alreadyTime; // 剩余的时间为全部时间减去已使用时间
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread once a second after a one-second delay; the text is
                    // built here and handed to the handler so the title changes on the main
                    // thread.
                    remainingTime--;
                    Message message = Message.obtain();
                    message.obj = formatTime(remainingTime);
                    handler.sendMessage(message);
                }
            };
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    // 格式化时间
    private String formatTime(long remainingTime) {
        // 启动警告铃声
        if (remainingTime == 60 && mediaPlayer == null) {
            // The warning sound plays only when exactly 60 seconds remain, and only once because
            // the player is kept afterwards.
            mediaPlayer = MediaPlayer.create(SkillYearMarkActivity.this, R.raw.lastmin);
            mediaPlayer.start();
        }
        String timeDesc;
        // Negative values mean overtime: the label switches to the overtime text and the sign is
        // dropped, so -75 gives "超时时间 : 01:15".
        if (remainingTime >= 0) {
            timeDesc = "剩余时间 : ";
        } else {
            timeDesc = "超时时间 : ";
            remainingTime *= -1;
        }
        long totalMinutes = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        // For 3725 seconds this gives 62 total minutes, so 1 hour, 2 minutes and 5 seconds, shown
        // as "1:02:05"; hours appear only above zero, while minutes and seconds are always two
        // digits, so 125 gives "02:05".
        totalMinutes = remainingTime / 60;
        hours = totalMinutes / 60;
        minutes = totalMinutes % 60;
        seconds = remainingTime % 60;

        if (hours > 0) {
            timeDesc += (hours + ":");
        }

        if (minutes == 0) {
            timeDesc += ("00:");
        } else if (minutes < 10) {
            timeDesc += "0" + minutes + ":";
        } else {
            timeDesc += minutes + ":";
        }
        if (seconds == 0) {
            timeDesc += ("00");
        } else if (seconds < 10) {
            timeDesc += "0" + seconds;
        } else {
            timeDesc += seconds;
        }
        return timeDesc;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled here whether or not a submit succeeded, so ticks stop posting to the handler
        // once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    // 弹出签名对话框，显示分数
    private void showSignDialog(boolean enable) {
        // The dialog and its callback are built only once, so the enable flag matters only on the
        // first call, while the score info is refreshed on every call.
        if (signDialog == null) {
            signDialog = new SignatureDialog(this, enable);
            signDialog.setCallback(new SignatureDialog.SignatureCallback() {
                @Override
                public void onSigned(String path) {
                    signaturePath = path;
                    // An empty path shows an invalid-signature toast and nothing is submitted.
                    if (StringUtils.isEmpty(signaturePath)) {
                        showToast("签名无效");
                    } else {
                        submitScores();
                    }
                }
            });
        }
        signDialog.setScoreInfo(params.getDesc1(), params.getDesc2(), excelView.getFullMark() + "", excelView.getSum() + "");
    }

    private void saveLocalScores() {
        // Without params there are no keys to store scores under, so nothing is saved.
        if (params == null) return;
        // 获取已打的单元格分数
        Map<String, ExcelView.CellScore>[] scoreCellMaps = excelView.getScores();
        List<Score> scoreList = new ArrayList<>();
        // 保存成绩到本地
        if (scoreCellMaps != null) {
            for (int i = 0; i < scoreCellMaps.length; i++) {
                if (scoreCellMaps[i] != null) {
                    for (Map.Entry<String, ExcelView.CellScore> item : scoreCellMaps[i].entrySet()) {
                        // Only cells whose value is exactly "0" or "0.00" are left out; any other
                        // string, including an empty one, is stored as its own row.
                        if (!"0".equals(item.getValue().value) && !"0.00".equals(item.getValue().value)) {
                            scoreList.add(new Score(null, params.getEid(), params.getEvaluatedId(), params.getStationId(), params.getEventId(),
                                    MyApplication.getInstance().getUID(), item.getValue().sheetIndex, item.getValue().colIndex,
                                    item.getValue().rowIndex, item.getValue().value, item.getValue().objJson, null));
                        }
                    }
                }
            }
        }
        ScoreDao scoreDao = Dao.getInstance().getScoreDao();
        // Uses the same five keys that readLocalScores reads with, so saved rows are tied to
        // this exam, student, station, subject and teacher.
        scoreDao.queryBuilder().where(ScoreDao.Properties.ExamId.eq(params.getEid())).where(ScoreDao.Properties.StudentId.eq(params.getEvaluatedId())).where(ScoreDao.Properties.StationId.eq(params.getStationId())).where(ScoreDao.Properties.SubjectId.eq(params.getEventId())).where(ScoreDao.Properties.TeacherId.eq(MyApplication.getInstance().getUID())).buildDelete().executeDeleteWithoutDetachingEntities();
        // The old rows for these keys are deleted first, so the insert replaces the saved set
        // rather than merging with it, and a cell set back to zero disappears from storage.
        scoreDao.insertOrReplaceInTx(scoreList);
    }

    // 从本地数据库读取已保存的成绩
    private void readLocalScores() {
        if (params == null) return;
        // Only this teacher's rows for this exam, student, station and subject come back, which
        // are the rows saveLocalScores wrote.
        scores = Dao.getInstance().getScoreDao().queryBuilder()
                .where(ScoreDao.Properties.ExamId.eq(params.getEid()))
                .where(ScoreDao.Properties.StudentId.eq(params.getEvaluatedId()))
                .where(ScoreDao.Properties.StationId.eq(params.getStationId()))
                .where(ScoreDao.Properties.SubjectId.eq(params.getEventId()))
                .where(ScoreDao.Properties.TeacherId.eq(MyApplication.getInstance().getUID()))
                .build()
                .list();
        // The list is handed over with what 2, so the handler updates the sheet and loads the
        // summary on the main thread.
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessage(message);
    }

    // 加载成绩
    private void loadScoreSummary() {
        // A missing list becomes an empty one so the adapter never receives null.
        if (scores == null) {
            scores = new ArrayList<>();
        }
        if (scoreAdapter == null) {
            // The adapter is built once and keeps the list it was given at that moment.
            scoreAdapter = new ScoreCallback(this, scores);
        }
        // If any of the four ids is missing, a parameter-error toast is shown and no summary
        // request is made.
        if (params.getEventId() == null || params.getEid() == null || params.getEvaluatedId() == null || params.getStationId() == null) {
            showToast("参数异常");
            return;
        }
        scoreAdapter.loadSummary(params.getEventId(), params.getEid(), params.getEvaluatedId(), MyApplication.getInstance().getUID());
    }

    public void showScores() {
        excelView.showScores(scores);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving on every stop, including when the screen is covered or closed after a submit,
        // lets a reopened session for the same keys restore the cells through readLocalScores.
        saveLocalScores();
    }
}
