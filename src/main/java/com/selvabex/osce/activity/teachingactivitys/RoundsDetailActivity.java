/*
 * Shows one teaching-rounds record and, for some users, a panel to assign a supervisor before
 * approving it, using the inherited rounds, roundDetail and approval flow of BaseDetailActivity.
 * initViews looks up the views, and bindRoundDetail fills them from the loaded RoundDetail,
 * comparing the app UID with the teacher and supervisor ids to decide which evaluation entry is
 * shown. The panel's taps open pickers whose results come back through onActivityResult into
 * supervisorId, forSupervisorId and selectedScoreTag. submitApprove then sends these through
 * assignSupervisor before the base approval runs. A local broadcast marks the teacher evaluation
 * as done without a reload.
 */
package com.selvabex.osce.activity.teachingactivitys;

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
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.activity.JoinStudentsActivity;
import com.selvabex.osce.activity.RecordDetailActivity;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.activity.ShowExcelActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.ScoreDialog;

public class RoundsDetailActivity extends BaseDetailActivity {
    private TextView recorderView;//:记录人,
    private TextView requireView;//:带教老师要求,
    private TextView keyView;//:重点,
    private TextView difficultyView;//:难点,
    private TextView contentView5;
    private TextView questionView;
    private TextView documentView;
    private TextView inventoryView;//:清点物品,
    private TextView casenumberView;

    private TextView evaluateCountView;//:教学评价条数,
    private TextView applyTimeView;//:申请时间,
    private TextView approvalTimeView;//:审批时间,
    private TextView supervisorTimeView;
    private TextView evaluateTeacherView;//:评价带教老师,
    private TextView evaluateStudentsView;//:学生评分表,
    private TextView supervisorNameLabel;

    private LinearLayout recorderLayout;
    private LinearLayout supervisorLayout;
    private LinearLayout viewLayout;
    private SwitchCompat isEvaluateSwitch;
    private TextView supervisorNameView;
    private TextView supervisorScoreView;
    private TextView forSupervisorView;

