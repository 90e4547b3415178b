/*
 * An education-lecture form on BaseTeachingActivity that hides the description and sends a
 * participant count instead of student ids. When TidUtil.isTid2() holds, the current user is
 * preset as the teacher. Otherwise the teacher comes from SelectPersonActivity, whose result fills
 * teacherId and the teacher name view. submitForm normalises the count, then checks name, place,
 * times, speaker and accompanying teacher before one guarded request.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.content.Intent;
import android.view.View;

import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;

public class ApplyEducationActivity extends BaseTeachingActivity {

    @Override
    protected void initFormViews() {
        super.initFormViews();
        descLayout.setVisibility(View.GONE);
        descInput.setVisibility(View.GONE);
    }

    @Override
    protected void presetTeacher() {
        if (TidUtil.isTid2()) {
            Person user = new Person();
            // Integer.parseInt throws NumberFormatException if the stored UID is not a plain
            // integer.
            user.setUid(Integer.parseInt(MyApplication.getInstance().getUID()));
            user.setName(MyApplication.getInstance().getUserName());
            // The sort initial is derived from the display name through PersonCallback.
            user.setStartchar(PersonCallback.toPinyinInitial(user.getName()));
            user.setGonghao(MyApplication.getInstance().getPhone());
            user.setDepartm(MyApplication.getInstance().getDept());
            setTeacher(user);
        }
    }

    @Override
    protected void selectTeacher() {
        // Uses request code 100, which handleTeacherResult matches together with result code 9.
        SelectPersonActivity.startForResult(this, 9,
                selectedTeachers, 100);
    }



    @Override
    protected void handleTeacherResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 9) {
            // Becomes -1 when the result carries no id.
            int uid = data.getIntExtra("id", -1);
            String name = data.getStringExtra("name");
            teacherId = "" + uid;
            teacherNameView.setText(name);
        }
    }

    @Override
    protected void submitForm() {
        super.submitForm();
        String nameStr = this.nameInput.getText().toString().trim();
        String addressStr = this.addressInput.getText().toString().trim();
        String countStr = this.countInput.getText().toString().trim();

        // Parsing and printing the count again strips leading zeros, so "007" becomes "7".
        // Non-numeric text throws, and an empty count stays empty.
        countStr = StringUtils.isEmpty(countStr) ? countStr : ("" + Integer.parseInt(countStr));


        saveHistory(nameStr, addressStr);

        if (StringUtils.isEmpty(nameStr)) {
            showToast("请填写名称");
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
            showToast("请选择主讲人");
            return;
        }

        // The accompanying teacher is required here, and its id, score value and form id are sent
        // with the request.
        if (StringUtils.isEmpty(supervisorId)) {
            showToast("请选择陪同师资");
            return;
        }

        // confirmTask's done flag blocks a second submit until the first finishes.
        if (confirmTask.isDone()) {
            confirmTask.setDone(false);
            loadingDialog.show();
            ActivityRequests.submitActivity(nameStr, addressStr, startTime, endTime, "" + teacherId, "",
                    "" , "", "","", "", "",
                    "", "", "", "","", teacherScoreValue, "", "", "" + type, countStr, supervisorId, supervisorScoreValue, supervisorFormId, liveSwitch.isChecked() ? "1" : "0", fileInfos, confirmTask);

        } else {
            showToast(getString(R.string.try_after));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_education;
    }
}
