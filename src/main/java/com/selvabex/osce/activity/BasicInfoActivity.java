/*
 * Edits the signed-in user's basic profile. It loads the user's archive record by UID and fills
 * the form. The user can then pick gender, three dates, one base, one title and one duty, and any
 * number of departments. Saving sends every field to the server. State shared across the steps:
 * the `gender` field, the `pickerTarget` code that routes a chosen date to its text view, the
 * loaded `archiveInfo` used as a fallback for ids, and the view tags that carry the ids chosen in
 * the pickers.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ArchiveInfoBean;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.RecordRequests;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.Calendar;
import java.util.Date;

public class BasicInfoActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout maleLayout, femaleLayout, nameLayout, birthdayLayout, nationLayout,
            placeLayout, certTypeLayout, snLayout, jnumberLayout, companyLayout, majorLayout,
            levelLayout, phoneLayout, emailLayout, addressLayout, studentLayout, teacherLayout,
            timeInJobLayout, timeInPromotionLayout, workPhoneLayout, familyPhoneLayout;

    private ImageView maleImage, femaleImage;

    private TextView maleText, femaleText, jnumberText, birthdayText, timeInJobText,
            timeInPromotionText, majorText, dutiesText, posttitleText, deptText;

    private EditText nameEdit, nationEdit, placeEdit, certTypeEdit, snEdit,
            companyEdit, levelEdit, phoneEdit, emailEdit, addressEdit,
            workPhoneEdit, familyPhoneEdit;


    /**
     * Holds whatever was last passed to setGender and is submitted unchanged. It starts empty, so
     * neither option is highlighted until the archive loads or a row is tapped.
     */
    private String gender = "";
    /**
     * Each picker dialog is built lazily on the first tap of its field and then reused for every
     * later tap.
     */
    private SelectHospitalDialog majorPicker, dutiesPicker, posttitlePicker;
    private SelectHospitalDialog deptPicker;
    /**
     * Tells the shared date listener which field a chosen date belongs to: 1 is the birthday, 2 is
     * the time in job, 3 is the time in promotion. onClick sets it just before opening the dialog,
     * so the date goes to the field tapped last.
     */
    private int pickerTarget;

    public static void start(Context context) {
        Intent intent = new Intent(context, BasicInfoActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);
        // initViews must run before initData, because showArchiveInfo writes into the views that
        // initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        setTitleBar("基本资料", "保存", -1, -1, 0, 0);
        maleImage = (ImageView) findViewById(R.id.image_nan);
        femaleImage = (ImageView) findViewById(R.id.image_nv);
        maleText = (TextView) findViewById(R.id.text_nan);
        femaleText = (TextView) findViewById(R.id.text_nv);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        birthdayText = (TextView) findViewById(R.id.edit_birthday);
        nationEdit = (EditText) findViewById(R.id.edit_nation);
        placeEdit = (EditText) findViewById(R.id.edit_place);
        certTypeEdit = (EditText) findViewById(R.id.edit_certtype);
        snEdit = (EditText) findViewById(R.id.edit_sn);
        jnumberText = (TextView) findViewById(R.id.edit_jnumber);
        companyEdit = (EditText) findViewById(R.id.edit_company);
        majorText = (TextView) findViewById(R.id.edit_major);
        levelEdit = (EditText) findViewById(R.id.edit_level);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        addressEdit = (EditText) findViewById(R.id.edit_address);
        workPhoneEdit = (EditText) findViewById(R.id.edit_work_phone);
        familyPhoneEdit = (EditText) findViewById(R.id.edit_family_phone);
        posttitleText = (TextView) findViewById(R.id.edit_zhicheng);
        dutiesText = (TextView) findViewById(R.id.edit_zhiwu);
        deptText = (TextView) findViewById(R.id.edit_dept);
        timeInJobText = (TextView) findViewById(R.id.edit_time_in_job);
        timeInPromotionText = (TextView) findViewById(R.id.edit_time_in_promotion);

        maleLayout = (LinearLayout) findViewById(R.id.linear_nan);
        femaleLayout = (LinearLayout) findViewById(R.id.linear_nv);
        nameLayout = (LinearLayout) findViewById(R.id.linear_name);
        birthdayLayout = (LinearLayout) findViewById(R.id.linear_birthday);
        nationLayout = (LinearLayout) findViewById(R.id.linear_nation);
        placeLayout = (LinearLayout) findViewById(R.id.linear_place);
        certTypeLayout = (LinearLayout) findViewById(R.id.linear_certtype);
        snLayout = (LinearLayout) findViewById(R.id.linear_sn);
        jnumberLayout = (LinearLayout) findViewById(R.id.linear_jnumber);
        companyLayout = (LinearLayout) findViewById(R.id.linear_company);
        majorLayout = (LinearLayout) findViewById(R.id.linear_major);
        levelLayout = (LinearLayout) findViewById(R.id.linear_level);
        phoneLayout = (LinearLayout) findViewById(R.id.linear_phone);
        emailLayout = (LinearLayout) findViewById(R.id.linear_email);
        addressLayout = (LinearLayout) findViewById(R.id.linear_address);
        studentLayout = (LinearLayout) findViewById(R.id.linear_student);
        teacherLayout = (LinearLayout) findViewById(R.id.linear_teacher);
        timeInJobLayout = (LinearLayout) findViewById(R.id.linear_time_in_job);
        timeInPromotionLayout = (LinearLayout) findViewById(R.id.linear_time_in_promotion);
        workPhoneLayout = (LinearLayout) findViewById(R.id.linear_work_phone);
        familyPhoneLayout = (LinearLayout) findViewById(R.id.linear_family_phone);

        // When TidUtil.isTid3() is true, only the student section is hidden. Otherwise the teacher
        // section and the job, promotion, work phone and family phone rows are hidden, so each
        // branch shows a different set of rows.
        if (TidUtil.isTid3()) {
            studentLayout.setVisibility(View.GONE);
        } else {
            teacherLayout.setVisibility(View.GONE);
            timeInPromotionLayout.setVisibility(View.GONE);
            timeInJobLayout.setVisibility(View.GONE);
            workPhoneLayout.setVisibility(View.GONE);
            familyPhoneLayout.setVisibility(View.GONE);
        }

        // Only the gender rows, the date and picker text views and the save button get click
        // listeners; the other layouts are looked up but react to no taps.
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        // The right title button is the save action, handled by submitBasicInfo.
        titleRightButton.setOnClickListener(this);

        dutiesText.setOnClickListener(this);
        posttitleText.setOnClickListener(this);
        deptText.setOnClickListener(this);
        majorText.setOnClickListener(this);
        timeInJobText.setOnClickListener(this);
        timeInPromotionText.setOnClickListener(this);
    }

    private void initData() {
        loadArchiveInfo();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; any id not listed falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.linear_nan:
                setGender("男");
                break;
            case R.id.linear_nv:
                setGender("女");
                break;
            case R.id.edit_birthday:
                // Set pickerTarget before showDatePicker, because the dialog's listener reads it
                // only when a date is confirmed.
                pickerTarget = 1;
                showDatePicker();
                break;
            case R.id.edit_dept:
                showDeptPicker();
                break;
            case R.id.edit_major:
                showBasePicker();
                break;
            case R.id.edit_zhicheng:
                showTitlePicker();
                break;
            case R.id.edit_zhiwu:
                showDutyPicker();
                break;
            case R.id.refresh_btn:
                loadArchiveInfo();
                break;
            case R.id.btn_title_right:
                submitBasicInfo();
                break;
            case R.id.edit_time_in_promotion:
                pickerTarget = 3;
                showDatePicker();
                break;
            case R.id.edit_time_in_job:
                pickerTarget = 2;
                showDatePicker();
                break;
        }
    }

    private void loadArchiveInfo() {
        // Requests the archive record for the current UID. Only the success callback is
        // overridden, so the form is filled only when the load succeeds.
        RecordRequests.loadStudentRecords(new BaseCallback<ArchiveInfoBean>(this) {
            @Override
            public void onSuccess(ArchiveInfoBean response) {
                showArchiveInfo(response);
            }
        }, MyApplication.getInstance().getUID());
    }

    /**
     * The last archive record loaded. It stays null until the first successful load, and
     * submitBasicInfo reads its ids whenever a picker tag is empty.
     */
    private ArchiveInfoBean archiveInfo;

    /**
     * Shows archive info.
     *
     * @param response the response
     */
    private void showArchiveInfo(final ArchiveInfoBean response) {
        // Only text is set here, not view tags, so pre-filled major, duty, title and department
        // names carry no ids. Submit then takes those ids from archiveInfo.
        archiveInfo = response;
        nameEdit.setText(response.getName());
        setGender(response.getGender());
        // Server dates go through DateUtils.formatDate before display. Whatever text ends up in
        // these views is what gets submitted later.
        birthdayText.setText(DateUtils.formatDate(response.getBirthdate()));
        nationEdit.setText(response.getNation());
        placeEdit.setText(response.getNativeplace());
        certTypeEdit.setText(response.getIdtype());
        snEdit.setText(response.getIdnumber());
        jnumberText.setText(response.getGonghao());
        companyEdit.setText(response.getFacility());
        majorText.setText(response.getMajor());
        dutiesText.setText(response.getDuties());
        posttitleText.setText(response.getPosttitle());
        deptText.setText(response.getDept());
        levelEdit.setText(response.getGrade());
        phoneEdit.setText(response.getCellphone());
        emailEdit.setText(response.getEmail());
        addressEdit.setText(response.getAddress());

        timeInJobText.setText(DateUtils.formatDate(response.getTimeinjob()));
        timeInPromotionText.setText(DateUtils.formatDate(response.getTimeinpromotion()));
        workPhoneEdit.setText(response.getWorkphone());
        familyPhoneEdit.setText(response.getFamilyphone());
    }

    /**
     * Sets gender.
     *
     * @param gender the gender
     */
    private void setGender(String gender) {
        // Any value other than the two strings the gender rows pass, including null from the
        // server, stores as given and leaves both options shown in the hint colour.
        this.gender = gender;
        // The chosen side gets TextColor and the "2" icon; the other side gets HintColor and the
        // "1" icon.
        if ("男".equals(gender)) {
            maleText.setTextColor(getResources().getColor(R.color.TextColor));
            femaleText.setTextColor(getResources().getColor(R.color.HintColor));
            maleImage.setImageResource(R.mipmap.nan2);
            femaleImage.setImageResource(R.mipmap.nv1);
        } else if ("女".equals(gender)) {
            maleText.setTextColor(getResources().getColor(R.color.HintColor));
            femaleText.setTextColor(getResources().getColor(R.color.TextColor));
            maleImage.setImageResource(R.mipmap.nan1);
            femaleImage.setImageResource(R.mipmap.nv2);
        } else {
            maleText.setTextColor(getResources().getColor(R.color.HintColor));
            femaleText.setTextColor(getResources().getColor(R.color.HintColor));
            maleImage.setImageResource(R.mipmap.nan1);
            femaleImage.setImageResource(R.mipmap.nv1);
        }
    }

    private void showDatePicker() {

        // The dialog opens on today's date, not on the date already shown in the field.
        Calendar calendar = Calendar.getInstance();//获取当前的年月日
        calendar.setTime(new Date());
        DatePickerDialog picker = new DatePickerDialog(this, R.style.picker_dialog_theme, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // DatePicker months are zero-based, so one is added. Month and day are
                        // then zero-padded; for example month index 2 and day 7 become "03" and
                        // "07".
                        int month = i1 + 1;
                        String monthStr = null;
                        if (month < 10) {
                            monthStr = "0" + month;
                        } else {
                            monthStr = month + "";
                        }
                        String dayStr = null;
                        if (i2 < 10) {
                            dayStr = "0" + i2;
                        } else {
                            dayStr = i2 + "";
                        }
                        TextView textView = null;
                        // Maps pickerTarget to its text view. Any other value leaves textView
                        // null, and the chosen date is dropped.
                        switch (pickerTarget) {
                            case 1:
                                textView = birthdayText;
                                break;
                            case 2:
                                textView = timeInJobText;
                                break;
                            case 3:
                                textView = timeInPromotionText;
                                break;
                        }
                        if (textView != null) {
                            // Writes year-month-day joined by dashes; this text is later submitted
                            // as the date.
                            textView.setText(i + "-" + monthStr + "-" + dayStr);
                        }

                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The window animation is set on the dialog's window before show.
        picker.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        picker.show();
    }

    /**
     * Shows the base picker.
     */
    private void showBasePicker() {
        // Built only on the first call. Later calls reuse the same dialog and its data source.
        if (majorPicker == null) {
            majorPicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped item is read from the adapter's data by position. Its name is
                    // shown and its id stored in the view tag, where submitBasicInfo reads it.
                    SimpleBean bean = (SimpleBean) majorPicker.getAdapter().getData().get(position);
                    majorText.setText(bean.getName());
                    majorText.setTag(bean.getId());
                    majorPicker.dismiss();
                }
            }, "选择基地", createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    // Each time the dialog is shown, the base list is requested into the dialog's
                    // own data source; here it is cast to BaseCallback.
                    DeviceApi.loadBase((BaseCallback) majorPicker.getDataSource());
                }
            };
        }
        // Shows the dialog; onShown above then starts the list load.
        majorPicker.showAndLoad(false);
    }

    private void showTitlePicker() {
        if (posttitlePicker == null) {
            posttitlePicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Same single-select pattern as the base picker: name into the text, id into
                    // the tag, then dismiss.
                    SimpleBean bean = (SimpleBean) posttitlePicker.getAdapter().getData().get(position);
                    posttitleText.setText(bean.getName());
                    posttitleText.setTag(bean.getId());
                    posttitlePicker.dismiss();
                }
            }, "选择职称", createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    // Reloads the title list into the dialog's data source each time it is shown.
                    DeviceApi.loadTitles(posttitlePicker.getDataSource());
                }
            };
        }
        posttitlePicker.showAndLoad(false);
    }

    /**
     * Shows the duties picker.
     */
    private void showDutyPicker() {
        if (dutiesPicker == null) {
            dutiesPicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Single-select: the chosen duty replaces any earlier one in both text and
                    // tag.
                    SimpleBean bean = (SimpleBean) dutiesPicker.getAdapter().getData().get(position);
                    dutiesText.setText(bean.getName());
                    dutiesText.setTag(bean.getId());
                    dutiesPicker.dismiss();
                }
            }, "选择职务", createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    // Reloads the duty list into the dialog's data source each time it is shown.
                    DeviceApi.loadDuties(dutiesPicker.getDataSource());
                }
            };
        }
        dutiesPicker.showAndLoad(false);
    }

    private void showDeptPicker() {
        if (deptPicker == null) {
            // Unlike the other pickers, this dialog stays open after a tap, so several departments
            // can be toggled in one visit.
            deptPicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    SimpleBean bean = (SimpleBean) deptPicker.getAdapter().getData().get(position);
                    // The tag holds comma-separated ids and the text holds comma-separated names
                    // in the same order. Each branch below edits both the same way.
                    String tag = (String) deptText.getTag();
                    String text = deptText.getText().toString();
                    String tmpTag, tmpText;
                    // Toggles the department in the comma-separated ids and names
                    if (tag != null && ("," + tag + ",").contains("," + bean.getId() + ",")) {
                        bean.setSelect(false);
                        // Removing the only id leaves both lists empty. An empty tag then makes
                        // submit fall back to the archived department id.
                        if (tag.equals(bean.getId())) {
                            tmpTag = "";
                            tmpText = "";
                        } else if (tag.endsWith("," + bean.getId())) {
                            tmpTag = tag.substring(0, tag.lastIndexOf(","));
                            tmpText = text.substring(0, text.lastIndexOf(","));
                        } else if (tag.startsWith(bean.getId() + ",")) {
                            tmpTag = tag.substring(tag.indexOf(",") + 1);
                            tmpText = text.substring(text.indexOf(",") + 1);
                        } else {
                            // A middle entry is cut by replacing ",id," with a single comma, so
                            // "4,7,9" becomes "4,9". The name list is cut the same way by its
                            // name.
                            tmpTag = tag.replace("," + bean.getId() + ",", ",");
                            tmpText = text.replace("," + bean.getName() + ",", ",");
                        }
                    } else {
                        bean.setSelect(true);
                        // An empty tag starts a new list; otherwise the id and name are appended
                        // after a comma.
                        if (StringUtils.isEmpty(tag)) {
                            tmpTag = bean.getId();
                            tmpText = bean.getName();
                        } else {
                            tmpTag = tag + "," + bean.getId();
                            tmpText = text + "," + bean.getName();
                        }
                    }
                    deptText.setTag(tmpTag);
                    deptText.setText(tmpText);
                    // Redraws only the tapped row, so its new selected state shows while the
                    // dialog stays open.
                    deptPicker.getAdapter().notifyItemChanged(position);
                }
            }, "选择科室", createNoDataView(-1, null, null), true) {
                @Override
                public void onShown() {
                    DeviceApi.loadDepartments(deptPicker.getDataSource());
                }
            };
        }
        deptPicker.showAndLoad(false);
    }

    private void submitBasicInfo() {
        // Picker tags hold ids only for fields the user picked on this screen; untouched fields
        // still have null tags.
        String deptId = (String) deptText.getTag();
        String majorId = (String) majorText.getTag();
        String posttitleId = (String) posttitleText.getTag();
        String dutiesId = (String) dutiesText.getTag();

        // Empty ids fall back to the archived ones. If the archive has not loaded yet, archiveInfo
        // is null and the id is sent as it is.
        if (StringUtils.isEmpty(deptId) && archiveInfo != null) {
            deptId = archiveInfo.getDeptid();
        }
        if (StringUtils.isEmpty(majorId) && archiveInfo != null) {
            majorId = archiveInfo.getMajorid();
        }

        if (StringUtils.isEmpty(posttitleId) && archiveInfo != null) {
            posttitleId = archiveInfo.getPosttitleid();
        }
        if (StringUtils.isEmpty(dutiesId) && archiveInfo != null) {
            dutiesId = archiveInfo.getDutiesid();
        }
        // Every text field is sent as it appears on screen, dates included. The four picker fields
        // are sent as ids rather than the names shown.
        Api.submitPersonalInfo(nameEdit.getText().toString(), gender, birthdayText.getText().toString(),
                nationEdit.getText().toString(), placeEdit.getText().toString(), certTypeEdit.getText().toString(),
                snEdit.getText().toString(), companyEdit.getText().toString(), majorId,
                deptId, levelEdit.getText().toString(),
                posttitleId, dutiesId,
                phoneEdit.getText().toString(), emailEdit.getText().toString(),
                addressEdit.getText().toString(), timeInJobText.getText().toString(), timeInPromotionText.getText().toString(),
                workPhoneEdit.getText().toString(), familyPhoneEdit.getText().toString(),
                new MessageFinishCallback(this, true) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Only a successful result closes the screen and broadcasts
                        // action_basic_info to local listeners. super.onSuccess runs either way.
                        if (bean.isSuccess()) {
                            finishWithSlideBack();
                            LocalBroadcastManager.getInstance(BasicInfoActivity.this)
                                    .sendBroadcast(new Intent("action_basic_info"));
                        }
                        super.onSuccess(bean);
                    }
                });

    }
}
