/*
 * Base screen for forms that create or edit a round: it reads the launch extras, fills the name,
 * address, times and teacher from a RoundDetail that was passed in or fetched by id, picks a
 * default teacher, and can load a student list. Subclasses are expected to call initViews and then
 * initData, to assign studentsView if they show students, and to override onTimeRangePicked. Start
 * and end times are chosen with a date dialog followed by a time dialog. The results are kept in
 * startTimeValue, endTimeValue, teacherId and studentIds for subclasses to read when they submit.
 */
package com.selvabex.osce.Base;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.Beans.Teacher;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.ClearEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BaseApplyActivity extends BaseActivity implements View.OnClickListener {

    public RoundDetail roundDetail;
    protected TextView startTimeView,endTimeView,teacherNameView,studentsView,startTimeTagView,endTimeTagView,confirmText;
    protected long activityId;
    /**
     * Both dialogs are built on first use and then reused, so each one reopens showing the values
     * last picked in it.
     */
    private DatePickerDialog dateDialog;
    private TimePickerDialog timeDialog;

    /**
     * selectedDate is written by the date dialog and read by the time dialog that follows it, so
     * it always holds the most recent confirmed date.
     */
    private String selectedDate, selectedTime;
    protected String startTimeValue, endTimeValue, teacherId;
    /**
     * Set to 1 for the start-time view and 2 for the end-time view before the pickers open. The
     * time callbacks read it to decide which value to write and whether to check the range.
     */
    private int pickerTarget;
    protected ClearEditText nameEdit, addressEdit;
    protected SwitchCompat liveSwitch;
    protected LinearLayout linearStartTime, linearEndTime;
    protected ArrayList<Person> selectedTeachers,students,selectedStudents;
    protected String studentIds;
    protected MessageFinishCallback listAdapter;
    private int action;

    /**
     * The keys "action", "activityid" and "bean" must match the ones read in initViews.
     */
    public static void launch(Context context, int action, long id, RoundDetail roundDetail, Class cls) {
        // With a null context or class nothing starts and no error is raised.
        if (context != null && cls != null) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("action", action);
            intent.putExtra("activityid", id);
            intent.putExtra("bean", roundDetail);
            context.startActivity(intent);
        }
    }

    /**
     * Only the action is passed, so initViews reads activityId as -1 and roundDetail as null.
     * initData then skips both the fetch and the form fill.
     */
    public static void launchForResult(Activity activity, int action, int requestCode, Class cls) {
        if (activity != null && cls != null) {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("action", action);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * No bean is passed, so for any action other than 8 initData fetches the detail by this id.
     */
    public static void launchForResultWithId(Activity activity, int action, long id, int requestCode, Class cls) {
        if (activity != null && cls != null) {
            Intent intent = new Intent(activity, cls);
            intent.putExtra("action", action);
            intent.putExtra("activityid", id);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Calendar calendar = Calendar.getInstance();

    /**
     * Reads the launch extras and binds views. It must run before initData, which needs
     * action, activityId, roundDetail and teacherNameView.
     */
    protected void initViews() {
        // -1 is the "no id" sentinel tested in initData. A missing action also reads as -1.
        activityId = getIntent().getLongExtra("activityid", -1);
        roundDetail = getIntent().getParcelableExtra("bean");
        action = getIntent().getIntExtra("action", -1);

        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        teacherNameView = (TextView) findViewById(R.id.teacher_name);

        startTimeTagView = (TextView) findViewById(R.id.starttimetag);
        endTimeTagView = (TextView) findViewById(R.id.endtimetag);

        liveSwitch = (SwitchCompat) findViewById(R.id.islive);

        nameEdit = (ClearEditText) findViewById(R.id.name);
        addressEdit = (ClearEditText) findViewById(R.id.address);
        if (nameEdit!=null) nameEdit.setHint("请输入名称");
        if (addressEdit!=null) addressEdit.setHint("请输入地点");

        linearStartTime = (LinearLayout) findViewById(R.id.linearstarttime);
        linearEndTime = (LinearLayout) findViewById(R.id.linearendtime);

        // Only the two time views get this listener here. Views such as the student list reach
        // onClick only if a subclass registers them.
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
    }

    protected void initData() {
        students = new ArrayList<>();
        selectedTeachers = new ArrayList<>();
        selectedStudents = new ArrayList<>();

        // The round is fetched only when no bean came in, an id did, and the action is not 8. For
        // example, id 42 with no bean and action 3 triggers a fetch, while action 8 ends in
        // showRoundDetail(null), which does nothing.
        if (roundDetail == null && activityId != -1 && action != 8) {
            ActivityRequests.loadRoundDetail(activityId + "", new BaseCallback<RoundDetail>(BaseApplyActivity.this) {
                @Override
                public void onSuccess(RoundDetail detail) {
                    showRoundDetail(detail);
                }
            });
        } else {
            showRoundDetail(roundDetail);
        }

        // The logged-in user, used as the default teacher
        Person person = new Person();
        // Integer.parseInt throws NumberFormatException if the stored UID is not a decimal
        // integer.
        person.setUid(Integer.parseInt(MyApplication.getInstance().getUID()));
        person.setName(MyApplication.getInstance().getUserName());
        person.setStartchar(PersonCallback.toPinyinInitial(person.getName()));
        person.setGonghao(MyApplication.getInstance().getPhone());
        person.setDepartm(MyApplication.getInstance().getDept());


        // When TidUtil.isTid3() is true, the logged-in user is shown as teacher at once.
        // Otherwise, unless the action is 8, the teacher comes from the server.
        if (TidUtil.isTid3()) {
            showPerson(person);
        } else {
            if (action!=8) {
                // This request and the round-detail request both write teacherId and
                // teacherNameView, so whichever response arrives last decides what is shown.
                ApiRequests.loadUserTeacher(new BaseCallback<Teacher>(BaseApplyActivity.this) {
                    @Override
                    public void onSuccess(Teacher teacher) {
                        // A teacher id above 0 is used even when isSuccess() is false; the message
                        // is only shown as a toast. With no usable teacher the logged-in user is
                        // the fallback, except for action 1, where the field keeps whatever it
                        // already held.
                        if (teacher != null && teacher.getTeacherid() > 0) {
                            if (!teacher.isSuccess()) {
                                showToast(teacher.getMsg());
                            }
                            Person person = new Person();
                            person.setUid((int) teacher.getTeacherid());
                            person.setName(teacher.getTeachername());
                            person.setDepartm(teacher.getDept());
                            person.setGonghao(teacher.getGonghao());
                            person.setStartchar(PersonCallback.toPinyinInitial(person.getName()));
                            showPerson(person);
                        } else {
                            if (action != 1) {
                                showPerson(person);
                            }
                        }
                    }
                });
            }
        }


        // initViews never assigns studentsView, so the student list is requested only when a
        // subclass has set it.
        if (studentsView != null) {
            PersonCallback callback = new PersonCallback(BaseApplyActivity.this, null, null) {
                @Override
                public void onSuccess(BaseListBean<Person> list) {
                    if (StringUtils.hasData(list)) {
                        students.addAll(list.getData());
                        // This local builder shadows the studentIds field. The field is written
                        // only through showStudents.
                        StringBuilder studentIds = new StringBuilder();
                        for (int i = 0; i < list.getData().size(); i++) {
                            Person item = list.getData().get(i);
                            item.setStartchar(PersonCallback.toPinyinInitial(item.getVisName()));
                            studentIds.append(item.getUid()).append(",");
                        }
                        // Drops the trailing comma: uids 3 and 7 build "3,7," and are passed on as
                        // "3,7" with count "2人".
                        if (studentIds.length() > 0) {
                            studentIds.deleteCharAt(studentIds.length() - 1);
                        }
                        showStudents(studentIds.toString(), list.getData().size() + "人");
                    }
                }
            };
            callback.dispatchAction("", 6);
        }
    }

    /**
     * A null person is ignored, which leaves the current teacher in place.
     */
    protected void showPerson(Person person) {
        if (person == null) return;
        teacherId = "" + person.getUid();
        // Shows the display name followed by the job number and department in parentheses, with
        // null parts shown as empty text.
        teacherNameView.setText(StringUtils.nullToEmpty(person.getVisName()) + "  (" + StringUtils.nullToEmpty(person.getGonghao()) + "  " + StringUtils.nullToEmpty(person.getDepartm()) + "  )");
        // selectedTeachers always holds exactly one entry after this call.
        selectedTeachers.clear();
        selectedTeachers.add(person);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the one onClick uses to open SelectPersonActivity. Result 6
        // carries a student list, while results 5 and 8 carry a single person. Both branches read
        // data without a null check.
        if (requestCode == 100 && resultCode == 6) {
            // This replaces the list loaded in initData, and it is what is passed back to
            // SelectPersonActivity next time.
            students = data.getParcelableArrayListExtra("list");
            showStudents(data.getStringExtra("ids"), data.getStringExtra("count"));
        } else if (requestCode == 100 && (resultCode == 5 || resultCode == 8)) {
            Person person = data.getParcelableExtra("person");
            if (person != null) {
                showPerson(person);
            }
        }
    }

    protected void showStudents(String ids, String count) {
        this.studentIds = ids;
        // A null or empty count clears the view, but studentIds is still overwritten with ids.
        if (count != null && count.length() > 0) {
            SpannableString spanString = new SpannableString(count);
            // Colour the number, leaving the trailing unit character as is
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.green));
            // The span ends one character before the end, so "12人" colours only "12". A
            // one-character count gives an empty span from 0 to 0.
            spanString.setSpan(span, 0, count.length() - 1, 33);
            studentsView.setText(spanString);
        } else {
            studentsView.setText("");
        }
    }

    /**
     * Returns "" for whatever StringUtils.isEmpty treats as empty, and the text unchanged
     * otherwise.
     */
    protected String emptyIfNull(String text) {
        return StringUtils.isEmpty(text) ? "" : text;
    }

    protected void showRoundDetail(RoundDetail detail) {
        // A null detail leaves the form and the roundDetail field untouched.
        if (detail == null) return;
        roundDetail = detail;
        if (nameEdit != null) {
            nameEdit.setText(emptyIfNull(roundDetail.getName()));
        }
        addressEdit.setText(emptyIfNull(detail.getAddress()));
        // Unlike showPerson, this shows only the teacher name from the detail, without the job
        // number and department.
        teacherNameView.setText(emptyIfNull(detail.getTeacher()));

        // These values are not reformatted. They must begin with "yyyy-MM-dd HH:mm" for the
        // end-time check to parse them.
        startTimeValue = detail.getStarttime();
        endTimeValue = detail.getEndtime();
        teacherId = detail.getTeacherid() + "";
        startTimeView.setText(emptyIfNull(detail.getStarttime()));
        endTimeView.setText(emptyIfNull(detail.getEndtime()));
    }

    @Override
    public void onClick(View v) {
        // Focus moves off the edit fields first, so the open dialog does not appear over an active
        // text field.
        moveFocusToTitle();
        switch (v.getId()) {
            case R.id.starttime:
                pickerTarget = 1;
                showDateTimePicker();
                break;
            case R.id.endtime:
                pickerTarget = 2;
                showDateTimePicker();
                break;
            case R.id.students:
                // Passes the current students list, which onActivityResult replaces with the
                // returned selection.
                SelectPersonActivity.startForResult(this, 6, students, 100);
                break;
        }
    }

    /**
     * Receives focus only when titleText is null, so subclasses without a title can still take
     * focus away from the inputs.
     */
    protected TextView fallbackFocusView;

    protected void moveFocusToTitle() {
        if (titleText != null) {
            titleText.requestFocus();
        } else if (fallbackFocusView != null) {
            fallbackFocusView.requestFocus();
        }
    }

    /**
     * Runs only after an end time has been confirmed that is strictly later than the start time.
     */
    protected void onTimeRangePicked() {
    }

    private void showDateTimePicker() {

        // Resetting to now only affects the initial values when a dialog is first created. Dialogs
        // that are reused keep their own picked values.
        calendar.setTime(new Date());

        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(BaseApplyActivity.this, R.style.picker_dialog_theme, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // month is zero-based, so month 0 and day 5 become "-01-05". Zero-padding
                    // keeps the text in the "yyyy-MM-dd" pattern parsed later.
                    String monthDes = (month + 1 < 10) ? ("0" + (month + 1)) : ((month + 1) + "");
                    String dayDes = (day < 10) ? ("0" + day) : (day + "");
                    selectedDate = year + "-" + monthDes + "-" + dayDes;
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For the positive button, the super call runs onDateSet first, so
                    // selectedDate is already set when the time dialog opens.
                    super.onClick(dialog, which);
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (timeDialog == null) {
                            timeDialog = new TimePickerDialog(BaseApplyActivity.this, R.style.picker_dialog_theme, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Padding gives "HH:mm": hour 9 and minute 5 become "09:05",
                                    // and text becomes the date, a space, and "09:05".
                                    String hourDes = (hourOfDay < 10) ? ("0" + hourOfDay) : (hourOfDay + "");
                                    String minuteDes = (minute < 10) ? ("0" + minute) : (minute + "");
                                    selectedTime = hourDes + ":" + minuteDes;
                                    String text = selectedDate + " " + selectedTime;
                                    if (pickerTarget == 1) {
                                        startTimeValue = text;
                                        startTimeView.setText(text);
                                        // Picking a new start blanks the end, so the end has to be
                                        // picked again and checked against it.
                                        endTimeValue = "";
                                        endTimeView.setText("");
                                    } else {
                                        endTimeValue = text;
                                        endTimeView.setText(text);
                                    }
                                }
                            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true) {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For the positive button, the super call runs onTimeSet
                                    // first, so endTimeValue already holds the new pick when the
                                    // range is checked below.
                                    super.onClick(dialog, which);
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // The range is only checked once the end time has been picked
                                        if (pickerTarget == 2) {
                                            try {
                                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                                                // Reached when the end is picked while no start is
                                                // set, for example right after a new start has
                                                // cleared the end. The end is then blanked again.
                                                if (StringUtils.isEmpty(startTimeValue) || StringUtils.isEmpty(endTimeValue)) {
                                                    showToast("请先选择开始时间");
                                                    endTimeValue = "";
                                                    endTimeView.setText("");
                                                    return;
                                                }
                                                long startTime = format.parse(startTimeValue).getTime();
                                                long endTime = format.parse(endTimeValue).getTime();
                                                // Equal times are rejected too: a start and an end
                                                // that are both at 10:00 on the same day clear the
                                                // end.
                                                if (endTime <= startTime) {
                                                    showToast("结束时间不能小于开始时间");
                                                    endTimeValue = "";
                                                    endTimeView.setText("");
                                                } else {
                                                    onTimeRangePicked();
                                                }
                                            } catch (ParseException e) {
                                                // A value that does not begin with the pattern, such
                                                // as a start time from a RoundDetail in another
                                                // format, ends up here, and the end is cleared.
                                                ThrowableExtension.printStackTrace(e);
                                                showToast("时间格式有误");
                                                endTimeValue = "";
                                                endTimeView.setText("");
                                            }
                                        }
                                    }
                                }
                            };
                        }
                        // The animation is set on each show, before the window appears.
                        timeDialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
                        timeDialog.show();
                    }
                }
            };
        }
        dateDialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        dateDialog.show();
    }
}
