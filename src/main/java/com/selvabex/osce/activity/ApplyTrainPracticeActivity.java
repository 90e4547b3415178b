/*
 * Lets a user apply for a skill-practice session by entering a name and a description, picking a
 * start and an end date-time, and submitting them through ApiRequests.createPractice. When the
 * activity is launched with a Practice extra, it shows that practice read-only instead. Start and
 * end are both chosen through one date dialog, whose positive button opens one time dialog, and
 * both dialogs are built once and then reused. The pickState field is set in onClick before the
 * dialogs open and decides whether a finished pick fills the start or the end. The fields
 * startTime, endTime, selectedDate and selectedTime carry the picked values between the two
 * dialogs and submitPractice, and choosing a project from the picker fills the name and
 * description and remembers the project's id.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Practice;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ApplyTrainPracticeActivity extends BaseActivity implements View.OnClickListener {

    private TextView startView, endView, nameSelect;
    private EditText contentEdit, descEdit;

    private LinearLayout nameLayout, startTimeLayout, endTimeLayout, descLayout;
    private TextView nameText, startText, endText, descText;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    /**
     * Picked values as "yyyy-MM-dd HH:mm" strings, null until picked. endTime goes back to null
     * whenever a new start is chosen or the end fails validation, and submitPractice refuses to
     * send while either one is null or empty.
     */
    private String startTime, endTime;
    /**
     * Halves of a pick in progress: the date listener stores selectedDate as "yyyy-MM-dd" before
     * the time dialog opens, and the time listener then joins it with selectedTime.
     */
    private String selectedDate, selectedTime;

    /**
     * Supplies the dialogs' initial values. It is reset to now on each showDateTimePicker call,
     * but it is only read when a dialog is first built.
     */
    private Calendar calendar = Calendar.getInstance();
    private SelectHospitalDialog itemSelectDialog;
    /**
     * Project last chosen in the picker; submitPractice sends its id only while the name field
     * still equals the project's name.
     */
    private SimpleBean selectedBean;

    //拾取状态 1 started 2 ended
    private int pickState = -1;

    /**
     * Opens the form for a new application. After a successful submit the activity sets result
     * code 200, which the caller receives with this request code.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ApplyTrainPracticeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the form read-only for an existing practice, passed under the "bean" extra that
     * initViews reads back.
     */
    public static void launchWithPractice(Context context, Practice practice) {
        Intent intent = new Intent(context, ApplyTrainPracticeActivity.class);
        intent.putExtra("bean", practice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_train_practice);
        initViews();
    }

    private void initViews() {
        setTitleBar("申请技能练习", "完成", -1, -1, 0, 0);

        startView = (TextView) findViewById(R.id.start);
        endView = (TextView) findViewById(R.id.end);

        contentEdit = (EditText) findViewById(R.id.content);
        descEdit = (EditText) findViewById(R.id.desc);

        nameLayout = (LinearLayout) findViewById(R.id.linear_name);
        startTimeLayout = (LinearLayout) findViewById(R.id.linear_starttime);
        endTimeLayout = (LinearLayout) findViewById(R.id.linear_endtime);
        descLayout = (LinearLayout) findViewById(R.id.linear_desc);

        nameText = (TextView) findViewById(R.id.name_text);
        startText = (TextView) findViewById(R.id.start_text);
        endText = (TextView) findViewById(R.id.end_text);
        descText = (TextView) findViewById(R.id.desc_text);
        nameSelect = (TextView) findViewById(R.id.name_select);

        startView.setOnClickListener(this);
        endView.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
        contentEdit.setOnClickListener(this);
        descEdit.setOnClickListener(this);
        nameSelect.setOnClickListener(this);

        // Turns gaining focus into a click on the same view, so moving into an edit field runs its
        // click listener just as a tap would.
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    view.callOnClick();
            }
        };
        contentEdit.setOnFocusChangeListener(focusListener);
        descEdit.setOnFocusChangeListener(focusListener);

        // A present Practice means viewing rather than applying: the fields are filled and
        // disabled, the project picker is hidden and the title bar is set again with an empty
        // right-button text.
        Practice practice = getIntent().getParcelableExtra("bean");
        if (practice != null) {
            contentEdit.setText(practice.getContent());
            descEdit.setText(practice.getDesc());
            startView.setText(practice.getStarttime());
            endView.setText(practice.getStoptime());

            contentEdit.setEnabled(false);
            descEdit.setEnabled(false);
            startView.setEnabled(false);
            endView.setEnabled(false);
            nameSelect.setVisibility(View.GONE);
            setTitleBar("技能练习", "", -1, -1, 0, 4);
        }
    }

    /**
     * Shows the date dialog and, once a date is confirmed, the time dialog; the result goes to the
     * start or the end according to pickState, which onClick sets before calling this. Both
     * dialogs are created on first use and kept, so later calls reopen them with the last picked
     * values rather than the current time.
     */
    private void showDateTimePicker() {

        calendar.setTime(new Date());
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, R.style.picker_dialog_theme,
                                                    new DatePickerDialog.OnDateSetListener() {
                                                        @Override
                                                        public void onDateSet(DatePicker datePicker,
                                                                              int year, int month, int day) {
                                                            String m = "";
                                                            String d = "";

                                                            // DatePicker months are zero-based, so January
                                                            // arrives as 0. Month and day are then zero-padded,
                                                            // so month 2 and day 5 become "03" and "05",
                                                            // matching the "yyyy-MM-dd" part of the parse
                                                            // pattern below.
                                                            month = month + 1;

                                                            if (month < 10)
                                                                m = "0" + month;
                                                            else
                                                                m = month + "";
                                                            if (day < 10)
                                                                d = "0" + day;
                                                            else
                                                                d = day + "";
                                                            selectedDate = year + "-" + m + "-" + d;
                                                        }
                                                    },
                                                    calendar.get(Calendar.YEAR),
                                                    calendar.get(Calendar.MONTH),
                                                    calendar.get(Calendar.DAY_OF_MONTH)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    // -1 is DialogInterface.BUTTON_POSITIVE. On that button super.onClick has
                    // already delivered onDateSet, so selectedDate is set before the time dialog
                    // opens; cancelling the date dialog opens nothing.
                    if (which == -1) {
                        if (timePickerDialog == null) {
                            timePickerDialog = new TimePickerDialog(ApplyTrainPracticeActivity.this,
                                                                    R.style.picker_dialog_theme,
                                                                    new TimePickerDialog.OnTimeSetListener() {
                                                                        @Override
                                                                        public void onTimeSet(TimePicker timePicker,
                                                                                              int hour, int min) {
                                                                            String h;
                                                                            String m;
                                                                            // Zero-padded to two digits, so hour 9 and minute 5
                                                                            // give "09:05", which is the form the "HH:mm"
                                                                            // pattern expects.
                                                                            if (hour < 10) {
                                                                                h = "0" + hour;
                                                                            } else {
                                                                                h = hour + "";
                                                                            }
                                                                            if (min < 10) {
                                                                                m = "0" + min;
                                                                            } else {
                                                                                m = min + "";
                                                                            }
                                                                            selectedTime = h + ":" + m;

                                                                            String time = selectedDate + " " + selectedTime;

                                                                            // A new start clears any end, because that end was
                                                                            // only checked against the old start. Any other
                                                                            // pickState, including the initial -1, writes the
                                                                            // end.
                                                                            if (pickState == 1) {
                                                                                startTime = time;
                                                                                startView.setText(startTime);
                                                                                endView.setText("");
                                                                                endTime = null;
                                                                            } else {
                                                                                endTime = time;
                                                                                endView.setText(endTime);
                                                                            }
                                                                        }
                                                                    },
                                                                    calendar.get(Calendar.HOUR_OF_DAY),
                                                                    calendar.get(Calendar.MINUTE),
                                                                    true) {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    // Runs after super.onClick, by which time onTimeSet has stored
                                    // endTime, so the check sees the newly picked end. Only end
                                    // picks are checked here.
                                    if (which == -1) {
                                        if (pickState == 2) {

                                            //检测结束时间在开始时间之后
                                            try {
                                                SimpleDateFormat format = new SimpleDateFormat(
                                                        "yyyy-MM-dd HH:mm", Locale.CHINA);

                                                // The parsed start string is held in end and the
                                                // parsed end string in start. A pick is rejected
                                                // unless the end instant is strictly later, so a
                                                // start of 09:00 with an end of 09:00 on the same
                                                // day fails and the end is cleared.
                                                long end = format.parse(startTime).getTime();
                                                long start = format.parse(endTime).getTime();
                                                if (start <= end) {
                                                    showToast("结束时间不能小于开始时间");
                                                    endView.setText("");
                                                    endTime = null;
                                                }
                                            }
                                            catch (ParseException e) {
                                                // A time string that does not fit the pattern also
                                                // clears the end, so it cannot be submitted.
                                                e.printStackTrace();
                                                showToast("时间格式有误");
                                                endView.setText("");
                                                endTime = null;
                                            }
                                        }
                                    }
                                }
                            };
                        }
                        // The window animation is set again on every show, not only when the
                        // dialog is created.
                        timePickerDialog.getWindow()
                                        .setWindowAnimations(R.style.picker_dialog_animation);
                        timePickerDialog.show();
                    }
                }
            };
        }
        datePickerDialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        datePickerDialog.show();
    }

    @Override
    public void onClick(View v) {

        // Each time button sets pickState before any dialog opens, because the shared dialogs read
        // it only when a time is confirmed.
        switch (v.getId()) {
            case R.id.end:
                pickState = 2;
                // An end cannot be picked before a start exists, since the end check parses
                // startTime. This test reads the displayed start text, which a start pick fills.
                if (startView.getText().toString().trim().length() == 0) {
                    showToast("请先选择开始时间");
                    return;
                }
                showDateTimePicker();
                break;
            case R.id.start:
                pickState = 1;
                showDateTimePicker();
                break;
            case R.id.name_select:
                showProjectPicker();
                break;
            case R.id.btn_title_right:
                submitPractice();
                break;
        }
    }

    /**
     * Checks name, start and end in that order and stops at the first missing one with a toast,
     * then sends the application; the description may be empty.
     */
    private void submitPractice() {
        final String content = contentEdit.getText().toString().trim();
        if (content.length() <= 0) {
            showToast("请输入培训名称");
            return;
        }
        if (startTime == null || startTime.length() <= 0) {
            showToast("请输入开始时间");
            return;
        }
        if (endTime == null || endTime.length() <= 0) {
            showToast("请输入结束时间");
            return;
        }
        // An empty id stands for a free-typed name. The chosen project's id is sent only if the
        // name was not edited after the project was chosen.
        String id = "";
        if (selectedBean != null && selectedBean.getName().equals(content)) id = selectedBean.getId();
        final String desc = descEdit.getText().toString().trim();
        ApiRequests.createPractice(content, startTime, endTime, desc, id, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean model) {
                // The screen closes with result 200 only when the response reports success;
                // otherwise it stays open with the entered data.
                if(model.isSuccess()){
                    ApplyTrainPracticeActivity.this.showToast(model.getMsg());
                    ApplyTrainPracticeActivity.this.setResult(200);
                    ApplyTrainPracticeActivity.this.finishWithSlideBack();
                }
            }
        });
    }

    /**
     * Builds the project dialog once. Its onShown hook loads the training projects into the
     * dialog's own data source when the dialog is shown, and tapping an item copies its name and
     * content into the form.
     */
    private void showProjectPicker() {

        if (itemSelectDialog == null) {
            itemSelectDialog = new SelectHospitalDialog(this,
                                                        new BaseQuickAdapter.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(
                                                                    BaseQuickAdapter adapter,
                                                                    View view, int position) {
                                                                // position indexes the dialog's item list, which the
                                                                // loaded projects fill.
                                                                SimpleBean bean = (SimpleBean) itemSelectDialog
                                                                        .getItems()
                                                                        .get(position);
                                                                selectedBean = bean;
                                                                contentEdit.setText(bean.getName());
                                                                descEdit.setText(bean.getContent());
                                                                itemSelectDialog.dismiss();
                                                            }
                                                        }, "选择项目",
                                                        createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    ApiRequests.loadTrainProjects(getDataSource());
                }
            };
        }
        itemSelectDialog.showAndLoad(false);
    }
}
