/*
 * Builds and submits a community health education round, reusing BaseApplyActivity's shared fields
 * plus a presenter, an accompanying teacher and optional score and evaluation choices. onCreate
 * wires the views in initViews before loadData fills the form and, for teachers, presets the host.
 * Picker results come back through onActivityResult, which tells the two person pickers apart by
 * result code. submit checks the fields in order and sends them through CaseApi.applyRound with an
 * ApplyCallback.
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
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.b.LoginUtil;
import com.selvabex.osce.b.StringUtils;
import com.selvabex.osce.f.CaseApi;
import com.selvabex.osce.f.a.ActivityCallback;
import com.selvabex.osce.f.a.ApplyCallback;
import com.selvabex.osce.f.a.PinyinUtil;
import com.selvabex.osce.weight.ItemPopup;

import java.util.ArrayList;

public class ApplyEducationActivity extends BaseApplyActivity {

    private EditText caseNumberEdit;
    private TextView teacherScoreView;
    private TextView studentsScoreView;
    private SwitchCompat evaluateSwitch;
    private TextView forTeacherView;
    private String forTeacherId;
    private TextView confirmButton;

    private ItemPopup optionPopup;
    /**
     * Tells the shared popup which score the next pick writes: 1 for the teacher score, 2 for the
     * students score.
     */
    private int pickTarget;
    private String pickValue;
    /**
     * Both scores hold the tag of the picked popup item and stay null until a pick is made.
     */
    private String teacherScore;
    private String studentsScore;

    /**
     * Set only from the dudao person picker result, as the text of its integer id.
     */
    private String assistantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_education);
        initViews();
        loadData();
    }

    @Override
    protected void initViews(){
        super.initViews();
        initTitle("\u65b0\u5efa\u793e\u533a\u5ba3\u6559", "", -1, -1, 0, 4);
        caseNumberEdit = (EditText) findViewById(R.id.casenumber);
        participantView = (TextView) findViewById(R.id.dudao);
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

    @Override
    protected void loadData() {
        // Does not call super, so both selection lists start empty on every load.
        attendInstructor = new ArrayList<>();
        attendAssistant = new ArrayList<>();
        // With no stored detail and a real roundId, the detail is fetched and filled when the
        // request succeeds; otherwise the stored detail, possibly null, is filled at once.
        if (roundDetail == null && roundId != -1) {
            CaseApi.getRoundDetail("" + roundId, new ActivityCallback<RoundDetail>(this) {
                @Override
                public void onSuccess(RoundDetail d) {
                    fillDetail(d);
                }
            });
        } else {
            fillDetail(roundDetail);
        }
        if (LoginUtil.isTeacher()) {
            Person p = new Person();
            // The session UID must parse as an int, or parseInt throws; the Person built from
            // session data makes the signed-in teacher the host.
            p.setUid(Integer.parseInt(MyApplication.getInstance().getUID()));
            p.setName(MyApplication.getInstance().getUserName());
            p.setStartchar(PinyinUtil.getStartChar(p.getName()));
            p.setGonghao(MyApplication.getInstance().getPhone());
            p.setDepartm(MyApplication.getInstance().getDept());
            setHost(p);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Does not call super, so only these three branches react to results.
        if (requestCode == 101 && resultCode == 1) {
            forTeacherId = data.getStringExtra("id");
            forTeacherView.setText(data.getStringExtra("name"));
        } else if (requestCode == 100 && resultCode == 9) {
            // A missing id extra gives -1, which is stored as the text "-1".
            int id = data.getIntExtra("id", -1);
            String name = data.getStringExtra("name");
            chairman = "" + id;
            teacherNameView.setText(name);
        } else if (requestCode == 100 && resultCode == 5) {
            int id = data.getIntExtra("id", -1);
            String name = data.getStringExtra("name");
            assistantId = "" + id;
            participantView.setText(name);
        }
    }

    @Override
    protected void fillDetail(RoundDetail d) {
        super.fillDetail(d);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirm:
                submit();
                break;
            case R.id.teacher_name:
                SelectPersonActivity.start(this, 9, attendInstructor, 100);
                break;
            case R.id.teacherscore:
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
                if (evaluateSwitch.isChecked()) {
                    // The table picker opens only while evaluation is on.
                    ShowExcelActivity.start(this, 1, 9, 101);
                }
                break;
            case R.id.dudao:
                // Last case, so it needs no break.
                SelectPersonActivity.start(this, 5, attendAssistant, 100);
        }
    }

    private void showPicker(){
        // Built once and reused for both scores; the listener reads pickTarget when an item is
        // clicked.
        if (optionPopup == null){
            optionPopup = new ItemPopup(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view must be a TextView with a String tag, or the casts throw.
                    TextView clickitemView=(TextView)v;
                    optionPopup.dismiss();
                    // Example: tapping the students score sets pickTarget to 2, so a later click
                    // on an item shows its text in studentsScoreView and stores its tag in
                    // studentsScore.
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

        // Checks run in order and stop at the first empty field with a toast naming it. The case
        // number and the two scores are optional.
        if (StringUtils.isEmpty(name)) {
            showToast("请填写名称");
        } else if (StringUtils.isEmpty(startDate)) {
            showToast("请填写开始时间");
        } else if (StringUtils.isEmpty(endDate)) {
            showToast("请填写结束时间");
        } else if (StringUtils.isEmpty(address)) {
            showToast("请填写地点");
        } else if (StringUtils.isEmpty(chairman)) {
            showToast("请选择主讲人");
        } else if (StringUtils.isEmpty(assistantId)) {
            showToast("请选择陪同师资");
        } else if (StringUtils.isEmpty(assistantId)) {
            showToast("请选择陪同师资");
        } else if (evaluateSwitch.isChecked() && StringUtils.isEmpty(forTeacherId)) {
            showToast("请选择对主讲评价表");
        } else {
            // The callback is created on the first valid submit and kept for later ones.
            if (applyCallback == null) {
                applyCallback = new ApplyCallback(this, true, true);
            }
            // Marking the callback busy before the call makes further taps skip the request while
            // it reports not idle.
            if (applyCallback.isIdle()) {
                applyCallback.setIdle(false);
                // Arguments are positional, so this order differs from the case screen's: the case
                // number, assistant id, students score and table id sit in later slots next to the
                // literal "7", and the table id is null when evaluation is off.
                CaseApi.applyRound(name, address, startDate, endDate, "" + chairman, "",
                    "","","","","", "","","",
                    "","","", teacherScore,"","","7",cNumber,assistantId,
                    studentsScore, evaluateSwitch.isChecked() ? forTeacherId : null, applyCallback);
            }
        }
    }
}
