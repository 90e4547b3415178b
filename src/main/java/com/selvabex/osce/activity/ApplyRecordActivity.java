/*
 * Builds a record form, checks it, and sends it through ActivityRequests.submitRecord. A launcher
 * always passes a RoundDetail under "bean", and passes a RecordDetail under "bean1" only when an
 * existing record is being edited. initViews reads "bean1" first so it can choose the title, and
 * initData then fills the form from the round and, if present, the record. The doctor comes back
 * from SelectPersonActivity, the sex from the two toggle views, and the birth date from a date
 * dialog. When the decrypted reply has status 0 the screen finishes; only a new record hands its
 * id back to the caller.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.RecordDetail;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own clicks: the title-bar save button, the birth-date field, the doctor field and
 * the four sex views all send taps to onClick.
 */
public class ApplyRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView goalText, timeText, caseNumberText, teacherNameText, roomTeacherText/*管床*/, departmentText,patientTimeText;
    private ClearEditText nurseEdit,roomEdit, patientNameEdit,diagnosisEdit,contentEdit,summaryEdit;
    private ImageView maleIcon,femaleIcon;
    private TextView maleText,femaleText;
    /**
     * Reset to the current time on each picker opening, but only read when the dialog is first
     * built.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Empty until setSex runs; submit refuses an empty value.
     */
    private String sex;
    /**
     * -1 means no doctor has been chosen, and submit blocks while it stays -1.
     */
    private int doctorId = -1;
    private RoundDetail roundDetail;
    private RecordDetail recordDetail;

    /**
     * Built once and reused, so its starting date is the day it was first opened.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Handed to the person picker as the current selection; after a picker result it holds just
     * that one person.
     */
    private ArrayList<Person> selectedPersons;

    /**
     * Opens the screen in edit mode with both the record and its round, and asks for no result.
     */
    public static void startWithRecord(Context context, RecordDetail bean, RoundDetail roundDetail) {
        Intent intent = new Intent(context, ApplyRecordActivity.class);
        intent.putExtra("bean1",bean);
        intent.putExtra("bean",roundDetail);
        context.startActivity(intent);
    }
    /**
     * Opens the screen in create mode with only the round; the caller receives result code 1 and
     * the new id on success.
     */
    public static void startForResult(Activity context, RoundDetail bean, int requesetCode) {
        Intent intent = new Intent(context, ApplyRecordActivity.class);
        intent.putExtra("bean",bean);
        context.startActivityForResult(intent, requesetCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_apply);
        // Must run before initData, which needs the view fields and the recordDetail that
        // initViews reads.
        initViews();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 is the request code onClick uses for the person picker, and 8 is the type value
        // passed to it; the extras are read only for that result code.
        if (requestCode == 100) {
            if(resultCode == 8) {
                int id = intent.getIntExtra("id", -1);
                String name = intent.getStringExtra("name");

                doctorId = id;
                roomTeacherText.setText(name);
                // Replaces the old selection so the picker opens next time with just this doctor
                // marked.
                selectedPersons.clear();
                Person person = new Person();
                person.setUid(id);
                person.setName(name);
                selectedPersons.add(person);
            }
        }
    }

    /**
     * Turns an empty value into "", so a missing field shows nothing instead of the text "null".
     */
    protected String textOrEmpty(String str) {
        return StringUtils.isEmpty(str)?"":str;
    }

    private void initData() {
        roundDetail=getIntent().getParcelableExtra("bean");
        selectedPersons = new ArrayList<>();
        if(roundDetail!=null){
            goalText.setText(textOrEmpty(roundDetail.getRequire()));
            // For example, a time of "09:00" and a min of 30 show as "09:00  30分钟".
            timeText.setText(textOrEmpty(roundDetail.getTime())+"  "+roundDetail.getMin()+"分钟");
            teacherNameText.setText(textOrEmpty(roundDetail.getTeacher()));
            caseNumberText.setText(textOrEmpty(roundDetail.getCasenumber()));
            // The three parts are joined with no separator.
            contentEdit.setText(textOrEmpty(roundDetail.getKey())+textOrEmpty(roundDetail.getDifficulty()) + textOrEmpty(roundDetail.getContent()));
            departmentText.setText(roundDetail.getTeacherdeptname());
        }

        // Runs after the round block, so record values replace the round's department and content.
        if(recordDetail!=null){
            departmentText.setText(recordDetail.getDeptname());
            roomEdit.setText(recordDetail.getArea());
            patientNameEdit.setText(recordDetail.getPatientname());
            patientTimeText.setText(recordDetail.getPatientbirth());
            roomTeacherText.setText(recordDetail.getDoctorname());
            // Taking the id from the record lets an edited record pass the doctor check without
            // choosing again.
            doctorId=recordDetail.getDoctorid();
            setSex(recordDetail.getPatientsex());
            nurseEdit.setText(recordDetail.getNursename());
            diagnosisEdit.setText(recordDetail.getDiagnosis());
            contentEdit.setText(recordDetail.getContent());
            summaryEdit.setText(recordDetail.getSummary());
        }

    }

    private void initViews() {
        // Read here rather than in initData because the title depends on it: one text for a new
        // record, another for an edit.
        recordDetail=getIntent().getParcelableExtra("bean1");
        if(recordDetail==null)
            setTitleBar("新建记录","保存",-1,-1,0,0);
        else
            setTitleBar("修改记录","保存",-1,-1,0,0);

        goalText=(TextView)findViewById(R.id.goal);
        timeText=(TextView)findViewById(R.id.time);
        caseNumberText=(TextView)findViewById(R.id.casenumber);
        teacherNameText=(TextView)findViewById(R.id.teacher_name);
        roomTeacherText=(TextView)findViewById(R.id.roomteacher);
        patientTimeText=(TextView)findViewById(R.id.patienttime);
        departmentText=(TextView)findViewById(R.id.department);

        nurseEdit=(ClearEditText)findViewById(R.id.roomnurse);
        roomEdit =(ClearEditText) findViewById(R.id.rooms);
        patientNameEdit=(ClearEditText)findViewById(R.id.patientname);
        diagnosisEdit=(ClearEditText)findViewById(R.id.diagnosis);
        contentEdit=(ClearEditText)findViewById(R.id.content);
        summaryEdit=(ClearEditText)findViewById(R.id.summary);

        maleIcon=(ImageView)findViewById(R.id.image_nan);
        femaleIcon=(ImageView)findViewById(R.id.image_nv);
        maleText=(TextView)findViewById(R.id.text_nan);
        femaleText=(TextView)findViewById(R.id.text_nv);

        nurseEdit.setHint("请输入管床护士姓名");
        roomEdit.setHint("请输入病区床号");
        patientNameEdit.setHint("请输入患者姓名");
        diagnosisEdit.setHint("请输入病例摘要及诊断");
        contentEdit.setHint("请输入查房内容");
        summaryEdit.setHint("请输入查房总结");

        titleRightButton.setOnClickListener(this);
        patientTimeText.setOnClickListener(this);
        roomTeacherText.setOnClickListener(this);
        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);
        maleText.setOnClickListener(this);
        femaleText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_right:
                submit();
                break;
            case R.id.patienttime:
                showDatePicker();
                break;
            case R.id.roomteacher:
                // Passes 8 as the picker type and the current selection; request code 100 is what
                // onActivityResult checks for.
                SelectPersonActivity.startForResult(this,8,selectedPersons,100);
                break;
            case R.id.image_nan:
            case R.id.text_nan:
                setSex("男");
                break;
            case R.id.image_nv:
            case R.id.text_nv:
                setSex("女");
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first empty one with its own toast; content
     * is the only text field that may be empty.
     */
    private void submit() {
        String department = departmentText.getText().toString().trim();
        String room = roomEdit.getText().toString().trim();
        String patientname = patientNameEdit.getText().toString().trim();
        String birthTine = patientTimeText.getText().toString().trim();
        String nursename = nurseEdit.getText().toString().trim();
        String diagnosis = diagnosisEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        String summary = summaryEdit.getText().toString().trim();
        if (StringUtils.isEmpty(department)) {
            showToast("请填写科室");
            return;
        }
        if (StringUtils.isEmpty(room)) {
            showToast("请填写病区床号");
            return;
        }
        if (StringUtils.isEmpty(patientname)) {
            showToast("请填写患者姓名");
            return;
        }
        if (StringUtils.isEmpty(sex)) {
            showToast("请填写患者性别");
            return;
        }
        if (StringUtils.isEmpty(birthTine)) {
            showToast("请填写患者出生年月");
            return;
        }
        if (doctorId==-1) {
            showToast("请选择管床医师");
            return;
        }
        if (StringUtils.isEmpty(nursename)) {
            showToast("请填写管床护士");
            return;
        }
        if (StringUtils.isEmpty(diagnosis)) {
            showToast("请填写 病例摘要及诊断");
            return;
        }
        if (StringUtils.isEmpty(summary)) {
            showToast("请填写查房总结");
            return;
        }

        // The last argument is the round's record id when editing and "" when creating.
        ActivityRequests.submitRecord(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An unsuccessful HTTP code or a missing body counts as failure before any
                    // decrypting.
                    if (!response.isSuccessful() || response.body() == null) {
                        showToast("提交失败");
                        return;
                    }
                    // the response body is encrypted with the user's token
                    JSONObject jsonObject = new JSONObject(DesCipher.decrypt(response.body().string(), MyApplication.getInstance().getToken()));
                    // Each getInt or getString throws JSONException if its key is missing, which
                    // the handler below turns into the failure toast.
                    int id=jsonObject.getInt("id");
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (status == 0) {
                        // Only create mode sets result 1 with the new id; edit mode finishes with
                        // no result set.
                        if(recordDetail==null) {
                            Intent intent = new Intent();
                            intent.putExtra("id", id);
                            setResult(1, intent);
                        }
                        finishWithSlideBack();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    showToast("提交失败");
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    showToast("提交失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the throwable's own message.
                showToast(t.getMessage());
            }
        },roundDetail.getId()+"",department,room,patientname,sex,birthTine,doctorId+"",nursename,diagnosis,content,summary,recordDetail!=null?""+roundDetail.getRecordid():"");

    }

    /**
     * Stores the value first, then styles the views: "男" highlights the male pair, "女" the female
     * pair, and any other value leaves both in the hint colour while still being kept as the sex.
     */
    private void setSex(String sex1) {
        sex = sex1;
        if(sex1.equals("男")){
            maleText.setTextColor(getResources().getColor(R.color.TextColor));
            femaleText.setTextColor(getResources().getColor(R.color.HintColor));
            maleIcon.setImageResource(R.mipmap.nan2);
            femaleIcon.setImageResource(R.mipmap.nv1);
        }else if(sex1.equals("女")){
            maleText.setTextColor(getResources().getColor(R.color.HintColor));
            femaleText.setTextColor(getResources().getColor(R.color.TextColor));
            maleIcon.setImageResource(R.mipmap.nan1);
            femaleIcon.setImageResource(R.mipmap.nv2);
        }else {
            maleText.setTextColor(getResources().getColor(R.color.HintColor));
            femaleText.setTextColor(getResources().getColor(R.color.HintColor));
            maleIcon.setImageResource(R.mipmap.nan1);
            femaleIcon.setImageResource(R.mipmap.nv1);
        }
    }

    private void showDatePicker(){
        calendar.setTime(new Date());
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this, R.style.picker_dialog_theme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month,
                                              int day) {
                            // DatePicker months start at 0, so month 2 becomes 3 before
                            // formatting.
                            month++;

                            // Pads one-digit values, so month 3 becomes "03" and day 5 becomes
                            // "05", which gives year-MM-dd text.
                            String monthString=month<10?("0"+month)+"":month+"";
                            String dayString=day<10?("0"+day)+"":day+"";

                            patientTimeText.setText(year + "-" + monthString + "-" + dayString);
                        }
                    }, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            // The window animation is set once, when the dialog is first built.
            datePickerDialog.getWindow().setWindowAnimations(
                    R.style.picker_dialog_animation);
        }
        datePickerDialog.show();
    }

}
