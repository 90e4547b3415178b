/*
 * Shows one skill assessment. It reads a Rounds object from the intent extra "bean", requests its
 * detail by round id, and fills the views. What the user may open depends on comparing the app UID
 * with the detail's student and teacher ids. The student can open patient info, and the teacher
 * can open the evaluation form while no evaluation exists. Once an evaluation exists, anyone can
 * open the form with the stored results. Results come back through onActivityResult, which updates
 * the cached evaluateDetail and redraws it with showDetail.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.PatientInfo;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.SkillEvaluateDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.api.CaseApi;
import com.selvabex.osce.api.callback.ActivityCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能考核详情
 */
public class SkillEvaluationDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView teacherNameView;
    private TextView studentView;
    private TextView startTimeView;
    private TextView addressView;
    private TextView timeView;
    private TextView infoView;
    private TextView generalView;
    private TextView recorderView;
    private TextView resultView;
    private LinearLayout infoLayout;
    private LinearLayout generalLayout;

    /**
     * Created on the first request and reused by every later one, including the refresh after
     * scoring.
     */
    private ActivityCallback detailCallback;
    private Rounds rounds;
    /**
     * Last loaded detail, null until the first successful response. onClick ignores taps while it
     * is null.
     */
    private SkillEvaluateDetail evaluateDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skillevaluation_detail);

        initViews();
        // When "bean" is missing, initViews has already called finishWithError and bound no views,
        // so no request is made.
        if (rounds != null) {
            loadDetail();
        }
    }

    protected void loadDetail() {
        requestDetail();
    }

    protected void initViews() {
        rounds = getIntent().getParcelableExtra("bean");
        if (rounds == null) {
            finishWithError();
        } else {
            setupTitleBar(rounds.getName(), null, -1, -1, View.VISIBLE, View.INVISIBLE);

            teacherNameView = (TextView) findViewById(R.id.teacher_name);
            studentView = (TextView) findViewById(R.id.student);
            startTimeView = (TextView) findViewById(R.id.starttime);
            addressView = (TextView) findViewById(R.id.address);
            timeView = (TextView) findViewById(R.id.time);
            infoView = (TextView) findViewById(R.id.info);
            generalView = (TextView) findViewById(R.id.general);
            recorderView = (TextView) findViewById(R.id.recorder);
            resultView = (TextView) findViewById(R.id.result);
            infoLayout = (LinearLayout) findViewById(R.id.linear_info);
            generalLayout = (LinearLayout) findViewById(R.id.linear_general);

            // Both rows open other screens; showDetail may disable them depending on the user.
            infoLayout.setOnClickListener(this);
            generalLayout.setOnClickListener(this);
        }
    }

    private void requestDetail() {
        // Built only once.
        if (detailCallback == null) {
            detailCallback = new ActivityCallback<SkillEvaluateDetail>(this) {

                @Override
                public void onSuccess(SkillEvaluateDetail bean) {
                    evaluateDetail = bean;
                    showDetail(evaluateDetail);
                }
            };
        }
        // The detail is always looked up by the round id from the intent.
        CaseApi.getEvaluateDetail(rounds.getId(), detailCallback);
    }

    /**
     * 显示详情
     */
    protected void showDetail(SkillEvaluateDetail bean) {
        // A null bean or null data leaves the views unchanged.
        if (bean != null && bean.getData() != null) {

            SkillEvaluateDetail.Detail data = bean.getData();
            // Each person is shown as "name(gonghao  dept)", with null parts turned into "". The
            // bracketed parts are read from evaluateDetail, which is the object every caller in
            // this class passes as bean.
            teacherNameView.setText(data.getTeachername() + "(" + StringUtils.nullToEmpty(evaluateDetail.getData().getTeachergonghao()) +
                    "  " + StringUtils.nullToEmpty(evaluateDetail.getData().getTeacherdeptname()) + ")");
            studentView.setText(data.getStudentname() + "(" + StringUtils.nullToEmpty(evaluateDetail.getData().getStudentgonghao()) +
                    "  " + StringUtils.nullToEmpty(evaluateDetail.getData().getStudentdeptname()) + ")");
            startTimeView.setText(DateUtils.formatDate(data.getStarttime()));
            addressView.setText(data.getAddress());
            // A null suggested time shows only "分钟".
            timeView.setText(StringUtils.nullToEmpty(data.getSuggesttime()) + "分钟");
            // An empty evaluation marks the assessment as not yet scored.
            if (StringUtils.isEmpty(data.getEvaluation())) {
                generalView.setText("待考评");
                resultView.setText("请考评");
            } else {
                // Summary codes 0 to 5 map to fixed labels. Any other value, such as the -1
                // default from onActivityResult, shows an empty result.
                switch (data.getSummarize()){
                    case 0:
                        resultView.setText("未做");
                        break;
                    case 1:
                        resultView.setText("部分错误（原则性）");
                        break;
                    case 2:
                        resultView.setText("部分错误（非原则性）");
                        break;
                    case 3:
                        resultView.setText("正确无误");
                        break;
                    case 4:
                        resultView.setText("熟练");
                        break;
                    case 5:
                        resultView.setText("NA+");
                        break;
                    default:
                        resultView.setText("");
                        break;
                }
                generalView.setText("良好点: " + StringUtils.nullToEmpty(data.getPositive()) + "\n不足点: " + StringUtils.nullToEmpty(data.getNegative()));
            }

            // Patient text is written only when a patient name exists; otherwise infoView keeps
            // its previous text.
            if (data.getPatient() != null && data.getPatient().getPatient() != null) {
                // A sex value of 0 shows "男", and any other value shows "女".
                infoView.setText("患    者: " + data.getPatient().getPatient() + "\r\t" + (data.getPatient().getSex()==0?"男":"女") + "\n病患号: " + data.getPatient().getCasenumber() + "\n主    诉: " + data.getPatient().getExtend());
            }

            // The UID is compared as a string with the numeric id. Users who are not the student
            // lose the recorder row and the patient-info click. Nothing here re-enables them on
            // later redraws.
            if (!(MyApplication.getInstance().getUID()).equals(data.getStudentid() + "")) {
                recorderView.setVisibility(View.GONE);
                infoLayout.setEnabled(false);
            }

            // A user who is not the teacher sees no result and cannot open the form while the
            // assessment is still unscored.
            if (!(MyApplication.getInstance().getUID()).equals(data.getTeacherid() + "") && StringUtils.isEmpty(data.getEvaluation())) {
                resultView.setVisibility(View.GONE);
                generalLayout.setEnabled(false);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 300 matches the PatientInfoActivity launch in onClick, and the returned
        // patient replaces the cached one.
        if (requestCode == 300 && resultCode == 200) {

            PatientInfo patient = data.getParcelableExtra("patient");

            if (evaluateDetail != null) {
                evaluateDetail.getData().setPatient(patient);
                showDetail(evaluateDetail);
            }
        } else if (requestCode == 1 && resultCode == 102) {
            Log.i("SkillEvaluationDetailAc", "onActivityResult: setscore");
            // The returned score is applied locally so it shows at once. requestDetail then
            // reloads from the server and replaces evaluateDetail when it succeeds. A missing
            // "mSummarrize" extra gives -1, which shows an empty result.
            if (evaluateDetail != null) {
                evaluateDetail.getData().setSummarize(data.getIntExtra("mSummarrize",-1));
                evaluateDetail.getData().setPositive(data.getStringExtra("positive"));
                evaluateDetail.getData().setNegative(data.getStringExtra("negative"));
                evaluateDetail.getData().setEvaluation(data.getStringExtra("score"));
                showDetail(evaluateDetail);
            }
            // 重新请求详情
            requestDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a detail has loaded.
        if(evaluateDetail==null||evaluateDetail.getData()==null){
            return;
        }

        switch (v.getId()){
            case R.id.linear_info:

                // Only the student opens patient info, with request code 300.
                if ((MyApplication.getInstance().getUID()).equals(evaluateDetail.getData().getStudentid() + "")) {
                    PatientInfoActivity.start(SkillEvaluationDetailActivity.this, rounds.getId(), 300, evaluateDetail.getData().getPatient(), evaluateDetail.getData().getState());
                    playOpenAnimation();
                }
                break;
            case R.id.linear_general:

                // Before scoring, only the teacher opens an empty form. After scoring, the form
                // opens for any user with the stored evaluation.
                if (StringUtils.isEmpty(evaluateDetail.getData().getEvaluation())) {
                    if ((MyApplication.getInstance().getUID()).equals(evaluateDetail.getData().getTeacherid() + "")) {
                        // The empty form gets 1, 1, then null results and a summary of 0. The
                        // scored form below gets 1, 2 and the stored values.
                        Evaluate4SkillActivity.start(SkillEvaluationDetailActivity.this, rounds.getId(), rounds.getName(), evaluateDetail.getData().getStudentname() + "(" + StringUtils.nullToEmpty(evaluateDetail.getData().getStudentgonghao()) + "  " + StringUtils.nullToEmpty(evaluateDetail.getData().getStudentdeptname()) + ")", evaluateDetail.getData().getForm(), 1, 1, null, null, null, null, null, 0);
                    }
                } else {
                    // Image objects are reduced to URL lists, and a null list becomes an empty
                    // ArrayList.
                    List<SkillEvaluateDetail.EvaluateImage> positiveimg=evaluateDetail.getData().getPositiveimg();
                    ArrayList<String> positiveList=new ArrayList<>();
                    ArrayList<String> negativeList=new ArrayList<>();
                    if(positiveimg!=null){
                        for(SkillEvaluateDetail.EvaluateImage path :positiveimg){
                            positiveList.add(path.getUrl());
                        }
                    }
                    List<SkillEvaluateDetail.EvaluateImage> negativeimage=evaluateDetail.getData().getNegativeimage();
                    if(negativeimage!=null){
                        for(SkillEvaluateDetail.EvaluateImage path :negativeimage){
                            negativeList.add(path.getUrl());
                        }
                    }
                    Evaluate4SkillActivity.start(SkillEvaluationDetailActivity.this, rounds.getId(), rounds.getName(), evaluateDetail.getData().getStudentname() + "(" + StringUtils.nullToEmpty(evaluateDetail.getData().getStudentgonghao()) + "  " + StringUtils.nullToEmpty(evaluateDetail.getData().getStudentdeptname()) +
                            ")", evaluateDetail.getData().getForm(), 1, 2, evaluateDetail.getData().getEvaluation(), evaluateDetail.getData().getPositive(), positiveList, evaluateDetail.getData().getNegative(), negativeList, evaluateDetail.getData().getSummarize());
                }
                // The animation runs in both branches, even when the teacher check above started
                // nothing.
                playOpenAnimation();
                break;

        }
    }
}
