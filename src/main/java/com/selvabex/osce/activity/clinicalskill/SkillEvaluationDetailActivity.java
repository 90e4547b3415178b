/*
 * Shows one skill-evaluation record and lets its own examiner score it. The Rounds from the "bean"
 * extra supplies the title and id. loadDetail fetches a SkillEvaluateDetail, keeps it in detail,
 * and bindDetail fills the views. Clicks on the patient and evaluation rows open editors seeded
 * from detail, and onActivityResult writes their results back into detail and rebinds.
 */
package com.selvabex.osce.activity.clinicalskill;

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
import com.selvabex.osce.activity.Evaluate4SkillActivity;
import com.selvabex.osce.activity.PatientInfoActivity;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SkillEvaluationDetailActivity extends BaseActivity implements View.OnClickListener {
    private Rounds rounds;

    private TextView teacherNameView, studentView, startTimeView, addressView, timeView, infoView, generalView, recorderView, resultView;

    private LinearLayout linearInfo, linearGeneral;
    private BaseCallback<SkillEvaluateDetail> detailCallback;
    private SkillEvaluateDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skillevaluation_detail);
        initViews();
        // initViews exits on a missing bean and returns early, so this check keeps loadDetail from
        // using a null rounds.
        if (rounds == null) {
            return;
        }
        initData();
    }

    protected void initData() {
        loadDetail();
    }

    protected void initViews() {
        rounds = getIntent().getParcelableExtra("bean");
        if (rounds == null) {
            // This runs before any view lookup, so the view fields stay null on this path.
            exitOnParamError();
            return;
        }
        setTitleBar(rounds.getName(), null, -1, -1, 0, 4);

        //老师和学生信息
        teacherNameView = (TextView) findViewById(R.id.teacher_name);
        studentView = (TextView) findViewById(R.id.student);
        //考试时间
        startTimeView = (TextView) findViewById(R.id.starttime);
        //考试地点
        addressView = (TextView) findViewById(R.id.address);
        //建议时长
        timeView = (TextView) findViewById(R.id.time);
        //病历信息的填写
        infoView = (TextView) findViewById(R.id.info);
        //总体评价
        generalView = (TextView) findViewById(R.id.general);
        //考官评价
        recorderView = (TextView) findViewById(R.id.recorder);
        //考评结果
        resultView = (TextView) findViewById(R.id.result);

        linearInfo = (LinearLayout) findViewById(R.id.linear_info);
        linearGeneral = (LinearLayout) findViewById(R.id.linear_general);
        linearInfo.setOnClickListener(this);
        linearGeneral.setOnClickListener(this);
    }

    /**
     * 联网获取评价的详情
     */
    private void loadDetail() {
        // The callback is built once; each success replaces detail and rebinds, so a later reload
        // overwrites locally applied edits with the server copy.
        if (detailCallback == null) {
            detailCallback = new BaseCallback<SkillEvaluateDetail>(this) {
                @Override
                public void onSuccess(SkillEvaluateDetail result) {
                    detail = result;
                    bindDetail(detail);
                }
            };
        }
        ActivityRequests.loadById(rounds.getId(), detailCallback);
    }

    /**
     * bindDetail can run many times, because it rewrites each text from result; a null result or
     * null data leaves the screen as it is.
     */
    protected void bindDetail(SkillEvaluateDetail result) {
        if (result == null || result.getData() == null) {
            return;
        }
        SkillEvaluateDetail.Detail item = result.getData();
        // Teacher and student lines read "name(staff number  department)" with two spaces, and
        // null parts become empty; for example, Wang, 1023 and no department gives "Wang(1023  )".
        teacherNameView.setText(item.getTeachername() + "(" + StringUtils.emptyIfNull(detail.getData().getTeachergonghao()) + "  " + StringUtils.emptyIfNull(detail.getData().getTeacherdeptname()) + ")");
        studentView.setText(item.getStudentname() + "(" + StringUtils.emptyIfNull(detail.getData().getStudentgonghao()) + "  " + StringUtils.emptyIfNull(detail.getData().getStudentdeptname()) + ")");
        startTimeView.setText(DateUtils.formatDateTime(item.getStarttime()));
        addressView.setText(item.getAddress());
        timeView.setText(StringUtils.emptyIfNull(item.getSuggesttime()) + "分钟");

        // An empty evaluation means the record is not scored yet, so placeholders are shown
        // instead of the summary and evaluation description.
        if (StringUtils.isEmpty(item.getEvaluation())) {
            generalView.setText("待考评");
            resultView.setText("请考评");
        } else {
            resultView.setText(StringUtils.emptyIfNull(item.getSummarize()));
            generalView.setText(item.getEvaluatedesc());
        }

        // The patient block is written only when a case number exists. Sex 0 shows 男 and any other
        // value 女, and the diagnosis line is added only when extend is non-empty.
        if (item.getPatient() != null && item.getPatient().getCasenumber() != null) {
            infoView.setText("患    者: "
                    + item.getPatient().getPatient() +
                    "\r\t" +
                    (item.getPatient().getSex() == 0 ? "男" : "女") +
                    "\n病案号: " +
                    item.getPatient().getCasenumber() +
                    (StringUtils.isEmpty(item.getPatient().getExtend()) ? "" : "\n诊    断: " + item.getPatient().getExtend()));
        }
        // 非该考官且尚未考评时，不能进行考评
        if (!MyApplication.getInstance().getUID().equals(item.getTeacherid() + "") && StringUtils.isEmpty(item.getEvaluation())) {
            //隐藏总体评价的按钮
            resultView.setVisibility(View.GONE);
            // The UID string is compared with teacherid + "", so UID "57" matches teacherid 57; a
            // disabled row ignores clicks.
            linearGeneral.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code that onClick gives PatientInfoActivity, and result 200 carries
        // the edited patient under "patient", which is applied locally without a refetch.
        if (requestCode == 300 && resultCode == 200) {
            PatientInfo patientInfo = data.getParcelableExtra("patient");

            // If detail has not loaded yet, the returned patient is dropped.
            if (detail != null) {
                detail.getData().setPatient(patientInfo);
                bindDetail(detail);
            }
        } else if (requestCode == 1 && resultCode == 102) {
            // Request 1 with result 102 carries the scoring: summary, positive and negative
            // comments, and the score, under the extra keys read below.
            Log.i("SkillEvaluationDetailAc", "onActivityResult: setscore");
            if (detail != null) {
                detail.getData().setSummarize(data.getStringExtra("mSummarrize"));
                detail.getData().setPositive(data.getStringExtra("positive"));
                detail.getData().setNegative(data.getStringExtra("negative"));
                detail.getData().setEvaluation(data.getStringExtra("score"));
                bindDetail(detail);
            }
            // Rebinding first shows the returned values at once; this refetch then replaces detail
            // with the server's version on success.
            loadDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until the first detail fetch has succeeded.
        if (detail == null || detail.getData() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.linear_info://病历信息
                // Passes request code 300, matched in onActivityResult, along with the current
                // patient and the record state.
                PatientInfoActivity.start(this, rounds.getId(), 300, detail.getData().getPatient(), detail.getData().getState());
                playEnterAnimation();
                break;
            case R.id.linear_general://总体评价
                // For an unscored record, only the examiner whose id matches the signed-in UID
                // opens the scoring screen, with 1, 1 and nulls because no earlier values exist.
                if (StringUtils.isEmpty(detail.getData().getEvaluation())) {//尚未考评
                    //仅该考官可以进行考评
                    if (MyApplication.getInstance().getUID().equals(detail.getData().getTeacherid() + "")) {
                        Evaluate4SkillActivity.start(this, rounds.getId(), rounds.getName(), detail.getData().getStudentname() + "("
                                + StringUtils.emptyIfNull(detail.getData().getStudentgonghao()) + "  " + StringUtils.emptyIfNull(detail.getData().getStudentdeptname()) + ")", detail.getData().getForm(), 1, 1, null, null, null, null, null, null);
                    }
                } else {//考评后的考评结果
                    // For a scored record, the image lists are turned into URL lists (a null list
                    // gives an empty one) and passed with 1, 2 and the stored score, comments and
                    // summary.
                    List<SkillEvaluateDetail.EvaluateImage> positive = detail.getData().getPositiveimg();//好评
                    List<SkillEvaluateDetail.EvaluateImage> negative = detail.getData().getNegativeimage();//差评
                    ArrayList<String> newPositive = new ArrayList<>();
                    ArrayList<String> newNegative = new ArrayList<>();

                    if (positive != null)
                        for (SkillEvaluateDetail.EvaluateImage e : positive) {
                            newPositive.add(e.getUrl());
                        }
                    if (negative != null)
                        for (SkillEvaluateDetail.EvaluateImage e : negative) {
                            newNegative.add(e.getUrl());
                        }
                    Evaluate4SkillActivity.start(this, rounds.getId(), rounds.getName(), detail.getData().getStudentname() + "("
                            + StringUtils.emptyIfNull(detail.getData().getStudentgonghao()) + "  " + StringUtils.emptyIfNull(detail.getData().getStudentdeptname()) + ")", detail.getData().getForm(), 1, 2
                            , detail.getData().getEvaluation()
                            , detail.getData().getPositive()
                            , newPositive
                            , detail.getData().getNegative()
                            , newNegative
                            , detail.getData().getSummarize()
                    );
                }
                playEnterAnimation();
                break;
        }
    }
}
