/*
 * Turns a tap on a child view of a list row into navigation. The row's Msg is read from the
 * adapter and its event code is compared with string resources; the matching screen then starts
 * with ids and names taken from that Msg. Many codes open different screens depending on TidUtil
 * checks, and some open nothing for certain results: A05 and B03 act only when isTid2 holds. Codes
 * matching no resource, as well as F01, start nothing.
 */
package com.selvabex.osce.event;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.Beans.ToDo;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.AttendanceActivity;
import com.selvabex.osce.activity.ClinicalSkillsActivity;
import com.selvabex.osce.activity.ClinicalTeacherActivity;
import com.selvabex.osce.activity.DesignationPersonActivity;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.activity.LeaveRecordActivity;
import com.selvabex.osce.activity.MockTestRecodeActivity;
import com.selvabex.osce.activity.MyStudyActivity;
import com.selvabex.osce.activity.OnLineExamDetailActivity;
import com.selvabex.osce.activity.PracticeRecodeActivity;
import com.selvabex.osce.activity.PracticeTeacherActivity;
import com.selvabex.osce.activity.QuestionStockActivity;
import com.selvabex.osce.activity.ResidentDoctorStudentActivity;
import com.selvabex.osce.activity.ResidentDoctorTeacherActivity;
import com.selvabex.osce.activity.ScoreMyActivity;
import com.selvabex.osce.activity.SkillExamDetailActivity;
import com.selvabex.osce.activity.StationDetailActivity;
import com.selvabex.osce.activity.StudyPlanActivity;
import com.selvabex.osce.activity.TrainDetailActivity;
import com.selvabex.osce.activity.TurnDetailActivity;
import com.selvabex.osce.activity.TurnRecordActivity;
import com.selvabex.osce.activity.clinicalskill.SkillEvaluationDetailActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4AdminStatisticsActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4StudentStatisticsActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4TeacherActivity;
import com.selvabex.osce.activity.skillyear.SkillYearErrorDetailActivity;
import com.selvabex.osce.activity.skillyear.SkillYearStudentsActivity;
import com.selvabex.osce.activity.teachingactivitys.BaseTeachingActivity;
import com.selvabex.osce.activity.vote.VoteDetailActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.TidUtil;

import java.util.List;

/**
 * Registered as an adapter's child-click listener. It keeps one Context, used both to resolve
 * event-code strings and to start every target activity.
 */
