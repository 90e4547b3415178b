/*
 * Runs one application form for two kinds of session, a theory lecture or department entry
 * training, chosen by the "action" extra 3 or 4. The action type sets the title and label, the
 * host picker type, the evaluation sheet kind and the type value sent with the request. Picks from
 * the teacher-sheet screen come back through onActivityResult. One shared score popup fills
 * teacherScoreId or studentsScoreId, chosen by scoreRole. submit checks the required fields in
 * order, then calls CaseApi.submitApply with the slots this form does not use left empty.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.api.CaseApi;
import com.selvabex.osce.api.callback.ApplyCallback;
import com.selvabex.osce.weight.ItemPopup;

/**
 * 描述：申请理论小讲课、申请入科培训
 */

public class ApplyTeachingActivity extends BaseApplyActivity {


    /**
     * Filled from the detail's extend field and sent as the desc argument of submitApply.
     */
    private EditText descInput;

    private TextView teacherScoreView, studentsScoreView, forTeacherView, confirmView, nameDescView;

    /**
     * 是否填写对老师的评价量表
     */
    private SwitchCompat evaluateSwitch;

    /**
     * 由哪个界面跳转过来
     */
    private int actionType;

    //选择的评分标准ID、对老师评价量表ID、对老师/学员的评分标准ID
    private String selectedScoreId, teacherEvalId, teacherScoreId, studentsScoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_teaching);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // If the extra is missing, actionType is -1, neither branch below runs, and no title is
        // set.
        actionType = getIntent().getIntExtra("action", -1);
        nameDescView = (TextView) findViewById(R.id.name_desc);
        if (actionType == 3) {
            setupTitle("申请小讲课", "", -1, -1, 0, 4);
        } else if (actionType == 4) {
            setupTitle("申请入科培训", "", -1, -1, 0, 4);
            // Only the training form relabels the name field; the lecture form keeps the layout's
            // label.
            nameDescView.setText("培训名称");
        }

        descInput = (EditText) findViewById(R.id.desc);

        studentsView = (TextView) findViewById(R.id.students);

        teacherScoreView = (TextView) findViewById(R.id.teacherscore);
        studentsScoreView = (TextView) findViewById(R.id.studentsscore);

        forTeacherView = (TextView) findViewById(R.id.forteacher);

        confirmView = (TextView) findViewById(R.id.confirm);
        evaluateSwitch = (SwitchCompat) findViewById(R.id.isevaluate);

        teacherNameView.setOnClickListener(this);
        studentsView.setOnClickListener(this);
        teacherScoreView.setOnClickListener(this);
        studentsScoreView.setOnClickListener(this);
        forTeacherView.setOnClickListener(this);
        evaluateSwitch.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        evaluateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forTeacherView.setTextColor(getResources().getColor(R.color.TextColor));
                } else {
                    forTeacherView.setTextColor(getResources().getColor(R.color.HintColor));
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This form has only a teacher sheet, so only result code 1 on request 101 is handled.
        if (requestCode == 101 && resultCode == 1) {//对老师评价量表
            this.teacherEvalId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            forTeacherView.setText(name);
        }
    }

    /**
     * 展示详情
     *
     * @param bean
     */
    @Override
    protected void showDetail(RoundDetail bean) {
        super.showDetail(bean);
        // The base class gets the bean first; only the description needs a non-null bean here.
        if (bean == null) return;
        descInput.setText(nullToEmpty(bean.getExtend()));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.teacher_name://主持人
                // The lecture form opens the host picker with type 8; every other action value,
                // including 4 and -1, uses type 5.
                SelectPersonActivity.start(this, actionType == 3 ? 8 : 5, hostList, 100);
                break;
            case R.id.teacherscore://对老师评分
                // scoreRole and selectedScoreId must be set before the shared popup is shown,
                // because its listener reads them.
                scoreRole = 1;
                this.selectedScoreId = teacherScoreId;
                showScoreDialog();
                break;
            case R.id.studentsscore://对学生评分
                scoreRole = 2;
                this.selectedScoreId = studentsScoreId;
                showScoreDialog();
                break;
            case R.id.forteacher:
                if (evaluateSwitch.isChecked()) {
                    // The first argument 1 comes back as the result code that onActivityResult
                    // handles; the second argument is 6 for lectures and 7 for training.
                    if (actionType == 3)//理论小讲课
                        ShowExcelActivity.start(ApplyTeachingActivity.this, 1, 6, 101);
                    else//入科培训
                        ShowExcelActivity.start(ApplyTeachingActivity.this, 1, 7, 101);
                }
                break;
            case R.id.confirm:
                submit();
                break;
        }
    }

    /*
    scoreRole：1对老师评分，2对学员评分
     */

    private void showScoreDialog() {
        // Built once; its listener reads scoreRole at click time, so one popup serves both rows.
        if (scorePopup == null) {
            scorePopup = new ItemPopup(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's tag holds the score standard's ID as a String.
                    TextView view = (TextView) v;
                    scorePopup.dismiss();
                    switch (scoreRole) {
                        case 1:
                            teacherScoreView.setText(view.getText());
                            teacherScoreId = (String) view.getTag();
                            break;
                        case 2:
                            studentsScoreView.setText(view.getText());
                            studentsScoreId = (String) view.getTag();
                            break;
                    }
                }
            });
        }
        // selectedScoreId is null when the row has no pick yet.
        scorePopup.show(selectedScoreId);
    }

    private ItemPopup scorePopup;
    private int scoreRole;

    /**
     * 提交
     */
    private void submit() {
        String topic = topicInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String time1 = startTime;
        String time2 = endTime;
        String desc = descInput.getText().toString().trim();
        String attendPersons = studentIds;
        // Checks stop at the first failure. The description and both score standards are optional,
        // and the teacher sheet is required only while the switch is on.
        if (StringUtils.isEmpty(topic)) {
            showToast("请填写名称");
        } else if (StringUtils.isEmpty(address)) {
            showToast("请填写地点");
        } else if (StringUtils.isEmpty(time1)) {
            showToast("请填写开始时间");
        } else if (StringUtils.isEmpty(time2)) {
            showToast("请填写结束时间");
        } else if (StringUtils.isEmpty(hostId)) {
            showToast("请选择主持人");
        } else if (StringUtils.isEmpty(attendPersons)) {
            showToast("请选择参加学员");
        } else if (evaluateSwitch.isChecked() && StringUtils.isEmpty(teacherEvalId)) {
            showToast("请选择对老师评价表");
        } else {
            if (applyCallback == null) {
                applyCallback = new ApplyCallback(this, true, true);
            }
            // Further taps return here while the shared callback is not idle, so one tap sends at
            // most one request.
            if (!applyCallback.isIdle()) return;
            applyCallback.setIdle(false);

            // The slots this form does not use get empty strings, and the teacher sheet is null
            // when the switch is off. actionType + "" turns 3 into "3" in the type slot, and desc
            // follows it.
            CaseApi.submitApply(topic, address, time1, time2, hostId + "",
                    attendPersons, "", "", "", "", "", "", "", "", "", evaluateSwitch.isChecked() ? teacherEvalId : null, "", teacherScoreId, studentsScoreId, "", actionType + "", desc, "", "", "",
                    applyCallback);
        }

    }

}
