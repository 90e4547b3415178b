/*
 * Runs the form for applying for a teaching ward round: it fills in fields, takes picks from other
 * screens and popups, checks the input and sends it through CaseApi.submitApply. onCreate inflates
 * the layout, then wires views in initViews, then calls initData. Values from other screens come
 * back through onActivityResult into recorderId, teacherEvalId and studentsEvalId. The shared
 * score popup writes teacherScoreId, studentsScoreId or recorderScoreId, chosen by scoreRole.
 * submit reads all of this along with the inherited topic, address, time, host and student fields,
 * and stops at the first missing required value.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.a.a.c_2;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.api.CaseApi;
import com.selvabex.osce.api.callback.ApplyCallback;
import com.selvabex.osce.weight.ItemPopup;
import com.selvabex.osce.weight.PickerDialog;

/**
 * 描述：申请教学查房
 */

public class ApplyRoundsActivity extends BaseApplyActivity {

    /**
     * 病例编号
     */
    private EditText caseNumberInput;
    /**
     * 目的与要求
     */
    private EditText requirementInput;

    /**
     * 重点
     */
    private EditText keyPointsInput;

    /**
     * 难点
     */
    private EditText difficultyInput;
    /**
     * 教学内容
     */
    private EditText contentInput;
    /**
     * 问答题
     */
    private EditText questionInput;

    /**
     * 参考文案
     */
    private EditText documentInput;

    /**
     * 所需物品清单
     */
    private EditText inventoryInput;

    /**
     * selectModelView opens the item-template picker and confirmView starts submit; the three
     * score views and two sheet views display the names of the current picks.
     */
    private TextView teacherScoreView, studentsScoreView, recorderScoreView, forTeacherView, forStudentsView, recorderView, confirmView, selectModelView;

    /**
     * 是否填写对老师、对学员的评价量表
     */
    private SwitchCompat evaluateSwitch;

    /**
     * 记录人uid
     */
    private int recorderId = -1;

