/*
 * A general teaching-activity form on BaseTeachingActivity that overrides only submission and the
 * layout. submitForm reads name, place and description, saves history, and checks name, place,
 * times, speaker and students in that order. It then sends one request, guarded by confirmTask's
 * done flag.
 */
package com.selvabex.osce.activity.teachingactivitys;

import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.StringUtils;

public class ApplyTeachingActivity extends BaseTeachingActivity {

    @Override
    protected void submitForm() {
        super.submitForm();
        String nameStr = this.nameInput.getText().toString().trim();
        String addressStr = this.addressInput.getText().toString().trim();
        String desc = this.descInput.getText().toString().trim();


        // History is saved before validation, so it runs even when a check then fails.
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

        if (StringUtils.isEmpty(studentIds)) {
            showToast("请选择参加学员");
            return;
        }

        // Besides the checked fields, only teacherFormId, the two score values, type, desc, the
        // live flag and fileInfos are filled, and the rest are sent empty.
        if (confirmTask.isDone()) {
            confirmTask.setDone(false);
            loadingDialog.show();
            ActivityRequests.submitActivity(nameStr, addressStr, startTime,
                    endTime, "" + teacherId, studentIds, "" ,
                    "", "",
                    "", "", "", "",
                     "" , "" ,
                    teacherFormId,"", teacherScoreValue ,studentScoreValue, "" ,"" + type, desc,"", "", "", liveSwitch.isChecked() ? "1" : "0", fileInfos,confirmTask);

        } else {
            showToast(getString(R.string.try_after));
        }
    }

    /**
     * Uses the same layout as ApplyCaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_case;
    }
}
