/*
 * Shows the detail of one teaching-rounds record on top of BaseDetailActivity, whose inherited
 * extraData, roundDetail, approve flow and receiver hooks this class relies on. initDetailViews
 * binds the text fields, and showDetail fills them from roundDetail and decides which evaluation
 * button the current user sees. When the user can supervise a record with no supervisor time and
 * status 0, showDetail also wires a supervisor scoring block. Picker results return through
 * onActivityResult into supervisorId, evaluateEventId and the record id, and approve uses them to
 * submit the supervisor before the base approval runs.
 */
package com.selvabex.osce.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.b.LoginUtil;
import com.selvabex.osce.b.StringUtils;
import com.selvabex.osce.f.CaseApi;
import com.selvabex.osce.f.a.ApplyCallback;
import com.selvabex.osce.weight.ItemPopup;

/**
 * 教学查房的详情页
 */
public class RoundsDetailActivity extends BaseDetailActivity {


    private TextView supervisorNameView;
    private TextView recorderView, requireView, keyView, difficultyView, contentView, questionView, documentView, inventoryView;
    private TextView applyTimeView, approvalTimeView, supervisorTimeView;
    private TextView casenumberView;
    private LinearLayout supervisorLayout;

    //查房笔记部分
    private LinearLayout recorderLayout;


    /**
     * ************
     * 评价部分
     * ************
     */
    private TextView evaluateCountView;
    private TextView evaluateTeacherView, evaluateStudentsView;

    /**
     * *********************
     * 督导评分部分
     * *******************
     */
    private LinearLayout scoreLayout;//评分区域 文本框和switch
    /**
     * These scoring views stay null unless showDetail opens the scoring block, which is why
     * approve checks evaluateSwitch for null.
     */
    private SwitchCompat evaluateSwitch;
    private TextView supervisorPickView;//选择督导
    private TextView supervisorScoreView;//选择分数
    //督导测评表
    private TextView forSupervisorView;
    /**
     * Created on the first showScorePicker call and reused afterwards.
     */
    private ItemPopup scorePopup;

    /**
     * 0 until a supervisor is picked and -1 if the picker returned no id; submitSupervisorScore
     * refuses any value at or below 0.
     */
    private int supervisorId;
    /**
     * selectedScore is the tag of the chosen popup item and stays null until one is picked;
     * evaluateEventId keeps "-1" unless a form is picked, and both are sent as they are.
     */
    private String selectedScore, evaluateEventId = "-1";