public class MsgClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    private Context context;

    public MsgClickListener(Context context){
        this.context = context;
    }

    /**
     * 待办事项的处理
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter viewGroup, View root, int position) {
        List list = viewGroup.getData();
        if (list != null) {
            Msg msg = (Msg) list.get(position);
            // The event code selects the branch. eventid is reused by most branches and turned
            // into text with "" + wherever a String is required.
            final String eventcode = msg.getEventcode();
            final long eventid = msg.getEventid();

            // Each comparison loads the resource afresh and calls equals on it, so a null event
            // code falls through every branch without an exception.
            if (context.getString(R.string.A00).equals(eventcode)) {
                ClinicalSkillsActivity.start(context);
            } else if (context.getString(R.string.A01).equals(eventcode) ||
                    context.getString(R.string.A02).equals(eventcode)) {
                Rounds rounds = new Rounds();
                rounds.setId(eventid);
                // A01 and A02 share one screen. Only the id is set on the Rounds, and type 6 is
                // passed to BaseDetailActivity.
                BaseDetailActivity.start(context, 6, rounds, TrainDetailActivity.class);
            } else if (context.getString(R.string.A03).equals(eventcode)
                    || context.getString(R.string.B02).equals(eventcode)
                    || context.getString(R.string.A07).equals(eventcode)) {
                // A03, B02 and A07 open the same evaluation. It receives the event id and model id
                // as strings, the model path, size and ck from the Msg, and a trailing 1; desc1
                // carries the Msg name.
                EvaluateParams evaluateParams = new EvaluateParams("" + msg.getEventid(), "" + msg.getModelid(), msg.getModelpath(), msg.getModelsize(), msg.getCk(), 1);
                evaluateParams.setDesc1(msg.getName());
                Evaluate2Activity.startEvaluate(context, evaluateParams);
            } else if (context.getString(R.string.A04).equals(eventcode)) {
                SkillExamBean skillExam = new SkillExamBean();
                skillExam.setName(msg.getName());
                skillExam.setEid("" + eventid);
                // The SkillExamBean is used whole only by the isTid3 screen; the other branch
                // passes just its eid and -1.
                if(TidUtil.isTid3()){
                    StationDetailActivity.start(context, skillExam);
                }else {
                    SkillExamDetailActivity.start(context, skillExam.getEid(), -1);
                }
            } else if (context.getString(R.string.A05).equals(eventcode)) {
                if(TidUtil.isTid2()){
                    // A05 and B03 differ only in the final flag, true versus false. When isTid2 is
                    // false neither code opens anything.
                    OnLineExamDetailActivity.startTestable(context, eventid+"", MyApplication.getInstance().getUID(), true);
                }
            }else if (context.getString(R.string.B03).equals(eventcode)) {
                if(TidUtil.isTid2()) {
                    OnLineExamDetailActivity.startTestable(context, eventid + "", MyApplication.getInstance().getUID(), false);
                }
            } else if (context.getString(R.string.A06).equals(eventcode)) {
                if(TidUtil.isTid1()){
                    PracticeTeacherActivity.start(context);
                }else {
                    PracticeRecodeActivity.start(context);
                }
            } else if (context.getString(R.string.A08).equals(eventcode)) {
                if(TidUtil.isTid2()){
                    // isTid2 opens TurnDetailActivity with a null TurnSubject. Everyone else gets
                    // DesignationPersonActivity with 0, which B01 also opens under isTid3.
                    TurnDetailActivity.start(context, (TurnSubject) null);
                }else {
                    DesignationPersonActivity.start(context, 0);
                }
            } else if (context.getString(R.string.A09).equals(eventcode)) {
                QuestionStockActivity.start(context, 1);
            } else if (context.getString(R.string.B00).equals(eventcode)) {
                // B00, H01, I01 and G01 choose between the student and teacher screens the same
                // way, passing 0, 1, 2 and 3 respectively.
                if(TidUtil.isTid2()){
                    ResidentDoctorStudentActivity.start(context, 0);
                }else {
                    ResidentDoctorTeacherActivity.start(context, 0);
                }
            } else if (context.getString(R.string.B01).equals(eventcode)) {
                if(TidUtil.isTid3()){
                    DesignationPersonActivity.start(context, 0);
                }else {
                    TurnRecordActivity.start(context, "", "");
                }
            } else if (context.getString(R.string.B04).equals(eventcode)) {
                // These codes differ only in the first number: B04 gives 4, B05 1, B06 2, B07 7
                // and B08 3. All of them pass eventid and a trailing 2.
                BaseTeachingActivity.launch(context, 4, eventid, 2);
            } else if (context.getString(R.string.B05).equals(eventcode)) {
                BaseTeachingActivity.launch(context, 1, eventid, 2);
            } else if (context.getString(R.string.B06).equals(eventcode)) {
                BaseTeachingActivity.launch(context, 2, eventid, 2);
            } else if (context.getString(R.string.B07).equals(eventcode)) {
                BaseTeachingActivity.launch(context, 7, eventid, 2);
            } else if (context.getString(R.string.B08).equals(eventcode)) {
                BaseTeachingActivity.launch(context, 3, eventid, 2);
            } else if (context.getString(R.string.B09).equals(eventcode)) {
                if(TidUtil.isTid3()){
                    LeaveRecordActivity.start(context);
                }else {
                    AttendanceActivity.start(context);
                }
            } else if (context.getString(R.string.C01).equals(eventcode)) {
                StudyPlanActivity.start(context);
            } else if (context.getString(R.string.D01).equals(eventcode)) {
                // D01 uses the same isTid1 or isTid6Or8 test that J01 applies below.
                if(TidUtil.isTid1() || TidUtil.isTid6Or8()) {
                    ClinicalTeacherActivity.start(context);
                }else {
                    MyStudyActivity.start(context);
                }
            } else if (context.getString(R.string.E01).equals(eventcode)) {
                Rounds skill = new Rounds();
                skill.setId(eventid);
                skill.setName(msg.getName());
                // Unlike A01, this Rounds also carries the Msg name, and type 8 is passed to
                // BaseDetailActivity.
                BaseDetailActivity.start(context, 8, skill, SkillEvaluationDetailActivity.class);
            } else if (context.getString(R.string.A10).equals(eventcode)) {
                MockTestRecodeActivity.launch(context);
            } else if (context.getString(R.string.A11).equals(eventcode)) {
                ScoreMyActivity.start(context);
            } else if (context.getString(R.string.F01).equals(eventcode)) {
                //此事件不做跳转
            } else if (context.getString(R.string.G01).equals(eventcode)) {
                if(TidUtil.isTid2()){
                    ResidentDoctorStudentActivity.start(context, 3);
                }else {
                    ResidentDoctorTeacherActivity.start(context, 3);
                }
            } else if (context.getString(R.string.H01).equals(eventcode)) {
                if(TidUtil.isTid2()){
                    ResidentDoctorStudentActivity.start(context, 1);
                }else {
                    ResidentDoctorTeacherActivity.start(context, 1);
                }
            } else if (context.getString(R.string.I01).equals(eventcode)) {
                if(TidUtil.isTid2()){
                    ResidentDoctorStudentActivity.start(context, 2);
                }else {
                    ResidentDoctorTeacherActivity.start(context, 2);
                }
            } else if (context.getString(R.string.E02).equals(eventcode)) {
                if(TidUtil.isTid3()) {
                    if(msg instanceof ToDo){
                        SkillYearErrorDetailActivity.start(context, ((ToDo) msg).getEventid2());
                    }else {
                        SkillYear4TeacherActivity.start(context, msg.getName(), eventid+"");
                    }
                } else {
                    // Fixed arguments surround eventid: an empty string on each side and another
                    // after it, then the current UID, 1, null and false.
                    SkillYearStudentsActivity.startActivity(context, msg.getName(), "", eventid+"", "", MyApplication.getInstance().getUID(), 1, null, false);
                }
            } else if (context.getString(R.string.J01).equals(eventcode)) {
                // J01 opens admin statistics for isTid1 or isTid6Or8 and student statistics for
                // isTid2, otherwise nothing. Both screens take eventid as text plus the Msg name.
                if(TidUtil.isTid1() || TidUtil.isTid6Or8()) {
                    SkillYear4AdminStatisticsActivity.start(context, eventid+"", msg.getName());
                }else if(TidUtil.isTid2()){
                    SkillYear4StudentStatisticsActivity.launch(context, ""+eventid, msg.getName());
                }
            }else if(context.getString(R.string.A12).equals(eventcode)){
                // A12 opens the same vote detail with a null second value; the last argument is 4
                // under isTid1 and 2 for everyone else.
                if(TidUtil.isTid1()) {
                    VoteDetailActivity.start(context, msg.getName(), null, eventid, 4);
                }else {
                    VoteDetailActivity.start(context, msg.getName(), null, eventid, 2);
                }
            }
        }
    }
}
