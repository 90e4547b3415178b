/*
 * A teaching-rounds form on BaseTeachingActivity that adds key, difficulty, content, question and
 * document fields plus a recorder row. bindDetail fills these from a loaded RoundDetail. When
 * action is not 1, it also shows the recorder row and clears the hints. lockForm disables the
 * extra fields along with the base ones. Tapping the recorder row opens RecordDetailActivity with
 * request 121, and a result code of 1 writes the returned record id back onto roundDetail.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.RecordDetailActivity;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ClearEditText;

public class ApplyRoundsActivity extends BaseTeachingActivity {
    private ClearEditText keyEdit;
    private ClearEditText difficultEdit;
    private ClearEditText contentEdit;
    private EditText questionEdit;
    private EditText documentEdit;
    private LinearLayout recorderLayout;
    private TextView recorderText;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 121 with result 1 is handled here, and every other result goes to the base
        // class. If no detail is loaded, the returned id is dropped.
        if (requestCode == 121 && resultCode == 1) {
            if (roundDetail != null) {
                // Stores -1 when the result carries no id.
                roundDetail.setRecordid(data.getIntExtra("id", -1));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void lockForm() {
        super.lockForm();
        questionEdit.setEnabled(false);
        documentEdit.setEnabled(false);
        keyEdit.setEnabled(false);
        difficultEdit.setEnabled(false);
        contentEdit.setEnabled(false);
    }

    @Override
    protected void bindDetail(RoundDetail detail) {
        super.bindDetail(detail);
        if (detail != null) {
            // nullToEmpty keeps missing fields blank instead of failing on null text.
            keyEdit.setText(StringUtils.nullToEmpty(detail.getKey()));
            difficultEdit.setText(StringUtils.nullToEmpty(detail.getDifficulty()));
            contentEdit.setText(StringUtils.nullToEmpty(detail.getContent()));
            questionEdit.setText(StringUtils.nullToEmpty(detail.getQuestion()));
            documentEdit.setText(StringUtils.nullToEmpty(detail.getDocument()));
            inventoryInput.setText(StringUtils.nullToEmpty(detail.getInventory()));
            // Shows 有 when the record id is above 0, otherwise 无.
            recorderText.setText(detail.getRecordid() > 0 ? "有" : "无");
            // Only action 1 keeps the hints and the hidden recorder row.
            if (action != 1) {
                recorderLayout.setVisibility(View.VISIBLE);
                keyEdit.setHint("");
                difficultEdit.setHint("");
                contentEdit.setHint("");
                questionEdit.setHint("");
                documentEdit.setHint("");
                inventoryInput.setHint("");
            }
        }
    }

    @Override
    protected void initFormViews() {
        super.initFormViews();
        keyEdit = (ClearEditText) findViewById(R.id.key);
        difficultEdit = (ClearEditText) findViewById(R.id.difficult);
        contentEdit = (ClearEditText) findViewById(R.id.content);
        questionEdit = (EditText) findViewById(R.id.question);
        documentEdit = (EditText) findViewById(R.id.document);
        recorderLayout = (LinearLayout) findViewById(R.id.linear_recorder);
        recorderText = (TextView) findViewById(R.id.recorder);
        descInput.setHint("请输入教学查房的目的要求(可选)");
    }

    @Override
    protected void bindClickListeners() {
        super.bindClickListeners();
        // The recorder row opens the record screen through onClick.
        recorderLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_recorder:
                // With no detail loaded, there is nothing to pass to the record screen.
                if (roundDetail == null) {
                    return;
                }
                RecordDetailActivity.start(this, roundDetail, 121);
                playEnterAnimation();
                break;
            default:
                super.onClick(v);
                break;
        }

    }

    @Override
    protected void submitForm() {
        // super.submitForm runs before the checks below, whatever the form contents.
        super.submitForm();
        String nameStr = this.nameInput.getText().toString().trim();
        String addressStr = this.addressInput.getText().toString().trim();
        String caseNumberStr = this.caseNumberInput.getText().toString().trim();
        String desc = this.descInput.getText().toString().trim();
        String key = this.keyEdit.getText().toString().trim();
        String difficulty = this.difficultEdit.getText().toString().trim();
        String content = this.contentEdit.getText().toString().trim();
        String question = this.questionEdit.getText().toString().trim();
        String document = this.documentEdit.getText().toString().trim();
        String caseText = this.inventoryInput.getText().toString().trim();

        saveHistory(nameStr, addressStr);

        // Checks run in order (topic, place, start, end, chief physician, students, recorder, case
        // number), and only the first missing one is reported.
        if (StringUtils.isEmpty(nameStr)) {
            showToast("请填写教学查房主题");
            return;
        }

        if (StringUtils.isEmpty(addressStr)) {
            showToast("请填写地点");
            return;
        }



        if (StringUtils.isEmpty(startTime)) {
            showToast("请填写开始时间");
            return;
        }

        if (StringUtils.isEmpty(endTime)) {
            showToast("请填写结束时间");
            return;
        }

        if (StringUtils.isEmpty(teacherId)) {
            showToast("请选择主查医师");
            return;
        }

        if (StringUtils.isEmpty(studentIds)) {
            showToast("请选择参加学员");
            return;
        }

        if (StringUtils.isEmpty(recorderId)) {
            showToast("请选择记录人员");
            return;
        }

        // Unlike the other checks, a case number is required here before submitting.
        if (StringUtils.isEmpty(caseNumberStr)) {
            showToast("请填写病例号");
            return;
        }

        // confirmTask's done flag blocks a repeat submit while the request is in flight.
        if (confirmTask.isDone()) {
            confirmTask.setDone(false);
            loadingDialog.show();
            // Every content field is sent, along with the recorder id, teacher and student form
            // ids, and the teacher, student and recorder score values.
            ActivityRequests.submitActivity(nameStr, addressStr, startTime,
                    endTime, "" + teacherId, studentIds, caseNumberStr,
                    desc, key,
                    difficulty, content, question, document,
                    caseText, "" + recorderId,
                    teacherFormId, studentFormId,
                    teacherScoreValue  ,studentScoreValue, recorderScoreValue ,"" + type, "","","", "", liveSwitch.isChecked() ? "1" : "0", fileInfos,confirmTask);

        } else {
            showToast(getString(R.string.try_after));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_rounds;
    }
}
