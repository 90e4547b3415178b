/*
 * Builds and submits a new case discussion round on top of BaseApplyActivity, which supplies the
 * shared name, address, date, host and student fields used here. onCreate inflates the layout and
 * wires the views in initViews before loadData runs, so the views exist before any detail is
 * filled. onClick sends clicks to person and table pickers, whose results return through
 * onActivityResult, and to one shared score popup. submit checks the fields in a fixed order and
 * sends them through CaseApi.applyRound with an ApplyCallback.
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
import com.selvabex.osce.b.StringUtils;
import com.selvabex.osce.f.CaseApi;
import com.selvabex.osce.f.a.ApplyCallback;
import com.selvabex.osce.weight.ItemPopup;

/**
 * 新建病例讨论
 */

public class ApplyCaseActivity extends BaseApplyActivity {

    private EditText caseNumberEdit;
    private EditText descEdit;
    private TextView studentsScoreView;
    private TextView teacherScoreView;
    private SwitchCompat evaluateSwitch;
    private TextView forTeacherView;
    /**
     * Set only from the table picker result, and submit sends it only while evaluateSwitch is on.
     */
    private String forTeacherId;
    private TextView confirmButton;

    private ItemPopup optionPopup;
    /**
     * Tells the shared popup which score the next pick writes: 1 for the teacher score, 2 for the
     * students score; onClick sets it just before showPicker.
     */
    private int pickTarget;
    private String pickValue;
    /**
     * Both scores hold the tag of the picked popup item, not its shown text, and stay null until a
     * pick is made.
     */
    private String teacherScore;
    private String studentsScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_case);
        initViews();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Only the table picker started with request 101 is handled here, and its id and name fill
        // forTeacherId and the label; other results go only to the superclass call above.
        if (requestCode == 101 && resultCode == 1) {
            forTeacherId = data.getStringExtra("id");
            forTeacherView.setText(data.getStringExtra("name"));
        }
    }

    @Override
    protected void fillDetail(RoundDetail d){
        super.fillDetail(d);
        // A null detail leaves the case number and description fields as they are.
        if (d != null) {
            caseNumberEdit.setText(safeText(d.getCasenumber()));
            descEdit.setText(safeText(d.getExtend()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm:
                submit();
                break;
            case R.id.teacher_name:
                // Request 100 has no branch in this class's onActivityResult, so its result is
                // handled only by the superclass call there.
                SelectPersonActivity.start(this, 8, attendInstructor, 100);
                break;
            case R.id.teacherscore:
                // Example: the first tap on the teacher score sets pickTarget to 1 and pickValue
                // to null, then shows the popup; picking an item later writes to teacherScore.
                pickTarget = 1;
                pickValue = teacherScore;
                showPicker();
                break;
            case R.id.studentsscore:
                pickTarget = 2;
                pickValue = studentsScore;
                showPicker();
                break;
            case R.id.forteacher:
                // The table picker opens only while evaluation is on, so the switch gates both
                // choosing a table and sending it.
                if (evaluateSwitch.isChecked()) {
                    ShowExcelActivity.start(this, 1, 5, 101);
                }
                break;
        }
    }

    @Override
    protected void initViews(){
        super.initViews();
        initTitle("\u65b0\u5efa\u75c5\u4f8b\u8ba8\u8bba", "", -1, -1, 0, 4);
        caseNumberEdit = (EditText) findViewById(R.id.casenumber);
        descEdit = (EditText) findViewById(R.id.desc);
        participantView = (TextView) findViewById(R.id.students);
        teacherScoreView = (TextView) findViewById(R.id.teacherscore);
        studentsScoreView = (TextView) findViewById(R.id.studentsscore);
        forTeacherView = (TextView) findViewById(R.id.forteacher);
        confirmButton = (TextView) findViewById(R.id.confirm);
        evaluateSwitch = (SwitchCompat) findViewById(R.id.isevaluate);

        teacherNameView.setOnClickListener(this);
        participantView.setOnClickListener(this);
        teacherScoreView.setOnClickListener(this);
        studentsScoreView.setOnClickListener(this);
        forTeacherView.setOnClickListener(this);
        evaluateSwitch.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Only recolours the table label to show whether it applies; it does not clear
        // forTeacherId.
        evaluateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    forTeacherView.setTextColor(getResources().getColor(R.color.TextColor));
                } else {
                    forTeacherView.setTextColor(getResources().getColor(R.color.HintColor));
                }
            }
        });
    }

    private void showPicker(){
        // The popup is built once and reused for both scores; its listener reads pickTarget when
        // an item is clicked, not when the popup is built.
        if (optionPopup == null){
            optionPopup = new ItemPopup(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView clickitemView=(TextView)v;
                    optionPopup.dismiss();
                    // The clicked view must be a TextView whose tag is a String, or the casts
                    // throw.
                    switch (pickTarget){
                        case 1:
                            teacherScoreView.setText(clickitemView.getText());
                            teacherScore = (String) clickitemView.getTag();
                            break;
                        case 2:
                            studentsScoreView.setText(clickitemView.getText());
                            studentsScore = (String) clickitemView.getTag();
                            break;
                    }
                }
            });
        }
        optionPopup.showSelected(pickValue);
    }

    private void submit(){
        String name = nameEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String cNumber = caseNumberEdit.getText().toString().trim();
        String content = descEdit.getText().toString().trim();

        // Checks run in order and stop at the first empty field, which gets a toast naming it; no
        // request is sent unless every check passes.
        if (StringUtils.isEmpty(name)) {
            showToast("请填写名称");
        } else if (StringUtils.isEmpty(address)) {
            showToast("请填写地点");
        } else if (StringUtils.isEmpty(startDate)) {
            showToast("请填写开始时间");
        } else if (StringUtils.isEmpty(endDate)) {
            showToast("请填写结束时间");
        } else if (StringUtils.isEmpty(chairman)) {
            showToast("请选择主持人");
        } else if (StringUtils.isEmpty(studentsId)) {
            showToast("请选择参加学员");
        } else if (evaluateSwitch.isChecked() && StringUtils.isEmpty(forTeacherId)) {
            showToast("请选择对老师评价表");
        } else {
            if (applyCallback == null) {
                applyCallback = new ApplyCallback(this, true, true);
            }
            // Marking the callback busy before the call makes further taps skip the request while
            // it reports not idle.
            if (applyCallback.isIdle()) {
                applyCallback.setIdle(false);
                // Arguments are positional: unused slots get empty strings, and the table id is
                // sent as null when evaluation is off, even if one was picked earlier.
                CaseApi.applyRound(name, address, startDate, endDate, "" + chairman, studentsId,
                    cNumber, "", "", "", "", "", "",
                    "", "", evaluateSwitch.isChecked() ? forTeacherId : null, "", teacherScore,
                    studentsScore, "", "2", content, "", "",
                    "", applyCallback);
            }
        }
    }
}
