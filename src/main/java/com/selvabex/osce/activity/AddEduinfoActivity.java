/*
 * Creates or edits an education record, with start and end dates, school, degree level, major and
 * certificate number, and saves it to the server. A Certificate-style start overload passes an
 * existing Educationrecord, which initViews uses to retitle the screen and prefill the form. Both
 * dates share one date picker; pickTarget, set in onClick just before the picker opens, decides
 * which field the chosen date goes to. The degree level comes from a lazily built list dialog.
 * submitEducation requires every field, then calls Api.submitEducation and broadcasts
 * "action_edu_info" on success.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加教育信息
 */
public class AddEduinfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Filled only from the education picker, never typed.
     */
    private TextView educationView;

    private EditText schoolInput;
    private EditText majorInput;
    private EditText certNumberInput;
    private Educationrecord educationRecord;

    /**
     * Milliseconds of the last start and end picks in this session; 0 means not picked yet, which
     * also holds in edit mode, where prefilled dates leave both at 0.
     */
    private long startMillis;
    private long endMillis;

    /**
     * Built on first use in showEducationPicker and reused afterwards.
     */
    private SelectHospitalDialog educationPicker;
    /**
     * Which field the date picker writes: 1 for the start date, any other value for the end date.
     */
    private int pickTarget = -1;
    /**
     * 启动入口
     * @param context
     */
    public static void start(Context context){
        start(context, null);
    }

    /**
     * 启动入口
     * @param context
     * @param bean
     */
    public static void start(Context context, Educationrecord bean){
        Intent intent = new Intent(context, AddEduinfoActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_eduinfo);
        initViews();
    }

    /**
     * 设置标题栏并初始化控件
     */
    private void initViews(){
        setTitleBar("添加教育信息", "保存", -1, -1, 0, 0);
        startTimeView = (TextView) findViewById(R.id.starttime);
        endTimeView = (TextView) findViewById(R.id.endtime);
        educationView = (TextView) findViewById(R.id.education);
        schoolInput = (EditText) findViewById(R.id.school);
        majorInput = (EditText) findViewById(R.id.major);
        certNumberInput = (EditText) findViewById(R.id.certnumber);

        titleRightButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        educationView.setOnClickListener(this);

        // Null when started without a bean; non-null switches the screen into edit mode.
        educationRecord = getIntent().getParcelableExtra("bean");
        if(educationRecord!=null) {
            titleText.setText("编辑教育信息");
            startTimeView.setText(DateUtils.formatDate(educationRecord.getStartdate()));
            endTimeView.setText(DateUtils.formatDate(educationRecord.getEnddate()));
            educationView.setText(educationRecord.getEducation());
            schoolInput.setText(educationRecord.getSchool());
            majorInput.setText(educationRecord.getMajor());
            certNumberInput.setText(educationRecord.getIdnumber());
        }
    }

    /**
     * 弹出日期选择框，pickTarget 为 1 时选择入学时间，否则选择毕业时间
     */
    private void showDatePicker(){
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final DatePickerDialog dialog = new DatePickerDialog(this, R.style.picker_dialog_theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // set(year, month, day) keeps the hour, minute and second taken from getInstance,
                // so each value carries the time of the pick. On one and the same day, an end
                // picked first and a start picked later gives startMillis greater than endMillis.
                calendar.set(year, month, dayOfMonth);
                String monthText = (month+1)<10?("0"+(month+1)):((month+1)+"");
                String dayText = dayOfMonth<10?("0"+dayOfMonth):(dayOfMonth+"");
                // Reads pickTarget when the date is confirmed, not when the dialog opened, so
                // onClick must set it before calling showDatePicker.
                if(pickTarget == 1){
                    startTimeView.setText(year+"-"+monthText+"-"+dayText);
                    startMillis = calendar.getTimeInMillis();
                } else {
                    endTimeView.setText(year+"-"+monthText+"-"+dayText);
                    endMillis = calendar.getTimeInMillis();
                }
                // A start on or after the end clears the end text, forcing a new end date.
                // endMillis keeps its old value, so later start picks still compare against it.
                // For example, end on day 10 and then start on day 12 gives startMillis >=
                // endMillis, and the end field is emptied.
                if (endMillis != 0 && startMillis >= endMillis){
                    endTimeView.setText("");
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.starttime:
                // Setting pickTarget before opening the picker routes the chosen date to the start
                // field.
                pickTarget = 1;
                showDatePicker();
                break;
            case R.id.endtime:
                pickTarget = 2;
                showDatePicker();
                break;
            case R.id.education:
                showEducationPicker();
                break;
            case R.id.btn_title_right:
                submitEducation();
                break;
        }
    }

    /**
     * 提交
     */
    private void submitEducation(){
        String starttime = startTimeView.getText().toString().trim();
        String endtime = endTimeView.getText().toString().trim();
        String school = schoolInput.getText().toString().trim();
        String education = educationView.getText().toString().trim();
        String major = majorInput.getText().toString().trim();
        String certnumber = certNumberInput.getText().toString().trim();
        // All six fields are required and are checked in form order, so only the first empty
        // field's toast appears.
        if (starttime.length() <= 0) {
            showToast("请选择入学时间");
            return;
        }
        if (endtime.length() <= 0) {
            showToast("请选择毕业时间");
            return;
        }
        if (school.length() <= 0) {
            showToast("请输入学校");
            return;
        }
        if (education.length() <= 0) {
            showToast("请选择学历");
            return;
        }
        if (major.length() <= 0) {
            showToast("请输入专业");
            return;
        }
        if (certnumber.length() <= 0) {
            showToast("请输入证书编号");
            return;
        }
        // A new record sends "-1" as the id and an edit sends the passed record's id, so one call
        // serves both cases.
        Api.submitEducation(educationRecord==null?"-1":educationRecord.getId()+"", starttime, endtime, school, education, major, certnumber, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.isSuccess()){
                    showToast(bean.getMsg());
                    // Receivers registered in this app for "action_edu_info" are notified before
                    // the screen closes.
                    LocalBroadcastManager.getInstance(AddEduinfoActivity.this).sendBroadcast(new Intent("action_edu_info"));
                    finishWithSlideBack();
                }
            }
        });

    }

    /**
     * 选择学历
     */
    private void showEducationPicker(){
        // The five degree levels are fixed and the dialog is built once; later calls just show the
        // same instance.
        if (educationPicker == null) {
            List<SimpleBean> educationList = new ArrayList<>();
            educationList.add(new SimpleBean("", "中专", ""));
            educationList.add(new SimpleBean("", "大专", ""));
            educationList.add(new SimpleBean("", "本科", ""));
            educationList.add(new SimpleBean("", "硕士研究生", ""));
            educationList.add(new SimpleBean("", "博士研究生", ""));

            educationPicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The chosen item is looked up in the adapter's current data by the clicked
                    // position, and its name becomes the displayed level.
                    SimpleBean hospital = (SimpleBean) educationPicker.getAdapter().getData().get(position);
                    educationView.setText(hospital.getName());
                    educationPicker.dismiss();
                }
            }, "选择学历", createNoDataView(-1, null, null));
            // The data is set only when the dialog is first built, so the list never changes
            // afterwards.
            educationPicker.getAdapter().setNewData(educationList);
            educationPicker.getAdapter().notifyDataSetChanged();
        }
        educationPicker.showAndLoad(false);
    }
}