    private BroadcastReceiver evaluateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rounds_detail);
        initDetailViews();
        // initDetailViews runs first so the view fields exist before loadDetail.
        loadDetail();
    }

    @Override
    protected void loadDetail() {
        super.loadDetail();
        if (extraData != null) {

        }
    }

    @Override
    protected void initDetailViews() {
        super.initDetailViews();
        // Without extraData no views are bound, and the fields later used by showDetail and
        // onClick stay null.
        if (extraData == null) {
            return;
        }
        setupTitle("教学查房详情",null, R.mipmap.jxcf_icon_upload,-1,0,0);
        supervisorNameView = (TextView) findViewById(R.id.supervisor_name);
        recorderView = (TextView) findViewById(R.id.recorder);
        requireView = (TextView) findViewById(R.id.require);
        keyView = (TextView) findViewById(R.id.key);
        difficultyView = (TextView) findViewById(R.id.diffcult);
        contentView = (TextView) findViewById(R.id.content);
        questionView = (TextView) findViewById(R.id.question);
        documentView = (TextView) findViewById(R.id.document);
        inventoryView = (TextView) findViewById(R.id.inventory);
        supervisorView = (TextView) findViewById(R.id.dudao);
        studentView = (TextView) findViewById(R.id.student);
        evaluateCountView = (TextView) findViewById(R.id.evaluatecount);
        applyTimeView = (TextView) findViewById(R.id.applytime);
        approvalTimeView = (TextView) findViewById(R.id.approvaltime);
        supervisorTimeView = (TextView) findViewById(R.id.supervisortime);
        evaluateTeacherView = (TextView) findViewById(R.id.evaluate_teacher);
        evaluateStudentsView = (TextView) findViewById(R.id.evaluate_students);
        casenumberView= (TextView) findViewById(R.id.casenumber);

        supervisorLayout = (LinearLayout) findViewById(R.id.supervisor_linear);
        recorderLayout = (LinearLayout) findViewById(R.id.linear_recorder);
        // The recorder row and both evaluation buttons send clicks to onClick; the buttons only
        // become visible later in showDetail.
        recorderLayout.setOnClickListener(this);
        evaluateTeacherView.setOnClickListener(this);
        evaluateStudentsView.setOnClickListener(this);
    }

    @Override
    protected void showDetail(RoundDetail detail) {
        super.showDetail(detail);
        if (detail == null) return;
        // Reads the roundDetail field rather than the detail argument. Roles are checked in order:
        // a teacher with a student form gets the student button; otherwise a supervisor with a
        // supervisor form, or a user who is neither with a teacher form, gets the teacher button.
        // When the teacher check matches, the supervisor check is skipped.
        String uid = MyApplication.getInstance().getUID();
        if (uid.equals(roundDetail.getTeacherid() + "") && !StringUtils.isEmpty(roundDetail.getStudent_form_url()))//老师需要对同学进行测评
            evaluateStudentsView.setVisibility(View.VISIBLE);
        else if (uid.equals(roundDetail.getSupervisorid() + "") && !StringUtils.isEmpty(roundDetail.getSupervisor_form_url())) {
            //督导需要评价带教老师
            evaluateTeacherView.setVisibility(View.VISIBLE);
        } else if (!uid.equals(roundDetail.getTeacherid() + "") && !uid.equals(roundDetail.getSupervisorid() + "") && !StringUtils.isEmpty(roundDetail.getTeacher_form_url()))
            evaluateTeacherView.setVisibility(View.VISIBLE);
        // Status "2" marks the teacher evaluation as done; the label is set even when the button
        // stays hidden.
        if("2".equals(roundDetail.getEvaluatestatus()))
            evaluateTeacherView.setText("已评价");
        else
            evaluateTeacherView.setText("去评价");

        // Only when the user can supervise, the supervisor time is empty and status is 0 are the
        // scoring views bound and given listeners, so their clicks in onClick never meet a null
        // evaluateSwitch.
        if(LoginUtil.canSupervise()&&StringUtils.isEmpty(roundDetail.getSupervisortime())&&roundDetail.getStatu()==0) {
            scoreLayout = (LinearLayout) findViewById(R.id.view);
            evaluateSwitch = (SwitchCompat) findViewById(R.id.isevaluate);
            supervisorPickView = (TextView) findViewById(R.id.supervisorname);
            supervisorScoreView = (TextView) findViewById(R.id.supervisorscore);
            forSupervisorView = (TextView) findViewById(R.id.forsupervisor);
            scoreLayout.setVisibility(View.VISIBLE);
            supervisorPickView.setOnClickListener(this);
            supervisorScoreView.setOnClickListener(this);
            forSupervisorView.setOnClickListener(this);
            // The switch only recolours the three choices; onClick checks it again before opening
            // the supervisor and form pickers, while the score picker opens regardless.
            evaluateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        supervisorPickView.setTextColor(getResources().getColor(R.color.TextColor));
                        supervisorScoreView.setTextColor(getResources().getColor(R.color.TextColor));
                        forSupervisorView.setTextColor(getResources().getColor(R.color.TextColor));
                    } else {
                        supervisorPickView.setTextColor(getResources().getColor(R.color.HintColor));
                        supervisorScoreView.setTextColor(getResources().getColor(R.color.HintColor));
                        forSupervisorView.setTextColor(getResources().getColor(R.color.HintColor));
                    }
                }
            });
        }

        casenumberView.setText(StringUtils.emptyIfNull(roundDetail.getCasenumber()));
        // The supervisor row is shown only for a non-empty name; otherwise its visibility is left
        // unchanged.
        if(!StringUtils.isEmpty(roundDetail.getSupervisor())){
            supervisorLayout.setVisibility(View.VISIBLE);
            supervisorNameView.setText(roundDetail.getSupervisor());
        }
        recorderView.setText(StringUtils.emptyIfNull(roundDetail.getRecorder()));
        requireView.setText(StringUtils.emptyIfNull(roundDetail.getRequire()));
        keyView.setText(StringUtils.emptyIfNull(roundDetail.getKey()));
        difficultyView.setText(StringUtils.emptyIfNull(roundDetail.getDifficulty()));
        contentView.setText(StringUtils.emptyIfNull(roundDetail.getContent()));
        questionView.setText(StringUtils.emptyIfNull(roundDetail.getQuestion()));
        documentView.setText(StringUtils.emptyIfNull(roundDetail.getDocument()));
        inventoryView.setText(StringUtils.emptyIfNull(roundDetail.getInventory()));

        applyTimeView.setText("提交时间:" + StringUtils.emptyIfNull(roundDetail.getApplytime()));
        // Empty approval or supervisor times hide their rows, but the labelled text is still set
        // below.
        if (StringUtils.isEmpty(StringUtils.emptyIfNull(roundDetail.getApprovaltime())))
            approvalTimeView.setVisibility(View.GONE);
        if (StringUtils.isEmpty(StringUtils.emptyIfNull(roundDetail.getSupervisortime())))
            supervisorTimeView.setVisibility(View.GONE);
        approvalTimeView.setText("审批时间:" + StringUtils.emptyIfNull(roundDetail.getApprovaltime()));
        supervisorTimeView.setText("添加督导:" + StringUtils.emptyIfNull(roundDetail.getSupervisortime()));
        //评价条数
        evaluateCountView.setText(StringUtils.emptyIfNull(roundDetail.getEvaluatecount() + "") + "条");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches in onClick: 100 from SelectPersonActivity, 101 from
        // ShowExcelActivity and 111 from RecordDetailActivity, each read only with its own result
        // code (5, 1, 1).
        if (requestCode == 100 && resultCode == 5) {//选择督导
            // A missing id extra gives -1, which submitSupervisorScore rejects.
            supervisorId = data.getIntExtra("id", -1);
            supervisorPickView.setText(data.getStringExtra("name"));
        } else if (requestCode == 101 && resultCode == 1) {//督导测评表
            evaluateEventId = data.getStringExtra("id");
            forSupervisorView.setText(data.getStringExtra("name"));
        } else if (requestCode == 111 && resultCode == 1) {
            // The returned record id is stored on the detail object, or -1 if the extra is
            // missing.
            if(roundDetail!=null)   roundDetail.setRecordid(data.getIntExtra("id",-1));
        }

    }


    @Override
    protected void registerReceivers() {
        super.registerReceivers();
        // The receiver is created once and reused across register and unregister cycles.
        if (evaluateReceiver == null)
            evaluateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Setting status "2" makes a later tap on the teacher button reopen the saved
                    // evaluation with setAction(1) and the toteacherpjid event id.
                    roundDetail.setEvaluatestatus(2+"");
                    evaluateTeacherView.setText("已评价");
                }
            };
        IntentFilter intentFilter = new IntentFilter("action_evaluate_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(evaluateReceiver, intentFilter);
    }

    @Override
    protected void unregisterReceivers() {
        super.unregisterReceivers();
        // Guarded because the receiver exists only after registerReceivers has run.
        if (evaluateReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(evaluateReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //在底部的layout选择了评价动作   要测评带教老师
            case R.id.evaluate_teacher:
                String uid = MyApplication.getInstance().getUID();
                // Parameters are first built from the supervisor form; for any user who is not the
                // supervisor, the model id, url and size are then replaced with the teacher
                // form's.
                EvaluateParams evaluateParams = new EvaluateParams(roundDetail.getId() + "", roundDetail.getSupervisor_form() + "",
                        roundDetail.getSupervisor_form_url(), roundDetail.getSupervisor_form_size(), 3, roundDetail.getTeacherid() + "", 3, 3);
                evaluateParams.setDesc1(roundDetail.getName());//查房主题
                evaluateParams.setDesc2(roundDetail.getTeacher());//带教老师
                if("2".equals(roundDetail.getEvaluatestatus())) {//已评价
                    evaluateParams.setEventId(roundDetail.getToteacherpjid() + "");
                    evaluateParams.setAction(1);
                }
                if (!uid.equals(roundDetail.getSupervisorid() + ""))//非督导使用带教老师测评表
                {
                    evaluateParams.setModelSize(roundDetail.getTeacher_form_size());
                    evaluateParams.setModelId(roundDetail.getTeacher_form() + "");
                    evaluateParams.setModelUrl(roundDetail.getTeacher_form_url());
                }
                // No branch in onActivityResult handles request code 200; the "已评价" label changes
                // through the evaluate broadcast receiver.
                Evaluate2Activity.launch(this, 200, evaluateParams);
                playEnterAnimation();
                break;
            case R.id.evaluate_students://带教老师评价学生
                // Student evaluation carries the student form and "-1" as target id;
                // JoinStudentsActivity gets request code 1, which onActivityResult does not
                // handle.
                EvaluateParams evaluateParams2 = new EvaluateParams(roundDetail.getId() + "", roundDetail.getStudent_form() + "",
                        roundDetail.getStudent_form_url(), roundDetail.getStudent_form_size(), 0, "-1", 3, 3);
                evaluateParams2.setDesc1(roundDetail.getName());
                JoinStudentsActivity.launch(this, evaluateParams2, 1);
                playEnterAnimation();
                break;
            case R.id.linear_recorder:
                RecordDetailActivity.launch(this, roundDetail, 111);
                playEnterAnimation();
                break;
            case R.id.supervisorname:
                // Opens only while the switch is on; the chosen supervisor comes back under
                // request code 100.
                if (evaluateSwitch.isChecked())
                    SelectPersonActivity.launch(this, 5, null, 100);
                break;
            case R.id.supervisorscore:
                showScorePicker();
                break;
            case R.id.forsupervisor:
                if (evaluateSwitch.isChecked())
                    ShowExcelActivity.launch(this, 1, 4, 101);
                break;
        }
    }

    //督导评分选择框
    private void showScorePicker() {
        // The popup is built once; each tap dismisses it, shows the item's text and keeps its tag
        // as selectedScore, and show receives the current selection on later openings.
        if (scorePopup == null) {
            scorePopup = new ItemPopup(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view;
                    scorePopup.dismiss();
                    supervisorScoreView.setText(tv.getText());
                    selectedScore = (String) tv.getTag();
                }
            });
        }
        scorePopup.show(selectedScore);
    }

    @Override
    protected void approve(boolean isPass) {
        // Only a passing approval with the switch on goes through submitSupervisorScore; a
        // rejection, a switch that was never bound or a switch turned off calls the base approve
        // directly.
        if (isPass && evaluateSwitch != null && evaluateSwitch.isChecked()) {
            if (submitSupervisorScore())
                super.approve(isPass);
        } else
            super.approve(isPass);
    }

    //提交督导及评分
    private boolean submitSupervisorScore() {
        // Checks run in order: missing detail first, then supervisorId; e.g. a supervisor never
        // picked gives 0 and a result with no id gives -1, and both stop with a toast before any
        // request.
        if (roundDetail == null) {
            showToast("数据异常");
            return false;
        } else if (supervisorId <= 0) {
            showToast("请选择督导");
            return false;
        } else
            CaseApi.addSupervisor(new ApplyCallback<BaseBean>(this, true) {
                @Override
                public void onSuccess(BaseBean baseBean) {
                    // Status 0 hides the scoring block and approves; any other status leaves it in place.
                    if (baseBean.getStatus() == 0) {
                        scoreLayout.setVisibility(View.GONE);
                        RoundsDetailActivity.super.approve(true);
                    }
                }
            }, roundDetail.getId() + "", supervisorId + "", selectedScore, evaluateEventId);
        // Returns false once the request is sent, so approval waits for a successful reply.
        return false;
    }
}
