/*
 * Creates or edits a qualification certificate entry and saves it to the server. start without a
 * bean opens an empty form. start with a Certificate passes it as a Parcelable extra, and
 * initViews then retitles the screen and fills every field from it. The acquisition date is set
 * only through a date picker, which writes a zero-padded year-month-day string into startTimeView.
 * submitCertificate validates the date and number, calls Api.submitCertificate, and on success
 * sends a local broadcast before closing the screen.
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
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 添加资质证书
 */
public class AddCertinfoActivity extends BaseActivity implements View.OnClickListener{
    private TextView startTimeView;

    private EditText certTypeInput;
    private EditText certScopeInput;
    private EditText certCategoryInput;
    private EditText doctorTypeInput;
    private EditText certNumberInput;
    /**
     * Null for a new entry; otherwise the record being edited, whose id is sent back on save.
     */
    private Certificate certificate;
    /**
     * 启动入口
     * @param context
     */
    public static void start(Context context){
        // Passing null means getParcelableExtra returns null in initViews, which selects create
        // mode.
        start(context, null);
    }

    /**
     * 启动入口
     * @param context
     */
    public static void start(Context context, Certificate bean){
        Intent intent = new Intent(context, AddCertinfoActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_certinfo);
        initViews();
    }

    /**
     * 设置标题栏并初始化控件
     */
    private void initViews(){
        setTitleBar("添加资质信息", "保存", -1, -1, 0, 0);
        startTimeView = (TextView) findViewById(R.id.starttime);
        certTypeInput = (EditText) findViewById(R.id.certtype);
        certScopeInput = (EditText) findViewById(R.id.certscope);
        certCategoryInput = (EditText) findViewById(R.id.certcategory);
        doctorTypeInput = (EditText) findViewById(R.id.doctortype);
        certNumberInput = (EditText) findViewById(R.id.certnumber);

        titleRightButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);

        certificate = getIntent().getParcelableExtra("bean");
        // Edit mode: the existing values prefill the form, so fields the user leaves untouched are
        // resent unchanged.
        if(certificate != null) {
            titleText.setText("编辑资质信息");
            startTimeView.setText(DateUtils.formatDate(certificate.getDate()));
            certTypeInput.setText(certificate.getCerttype());
            certScopeInput.setText(certificate.getCertscope());
            certCategoryInput.setText(certificate.getCertcategory());
            doctorTypeInput.setText(certificate.getDoctortype());
            certNumberInput.setText(certificate.getIdnumber());
        }
    }

    /**
     * 弹出日期选择框
     */
    private void showDatePicker(){
        // The picker opens on today's date each time, even when the field already holds a date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        final DatePickerDialog dialog = new DatePickerDialog(this, R.style.picker_dialog_theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                // DatePicker months are zero-based, so one is added before padding; month 2 and
                // day 5 become "03" and "05".
                String monthText = (month+1)<10?("0"+(month+1)):((month+1)+"");
                String dayText = dayOfMonth<10?("0"+dayOfMonth):(dayOfMonth+"");
                startTimeView.setText(year+"-"+monthText+"-"+dayText);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.starttime:
                showDatePicker();
                break;
            case R.id.btn_title_right:
                submitCertificate();
                break;
        }
    }

    /**
     * 提交
     */
    private void submitCertificate(){
        String starttime = startTimeView.getText().toString().trim();
        String certtype = certTypeInput.getText().toString().trim();
        String certscope = certScopeInput.getText().toString().trim();
        String certcategory = certCategoryInput.getText().toString().trim();
        String doctortype = doctorTypeInput.getText().toString().trim();
        String certnumber = certNumberInput.getText().toString().trim();
        // Only the date and the certificate number are required; type, scope, category and doctor
        // type may be sent empty.
        if (starttime.length() <= 0) {
            showToast("请选择获得时间");
            return;
        }
        if (certnumber.length() <= 0) {
            showToast("请输入证书编号");
            return;
        }
        // A new entry sends "-1" as the id, and an edit sends the passed certificate's id, so one
        // call covers both create and update.
        Api.submitCertificate(certificate==null?"-1":certificate.getId()+"", starttime, certtype, certnumber, certscope, certcategory, doctortype, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean bean) {
                if (bean.isSuccess()){
                    showToast(bean.getMsg());
                    // Receivers registered in this app for "action_certificate_info" are notified
                    // before the screen closes.
                    LocalBroadcastManager.getInstance(AddCertinfoActivity.this).sendBroadcast(new Intent("action_certificate_info"));
                    finishWithSlideBack();
                }
            }
        });

    }
}
