/*
 * Routes a tap on a list item to the screen for that item's code. The code of the option at the
 * tapped position is compared with string resources one at a time, and the first match starts its
 * activity and returns. Many branches pick a different activity, or a different integer argument,
 * depending on TidUtil checks. A code that matches no resource, including a null code, leaves the
 * click with no effect. The option list must be the same list, in the same order, that the adapter
 * displays.
 */
package com.selvabex.osce.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.AttendanceActivity;
import com.selvabex.osce.activity.ClinicalSkillsActivity;
import com.selvabex.osce.activity.ClinicalTeacherActivity;
import com.selvabex.osce.activity.DesignationPersonActivity;
import com.selvabex.osce.activity.LeaveRecordActivity;
import com.selvabex.osce.activity.MockTestRecodeActivity;
import com.selvabex.osce.activity.ModuleActivity;
import com.selvabex.osce.activity.MyEvaluateActivity;
import com.selvabex.osce.activity.MyEvaluateOutActivity;
import com.selvabex.osce.activity.MyOnLineExamActivity;
import com.selvabex.osce.activity.MySkillExamActivity;
import com.selvabex.osce.activity.MyStudyActivity;
import com.selvabex.osce.activity.MyTrainingActivity;
import com.selvabex.osce.activity.PracticeRecodeActivity;
import com.selvabex.osce.activity.PracticeTeacherActivity;
import com.selvabex.osce.activity.QuestionStockActivity;
import com.selvabex.osce.activity.ResidentDoctorStudentActivity;
import com.selvabex.osce.activity.ResidentDoctorTeacherActivity;
import com.selvabex.osce.activity.ScoreMyActivity;
import com.selvabex.osce.activity.StudyPlanActivity;
import com.selvabex.osce.activity.TeacherMyTrainActivity;
import com.selvabex.osce.activity.TurnDetailActivity;
import com.selvabex.osce.activity.TurnRecordActivity;
import com.selvabex.osce.activity.clinicalskill.ClinicalSkillAdminActivity;
import com.selvabex.osce.activity.teachingactivitys.DepartInCheckActivity;
import com.selvabex.osce.activity.teachingactivitys.RoundsActivity;
import com.selvabex.osce.activity.teachingactivitys.TeachingActivitysAdminActivity;
import com.selvabex.osce.activity.vote.VoteListActivity;
import com.selvabex.osce.util.TidUtil;

import java.util.List;

