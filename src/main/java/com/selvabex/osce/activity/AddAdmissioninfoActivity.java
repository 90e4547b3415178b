/*
 * Form for creating or editing an enrollment record. The static `start` methods pass an optional
 * `Enrollmentrecord` in the "bean" extra. When one is present, `initViews` switches the title to
 * edit mode and prefills the three fields. The title-right button validates the fields and submits
 * them through `Api.submitTraining`. On a successful response the screen sends the local broadcast
 * "action_enrollment_info", then closes with a slide-back animation.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Enrollmentrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;

/**
 * 录取信息
 */
public class AddAdmissioninfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passes no record, so the screen opens in create mode.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Enrollmentrecord enrollmentrecord) {
        Intent starter = new Intent(context, AddAdmissioninfoActivity.class);
        starter.putExtra("bean", enrollmentrecord);
        context.startActivity(starter);
    }

    private EditText descEdit;
    private EditText schoolEdit;
    private EditText majorEdit;
    private Enrollmentrecord enrollmentRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_admissioninfo);
        initViews();
    }

    private void initViews() {
        setTitleBar("添加招录信息", "保存", -1, -1, View.VISIBLE, View.VISIBLE);
        descEdit = (EditText) findViewById(R.id.desc);
        schoolEdit = (EditText) findViewById(R.id.school);
        majorEdit = (EditText) findViewById(R.id.major);
        titleRightButton.setOnClickListener(this);

        // Null when launched through `start(Context)`, which keeps the create title and empty
        // fields.
        enrollmentRecord = getIntent().getParcelableExtra("bean");
        if (enrollmentRecord != null) {
            titleText.setText("编辑招录信息");
            descEdit.setText(enrollmentRecord.getName());
            schoolEdit.setText(enrollmentRecord.getSchool());
            majorEdit.setText(enrollmentRecord.getMajor());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                submitEnrollment();
                break;
        }
    }

    private void submitEnrollment() {
        String desc = descEdit.getText().toString().trim();
        String school = schoolEdit.getText().toString().trim();
        String major = majorEdit.getText().toString().trim();

        // Fields are trimmed first, so whitespace-only input counts as empty. The checks run in
        // order and stop at the first empty field with its toast.
        if (desc.length() <= 0) {
            showToast("请输入报名志愿");
            return;
        }
        if (school.length() <= 0) {
            showToast("请输入志愿基地");
            return;
        }
        if (major.length() <= 0) {
            showToast("请输入专志愿专业");
            return;
        }

        // Sends the existing record's id as a string when editing, or "-1" for a new record.
        Api.submitTraining(enrollmentRecord != null ? "" + enrollmentRecord.getId() : "-1"
                , desc, school, major, new MessageFinishCallback(this) {
                    @Override
                    public void onSuccess(BaseBean object) {
                        // Only a success flag closes the screen and broadcasts; otherwise the form
                        // stays open with its input.
                        if (object.isSuccess()) {
                            showToast(object.getMsg());
                            LocalBroadcastManager.getInstance(AddAdmissioninfoActivity.this)
                                    .sendBroadcast(new Intent("action_enrollment_info"));
                            finishWithSlideBack();
                        }
                    }
                });
    }
}
