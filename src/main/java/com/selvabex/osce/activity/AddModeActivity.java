/*
 * Form for creating or editing a test template: a question bank, a name, an exam time, and a count
 * and per-question score for each of four question types. Without a "mode" extra the form starts
 * blank; with one, the fields are filled from it and the chosen bank's available question counts
 * are loaded. Picking a bank through QuestionStockActivity reloads those counts, and they act as
 * upper limits on the entered counts. Every edit to a count or score field reruns
 * collectTitleSettings quietly to refresh the total score. Confirm reruns it with messages,
 * validates the rest, and saveMode stores all templates as a Gson JSON list in shared preferences.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Mode;
import com.selvabex.osce.Beans.TitleListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.TitleListCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ClearEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddModeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditText radioCountInput;
    private EditText radioScoreInput;
    private EditText checkboxCountInput;
    private EditText checkboxScoreInput;
    private EditText judgeCountInput;
    private EditText judgeScoreInput;
    private EditText diseaseCountInput;
    private EditText diseaseScoreInput;
    /**
     * Questions available in the chosen bank for each type, filled by showTitleCounts. Each one
     * caps the count that can be entered for its type and stays 0 until the counts have loaded.
     */
    private int radioCount;
    private int checkboxCount;
    private int judgeCount;
    private int diseaseCount;
    private String modeName;
    private TextView radioTotalView;
    private TextView checkboxTotalView;
    private TextView judgeTotalView;
    private TextView diseaseTotalView;
    private TextView descView;
    private TextView confirmButton;
    /**
     * titleTypes, titleCounts and titleScores are parallel comma-joined lists built by
     * collectTitleSettings, for example "1,3", "10,5" and "2,4" for type 1 with 10 questions at 2
     * points and type 3 with 5 questions at 4 points.
     */
    private String titleTypes;
    private String titleCounts;
    private String titleScores;
    private int totalCount;
    /**
     * The sum of count times score over the included types, so 10*2 + 5*4 = 40 in the example
     * above.
     */
    private int totalScore;
    private EditText totalTimeInput;
    private int examTime;
    private String subjectId;
    private String subjectName;
    private TextView subjectView;
    private List<TitleListBean.Title> titles;
    private TitleListCallback titleTask;
    private ClearEditText nameInput;
    /**
     * The template being edited, or null when a new one is being created; saveMode uses it to
     * decide between replacing and appending.
     */
    private Mode mode;
    /**
     * While true, collectTitleSettings skips its over-limit messages. It is only set during the
     * live recalculation in onTextChanged.
     */
    private boolean quiet;

    public static void start(Context context) {
        Intent intent = new Intent(context, AddModeActivity.class);
        context.startActivity(intent);
    }

    public static void startWithMode(Context context, Mode mode) {
        Intent intent = new Intent(context, AddModeActivity.class);
        intent.putExtra("mode", mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mode);
        initViews();
        initData();
    }

    private void initViews() {
        setTitleBar("创建测试模板", "选择题库", -1, -1, View.VISIBLE, View.VISIBLE);
        subjectView = (TextView) findViewById(R.id.subject);
        nameInput = (ClearEditText) findViewById(R.id.name);
        totalTimeInput = (EditText) findViewById(R.id.totaltime);
        radioCountInput = (EditText) findViewById(R.id.radiocount);
        radioScoreInput = (EditText) findViewById(R.id.radioscore);
        checkboxCountInput = (EditText) findViewById(R.id.checkboxcount);
        checkboxScoreInput = (EditText) findViewById(R.id.checkboxscore);
        judgeCountInput = (EditText) findViewById(R.id.judegcount);
        judgeScoreInput = (EditText) findViewById(R.id.judgescore);
        diseaseCountInput = (EditText) findViewById(R.id.diseasecount);
        diseaseScoreInput = (EditText) findViewById(R.id.diseasescore);

        radioTotalView = (TextView) findViewById(R.id.radiototal);
        checkboxTotalView = (TextView) findViewById(R.id.checkboxtotal);
        judgeTotalView = (TextView) findViewById(R.id.judgetotal);
        diseaseTotalView = (TextView) findViewById(R.id.diseasetotal);
        descView = (TextView) findViewById(R.id.desc_text);
        confirmButton = (TextView) findViewById(R.id.confirm);

        nameInput.setHint("请输入模板名称");
        titleRightButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        radioCountInput.addTextChangedListener(this);
        radioScoreInput.addTextChangedListener(this);
        checkboxCountInput.addTextChangedListener(this);
        checkboxScoreInput.addTextChangedListener(this);
        judgeCountInput.addTextChangedListener(this);
        judgeScoreInput.addTextChangedListener(this);
        diseaseCountInput.addTextChangedListener(this);
        diseaseScoreInput.addTextChangedListener(this);
        subjectView.setOnClickListener(this);
    }

    private void initData() {
        mode = getIntent().getParcelableExtra("mode");
        if (mode == null) {
            return;
        }
        subjectName = mode.getSubjectname();
        subjectId = mode.getSubjectid();
        loadTitleCounts();
        // The text watchers are attached in initViews before this runs, so each setText in
        // showModeDetail fires onTextChanged and recomputes the score line. At that point the bank
        // counts may not have arrived yet and still be 0.
        showModeDetail();
    }

    private void showModeDetail() {
        subjectView.setText(mode.getSubjectname());
        nameInput.setText(mode.getModename());
        totalTimeInput.setText("" + mode.getExamtime());
        // The three arrays are read as parallel: index i of the types array selects the row, and
        // the same index in the counts and scores arrays supplies its values. Type codes other
        // than "1", "2", "3" and "11" are ignored.
        String[] titleTypes = mode.getTitletype().split(",");
        String[] titleScoress = mode.getTitlescore().split(",");
        String[] titleCountss = mode.getTitlecount().split(",");
        if (titleTypes.length > 0) {
            for (int i = 0; i < titleTypes.length; i++) {
                switch (titleTypes[i]) {
                    case "1":
                        radioCountInput.setText("" + titleCountss[i]);
                        radioScoreInput.setText("" + titleScoress[i]);
                        break;
                    case "2":
                        checkboxCountInput.setText("" + titleCountss[i]);
                        checkboxScoreInput.setText("" + titleScoress[i]);
                        break;
                    case "3":
                        judgeCountInput.setText("" + titleCountss[i]);
                        judgeScoreInput.setText("" + titleScoress[i]);
                        break;
                    case "11":
                        diseaseCountInput.setText("" + titleCountss[i]);
                        diseaseScoreInput.setText("" + titleScoress[i]);
                        break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    case 101:
                        subjectId = data.getStringExtra("subjectid");
                        subjectName = data.getStringExtra("subjectname");
                        subjectView.setText(subjectName);
                        loadTitleCounts();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subject:
            case R.id.btn_title_right:
                // The subject label and the title-bar right button both open the bank picker. The
                // request code 100 here must match the case in onActivityResult.
                QuestionStockActivity.startForResult(this, 2, 100);
                playEnterAnimation();
                break;
            case R.id.confirm:
                validateAndSaveMode();
                break;

        }
    }

    private void loadTitleCounts() {
        // A fresh list and callback are made on each call. handleData empties the list before
        // filling it, so when StringUtils.isValid rejects the response every type ends up with 0
        // available.
        titles = new ArrayList<>();
        titleTask = new TitleListCallback(this, null, null) {
            @Override
            public void handleData(TitleListBean bean) {
                titles.clear();
                if (StringUtils.isValid(bean)) {
                    titles.addAll(bean.getData());
                }
                showTitleCounts();
            }
        };
        // The bank id is sent as the only request argument.
        titleTask.refresh(new String[]{"" + subjectId});
    }

    private void showTitleCounts() {
        // Every limit and label is reset before the response is applied, so a type that is missing
        // from the response keeps a limit of 0. For example, a response with only type "1" at 20
        // gives single choice a limit of 20, and any nonzero count for the other three types then
        // fails the limit check.
        radioCount = 0;
        checkboxCount = 0;
        judgeCount = 0;
        diseaseCount = 0;
        radioTotalView.setText("共0题");
        checkboxTotalView.setText("共0题");
        judgeTotalView.setText("共0题");
        diseaseTotalView.setText("共0题");
        for (TitleListBean.Title title : titles) {
            switch (title.getTitletype()) {
                case "1":
                    radioTotalView.setText("共" + title.getTitlecount() + "题");
                    radioCount = title.getTitlecount();
                    break;
                case "2":
                    checkboxTotalView.setText("共" + title.getTitlecount() + "题");
                    checkboxCount = title.getTitlecount();
                    break;
                case "3":
                    judgeTotalView.setText("共" + title.getTitlecount() + "题");
                    judgeCount = title.getTitlecount();
                    break;
                case "11":
                    diseaseTotalView.setText("共" + title.getTitlecount() + "题");
                    diseaseCount = title.getTitlecount();
                    break;
            }
        }
    }

    private void saveMode() {
        // Builds a new template from the values that validateAndSaveMode has just collected,
        // stamped with the current time formatted by DateUtils.
        Mode mode = new Mode(modeName, DateUtils.format("" + new Date().getTime()), titleTypes, titleCounts, titleScores,
                examTime, subjectId, subjectName, totalScore, totalCount);
        SharedPreferences modeSharedPreferences = MyApplication.getInstance().getModeSharedPreferences();
        String allModes = modeSharedPreferences.getString("all", "");
        Gson gson = new Gson();
        // Gson returns null for an empty string, which is what getString gives when nothing has
        // been saved yet; the null check below turns that into an empty list.
        List<Mode> all = gson.fromJson(allModes, new TypeToken<List<Mode>>() {
        }.getType());
        if (all == null) {
            all = new ArrayList<>();
        }
        // When editing, the stored entry that Mode.equals matches to the original is replaced at
        // the same index, so the order is kept. If no entry matches, the list is written back
        // unchanged while "current" still gets the new template.
        if (this.mode != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).equals(this.mode)) {
                    all.remove(i);
                    all.add(i, mode);
                    break;
                }
            }
        } else {
            all.add(mode);
        }
        String s1 = gson.toJson(all);
        String s2 = gson.toJson(mode);
        // commit writes both keys synchronously before the screen closes. "current" always holds
        // the template that was just saved.
        modeSharedPreferences.edit().putString("all", s1).putString("current", s2).commit();
        finishWithSlideBack();
    }

    private void validateAndSaveMode() {
        try {
            modeName = nameInput.getText().toString().trim();
            String totalTime = totalTimeInput.getText().toString().trim();
            // This call runs without quiet, so an over-limit or unparsable count or score shows
            // its own message here.
            if (!collectTitleSettings()) {
                return;
            }
            // drop the trailing comma of each joined list
            if (titleTypes.length() > 0) {
                // For example, "1,11," becomes "1,11". The three lists always grow together, so
                // checking the length of one is enough.
                titleTypes = titleTypes.substring(0, titleTypes.length() - 1);
                titleCounts = titleCounts.substring(0, titleCounts.length() - 1);
                titleScores = titleScores.substring(0, titleScores.length() - 1);
            }
            // This runs after collectTitleSettings, so with no bank chosen all limits are 0 and
            // any nonzero count fails with the over-limit message before this bank message can
            // appear.
            if (StringUtils.isEmpty(subjectId)) {
                showToast("请选择题库");
                return;
            }
            if (StringUtils.isBlank(modeName)) {
                showToast("请输入模板名称");
                return;
            }
            // After trimming, these are empty only when no type had both a count and a score
            // filled in.
            if (StringUtils.isBlank(titleTypes) || StringUtils.isBlank(titleScores) || StringUtils.isBlank(titleCounts)) {
                showToast("请选择题目");
                return;
            }
            if (StringUtils.isBlank(totalTime)) {
                showToast("请输入合理的考试时间");
                return;
            }
            // A non-numeric or out-of-range time throws here and is reported by the catch below.
            examTime = Integer.parseInt(totalTime);
            saveMode();
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            showToast("数据异常");
        }
    }

    /**
     * Rebuilds the three joined lists and both totals from scratch on every call. A type is
     * included only when its count is not blank and its score is not empty. Its entry is appended
     * before its count is checked against the bank limit, so a false return leaves the lists and
     * totals holding only what had been gathered up to that point. Parse failures are caught here
     * and always show a message, whether or not quiet is set.
     */
    private boolean collectTitleSettings() {
        String radioCountString = radioCountInput.getText().toString().trim();
        String radioScoreString = radioScoreInput.getText().toString().trim();
        String checkboxCountString = checkboxCountInput.getText().toString().trim();
        String checkboxScoreString = checkboxScoreInput.getText().toString().trim();
        String judgeCountString = judgeCountInput.getText().toString().trim();
        String judgeScoreString = judgeScoreInput.getText().toString().trim();
        String diseaseCountString = diseaseCountInput.getText().toString().trim();
        String diseaseScoreString = diseaseScoreInput.getText().toString().trim();
        titleTypes = "";
        titleScores = "";
        titleCounts = "";
        totalCount = 0;
        totalScore = 0;
        try {
            // Each of the four blocks below follows the same pattern for its own type code and
            // limit field: append, check the limit, then add to the totals.
            if (!StringUtils.isBlank(radioCountString) && !StringUtils.isEmpty(radioScoreString)) {
                titleTypes = titleTypes + "1,";
                titleCounts = titleCounts + radioCountString + ",";
                titleScores = titleScores + radioScoreString + ",";
                if (Integer.parseInt(radioCountString) > radioCount) {
                    if (!quiet) showToast("不能大于题量");
                    return false;
                }
                totalCount += Integer.parseInt(radioCountString);
                totalScore += Integer.parseInt(radioScoreString) * Integer.parseInt(radioCountString);
            }
            if (!StringUtils.isBlank(checkboxCountString) && !StringUtils.isEmpty(checkboxScoreString)) {
                titleTypes = titleTypes + "2,";
                titleCounts = titleCounts + checkboxCountString + ",";
                titleScores = titleScores + checkboxScoreString + ",";
                if (Integer.parseInt(checkboxCountString) > checkboxCount) {
                    if (!quiet) showToast("不能大于题量");
                    return false;
                }
                totalCount += Integer.parseInt(checkboxCountString);
                totalScore += Integer.parseInt(checkboxScoreString) * Integer.parseInt(checkboxCountString);
            }
            if (!StringUtils.isBlank(judgeCountString) && !StringUtils.isEmpty(judgeScoreString)) {
                titleTypes = titleTypes + "3,";
                titleCounts = titleCounts + judgeCountString + ",";
                titleScores = titleScores + judgeScoreString + ",";
                if (Integer.parseInt(judgeCountString) > judgeCount) {
                    if (!quiet) showToast("不能大于题量");
                    return false;
                }
                totalCount += Integer.parseInt(judgeCountString);
                totalScore += Integer.parseInt(judgeScoreString) * Integer.parseInt(judgeCountString);
            }
            if (!StringUtils.isBlank(diseaseCountString) && !StringUtils.isEmpty(diseaseScoreString)) {
                titleTypes = titleTypes + "11,";
                titleCounts = titleCounts + diseaseCountString + ",";
                titleScores = titleScores + diseaseScoreString + ",";
                if (Integer.parseInt(diseaseCountString) > diseaseCount) {
                    if (!quiet) showToast("不能大于题量");
                    return false;
                }
                totalCount += Integer.parseInt(diseaseCountString);
                totalScore += Integer.parseInt(diseaseScoreString) * Integer.parseInt(diseaseCountString);
            }
            return true;
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            showToast("数据异常");
        }
        return false;
    }

    /**
     * The span starts at index 4, which is where the number begins after the four-character
     * prefix, and it covers exactly the digits. For a count of 40 it colors characters 4 and 5.
     */
    private void showSelectedScore(int count, int type) {
        String text;
        if (type == 1) {
            text = "您已选择" + count + "分";
        } else {
            text = "您已选择" + count + "分";
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.RedColor)), 4, 4 + ("" + count).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(spannableString);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke in any count or score field. It shows whatever totalScore holds
        // when collection stopped, which may cover only the types before one that went over its
        // limit.
        quiet = true;
        collectTitleSettings();
        quiet = false;
        showSelectedScore(totalScore, 2);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
