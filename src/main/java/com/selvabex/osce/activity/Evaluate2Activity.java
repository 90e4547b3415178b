/*
 * Shows a scoring grid (ExcelView) loaded from a model file, in one of three modes chosen by the
 * action in the intent's EvaluateParams. In mode 3 the grid is filled in and submitted. Mode 1
 * shows an evaluation, and mode 2 shows scores, with an optional error-report button. The flow
 * runs from onCreate to the storage permission check, to loadModel on a worker thread, to
 * FileCache calling onFileReady with the file path. Once the grid has parsed, modes 1 and 2 fetch
 * saved scores through ScoreCallback into the shared scores list, which showScores hands to the
 * grid. Mode 3 submits through a confirm dialog to DemandClient.submitScore and then finishes with
 * result code 102.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.Score;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.skillyear.SkillYearErrorActivity;
import com.selvabex.osce.api.DemandClient;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.exception.ParseExcelException;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.ScoreCallback;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ConfirmDialog;
import com.selvabex.osce.weight.ExcelView;
import com.selvabex.osce.weight.HeadLinearLayout;
import com.selvabex.osce.weight.HeadScrollView;
import com.selvabex.osce.weight.ProgressWidget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Evaluate2Activity extends BaseActivity implements View.OnClickListener, FileCache.OnFileReadyListener {

    private HeadLinearLayout headLayout;
    private HeadScrollView headScrollView;

    private TextView contentView2;

    /**
     * Read from the intent in initLayout. When it is null the screen exits, and onCreate skips the
     * permission request and loading.
     */
    private EvaluateParams evaluateParams;

    private TextView organizationView;
    private TextView timeView;
    private TextView nameView;

    private ExcelView excelView;

    private FileCache modelLoader;
    private List<Score> scores;
    private ScoreCallback scoreLoader;

    private ConfirmDialog.Builder confirmDialogBuilder;
    private ConfirmDialog confirmDialog;
    /**
     * Hold the last validated selection. The dialog listener is built once, and reading these
     * fields lets it submit the current values rather than those of its first call.
     */
    private String sheet1, row1, value1;

    /**
     * The "params" extra key must match the one read in initLayout, or the screen exits at
     * once.
     */
    public static void startEvaluate(Context context, EvaluateParams params) {

        Intent intent = new Intent(context, Evaluate2Activity.class);
        intent.putExtra("params", params);
        context.startActivity(intent);
    }

    /**
     * Callers using this entry get result code 102 with "position" and "score" extras after a
     * successful submit.
     */
    public static void startEvaluateForResult(Activity context, int requestCode, EvaluateParams params) {
        Intent intent = new Intent(context, Evaluate2Activity.class);
        intent.putExtra("params", params);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_evaluate2);
        initLayout();
        // initLayout has already called exitOnParamError in this case. Returning here keeps the
        // model from loading with no params.
        if (evaluateParams == null) {
            return;
        }
        requestStoragePermission();
    }

    private void initLayout() {
        // 初始化控件
        excelView = (ExcelView) findViewById(R.id.excelview);

        // Both widgets are registered with the grid as mark views.
        excelView.addMarkView((ProgressWidget) findViewById(R.id.mark_score_keyboard));
        excelView.addMarkView((ProgressWidget) findViewById(R.id.mark_score_disk));
        // 初始化控件
        organizationView = (TextView) findViewById(R.id.organization);
        nameView = (TextView) findViewById(R.id.name);
        contentView2 = (TextView) findViewById(R.id.content);
        timeView = (TextView) findViewById(R.id.time);

        headLayout = (HeadLinearLayout) findViewById(R.id.head);
        headScrollView = (HeadScrollView) findViewById(R.id.verticalscroll);
        // The scroll view and the grid both get the same head layout, so the header row and the
        // content are linked through one shared view.
        headScrollView.setmHead(headLayout);
        headScrollView.setmContentView(excelView);

        excelView.setmHead(headLayout);

        //需要的时候设为可选，横向滚动
        contentView2.setSelected(true);
        nameView.setSelected(true);
        timeView.setSelected(true);

        // When DensityUtil.getSmallWidth reports more than 600, the title's right text gets size
        // 28 and its left margin grows by 40 sp converted to pixels.
        if (DensityUtil.getSmallWidth(this) > 600) {
            titleRightText = (TextView) findViewById(R.id.title_right_text);
            titleRightText.setTextSize(28);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleRightText.getLayoutParams();
            params.leftMargin += DensityUtil.sp2px(this, 40);
            titleRightText.setLayoutParams(params);
        }

        evaluateParams = getIntent().getParcelableExtra("params");
        if (evaluateParams == null) {
            exitOnParamError();
            return;
        }
        // The ignore number from the params goes straight to the grid before any file is loaded.
        excelView.setmIgnoreSheetNumber(evaluateParams.getIgnorenumber());

        // Only action 3 gets a "提交" title button wired to this activity's onClick, which leads to
        // confirmSubmitScore.
        if (evaluateParams.getAction() == 3) {
            organizationView.setText(evaluateParams.getDesc1());
            nameView.setText(evaluateParams.getDesc2());
            contentView2.setVisibility(View.GONE);
            timeView.setText(evaluateParams.getDesc4());
            // The time line is hidden when desc4 is empty, and shown otherwise.
            timeView.setVisibility(StringUtils.isEmpty(evaluateParams.getDesc4()) ? View.GONE : View.VISIBLE);
            excelView.setClick(false);
            setTitleBar("评价", "提交", WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.MATCH_PARENT, 0, 0);
            titleRightButton.setOnClickListener(this);
        } else if (evaluateParams.getAction() == 1) {//查看评价
            organizationView.setText(evaluateParams.getDesc1());
            nameView.setText(evaluateParams.getDesc2());
            contentView2.setVisibility(View.GONE);
            timeView.setText(evaluateParams.getDesc4());
            timeView.setVisibility(StringUtils.isEmpty(evaluateParams.getDesc4()) ? View.GONE : View.VISIBLE);
            excelView.setClick(true);
            setTitleBar("查看评价", null, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 4);
        } else if (evaluateParams.getAction() == 2) {//查看成绩
            organizationView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            contentView2.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            excelView.setClick(true);
            setTitleBar("查看成绩", " ", WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 4);
            // For interlocutors in mode 2, the title button becomes "成绩报错". It opens
            // SkillYearErrorActivity with the eid, evaluated id and event id, then finishes this
            // screen, so the report screen takes its place.
            if (evaluateParams.ismIsInterlocutor()) {//显示成绩报错的按钮
                titleRightText.setBackgroundResource(R.drawable.circle_gray);
                titleRightText.setText("成绩报错");
                titleRightButton.setVisibility(View.VISIBLE);
                titleRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SkillYearErrorActivity.start(Evaluate2Activity.this, evaluateParams.getEid(), evaluateParams.getEvaluatedId(), evaluateParams.getEventId());
                        playEnterAnimation();
                        finishWithSlideBack();
                    }
                });
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);//处理运行中授权的结果
        switch (requestCode) {
            case 1:
                // Loading goes ahead only when the first two results are both granted. An empty
                // result array or any denial shows "权限不足", and the model is not loaded.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//如果两个权限都已经被授权。
                    loadModel();
                } else {
                    Toast toast = MyApplication.getInstance().getmToast();
                    toast.setText("权限不足");
                    toast.show();
                }
                break;
            default:
                break;
        }

    }

    private void requestStoragePermission() {
        // A request is made only when neither permission is held. If either one is already
        // granted, the model loads at once. Request code 1 matches the case handled in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {//如果两个权限都没有被授权。
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                    1);
        } else {
            loadModel();
        }
    }

    private void loadModel() {
        // A fresh list is made for each load. ScoreCallback is later built on this same list
        // instance, and showScores displays it.
        scores = new ArrayList<Score>();
        // The file is fetched on a new thread. The FileCache is created once, with this activity
        // as its listener, so a later reload reuses it and onFileReady receives the path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (modelLoader == null) {
                    modelLoader = new FileCache(Evaluate2Activity.this);
                    modelLoader.setFileListener(Evaluate2Activity.this);
                }
                // The model size and URL both come from the intent's params.
                modelLoader.loadExcel(evaluateParams.getModelSize(), evaluateParams.getModelUrl());

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                confirmSubmitScore();
                break;
            default:
                break;

        }

    }

    private void confirmSubmitScore() {
        // If getScore returns null, all three values stay empty and the check below rejects the
        // submit.
        Map<ExcelView.ScoreKey, String> scoresMap = excelView.getScore();
        String sheet = "";
        String row = "";
        String value = "";
        if (scoresMap != null) {
            sheet = scoresMap.get(ExcelView.ScoreKey.SHEET);
            row = scoresMap.get(ExcelView.ScoreKey.ROW);
            value = scoresMap.get(ExcelView.ScoreKey.VALUE);
        }
        if (StringUtils.isEmpty(sheet) || StringUtils.isEmpty(row) || StringUtils.isEmpty(value)) {
            showToast("参数异常");
        } else {
            sheet1 = sheet;
            row1 = row;
            value1 = value;
            // The builder and dialog are made once and reused on later taps. The content text is
            // set again on each call, and 确认 sends the values of the latest one.
            if (confirmDialog == null) {
                confirmDialogBuilder = new ConfirmDialog.Builder(this);
                confirmDialogBuilder.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Either button dismisses the dialog, and only the confirm id submits. The
                        // total is read from the grid at that moment, not when the dialog was
                        // built.
                        confirmDialog.dismiss();
                        switch (v.getId()) {
                            case R.id.confirm:
                                submitScore(sheet1, row1, value1, "" + excelView.getSum());
                                break;
                        }
                    }
                });
                confirmDialog = confirmDialogBuilder.create();
                confirmDialogBuilder.setConfirmText("确认");
                confirmDialogBuilder.setCancelText("取消");

            }
            confirmDialogBuilder.setContent("您确定要提交分数? 总分:" + excelView.getSum());
            confirmDialog.show();
        }
    }

    private void submitScore(final String sheet, final String row, final String value, final String score) {
        // The ids, model, station and ck all come from evaluateParams. The grid supplies sheet,
        // row, value and the total score.
        DemandClient.submitScore(evaluateParams.getEventtype(), evaluateParams.getEventId(),
                evaluateParams.getEid(), evaluateParams.getEvaluatedId(), evaluateParams.getModelId(), row, value, sheet, score, evaluateParams.getStationId(), "", "",
                evaluateParams.getCk(), 0, null, new MessageFinishCallback(this) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        if (bean.isSuccess()) {
                            showToast(bean.getMsg());
                            //发送评价成功的广播
                            Intent intent = new Intent();
                            // Sent locally with action "action_evaluate_success". Receivers must
                            // register for this exact string to learn of the submit.
                            intent.setAction("action_evaluate_success");
                            LocalBroadcastManager.getInstance(Evaluate2Activity.this).sendBroadcast(intent);
                            // Result 102 carries the caller's list position and the submitted
                            // total as a string.
                            setResult(102, new Intent().putExtra("position", evaluateParams.getPosition()
                            ).putExtra("score", score));
                            finishWithSlideBack();
                        }
                    }
                });

    }

    private void loadScores() {
        if (scoreLoader == null) {
            // The loader is created once, on the same list instance that showScores later gives to
            // the grid.
            scoreLoader = new ScoreCallback(this, scores);
        }
        // The summary load needs only the event id; with no event id it shows "参数异常" and stops.
        if (evaluateParams.getEventId() == null) {
            showToast("参数异常");
            return;
        }
        scoreLoader.loadByKeyType(evaluateParams.getEventId(),
                evaluateParams.getCk());

    }

    private void loadScoreDetails() {
        if (scoreLoader == null) {
            scoreLoader = new ScoreCallback(this, scores);
        }
        // The detail load needs all four ids. If any is null, a toast shows and nothing is
        // requested.
        if (evaluateParams.getEventId() == null || evaluateParams.getEid() == null || evaluateParams.getEvaluatedId() == null || evaluateParams.getStationId() == null) {
            showToast("参数异常");
            return;
        }
        scoreLoader.loadDetail(evaluateParams.getEventId(),
                evaluateParams.getEid(), evaluateParams.getEvaluatedId(), evaluateParams.getStationId(), evaluateParams.getDesc1());

    }

    public void showScores() {
        // Passes the shared list to the grid, so whatever the loader has added to it shows up.
        excelView.showScores(scores);
    }

    @Override
    public void onFileReady(String filePath) {
        try {
            excelView.loadExcel(filePath);
        } catch (ParseExcelException e) {
            // The toast is posted through runOnUiThread, so it shows on the main thread whichever
            // thread delivers this callback. The return skips score loading for a grid that failed
            // to parse.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast("Excel信息有误");

                }
            });
            return;
        }
        // Mode 1 loads scores by event id and ck, and mode 2 loads per-station details. Mode 3
        // loads no saved scores.
        if (evaluateParams.getAction() == 1) {
            loadScores();
        } else if (evaluateParams.getAction() == 2) {
            loadScoreDetails();
        }


    }


}