// Opens the screen that matches the code of the clicked option.
public class OptionClickListener implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Used for two things: turning the resource ids into strings to compare with the code, and
     * starting every activity except the one reached through the fragment.
     */
    private Context context;
    /**
     * Read by adapter position only. If it holds fewer items than the adapter shows, get(position)
     * throws IndexOutOfBoundsException. If its order differs from the adapter's, the wrong screen
     * opens.
     */
    private List<Option> options;
    /**
     * May be null. It is needed only by the X00 branch, which launches its screen for a result.
     */
    private Fragment fragment;

    public OptionClickListener(Context context, List<Option> options, Fragment fragment) {
        this.context = context;
        this.options = options;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The resource string is always on the left of equals, so a null code matches nothing and
        // does not throw. Because every branch returns, the order of the checks decides the
        // outcome if two resources ever hold the same text.
        String key = options.get(position).getCode();

        // With no fragment the tap is consumed without opening anything. The launch goes through
        // the fragment with request code 500, so that request code is the one a result handler
        // would compare against.
        if(context.getString(R.string.X00).equals(key)){
            if(fragment != null){
                ModuleActivity.launchForResult(fragment, 500);
            }
            return;
        }

        if(context.getString(R.string.A00).equals(key)){
            ClinicalSkillsActivity.start(context);
            return;
        }

        // A01 and A02 open the same pair of screens and differ only in the argument: 1 for A01, 2
        // for A02.
        if(context.getString(R.string.A01).equals(key)){
            if(TidUtil.isTid2()){
                MyTrainingActivity.start(context, 1);
            }else {
                TeacherMyTrainActivity.start(context, 1);
            }
            return;
        }

        if(context.getString(R.string.A02).equals(key)){
            if(TidUtil.isTid2()){
                MyTrainingActivity.start(context, 2);
            }else {
                TeacherMyTrainActivity.start(context, 2);
            }
            return;
        }

        if(context.getString(R.string.A03).equals(key)){
            MyEvaluateOutActivity.start(context, "4");
            return;
        }

        // Worked example: when isTid1() or isTid6Or8() is true, MySkillExamActivity gets 18; every
        // other case gets 16. E02 follows the same pattern with 10 and 8.
        if (context.getString(R.string.A04).equals(key)){
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                MySkillExamActivity.start(context, 18);
            }else {
                MySkillExamActivity.start(context, 16);
            }
            return;
        }

        if (context.getString(R.string.A05).equals(key)){
            MyOnLineExamActivity.launch(context, 2);
            return;
        }

        if (context.getString(R.string.A06).equals(key)){
            if(TidUtil.isTid1()){
                PracticeTeacherActivity.start(context);
            }else {
                PracticeRecodeActivity.start(context);
            }
            return;
        }

        if (context.getString(R.string.A07).equals(key)){
            MyEvaluateActivity.start(context);
            return;
        }

        // The cast fixes which start overload receives the null, since a bare null could fit more
        // than one parameter type.
        if (context.getString(R.string.A08).equals(key)){
            if(TidUtil.isTid2()){
                TurnDetailActivity.start(context,(TurnSubject) null);
            }else {
                DesignationPersonActivity.start(context,0);
            }
            return;
        }


        // The argument 1 is the only value this listener ever passes to QuestionStockActivity.
        if (context.getString(R.string.A09).equals(key)) {
            QuestionStockActivity.start(context,1);
            return;
        }

        // B00, G01, H01 and I01 share one pattern: the student screen when isTid2() is true,
        // otherwise the teacher screen. Both get the same mode, which is 0 for B00, 3 for G01, 1
        // for H01 and 2 for I01.
        if(context.getString(R.string.B00).equals(key)){
            if(TidUtil.isTid2()){
                ResidentDoctorStudentActivity.start(context,0);
            }else {
                ResidentDoctorTeacherActivity.start(context,0);
            }
            return;
        }

        // This branch tests isTid3() rather than isTid2(). The non-matching case opens the record
        // list with two empty strings.
        if (context.getString(R.string.B01).equals(key)) {
            if(TidUtil.isTid3()){
                DesignationPersonActivity.start(context,0);
            }else {
                TurnRecordActivity.start(context, "", "");
            }
            return;
        }


        if (context.getString(R.string.B02).equals(key)) {
            MyEvaluateOutActivity.start(context, "3");
            return;
        }

        if (context.getString(R.string.B03).equals(key)) {
            MyOnLineExamActivity.launch(context, 1);
            return;
        }


        // B04 through B08 each pass one number to whichever screen is chosen: 4, 1, 2, 7 and 3 in
        // that order. The admin screen is used for isTid1() or isTid6Or8(), and RoundsActivity
        // otherwise.
        if (context.getString(R.string.B04).equals(key)){
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                TeachingActivitysAdminActivity.start(context,4);
            }else {
                RoundsActivity.start(context, 4);
            }
            return;
        }


        if (context.getString(R.string.B05).equals(key)) {
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                TeachingActivitysAdminActivity.start(context, 1);
            }else {
                RoundsActivity.start(context, 1);
            }
            return;
        }

        if (context.getString(R.string.B06).equals(key)) {
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                TeachingActivitysAdminActivity.start(context,2);
            }else {
                RoundsActivity.start(context, 2);
            }
            return;
        }


        if (context.getString(R.string.B07).equals(key)){

            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                TeachingActivitysAdminActivity.start(context,7);
            }else {
                RoundsActivity.start(context, 7);
            }
            return;
        }

        if (context.getString(R.string.B08).equals(key)) {
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                TeachingActivitysAdminActivity.start(context,3);
            }else {
                RoundsActivity.start(context, 3);
            }
            return;
        }

        if (context.getString(R.string.B09).equals(key)) {
            if(TidUtil.isTid3()){
                LeaveRecordActivity.start(context);
            }else {
                AttendanceActivity.start(context);
            }
            return;
        }


        if (context.getString(R.string.C01).equals(key)) {
            StudyPlanActivity.start(context);
            return;
        }

        if (context.getString(R.string.D01).equals(key)) {
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                ClinicalTeacherActivity.start(context);
            }else {
                MyStudyActivity.start(context);
            }
            return;
        }

        // Unlike the B-codes, the admin screen here takes no argument, while RoundsActivity gets
        // 8.
        if (context.getString(R.string.E01).equals(key)) {
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                ClinicalSkillAdminActivity.start(context);
            }else {
                RoundsActivity.start(context, 8);
            }
            return;
        }

        if (context.getString(R.string.A10).equals(key)) {
            MockTestRecodeActivity.launch(context);
            return;
        }

        if (context.getString(R.string.A11).equals(key)) {
            ScoreMyActivity.start(context);
            return;
        }

        if (context.getString(R.string.F01).equals(key)) {// no screen opens for this code
            return;
        }

        if (context.getString(R.string.G01).equals(key)) {
            if(TidUtil.isTid2()){
                ResidentDoctorStudentActivity.start(context,3);
            }else {
                ResidentDoctorTeacherActivity.start(context,3);
            }
            return;
        }

        if (context.getString(R.string.H01).equals(key)) {
            if(TidUtil.isTid2()){
                ResidentDoctorStudentActivity.start(context,1);
            }else {
                ResidentDoctorTeacherActivity.start(context,1);
            }
            return;
        }

        if (context.getString(R.string.I01).equals(key)) {
            if(TidUtil.isTid2()){
                ResidentDoctorStudentActivity.start(context,2);
            }else {
                ResidentDoctorTeacherActivity.start(context,2);
            }
            return;
        }

        // Returning inside the if gives the same result as an else: exactly one of 10 or 8 is
        // passed.
        if (context.getString(R.string.E02).equals(key)) {
            if(TidUtil.isTid1()|| TidUtil.isTid6Or8()){
                MySkillExamActivity.start(context, 10);
                return;
            }
            MySkillExamActivity.start(context, 8);
            return;
        }

        // There is no else branch here, so in every other case the tap opens nothing.
        if(context.getString(R.string.J01).equals(key)){
            if(TidUtil.isTid1() || TidUtil.isTid6Or8()){
                MySkillExamActivity.start(context, 12);
            }
            return;
        }

        // Only isTid1() is tested here, so the isTid6Or8() case gets 0.
        if (context.getString(R.string.A12).equals(key)){
            if (TidUtil.isTid1()){
                VoteListActivity.start(context,1);

            } else{
                VoteListActivity.start(context,0);
            }
            return;
        }
        // This is the last check, so any code not listed above falls out of the method without
        // acting.
        if (context.getString(R.string.E03).equals(key)){
            DepartInCheckActivity.start(context);
            return;
        }

    }
}
