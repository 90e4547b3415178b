/*
 * Form for creating or editing a reward record with a date, a title and a description. The static
 * `start` methods pass an optional `Rewards` in the "bean" extra. When one is present, `initViews`
 * switches the title to edit mode and prefills the fields, with the date formatted by
 * `DateUtils.formatDate`. Tapping the date view opens a picker that writes a yyyy-MM-dd string.
 * The title-right button validates and submits through `Api.submitAward`. On success the screen
 * broadcasts "action_reward_info" locally and closes.
 */
package com.selvabex.osce.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Rewards;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 获奖信息
 */
public class AddAwardinfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passes no reward, so the screen opens in create mode.
     */
    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Rewards rewards) {
        Intent starter = new Intent(context, AddAwardinfoActivity.class);
        starter.putExtra("bean", rewards);
        context.startActivity(starter);
    }

    private TextView dateView;
    private EditText titleEdit;
    private EditText awardEdit;
    private Rewards rewards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_awardinfo);
        initViews();
    }

    private void initViews() {
        setTitleBar("添加论文信息", "保存", -1, -1, View.VISIBLE, View.VISIBLE);
        dateView = (TextView) findViewById(R.id.starttime);
        titleEdit = (EditText) findViewById(R.id.title);
        awardEdit = (EditText) findViewById(R.id.award);
        titleRightButton.setOnClickListener(this);
        dateView.setOnClickListener(this);

        // Null when launched through `start(Context)`; then the fields stay empty and the title
        // stays in add mode.
        rewards = getIntent().getParcelableExtra("bean");
        if (rewards != null) {
            titleText.setText("编辑论文信息");
            dateView.setText(DateUtils.formatDate(rewards.getDate()));
            titleEdit.setText(rewards.getName());
            awardEdit.setText(rewards.getDesc());
        }
    }

    /**
     * Builds a new dialog on every call, so it always opens on today's date rather than the
     * previously picked one.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.picker_dialog_theme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        // The zero-based month is incremented, and month and day are zero-padded,
                        // e.g. 2017, 0, 9 becomes "2017-01-09".
                        int mm = monthOfYear + 1;
                        String mms;
                        if (mm < 10) mms = "0" + mm;
                        else mms = mm + "";
                        final String dd;
                        if (dayOfMonth < 10) dd = "0" + dayOfMonth;
                        else dd = dayOfMonth + "";

                        dateView.setText(year + "-" + mms + "-" + dd);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.starttime:
                showDatePicker();
                break;
            case R.id.btn_title_right:
                submitAward();
                break;
        }
    }

    private void submitAward() {
        String date = dateView.getText().toString().trim();
        String title = titleEdit.getText().toString().trim();
        String award = awardEdit.getText().toString().trim();

        // The date and title are required, but the description may be sent empty.
        if (date.length() <= 0) {
            showToast("请选择获得时间");
            return;
        }
        if (title.length() <= 0) {
            showToast("请输入获得奖励原因");
            return;
        }

        // Arguments go as title, date, description, then the id. The id is the existing reward's
        // id when editing, or "-1" for a new entry.
        Api.submitAward(title, date, award, rewards != null ? "" + rewards.getId() : "-1", new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean object) {
                // Only a success flag shows the message, broadcasts and closes; otherwise the form
                // stays open.
                if (object.isSuccess()) {
                    showToast(object.getMsg());
                    LocalBroadcastManager.getInstance(AddAwardinfoActivity.this)
                            .sendBroadcast(new Intent("action_reward_info"));
                    finishWithSlideBack();
                }
            }
        });
    }
}
