/*
 * Shows one training round's detail in one of two modes. Aggregate mode is for the round's teacher
 * or creator, or when TidUtil.isTid1 or isTid6Or8 holds, and shows averages and participant
 * counts. Personal mode shows the user's own score, rank and check-in times. onCreate runs
 * initViews, then initData, which picks labels and visibility from the inherited rounds.
 * bindRoundDetail later fills in values from the inherited roundDetail and the TrainRoundDetail it
 * is passed. onClick opens the evaluation and exam screens. A local "action_evaluate_success"
 * broadcast marks the teacher evaluation as done without a reload.
 */
package com.selvabex.osce.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.Beans.TrainRoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;

public class TrainDetailActivity extends BaseDetailActivity {

    private TextView checkinText;
    private TextView checkoutText;
    private TextView scoreText;
    private TextView rankText;
    private TextView typeText;
    private TextView supervisorNameText;
    private TextView evaluateStudentsText;
    private TextView evaluateTeacherText;

    private LinearLayout checkInfoLayout;
    private LinearLayout evaluateInfoLayout;
    private LinearLayout rankInfoLayout;

    private LinearLayout evaluateDetailLayout;
    private LinearLayout examDetailLayout;

    private TextView checkCountText;
    private TextView evaluateTitleText;
    private TextView evaluateOption1Text;
    private TextView evaluateOption2Text;
    private TextView examTitleText;
    private TextView examOption1Text;
    private TextView examOption2Text;
    private LinearLayout evaluateOptionLayout;
    /**
     * Created once, on the first registerNetReceiver call, and reused for every later
     * registration; unregisterNetReceiver skips it while it is still null.
     */
    private BroadcastReceiver evaluateSuccessReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData, because initData writes to the
        // views that initViews looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        initViews();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a round the layouts keep their XML visibility and labels, and the role checks
        // below would dereference null.
        if(rounds==null){
            return;
        }
        // Ids are numeric, so each is turned into a string with ""+id before being compared with
        // the uid; teacher id 42 is compared as "42".
        String uid=MyApplication.getInstance().getUID();
        if(uid.equals(""+rounds.getTeacherid())||TidUtil.isTid1()||uid.equals(""+rounds.getCreatorid())||TidUtil.isTid6Or8()){
            checkInfoLayout.setVisibility(View.GONE);
            evaluateOptionLayout.setVisibility(View.VISIBLE);
            evaluateTitleText.setText("评价情况");
            evaluateOption1Text.setText("平  均  分    ");
            evaluateOption2Text.setText("参与人数");
            examTitleText.setText("考试情况");
            examOption1Text.setText("平  均  分    ");
            examOption2Text.setText("参与人数");
            // Users who pass only through the Tid checks get the aggregate labels but no
            // evaluation section; bindRoundDetail shows it again only for the detail's teacher or
            // creator.
            if(!uid.equals(""+rounds.getTeacherid())&&!uid.equals(""+rounds.getCreatorid())){
                evaluateInfoLayout.setVisibility(View.GONE);
            }
        }else{
            // The personal branch never sets evaluateOption2Text, so that label keeps its layout
            // text, and its row sits inside the hidden evaluateOptionLayout.
            checkInfoLayout.setVisibility(View.VISIBLE);
            evaluateOptionLayout.setVisibility(View.GONE);
            evaluateTitleText.setText("我的评价");
            evaluateOption1Text.setText("分数        ");
            examTitleText.setText("我的考试");
            examOption1Text.setText("分数        ");
            examOption2Text.setText("排名        ");

        }

    }

    @Override
    protected void bindRoundDetail(RoundDetail round) {
        super.bindRoundDetail(round);
        if(round==null)return;
        // The cast assumes the base class always passes a TrainRoundDetail; any other RoundDetail
        // subtype would throw ClassCastException here.
        TrainRoundDetail trainRoundDetail= (TrainRoundDetail) round;
        String uid=MyApplication.getInstance().getUID();

        // In this branch the score and rank views show the average exam score and the exam count.
        // The labels are set in initData.
        if(uid.equals(""+rounds.getTeacherid())||TidUtil.isTid1()||uid.equals(""+rounds.getCreatorid())||TidUtil.isTid6Or8()){
            checkCountText.setText(""+trainRoundDetail.getCheckcount());
            // supervisorsText and studentsText are inherited views; in this mode they show the
            // evaluation average and the first evaluation count.
            supervisorsText.setText(trainRoundDetail.getEvaluateavg());
            studentsText.setText(""+trainRoundDetail.getEvaluatecount1());
            scoreText.setText(trainRoundDetail.getExamscoreavg());
            rankText.setText(""+trainRoundDetail.getExamcount());

            // These ids come from the freshly loaded detail rather than from rounds, so this can
            // undo the GONE set in initData for the teacher or creator.
            if(uid.equals(""+trainRoundDetail.getTeacherid())||uid.equals(""+trainRoundDetail.getCreatorid())){
                evaluateInfoLayout.setVisibility(View.VISIBLE);
            }
        }else{
            // In personal mode the supervisor row shows the user's own evaluation value, and the
            // score and rank views show their exam result.
            supervisorsText.setText(""+trainRoundDetail.getEvaluate());
            scoreText.setText(""+trainRoundDetail.getScore());
            rankText.setText(trainRoundDetail.getRank());
        }

        // Dropping the drawable marks the row as not tappable; onClick returns early for
        // evaluatedetail in this same case.
        if(StringUtils.isEmpty(roundDetail.getStudent_form_url())){
            evaluateTitleText.setCompoundDrawables(null,null,null,null);
        }
        // An eid of zero or less means the round has no exam; the examdetail click also returns
        // early then.
        if(trainRoundDetail.getEid()<=0){
            examTitleText.setCompoundDrawables(null,null,null,null);
        }

        // Type 1 gets the skill-training label, and every other value gets the theory-training
        // label.
        if(1==trainRoundDetail.getType()){
            typeText.setText("技能培训");
        }else{
            typeText.setText("理论培训");
        }
        // The checks run in order, so only one button is shown. The teacher sees the
        // student-evaluation button when a student form exists. Otherwise the supervisor sees the
        // teacher-evaluation button when a supervisor form exists. Anyone who is neither sees it
        // when a teacher form exists. A teacher without a student form falls through every branch
        // and sees neither button.
        if(uid.equals(""+roundDetail.getTeacherid())&&!StringUtils.isEmpty(roundDetail.getStudent_form_url())){
            evaluateStudentsText.setVisibility(View.VISIBLE);
        }else if(uid.equals(""+roundDetail.getSupervisorid())&&!StringUtils.isEmpty(roundDetail.getSupervisor_form_url())){
            evaluateTeacherText.setVisibility(View.VISIBLE);
        }else if(!uid.equals(""+roundDetail.getTeacherid())&&!uid.equals(""+roundDetail.getSupervisorid())){
            if(!StringUtils.isEmpty(roundDetail.getTeacher_form_url())){
                evaluateTeacherText.setVisibility(View.VISIBLE);
            }
        }
        // The label is set whether or not the button is visible, so a later visibility change
        // shows the right state.
        if(roundDetail.getEvaluatestatus()){
            evaluateTeacherText.setText("已评价");
        }else{
            evaluateTeacherText.setText("去评价");
        }
        supervisorNameText.setText(trainRoundDetail.getSupervisor());
        checkinText.setText(trainRoundDetail.getCheckintime());
        checkoutText.setText(trainRoundDetail.getCheckouttime());
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleBar("培训详情", null, -1, -1, 0, 4);
        checkinText= (TextView) findViewById(R.id.checkin);
        checkoutText= (TextView) findViewById(R.id.checkout);
        scoreText= (TextView) findViewById(R.id.score);
        rankText= (TextView) findViewById(R.id.rank);
        typeText= (TextView) findViewById(R.id.type);
        supervisorNameText= (TextView) findViewById(R.id.supervisor_name);
        evaluateStudentsText= (TextView) findViewById(R.id.evaluate_students);
        evaluateTeacherText= (TextView) findViewById(R.id.evaluate_teacher);

        checkInfoLayout= (LinearLayout) findViewById(R.id.checkinfo);
        evaluateInfoLayout= (LinearLayout) findViewById(R.id.evaluateinfo);
        rankInfoLayout= (LinearLayout) findViewById(R.id.rankinfo);
        checkCountText= (TextView) findViewById(R.id.checkcount);
        evaluateTitleText= (TextView) findViewById(R.id.evaluate_text);
        evaluateOption1Text= (TextView) findViewById(R.id.evaluate_optionstr1);
        evaluateOption2Text= (TextView) findViewById(R.id.evaluate_optionstr2);
        examTitleText= (TextView) findViewById(R.id.exam_text);
        examOption1Text= (TextView) findViewById(R.id.exam_optionstr1);
        examOption2Text= (TextView) findViewById(R.id.exam_optionstr2);
        evaluateOptionLayout= (LinearLayout) findViewById(R.id.evaluate_option);

        evaluateDetailLayout= (LinearLayout) findViewById(R.id.evaluatedetail);
        examDetailLayout= (LinearLayout) findViewById(R.id.examdetail);

        // All four views route to this activity's onClick, which dispatches on the view id.
        evaluateStudentsText.setOnClickListener(this);
        evaluateTeacherText.setOnClickListener(this);
        evaluateDetailLayout.setOnClickListener(this);
        examDetailLayout.setOnClickListener(this);
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        if (evaluateSuccessReceiver == null) {
            evaluateSuccessReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Updates the cached detail and the label in place, so the screen reflects the
                    // finished evaluation without a network reload.
                    roundDetail.setEvaluatestatus(2);
                    evaluateTeacherText.setText("已评价");
                }
            };
        }
        // LocalBroadcastManager only delivers broadcasts sent through its own in-process instance,
        // not system-wide intents.
        IntentFilter filter = new IntentFilter("action_evaluate_success");
        LocalBroadcastManager.getInstance(this).
                registerReceiver(evaluateSuccessReceiver, filter);

    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        // Guards against unregistering before registerNetReceiver has ever created the receiver.
        if (evaluateSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(this).
                    unregisterReceiver(evaluateSuccessReceiver);
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; ids not matched below are ignored here.
        super.onClick(v);
        EvaluateParams params=null;
        String uid= MyApplication.getInstance().getUID();
        switch (v.getId()){
            case R.id.evaluate_students:
                // Opens the student list for evaluating students on this round: the event id is
                // the round id, no single evaluated person ("-1"), and the student form is the
                // model.
                params=new EvaluateParams(""+rounds.getId(),""+roundDetail.getStudent_form(),
                        roundDetail.getStudent_form_url(), roundDetail.getStudent_form_size(),
                        0,"-1",1,3);
                params.setDesc1(roundDetail.getName());
                JoinStudentsActivity.start(this,params,6);
                playEnterAnimation();
                break;
            case R.id.evaluate_teacher:
                // Builds the evaluation of the round's teacher, starting from the supervisor form
                // and using request code 123.
                params=new EvaluateParams(""+rounds.getId(),""+roundDetail.getSupervisor_form(),
                        roundDetail.getSupervisor_form_url(),roundDetail.getSupervisor_form_size(),
                        0,""+roundDetail.getTeacherid(),1,3);
                params.setDesc1(roundDetail.getName());
                params.setDesc2(roundDetail.getTeacher());

                // When an evaluation already exists, its id and action 1 are passed in place of
                // starting from an empty event.
                if(roundDetail.getEvaluatestatus()){
                    params.setEventId(""+roundDetail.getToteacherpjid());
                    params.setAction(1);
                }
                // Anyone other than the supervisor is given the teacher form as the model; only
                // the supervisor keeps the supervisor form.
                if(!uid.equals(""+roundDetail.getSupervisorid())){
                    params.setModelSize(roundDetail.getTeacher_form_size());
                    params.setModelId(""+roundDetail.getTeacher_form());
                    params.setModelUrl(roundDetail.getTeacher_form_url());
                }
                Evaluate2Activity.startEvaluateForResult(this,123,params);
                playEnterAnimation();
                break;
            case R.id.evaluatedetail:
                // Without a student form there is nothing to show, which matches the drawable
                // removed in bindRoundDetail.
                if(roundDetail==null||StringUtils.isEmpty(roundDetail.getStudent_form_url())){
                    return;
                }
                if(uid.equals(""+roundDetail.getTeacherid())||TidUtil.isTid1()||uid.equals(""+rounds.getCreatorid())||TidUtil.isTid6Or8()){
                    params=new EvaluateParams(""+rounds.getId(),""+roundDetail.getStudent_form(),
                            roundDetail.getStudent_form_url(), roundDetail.getStudent_form_size(),
                            0,"-1",1,3);
                    params.setDesc1(roundDetail.getName());
                    JoinStudentsActivity.start(this,params,6);
                    playEnterAnimation();
                }else{
                    // A student who has not been evaluated gets a toast and nothing opens.
                    // Otherwise their received evaluation opens by its tostudentpjid, with their
                    // own uid as the evaluated person.
                    if(((TrainRoundDetail) roundDetail).getEvaluate()<=0){
                        showToast("未评价");
                        return;
                    }
                    params=new EvaluateParams(""+roundDetail.getTostudentpjid(),""+roundDetail.getStudent_form(),
                            roundDetail.getStudent_form_url(),roundDetail.getStudent_form_size(),
                            0,"-1",1,1);
                    params.setDesc1(MyApplication.getInstance().getUserName());
                    params.setEvaluatedId(uid);
                    Evaluate2Activity.startEvaluate(this,params);
                }
                break;
            case R.id.examdetail:
                if(roundDetail==null||((TrainRoundDetail) roundDetail).getEid()<=0){
                    return;
                }

                // Privileged users open the exam as a whole; everyone else opens their own exam
                // result for this eid and uid.
                if(uid.equals(""+roundDetail.getTeacherid())||TidUtil.isTid1()||uid.equals(""+rounds.getCreatorid())||TidUtil.isTid6Or8()){
                    OnlineExamActivity.start(this,""+((TrainRoundDetail) roundDetail).getEid());
                }else{
                    OnLineExamDetailActivity.startTestable(this,""+((TrainRoundDetail) roundDetail).getEid(),uid,true);
                }
                break;
        }
    }
}
