/*
 * Scores a skill evaluation on an ExcelView grid built from a model file whose path comes from the
 * intent. The action extra picks the mode: 1 fills in and submits, and 2 shows saved scores
 * read-only. onCreate reads the extras and sets up the grid, then the storage permission check
 * starts loadModel on a worker thread, and FileCache calls back onFileReady. In mode 1, submit
 * goes through a SignatureDialog. Its signature path, plus the grid's selections, total, images
 * and text, are sent by ActivityRequests.submitSkillScores on another thread, and the screen then
 * finishes with result 102.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.utils.DensityUtil;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Score;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.exception.ParseExcelException;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.ScoreCallback;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ExcelView;
import com.selvabex.osce.weight.HeadLinearLayout;
import com.selvabex.osce.weight.HeadScrollView;
import com.selvabex.osce.weight.SignatureDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Evaluate4SkillActivity extends BaseActivity implements View.OnClickListener, FileCache.OnFileReadyListener {

    private HeadLinearLayout headLayout;
    private HeadScrollView headScrollView;

    private TextView nameView;


    private ExcelView excelView;

    private FileCache modelLoader;
    private List<Score> scores;
    private ScoreCallback scoreLoader;
    private String path;
    private String name;
    /**
     * Defaults to -1 when the intent has no "evaluateid" extra, and is sent as text in the submit.
     */
    private long evaluateId;
    private int action;
    /**
     * Set by the signature dialog callback. submitScores turns it into the File it uploads.
     */
    private String signPath;
    private SignatureDialog signDialog;
    private String evaluateName;
    private Handler handler = new Handler();

    /**
     * Every argument is stored as an extra, and the screen starts for a result. A successful
     * submit returns result code 102.
     */
    public static void start(
            Activity context, long evaluateId, String evaluateName,
            String name, String path, int requestCode,
            int action, String evaluation
            , String positive, ArrayList<String> positiveImg,
            String negative, ArrayList<String> negativeImg
            , String summarize) {

        Intent intent = new Intent(context, Evaluate4SkillActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("path", path);
        intent.putExtra("evaluateid", evaluateId);
        intent.putExtra("evaluatename", evaluateName);
        intent.putExtra("action", action);
        intent.putExtra("evaluation", evaluation);
        intent.putExtra("positive", positive);
        intent.putExtra("positiveimg", positiveImg);
        intent.putExtra("negative", negative);
        intent.putExtra("negativeimg", negativeImg);
        intent.putExtra("summarize", summarize);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_evaluate4skill);
        initLayout();
        // The permission check comes first. loadModel is the method that
        // actually loads the model.
        requestStoragePermission();
    }

    private void initLayout() {

        // Only name, path, evaluatename, evaluateid and action are read here. The other extras
        // stay in the intent.
        name = getIntent().getStringExtra("name");
        path = getIntent().getStringExtra("path");
        evaluateName = getIntent().getStringExtra("evaluatename");
        evaluateId = getIntent().getLongExtra("evaluateid", -1);
        action = getIntent().getIntExtra("action", -1);

        // 初始化控件
        excelView = (ExcelView) findViewById(R.id.excelview);

        nameView = (TextView) findViewById(R.id.name);

        headLayout = (HeadLinearLayout) findViewById(R.id.head);
        headScrollView = (HeadScrollView) findViewById(R.id.verticalscroll);
        headScrollView.setmHead(headLayout);
        headScrollView.setmContentView(excelView);

        excelView.setmHead(headLayout);

        nameView.setText(name);

        if (DensityUtil.getSmallWidth(this) > 600) {
            titleRightText = (TextView) findViewById(R.id.title_right_text);
            titleRightText.setTextSize(28);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleRightText.getLayoutParams();
            params.leftMargin += DensityUtil.sp2px(this, 40);
            titleRightText.setLayoutParams(params);
        }

        // Action 1 gets a "提交" button that routes to onClick, and action 2 is view-only. Any other
        // value sets no title bar mode.
        if (action == 1) {
            excelView.setClick(false);
            setTitleBar(evaluateName, "提交", WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.MATCH_PARENT, 0, 0);
            titleRightButton.setOnClickListener(this);
        } else if (action == 2) {//查看成绩
            excelView.setClick(true);
            setTitleBar(evaluateName, "", WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 4);
        }
    }


    private void loadModel() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (modelLoader == null) {
                    modelLoader = new FileCache(Evaluate4SkillActivity.this);
                    modelLoader.setFileListener(Evaluate4SkillActivity.this);
                }
                // The model is fetched from the intent's path. The FileCache is created once and
                // reports to onFileReady.
                modelLoader.loadExcel(0, path);
            }
        }).start();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Loading goes ahead only when the first two results are both granted. Otherwise a
                // "权限不足" toast shows and the grid stays empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    loadModel();
                } else {
                    Toast toast = MyApplication.getInstance().getmToast();
                    toast.setText("权限不足");
                    toast.show();
                }
        }
    }

    private void requestStoragePermission() {
        // A request is made only when neither permission is held. If either is granted, the model
        // loads right away, with request code 1 matching the result handler.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {//如果两个权限都没有被授权。
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                    1);
        } else {
            loadModel();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                showSignDialog(true);
                break;
            default:
                break;

        }

    }

    private void showSignDialog(boolean require) {
        // Submitting needs a total evaluation chosen in the grid. Without one a toast shows and no
        // dialog is touched.
        if (!excelView.getSelectedEvaluateTotal()) {
            showToast("请选择总评!");
            return;
        }
        // Built once, so the require flag and callback come from the first call. Later taps reuse
        // the same dialog.
        if (signDialog == null) {
            signDialog = new SignatureDialog(this, require);
            signDialog.setInfoVisibility(View.GONE);
            signDialog.setCallback(new SignatureDialog.SignatureCallback() {
                @Override
                public void onSigned(String path) {
                    signPath = path;
                    // An empty signature path stops the submit, so submitScores always has
                    // a non-empty signPath.
                    if (StringUtils.isEmpty(signPath)) {
                        showToast("签名无效");
                    } else {
                        submitScores();
                    }
                }
            });
        }
        // Refreshed on every tap, so the dialog shows the current full mark and the formatted
        // total.
        signDialog.setScoreInfo(name, evaluateName, excelView.getFullMark() + "", StringUtils.formatScore(excelView.getEvaluteTotal()));
    }

    private void submitScores() {
        Map<ExcelView.ScoreKey, String> scoresMap = excelView.getScore();
        String sheet = "";
        String row = "";
        String col = "";
        String value = "";
        // If getScore returns null, sheet, row, col and value are sent as empty strings.
        if (scoresMap != null) {
            sheet = scoresMap.get(ExcelView.ScoreKey.SHEET);
            row = scoresMap.get(ExcelView.ScoreKey.ROW);
            col = scoresMap.get(ExcelView.ScoreKey.COL);
            value = scoresMap.get(ExcelView.ScoreKey.VALUE);
        }
        final String score = excelView.getEvaluteTotal();
        final List imgs = excelView.getImagePath();
        final String evaluation = excelView.getEvaluateDesc();
        // The loading dialog is shown on the main thread before the upload thread starts.
        loadingDialog.show();
        // Final copies let the anonymous Runnable capture the values picked above.
        final String sheet1 = sheet;
        final String row1 = row;
        final String col1 = col;
        final String value1 = value;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread because it uploads files: the image paths from the grid and
                // the signature file at signPath.
                ActivityRequests.submitSkillScores(evaluateId + "", sheet1, row1, col1, value1,
                        score, evaluation, imgs, new File(signPath),
                        new MessageFinishCallback(Evaluate4SkillActivity.this) {
                            @Override
                            public void onSuccess(BaseBean bean) {
                                if (bean.isSuccess()) {
                                    showToast(bean.getMsg());
                                    // Returns the total under "mSummarrize", with "positive",
                                    // "negative" and "score" set to empty strings.
                                    setResult(102,
                                            new Intent().putExtra("mSummarrize", score)
                                                    .putExtra("positive", "")
                                                    .putExtra("negative", "")
                                                    .putExtra("score", "")
                                    );
                                    finishWithSlideBack();
                                }
                            }
                        });
            }
        }).start();
    }

    private void loadSavedScores() {
        // The list and loader are created together once. The loader fills this same list, which
        // showScores passes to the grid.
        if (scoreLoader == null) {
            scores = new ArrayList<Score>();
            scoreLoader = new ScoreCallback(this, scores);
        }
        String summarize = getIntent().getStringExtra("summarize");
        // Re-read from the intent with the same -1 default, so it matches the field set in
        // initLayout.
        long evaluateId = getIntent().getLongExtra("evaluateid", -1);
        Log.i("Evaluate4SkillActivity", "getMySocre: id = " + evaluateId);
        scoreLoader.loadByKey(evaluateId + "");
    }

    public void showScores() {
        excelView.showScores(scores);
    }

    @Override
    public void onFileReady(String filePath) {
        try {
            excelView.loadExcel(filePath);
        } catch (ParseExcelException e) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showToast("Excel信息有误");

                }
            });
            return;
        }
        // Only mode 2 fetches saved scores once the grid has parsed. Mode 1 starts from the model
        // as loaded.
        if (action == 2) {
            loadSavedScores();
        }

    }

}