    //选择的评分标准ID、对老师评价量表ID、对学员评价量表ID、对老师/学员/记录人的评分标准ID
    private String selectedScoreId, teacherEvalId, studentsEvalId, teacherScoreId, studentsScoreId, recorderScoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because every findViewById there depends
        // on it.
        setContentView(R.layout.activity_apply_rounds);
        initViews();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host and recorder pickers both use request code 100; only result code 7, the type
        // given to SelectPersonActivity.start for the recorder, is handled here.
        if (requestCode == 100 && resultCode == 7) {//记录人
            // A missing "id" extra leaves uid at -1, which submit treats as no recorder chosen.
            int uid = data.getIntExtra("id", -1);
            String name = data.getStringExtra("name");
            this.recorderId = uid;
            recorderView.setText(name);
            // The list is cleared so it holds just the current recorder; this list is handed to
            // the picker when it is opened again.
            recorderList.clear();
            Person bean = new Person();
            bean.setUid(uid);
            bean.setName(name);
            recorderList.add(bean);
        } else if (requestCode == 101 && resultCode == 1) {//对老师评价量表
            this.teacherEvalId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            forTeacherView.setText(name);
        } else if (requestCode == 101 && resultCode == 2) {//对学员评价量表

            this.studentsEvalId = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            forStudentsView.setText(name);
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
        // The base class gets the bean first, including a null one; only the round-specific fields
        // below need a non-null bean.
        if (bean == null) return;
        caseNumberInput.setText(nullToEmpty(bean.getCasenumber()));
        // Setting recorderId from the detail lets submit's -1 check pass without reopening the
        // recorder picker.
        recorderId = bean.getRecorderid();
        recorderView.setText(nullToEmpty(bean.getRecorder()));
        requirementInput.setText(nullToEmpty(bean.getRequire()));
        keyPointsInput.setText(nullToEmpty(bean.getKey()));
        difficultyInput.setText(nullToEmpty(bean.getDifficulty()));
        contentInput.setText(nullToEmpty(bean.getContent()));
        questionInput.setText(nullToEmpty(bean.getQuestion()));
        documentInput.setText(nullToEmpty(bean.getDocument()));
        inventoryInput.setText(nullToEmpty(bean.getInventory()));
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch only acts on this form's own view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.teacher_name://主查老师
                SelectPersonActivity.start(this, 5, hostList, 100);
                break;
            case R.id.teacherscore://对老师评分
                // scoreRole and selectedScoreId must be set before showScoreDialog, because the
                // single shared popup reads them to know which row it fills and which item is
                // current.
                scoreRole = 1;
                this.selectedScoreId = teacherScoreId;
                showScoreDialog();
                break;
            case R.id.studentsscore://对学生评分
                scoreRole = 2;
                this.selectedScoreId = studentsScoreId;
                showScoreDialog();
                break;
            case R.id.recorderscore://对记录人评分
                scoreRole = 3;
                this.selectedScoreId = recorderScoreId;
                showScoreDialog();
                break;
            case R.id.forteacher:
                // While the switch is off, taps on the sheet rows do nothing.
                if (evaluateSwitch.isChecked()) {
                    ShowExcelActivity.start(this, 1, 4, 101);
                }
                break;
            case R.id.forstudents:
                if (evaluateSwitch.isChecked()) {
                    ShowExcelActivity.start(this, 2, 4, 101);
                }
                break;
            case R.id.recorder:
                SelectPersonActivity.start(this, 7, recorderList, 100);
                break;
            case R.id.selectmodel:
                showTemplateDialog();
                break;
            case R.id.confirm:
                submit();
                break;
        }
    }

    /**
     * Created on first use and reused afterwards, so its listener and data loader are built only
     * once.
     */
    private PickerDialog templatePopup;

    /**
     * 物品模板
     */
    private void showTemplateDialog() {

        if (templatePopup == null) {
            // The anonymous subclass supplies requestData, which fetches the templates through
            // CaseApi.loadItemTemplates.
            templatePopup = new PickerDialog(this, new com.a.a.a.a.c.b_2() {
                @Override
                public void e(c_2 adapter, View view, int position) {
                    SimpleBean item = templatePopup.getData().get(position);
                    // This is a substring test on the whole text, so picking "gauze" when the box
                    // already holds "Gloves\nSterile gauze" shows the toast and adds nothing.
                    if (!inventoryInput.getText().toString().contains(item.getContent())) {
                        // Each pick is appended after a newline, so an empty box becomes
                        // "\nGloves"; submit's trim removes that leading newline.
                        inventoryInput.setText(inventoryInput.getText().toString() + "\n" + item.getContent());
                    } else {
                        showToast("该项已选择");
                    }
                }
            }, "选择物品模板", createEmptyView(-1, "", "")) {
                @Override
                public void requestData() {
                    CaseApi.loadItemTemplates(this.getLoadCallback());
                }
            };
        }
        templatePopup.show(false);
    }


    @Override
    protected void initViews() {
        super.initViews();
        setupTitle("新建教学查房", "", -1, -1, 0, 4);
        caseNumberInput = (EditText) findViewById(R.id.casenumber);
        requirementInput = (EditText) findViewById(R.id.require);
        keyPointsInput = (EditText) findViewById(R.id.key);
        difficultyInput = (EditText) findViewById(R.id.diffcult);
        contentInput = (EditText) findViewById(R.id.content);
        questionInput = (EditText) findViewById(R.id.question);
        documentInput = (EditText) findViewById(R.id.document);
        inventoryInput = (EditText) findViewById(R.id.inventory);

        // studentsView and teacherNameView are inherited fields; they are looked up or wired here
        // because their listener is this activity.
        studentsView = (TextView) findViewById(R.id.students);

        teacherScoreView = (TextView) findViewById(R.id.teacherscore);
        studentsScoreView = (TextView) findViewById(R.id.studentsscore);
        recorderScoreView = (TextView) findViewById(R.id.recorderscore);

        forTeacherView = (TextView) findViewById(R.id.forteacher);
        forStudentsView = (TextView) findViewById(R.id.forstudents);

        recorderView = (TextView) findViewById(R.id.recorder);
        selectModelView = (TextView) findViewById(R.id.selectmodel);
        confirmView = (TextView) findViewById(R.id.confirm);
        evaluateSwitch = (SwitchCompat) findViewById(R.id.isevaluate);

        teacherNameView.setOnClickListener(this);
        studentsView.setOnClickListener(this);
        teacherScoreView.setOnClickListener(this);
        studentsScoreView.setOnClickListener(this);
        recorderScoreView.setOnClickListener(this);
        forTeacherView.setOnClickListener(this);
        forStudentsView.setOnClickListener(this);
        evaluateSwitch.setOnClickListener(this);
        recorderView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        selectModelView.setOnClickListener(this);

        // The toggle only recolours the two sheet rows. Sheets already chosen stay stored, but
        // submit sends them only while the switch is checked.
        evaluateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    forTeacherView.setTextColor(getResources().getColor(R.color.TextColor));
                    forStudentsView.setTextColor(getResources().getColor(R.color.TextColor));
                } else {
                    forTeacherView.setTextColor(getResources().getColor(R.color.HintColor));
                    forStudentsView.setTextColor(getResources().getColor(R.color.HintColor));
                }
            }
        });

    }

    /*
    scoreRole：1对老师评分，2对学员评分，3对记录人评分
     */

    private void showScoreDialog() {
        // The popup is built once, and its listener reads scoreRole at click time, so one instance
        // serves all three score rows.
        if (scorePopup == null) {
            scorePopup = new ItemPopup(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item is a TextView whose text is the label shown and whose tag holds
                    // the standard's ID as a String.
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
                        case 3:
                            recorderScoreView.setText(view.getText());
                            recorderScoreId = (String) view.getTag();
                            break;
                    }
                }
            });
        }
        // selectedScoreId is null for a row that has no pick yet.
        scorePopup.show(selectedScoreId);
    }

    private ItemPopup scorePopup;
    /**
     * Stays 0 until a score row is tapped, and the listener has no case for 0.
     */
    private int scoreRole;


    /**
     * 提交
     */
    private void submit() {
        // Every text field is trimmed, so input made only of spaces counts as empty in the checks
        // below.
        String topic = topicInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        String time1 = startTime;
        String time2 = endTime;
        String caseNumber = caseNumberInput.getText().toString().trim();
        String requirement = requirementInput.getText().toString().trim();
        String keyPoints = keyPointsInput.getText().toString().trim();
        String difficulty = difficultyInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        String question = questionInput.getText().toString().trim();
        String document = documentInput.getText().toString().trim();
        String inventory = inventoryInput.getText().toString().trim();
        String attendPersons = studentIds;
        // Checks run in a fixed order and only the first failure is shown. Case number, question,
        // document, inventory and the three score standards are optional.
        if (StringUtils.isEmpty(topic)) {
            showToast("请填写教学查房主题");
        } else if (StringUtils.isEmpty(address)) {
            showToast("请填写地点");
        } else if (StringUtils.isEmpty(time1)) {
            showToast("请填写开始时间");
        } else if (StringUtils.isEmpty(time2)) {
            showToast("请填写结束时间");
        } else if (StringUtils.isEmpty(hostId)) {
            showToast("请选择主查老师");
        } else if (StringUtils.isEmpty(attendPersons)) {
            showToast("请选择参加学员");
        } else if (recorderId == -1) {
            showToast("请选择记录人员");
        } else if (StringUtils.isEmpty(requirement)) {
            showToast("请填写目的与要求");
        } else if (StringUtils.isEmpty(keyPoints)) {
            showToast("请填写重点");
        } else if (StringUtils.isEmpty(difficulty)) {
            showToast("请填写难点");
        } else if (StringUtils.isEmpty(content)) {
            showToast("请填写教学内容");
        } else if (evaluateSwitch.isChecked() && StringUtils.isEmpty(teacherEvalId)) {
            showToast("请选择对老师评价表");
        } else if (evaluateSwitch.isChecked() && StringUtils.isEmpty(studentsEvalId)) {
            showToast("请选择对学员评价表");
        } else {
            // The callback is created once and reused for every submission.
            if (applyCallback == null) {
                applyCallback = new ApplyCallback(this, true, true);
            }
            // While the callback is not idle, further taps return here without sending again.
            if (!applyCallback.isIdle()) return;
            applyCallback.setIdle(false);
            // IDs are sent as strings, so recorderId 12 becomes "12". The sheet IDs become null
            // when the switch is off. The slot where ApplyTeachingActivity passes its action type
            // gets the fixed "1" here, and the trailing slots are empty.
            CaseApi.submitApply(topic, address, time1, time2, hostId + "",
                    attendPersons, caseNumber, requirement, keyPoints, difficulty, content, question, document, inventory, recorderId + "", evaluateSwitch.isChecked() ? teacherEvalId : null,
                    evaluateSwitch.isChecked() ? studentsEvalId : null, teacherScoreId, studentsScoreId, recorderScoreId,
                    "1", "", "", "", "",
                    applyCallback);
        }

    }

}
