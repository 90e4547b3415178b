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
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * @description 添加工作经历
 */
public class AddWorkinfoActivity extends BaseActivity implements View.OnClickListener {

    public static void launch(Context context) {
        launch(context,null);
    }
    public static void launch(Context context,Workrecord workrecord) {
        Intent intent = new Intent(context, AddWorkinfoActivity.class);
        intent.putExtra("bean", workrecord);
        context.startActivity(intent);
    }
    private SelectHospitalDialog titleDialog;
    private SelectHospitalDialog dutyDialog;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText addressInput;
    private TextView dutyView;
    private TextView titleView;
    private Workrecord workRecord;
    private long endMillis;
    private long startMillis;
    /**
     * Tells the shared date listener which field to fill: 1 is start, anything else is end.
     * onClick must set it before the picker opens.
     */
    private int pickTarget = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_workinfo);
        initViews();
    }
    private void initViews(){
        setTitleBar("添加工作经历", "保存", -1, -1, 0, 0);
        startTimeView = (TextView)findViewById(R.id.starttime);
        endTimeView = (TextView)findViewById(R.id.endtime);
        dutyView = (TextView)findViewById(R.id.zhiwu);
        addressInput = (EditText)findViewById(R.id.school);
        titleView = (TextView)findViewById(R.id.zhicheng);
        titleRightButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        dutyView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        workRecord = getIntent().getParcelableExtra("bean");
        if (workRecord != null){
            titleText.setText("编辑工作经历");
            startTimeView.setText(DateUtils.formatDate(workRecord.getStartdate()));
            endTimeView.setText(DateUtils.formatDate(workRecord.getEnddate()));
            dutyView.setText(workRecord.getDuties());
            addressInput.setText(workRecord.getAddress());
            titleView.setText(workRecord.getPosttitle());
        }
    }

    /**
     * One picker serves both dates. pickTarget is read when a date is chosen, not when the dialog
     * is built.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        DatePickerDialog pickerDialog = new DatePickerDialog(this,R.style.picker_dialog_theme,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar currentCalendar = Calendar.getInstance();
                // Calendar.set keeps the current time of day, so the stored millis include it. The
                // comparison below therefore also depends on that time.
                currentCalendar.set(year,month,dayOfMonth);
                // DatePicker months are 0-based. Month 2 and day 5 display as "-03-05".
                month++;
                String _month = month < 10 ? "0"+month : month+"";
                String _day = dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth+"";
                if (pickTarget == 1){
                    startTimeView.setText(year+"-"+_month+"-"+_day);
                    startMillis = currentCalendar.getTimeInMillis();
                }
                else {
                    endTimeView.setText(year+"-"+_month+"-"+_day);
                    endMillis = currentCalendar.getTimeInMillis();
                }
                // Both millis stay 0 until picked in this screen. Once an end has been picked here,
                // the end field is blanked whenever the stored start is not before the stored end,
                // which leaves the end date empty on submit.
                if (endMillis != 0 && startMillis >= endMillis){
                    endTimeView.setText("");
                }
            }
        },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        pickerDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.starttime://开始时间
                pickTarget = 1;
                showDatePicker();
                break;
            case R.id.endtime://结束时间
                pickTarget = 2;
                showDatePicker();
                break;
            case R.id.zhiwu://职务
                showDutyPicker();
                break;
            case R.id.zhicheng://职称
                showTitlePicker();
                break;
            case R.id.btn_title_right://保存
                submitWorkRecord();
                break;
        }
    }
    /**
     * Saves the work record. Only the start date and the employer are required; the end date, duty
     * and title may be empty.
     */
    private void submitWorkRecord(){
        String startDate = startTimeView.getText().toString().trim();
        String endDate = endTimeView.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        // Duty and title ids travel in the views' tags. The selection dialogs must store String
        // ids there, or these casts throw.
        String duty = (String) dutyView.getTag();
        String dutitle = (String) titleView.getTag();
        // When editing without reselecting, fall back to the record's stored ids, because the tags
        // are set only by a dialog pick.
        if (StringUtils.isEmpty(duty) && workRecord != null){
            duty = workRecord.getDutiesid();
        }
        if (StringUtils.isEmpty(dutitle) && workRecord != null){
            dutitle = workRecord.getPosttitleid();
        }
        if (startDate.length() <= 0){
            showToast("请选择开始时间");
            return;
        }
        if (address.length() <= 0){
            showToast("请输入工作单位");
            return;
        }
        // An id of "-1" creates a new entry; otherwise the existing record's id is sent.
        Api.submitWorkExperience(startDate, endDate, address, dutitle, duty,workRecord != null ? workRecord.getId()+"" : "-1" , new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean.isSuccess()){
                    showToast(baseBean.getMsg());
                    LocalBroadcastManager.getInstance(AddWorkinfoActivity.this).sendBroadcast(new Intent("action_work_info"));
                    finishWithSlideBack();
                }
            }
        });
    }
    private void showTitlePicker(){
        // The dialog is built once and reused on later taps. onShown asks DeviceApi to fill its
        // data source.
        if (titleDialog == null){
            titleDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The list item at the tapped position is read from the dialog's own adapter.
                    // Its name is shown and its id is kept as the tag for saving.
                    SimpleBean bean = (SimpleBean) titleDialog.getAdapter().getData().get(position);
                    titleView.setText(bean.getName());
                    titleView.setTag(bean.getId());
                    titleDialog.dismiss();
                }
            },"选择职称",createNoDataView(-1,null,null)){
                @Override
                public void onShown() {
                    DeviceApi.loadTitles(titleDialog.getDataSource());
                }
            };
        }
        titleDialog.showAndLoad(false);
    }

    private void showDutyPicker(){
        // Same lazy, reused dialog pattern as the title picker, loading duties instead of titles.
        if (dutyDialog == null){
            dutyDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SimpleBean bean = (SimpleBean) dutyDialog.getAdapter().getData().get(position);
                    dutyView.setText(bean.getName());
                    dutyView.setTag(bean.getId());
                    dutyDialog.dismiss();
                }
            },"选择职务",createNoDataView(-1,null,null)){
                @Override
                public void onShown() {
                    DeviceApi.loadDuties(dutyDialog.getDataSource());
                }
            };
        }
        dutyDialog.showAndLoad(false);
    }
}