    private ScoreDialog scorePopup;
    /**
     * Tag of the TextView last picked in ScoreDialog; it stays null until a score is picked and is
     * sent as is to approveActivity.
     */
    private String selectedScoreTag;
    /**
     * Stays 0 until a person is picked; a result without an "id" extra stores -1, and
     * assignSupervisor refuses both because it requires a value above 0.
     */
    private int supervisorId;
    /**
     * Starts as "-1"; it is handed to ShowExcelActivity as the current choice and sent with the
     * supervisor request.
     */
    private String forSupervisorId = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rounds_detail);
        initViews();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        if (rounds != null) {
            return;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Views are looked up only once rounds exists. bindRoundDetail and onClick use these
        // fields without null checks.
        if (rounds == null) {
            return;
        }
        setTitleBar("教学查房详情", null, R.mipmap.jxcf_icon_upload, -1, 0, 0);
        supervisorNameLabel = (TextView) findViewById(R.id.supervisor_name);
        recorderView = (TextView) findViewById(R.id.recorder);
        requireView = (TextView) findViewById(R.id.require);
        keyView = (TextView) findViewById(R.id.key);
        difficultyView = (TextView) findViewById(R.id.diffcult);
        contentView5 = (TextView) findViewById(R.id.content);
        questionView = (TextView) findViewById(R.id.question);
        documentView = (TextView) findViewById(R.id.document);
        inventoryView = (TextView) findViewById(R.id.inventory);
        supervisorsText = (TextView) findViewById(R.id.dudao);
        studentsText = (TextView) findViewById(R.id.student);
        evaluateCountView = (TextView) findViewById(R.id.evaluatecount);
        applyTimeView = (TextView) findViewById(R.id.applytime);
        approvalTimeView = (TextView) findViewById(R.id.approvaltime);
        supervisorTimeView = (TextView) findViewById(R.id.supervisortime);
        evaluateTeacherView = (TextView) findViewById(R.id.evaluate_teacher);
        evaluateStudentsView = (TextView) findViewById(R.id.evaluate_students);
        casenumberView = (TextView) findViewById(R.id.casenumber);

        supervisorLayout = (LinearLayout) findViewById(R.id.supervisor_linear);
        recorderLayout = (LinearLayout) findViewById(R.id.linear_recorder);
        viewLayout = (LinearLayout) findViewById(R.id.view);
        isEvaluateSwitch = (SwitchCompat) findViewById(R.id.isevaluate);
        supervisorNameView = (TextView) findViewById(R.id.supervisorname);
        supervisorScoreView = (TextView) findViewById(R.id.supervisorscore);
        forSupervisorView = (TextView) findViewById(R.id.forsupervisor);

        recorderLayout.setOnClickListener(this);
        evaluateTeacherView.setOnClickListener(this);
        evaluateStudentsView.setOnClickListener(this);
    }

    @Override
    protected void bindRoundDetail(RoundDetail detail) {
        super.bindRoundDetail(detail);
        if (detail == null) {
            return;
        }
        String uId = MyApplication.getInstance().getUID();
        // The three branches are exclusive and tried in order, and ids are compared as strings by
        // appending "". Example: UID "12", teacherid 12 and an empty student form URL fail the
        // first branch, and the third also fails because the UID equals the teacher id, so no
        // evaluation entry is made visible.
        if (uId.equals(roundDetail.getTeacherid() + "") && !StringUtils.isEmpty(roundDetail.getStudent_form_url())) {
            evaluateStudentsView.setVisibility(View.VISIBLE);
        } else if (uId.equals(roundDetail.getSupervisorid() + "") && !StringUtils.isEmpty(roundDetail.getSupervisor_form_url())) {
            evaluateTeacherView.setVisibility(View.VISIBLE);
        } else if (!uId.equals(roundDetail.getTeacherid() + "") && !uId.equals(roundDetail.getSupervisorid() + "") && !StringUtils.isEmpty(roundDetail.getTeacher_form_url())) {
            evaluateTeacherView.setVisibility(View.VISIBLE);
        }
        // The label is set even when evaluateTeacherView stays hidden, so it is already correct if
        // the view becomes visible.
        if (roundDetail.getEvaluatestatus()) {
            evaluateTeacherView.setText("已评价");
        } else {
            evaluateTeacherView.setText("去评价");
        }
        // The supervisor panel and its three click listeners are set up only under all three
        // conditions. The switch only recolours the fields; whether a tap opens a picker is
        // checked again in onClick.
        if (TidUtil.isTid1() && StringUtils.isEmpty(roundDetail.getSupervisortime()) && roundDetail.getStatu() == 0) {
            viewLayout.setVisibility(View.VISIBLE);
            supervisorNameView.setOnClickListener(this);
            supervisorScoreView.setOnClickListener(this);
            forSupervisorView.setOnClickListener(this);
            isEvaluateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        supervisorNameView.setTextColor(getResources().getColor(R.color.TextColor));
                        supervisorScoreView.setTextColor(getResources().getColor(R.color.TextColor));
                        forSupervisorView.setTextColor(getResources().getColor(R.color.TextColor));
                    } else {
                        supervisorNameView.setTextColor(getResources().getColor(R.color.HintColor));
                        supervisorScoreView.setTextColor(getResources().getColor(R.color.HintColor));
                        forSupervisorView.setTextColor(getResources().getColor(R.color.HintColor));
                    }
                }
            });
        }
        casenumberView.setText(StringUtils.safeText(roundDetail.getCasenumber()));
        // The supervisor row is only ever shown here, never hidden, so it keeps its earlier state
        // when the name is empty.
        if (!StringUtils.isEmpty(roundDetail.getSupervisor())) {
            supervisorLayout.setVisibility(View.VISIBLE);
            supervisorNameLabel.setText(roundDetail.getSupervisor());
        }
        recorderView.setText(StringUtils.safeText(roundDetail.getRecorder()));
        requireView.setText(StringUtils.safeText(roundDetail.getRequire()));
        keyView.setText(StringUtils.safeText(roundDetail.getKey()));
        difficultyView.setText(StringUtils.safeText(roundDetail.getDifficulty()));
        contentView5.setText(StringUtils.safeText(roundDetail.getContent()));
        questionView.setText(StringUtils.safeText(roundDetail.getQuestion()));
        documentView.setText(StringUtils.safeText(roundDetail.getDocument()));
        inventoryView.setText(StringUtils.safeText(roundDetail.getInventory()));
        applyTimeView.setText("提交时间:" + StringUtils.safeText(roundDetail.getApplytime()));
        // Empty time rows are hidden, but their text is still set below, so each holds just its
        // label prefix.
        if (StringUtils.isEmpty(StringUtils.safeText(roundDetail.getApprovaltime()))) {
            approvalTimeView.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(StringUtils.safeText(roundDetail.getSupervisortime()))) {
            supervisorTimeView.setVisibility(View.GONE);
        }
        approvalTimeView.setText("审批时间:" + StringUtils.safeText(roundDetail.getApprovaltime()));
        supervisorTimeView.setText("添加督导:" + StringUtils.safeText(roundDetail.getSupervisortime()));
        // The count is turned into text by appending "", so 4 is shown as "4条".
        evaluateCountView.setText(StringUtils.safeText(roundDetail.getEvaluatecount() + "") + "条");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches in onClick: 100 from SelectPersonActivity with result
        // 5, 101 from ShowExcelActivity with result 1, and 121 from RecordDetailActivity with
        // result 1. Request 123 from the evaluation screen is not matched here; its outcome
        // arrives through the broadcast receiver.
        if (requestCode == 100 && resultCode == 5) {//选择督导人员
            supervisorId = data.getIntExtra("id", -1);
            supervisorNameView.setText(data.getStringExtra("name"));
        } else if (requestCode == 101 && resultCode == 1) {
            forSupervisorId = data.getStringExtra("id");
            forSupervisorView.setText(data.getStringExtra("name"));
        } else if (requestCode == 121 && resultCode == 1) {
            if (roundDetail != null) {
                // The new record id is kept on roundDetail, so the next RecordDetailActivity.start
                // receives the updated object.
                roundDetail.setRecordid(data.getIntExtra("id", -1));
            }
        }
    }

    private BroadcastReceiver evaluateSuccessReceiver;

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        // The receiver is built once and reused, so unregisterNetReceiver removes the same
        // instance that was registered.
        if (evaluateSuccessReceiver == null) {
            evaluateSuccessReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Updates the local record and label in place instead of reloading the detail
                    // from the server.
                    roundDetail.setEvaluatestatus(2);
                    evaluateTeacherView.setText("已评价");
                }
            };
        }
        // The action string must match the one the evaluation screen broadcasts, or the label
        // never changes.
        IntentFilter intentFilter = new IntentFilter("action_evaluate_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(evaluateSuccessReceiver, intentFilter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        if (evaluateSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(evaluateSuccessReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.evaluate_teacher://去评价
                String userId = MyApplication.getInstance().getUID();
                // The params begin with the supervisor form and the teacher as the person being
                // evaluated. The next steps switch to editing an existing evaluation when one
                // exists, and to the teacher form when the user is not the supervisor.
                EvaluateParams params1 = new EvaluateParams(roundDetail.getId() + "", roundDetail.getSupervisor_form() + "", roundDetail.getSupervisor_form_url(), roundDetail.getSupervisor_form_size(), 3, roundDetail.getTeacherid() + "", 3, 3);
                params1.setDesc1(roundDetail.getName());
                params1.setDesc2(roundDetail.getTeacher());
                if (roundDetail.getEvaluatestatus()) {//已评价，去修改评价
                    // Passing the earlier evaluation id with action 1 opens that evaluation for
                    // editing rather than creating a new one.
                    params1.setEventId(roundDetail.getToteacherpjid() + "");
                    params1.setAction(1);
                }
                if (!userId.equals(roundDetail.getSupervisorid() + "")) {//不是督导
                    params1.setModelSize(roundDetail.getTeacher_form_size());
                    params1.setModelId(roundDetail.getTeacher_form() + "");
                    params1.setModelUrl(roundDetail.getTeacher_form_url());
                }
                Evaluate2Activity.startEvaluateForResult(this, 123, params1);
                playEnterAnimation();
                break;
            case R.id.evaluate_students://评价学生
                EvaluateParams params2 = new EvaluateParams(roundDetail.getId() + "", roundDetail.getStudent_form() + "", roundDetail.getStudent_form_url(), roundDetail.getStudent_form_size(), 0, "-1", 3, 3);
                params2.setDesc1(roundDetail.getName());
                JoinStudentsActivity.start(this, params2, 1);
                playEnterAnimation();
                break;
            case R.id.linear_recorder:
                // Request code 121 is what onActivityResult matches in order to store the returned
                // record id.
                RecordDetailActivity.start(this, roundDetail, 121);
                playEnterAnimation();
                break;
            case R.id.supervisorname:
                // Both pickers open only while the switch is on; the score picker below opens
                // regardless of the switch.
                if (isEvaluateSwitch.isChecked()) {
                    SelectPersonActivity.startForResult(this, 5, null, 100);
                }
                break;
            case R.id.supervisorscore:
                showScorePicker();
                break;
            case R.id.forsupervisor:
                if (isEvaluateSwitch.isChecked()) {
                    ShowExcelActivity.startForResult(this, 1, 4, forSupervisorId, 101);
                }
                break;
        }
    }

    /**
     * The dialog is built once and reused. Each pick shows the chosen cell's text and keeps its
     * tag, and the last tag (null before the first pick) is passed back to the dialog each time it
     * opens.
     */
    private void showScorePicker() {
        if (scorePopup == null) {
            scorePopup = new ScoreDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v;
                    scorePopup.dismiss();
                    supervisorScoreView.setText(view.getText());
                    selectedScoreTag = (String) view.getTag();
                }
            });
        }
        scorePopup.selectScore(selectedScoreTag);
    }

    @Override
    protected void submitApprove(boolean approved) {
        // Rejections, or approvals with the switch off, go straight to the base submit. Otherwise
        // the base submit runs only once the supervisor request succeeds.
        if (!approved || !isEvaluateSwitch.isChecked()) {
            super.submitApprove(approved);
        } else if (assignSupervisor()) {
            super.submitApprove(approved);
        }
    }

    /**
     * Sends the supervisor assignment with the chosen score tag and forSupervisorId. It returns
     * false; on a successful result the panel is hidden and the base submit runs.
     */
    private boolean assignSupervisor() {
        // Checks run in order: a missing record first, then a missing supervisor, and each shows a
        // toast and sends nothing.
        if (roundDetail == null) {
            showToast("数据异常");
            return false;
        } else if (supervisorId <= 0) {
            showToast("请选择督导");
            return false;
        } else {
            ActivityRequests.approveActivity(new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean result) {
                    // If the result is not a success, the panel stays visible and the base
                    // approval does not run.
                    if (result.isSuccess()) {
                        viewLayout.setVisibility(View.GONE);
                        // The qualified super call goes straight to BaseDetailActivity; calling
                        // submitApprove on this class would route through assignSupervisor again
                        // and resend the request.
                        RoundsDetailActivity.super.submitApprove(true);
                    }
                }
            }, roundDetail.getId() + "", supervisorId + "", selectedScoreTag, forSupervisorId);
            return false;
        }
    }
}
