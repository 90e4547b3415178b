/*
 * Runs the form for requesting an observation assessment: the user picks an examiner, a student, a
 * project, an assessment sheet, a suggested duration, a start time and a place, then submits. The
 * examiner, student and project choices depend on each other. A new examiner or student clears the
 * project and the sheet, and a new project clears the sheet before the first sheet for that
 * project is chosen automatically. initData sets up the form for the logged-in role and, when
 * detailId is not -1, fills the form from an existing record. submit checks the fields in a fixed
 * order, saves a new place to the stored place list and sends the request.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.a.a.a.a.c.b_2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.ExcelBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.SkillEvaluateDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.utils.LoginUtil;
import com.selvabex.osce.utils.StringUtils;
import com.selvabex.osce.net.CaseApi;
import com.selvabex.osce.net.callback.ActivityCallback;
import com.selvabex.osce.net.callback.ApplyCallback;
import com.selvabex.osce.net.callback.ExcelListLoader;
import com.selvabex.osce.net.callback.PinyinUtil;
import com.selvabex.osce.weight.ItemPopup;
import com.selvabex.osce.weight.PickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ApplyObserverActivity extends BaseApplyActivity {

    private EditText projectNameEdit;
    private EditText suggestTimeEdit;
    private EditText descEdit;
    private TextView studentsScoreView;
    private TextView forTeacherView;
    private TextView confirmView;
    private TextView projectIconView;
    private TextView suggestTimeIconView;
    private TextView addressIconView;

    /**
     * Score value handed to the score popup when it opens, so the current choice can be marked;
     * copied from scoreValue on each click of the score view.
     */
    private String selectedScore;
    private ItemPopup scorePopup;
    /**
     * Value sent with the request, taken from the tag of the tapped popup item; the text shown
     * comes from the item's label instead.
     */
    private String scoreValue;
    /**
     * An empty string means no sheet is chosen; submit rejects the form in that case.
     */
    private String formId; // 选择的考核表ID

    private PickerDialog projectDialog;
    private PickerDialog timeDialog;
    private PickerDialog addressDialog;

    /**
     * Null until a project is picked or typed; a typed name not in the list becomes a project with
     * id "-1".
     */
    private SimpleBean selectedProject;
    /**
     * Built the first time the time dialog opens and kept for later openings.
     */
    private ArrayList<Integer> durationList;
    /**
     * Previously used places, loaded from stored JSON; submit inserts new places at the front and
     * saves the list back.
     */
    private ArrayList<String> addressList;

    /**
     * Stays null until the first sheet load, which also creates the loader that fills this list.
     */
    private List<ExcelBean> excelList;
    private ExcelListLoader excelListLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_observer);
        // initViews must run before initData, because initData and fillForm write into the views
        // found there.
        initViews();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        studentsView = (TextView) findViewById(R.id.students);
        studentsView.setOnClickListener(this);
        // A teacher cannot change the examiner and a student cannot change the student; the arrow
        // drawables are removed so the fields no longer look selectable.
        if (LoginUtil.isTeacher()) {
            teacherNameView.setEnabled(false);
            teacherNameView.setCompoundDrawables(null, null, null, null);
        } else if (LoginUtil.isStudent()) {
            studentsView.setEnabled(false);
            TextView iconView = (TextView) findViewById(R.id.icon);
            iconView.setCompoundDrawables(null, null, null, null);

            // A student applies for themself, so the student entry is built from the logged-in
            // user's stored details.
            Person person = new Person();
            person.setUid(Integer.parseInt(MyApplication.getInstance().getUID()));
            person.setName(MyApplication.getInstance().getUserName());
            person.setStartchar(PinyinUtil.getFirstLetter(person.getName()));
            person.setGonghao(MyApplication.getInstance().getPhone());
            person.setDepartm(MyApplication.getInstance().getDept());

            setStudent(person); // 不允许修改
        }

        // detailId of -1 means a new request; any other value loads that record and copies it into
        // the form when the request succeeds.
        if (detailId != -1) {
            ActivityCallback<SkillEvaluateDetail> callback = new ActivityCallback<SkillEvaluateDetail>(this) {
                @Override
                public void onSuccess(SkillEvaluateDetail result) {
                    fillForm(result);
                }
            };
            CaseApi.getSkillDetail(detailId, callback);
        }
        // If parsing gives null (for example when nothing has been stored yet), an empty list is
        // used instead, so the place dialog and submit can always add to the list.
        addressList = new Gson().fromJson(MyApplication.getInstance().getAddress(), new TypeToken<List<String>>() {
        }.getType());
        if (addressList == null) {
            addressList = new ArrayList<>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 101:
                // Result 301 from the sheet picker carries the chosen sheet's id and name.
                if (resultCode == 301) {
                    formId = intent.getStringExtra("id"); // 选择的考核表
                    forTeacherView.setText(intent.getStringExtra("name"));
                }
                break;
            case 100:
                if (resultCode == 5 || resultCode == 8) { // 选择考官
                    Person person = intent.getParcelableExtra("person");
                    // A person whose uid equals the current student id is ignored. For example,
                    // with studentId "42", a returned person with uid 42 changes nothing.
                    if (person != null && !(person.getUid() + "").equals(studentId)) {
                        onPersonSelected(person);
                    }
                }  else if (resultCode == 7) { // 选择学生
                    Person person = intent.getParcelableExtra("person");
                    if (person != null && !(person.getUid() + "").equals(studentId)) {
                        setStudent(person);
                    }
                }
            default:
        }
    }
    private void setStudent(Person person) {
        if (person != null) {
            // The text has the form "Name  (number  dept  )", with a null part shown as empty.
            studentId = person.getUid() + "";
            studentsView.setText(StringUtils.nullToEmpty(person.getVisName()) + "  ("
                    + StringUtils.nullToEmpty(person.getGonghao())
                    + "  " + StringUtils.nullToEmpty(person.getDepartm()) + "  " + ")");

            // Only one student is kept. The list is passed to the person picker so it can show the
            // current choice.
            selectedStudents.clear();
            selectedStudents.add(person);
            // Projects are loaded for a given student and teacher, so the old project and sheet no
            // longer apply.
            clearProject();
            clearFormId();
        }
    }

    @Override
    protected void onPersonSelected(Person person) {
        super.onPersonSelected(person);
        clearProject();
        clearFormId();
    }

    /**
     * Copies an existing request into the form. Setting projectNameEdit runs onProjectNameChanged
     * at once: it makes an "-1" project and clears the sheet. So formId, the sheet name and
     * selectedProject must be assigned after that call, as they are here, or the record's sheet
     * and project id would be lost.
     */
    private void fillForm(SkillEvaluateDetail result) {
        if (result != null && result.getData() != null) {
            SkillEvaluateDetail.Detail detail = result.getData();
            descEdit.setText(detail.getExtend());

            projectNameEdit.setText(detail.getProject());
            suggestTimeEdit.setText(detail.getSuggesttime());

            formId = detail.getFormid();
            forTeacherView.setText(detail.getFormname());

            selectedProject = new SimpleBean(detail.getProjectid() + "", detail.getProject(), "");
            teacherNameView.setText(detail.getTeachername() + "(" + StringUtils.nullToEmpty(detail.getTeachergonghao())
                    + "  " + StringUtils.nullToEmpty(detail.getTeacherdeptname()) + ")");
            teacherId = detail.getTeacherid() + "";

            studentId = detail.getStudentid() + "";
            studentsView.setText(detail.getStudentname() + "(" + StringUtils.nullToEmpty(detail.getStudentgonghao())
                    + "  " + StringUtils.nullToEmpty(detail.getStudentdeptname()) + ")");

            startTimeView.setText(detail.getStarttime());
            startTime = detail.getStarttime();

            addressEdit.setText(detail.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                submit();
                break;
            case R.id.teacher_name:
                // Both pickers return through onActivityResult with request code 100. The mode
                // number passed here (8 for the examiner, 7 for the student) comes back as the
                // result code.
                SelectPersonActivity.startForResult(ApplyObserverActivity.this, 8, selectedTeachers, 100);
                break;
            case R.id.students:
                SelectPersonActivity.startForResult(ApplyObserverActivity.this, 7, selectedStudents, 100, "选择学生");
                break;
            case R.id.studentsscore:
                // Starts the popup from the value that was last confirmed, not from an earlier
                // selection that was never confirmed.
                selectedScore = scoreValue;
                showScorePopup();
                break;
            case R.id.forteacher: // 选择考核表
                // Sheets are listed per project, so a project must be chosen first.
                if (selectedProject == null) {
                    showToast("请先选择项目");
                } else {
                    ShowExcel4SkillActivity.startForResult(this, selectedProject.getId(), selectedProject.getName(), 101);
                }
                break;
            case R.id.projecticon:
                // The project list is queried with both the student and teacher ids, so both must
                // be set first.
                if (StringUtils.isEmpty(teacherId)) {
                    showToast("请先选择老师");
                } else if (StringUtils.isEmpty(studentId)) {
                    showToast("请先选择学生");
                } else {
                    showProjectDialog();
                }
                break;
            case R.id.suggesttimeicon:
                showTimeDialog();
                break;
            case R.id.addressicon:
                showAddressDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupTitleBar("申请观察评估", "", -1, -1, 0, 4);
        descEdit = (EditText) findViewById(R.id.desc);
        studentsScoreView = (TextView) findViewById(R.id.studentsscore);
        forTeacherView = (TextView) findViewById(R.id.forteacher);
        confirmView = (TextView) findViewById(R.id.confirm);
        projectIconView = (TextView) findViewById(R.id.projecticon);
        suggestTimeIconView = (TextView) findViewById(R.id.suggesttimeicon);
        addressIconView = (TextView) findViewById(R.id.addressicon);
        projectNameEdit = (EditText) findViewById(R.id.projectname);
        suggestTimeEdit = (EditText) findViewById(R.id.suggestime);

        projectIconView.setClickable(true);
        teacherNameView.setOnClickListener(this);
        studentsScoreView.setOnClickListener(this);
        forTeacherView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        projectIconView.setOnClickListener(this);
        suggestTimeIconView.setOnClickListener(this);
        addressIconView.setOnClickListener(this);

        projectNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                onProjectNameChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Creates the popup once and reuses it. Each tap closes it, shows the tapped label and keeps
     * that item's tag as the score value.
     */
    private void showScorePopup() {
        if (scorePopup == null) {
            scorePopup = new ItemPopup(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView view = (TextView) v;
                    scorePopup.dismiss();
                    studentsScoreView.setText(view.getText());
                    scoreValue = (String) view.getTag();
                }
            });
        }
        scorePopup.show(selectedScore);
    }

    /**
     * Creates the project dialog once. Its loadData queries projects by the typed keyword, the
     * student and the teacher.
     */
    private void showProjectDialog() {
        if (projectDialog == null) {
            projectDialog = new PickerDialog(this, new b_2() {

                @Override
                public void e(c_2 adapter, View view, int position) {
                    SimpleBean bean = (SimpleBean) projectDialog.getItems().get(position);
                    // selectedProject is set before the name is written, so the text watcher sees
                    // a matching name and keeps the real project and its id.
                    selectedProject = bean;
                    projectNameEdit.setText(bean.getName());
                    clearFormId();
                    // The previous sheet is cleared first, then the first sheet for the new
                    // project is filled in when loading finishes.
                    loadExcel(bean.getId(), bean.getName());
                    projectDialog.dismiss();
                }
            }, "选择项目", createEmptyView(-1, "", "")) {

                @Override
                public void loadData() {
                    CaseApi.loadProjects(getKeyword(), studentId, teacherId);
                }
            };
        }
        projectDialog.show(true);
    }

    /**
     * Offers fixed durations in minutes. Tapping "30分钟" writes just "30" into the time field,
     * which submit sends as the suggested time.
     */
    private void showTimeDialog() {
        if (timeDialog == null) {
            durationList = new ArrayList<>();
            durationList.add(10);
            durationList.add(15);
            durationList.add(20);
            durationList.add(30);
            durationList.add(45);
            durationList.add(60);
            durationList.add(90);
            durationList.add(120);
            durationList.add(180);
            c_2<Integer, d_2> adapter = new c_2<Integer, d_2>(R.layout.item_textview, durationList) {

                @Override
                protected void a(d_2 holder, Integer item) {
                    holder.a(R.id.text1, item + "分钟");
                }
            };
            timeDialog = new PickerDialog(this, new b_2() {
                @Override
                public void e(c_2 adapter, View view, int position) {
                    suggestTimeEdit.setText(durationList.get(position) + "");
                    timeDialog.dismiss();
                }
            }, "选择时间", adapter, null, createEmptyView(-1, "", ""));
        }
        timeDialog.show(false);
    }

    /**
     * The dialog uses addressList itself, so places added by submit belong to the same list the
     * dialog reads from.
     */
    private void showAddressDialog() {
        if (addressDialog == null) {
            c_2<String, d_2> adapter = new c_2<String, d_2>(R.layout.item_textview, addressList) {

                @Override
                protected void a(d_2 holder, String item) {
                    holder.a(R.id.text1, item);
                }
            };
            addressDialog = new PickerDialog(this, new b_2() {
                @Override
                public void e(c_2 adapter, View view, int position) {
                    addressEdit.setText(addressList.get(position));
                    addressDialog.dismiss();
                }
            }, "选择地点", adapter, null, createEmptyView(-1, "", ""));
        }
        addressDialog.show(false);
    }

    /**
     * Runs on every edit, including setText calls in code. Typing a name other than the selected
     * one, for example "CPR2" while "CPR" (id 12) is selected, makes a custom project with id "-1"
     * and clears the sheet. An empty field leaves the selection as it is.
     */
    private void onProjectNameChanged() {
        String name = projectNameEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(name) && (selectedProject == null || !name.equals(selectedProject.getName()))) {
            selectedProject = new SimpleBean("-1", name, "");
            clearFormId();
        }
    }

    private void clearProject() {
        selectedProject = null;
        // Clearing the text leaves the field empty, so the watcher does not create a new project.
        projectNameEdit.setText(null);
    }

    private void clearFormId() {
        formId = "";
        forTeacherView.setText(null);
    }

    /**
     * The loader is made once and reused. After each load it picks the first returned sheet when
     * there is one; an empty result keeps the cleared sheet.
     */
    private void loadExcel(String projectId, String projectName) {

        if (excelList == null) {
            excelList = new ArrayList<>();
            excelListLoader = new ExcelListLoader(this, excelList, null) {
                @Override
                public void onLoaded(BaseListBean<ExcelBean> result) {
                    super.onLoaded(result);
                    if (excelList.size() > 0) {
                        ExcelBean excelBean = excelList.get(0);
                        formId = excelBean.getId() + "";
                        forTeacherView.setText(excelBean.getName());
                    }
                }
            };

        }
        excelListLoader.load(projectId, projectName);
    }

    /**
     * Stops at the first failing check, in this order: examiner, student, project, duration, start
     * time, whether the start time has passed, place, sheet.
     */
    private void submit() {
        String address = addressEdit.getText().toString().trim();
        String desc = descEdit.getText().toString().trim();
        String suggestTime = suggestTimeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(teacherId)) {
            showToast("请选择考官");
        } else if (StringUtils.isEmpty(studentId)) {
            showToast("请选择学员");
        } else if (selectedProject == null) {
            showToast("请选择项目");
        } else if (StringUtils.isEmpty(suggestTime) || suggestTime.matches("0+")) {
            showToast("建议时间必须大于0");
        } else if (StringUtils.isEmpty(startTime)) {
            showToast("请填写开始时间");
        } else {
            // The start time is compared with the current time in the "yyyy-MM-dd HH:mm" format.
            // If the text cannot be parsed, the stack trace is printed and the checks go on
            // without the time comparison.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            try {
                if (dateFormat.parse(startTime).before(new Date())) {
                    showToast("开始时间不能小于当前时间");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (StringUtils.isEmpty(address)) {
                showToast("请填写地点");
            } else {
                // A new place is saved before the sheet check, so it is remembered even when
                // submit then stops for a missing sheet.
                if (!addressList.contains(address)) {
                    addressList.add(0, address);
                    MyApplication.getInstance().setAddress(new Gson().toJson(addressList));
                }

                if (StringUtils.isEmpty(formId)) {
                    showToast("请选择考核表");
                } else {
                    if (applyCallback == null) {
                        applyCallback = new ApplyCallback(this, true, true);
                    }
                    // Turning the callback off before sending means further taps do nothing while
                    // it stays off, so one tap sends one request.
                    if (applyCallback.isEnabled()) {
                        applyCallback.setEnabled(false);
                        CaseApi.submitApply(selectedProject.getName(), selectedProject.getId(), address,
                                startTime, suggestTime, teacherId, studentId, scoreValue, formId, desc,
                                applyCallback);
                    }
                }
            }
        }
    }
}
