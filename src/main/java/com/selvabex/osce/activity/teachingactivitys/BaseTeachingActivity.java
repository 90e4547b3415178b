/*
 * Runs one screen used to apply for, approve and view a teaching activity. The intent's action
 * extra picks the mode, which the title words show to be apply (1), approve (2) or details (3),
 * and its type extra picks the kind of activity. onCreate looks up views, sets the title and locks
 * the form outside apply mode, wires clicks, then starts loading the saved detail, the default
 * teacher, the default students and the approver list. A loaded detail flows through bindDetail
 * into the fields and into shared state such as person ids, score values and form ids, and
 * bindApprovers builds the approval timeline and decides whether this user sees pass and reject.
 * Person, form, file and score pickers write the same shared fields through onActivityResult or
 * dialog callbacks, and successful approvals, comments and check-ins force a fresh detail load.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.Teacher;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.CheckRecodeActivity;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.activity.FileCategoryActivity;
import com.selvabex.osce.activity.FileDownLoadActivity;
import com.selvabex.osce.activity.JoinStudentsActivity;
import com.selvabex.osce.activity.QRcode.CodeActivity;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.activity.ShowExcelActivity;
import com.selvabex.osce.adapter.ApprovePersonAdapter;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.FileListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.ClearEditText;
import com.selvabex.osce.weight.ScoreDialog;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;

/**
 * 教学活动申请、审批与详情页的基类
 */

public class BaseTeachingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Activity kind from the type extra. It picks the concrete screen in launch, the title and
     * hidden rows in setupTitleAndLabels, the form kind through getFormType, and a few type-only
     * rules such as type 1 for the supervisor row.
     */
    protected int type;
    /**
     * Screen mode from the action extra. Value 1 keeps the form editable and adds the apply
     * prefix, while 2 and 3 lock it. bindDetail changes 2 into 3 once the loaded detail has a
     * non-zero statu.
     */
    protected int action;
    protected LinearLayout descLayout;
    private LinearLayout codeLayout;
    /**
     * Last bound detail. It stays null until a load succeeds, so click handlers that need it
     * return early. bindApprovers changes its level in place while building the timeline.
     */
    public RoundDetail roundDetail;
    /**
     * Set to -1 when the intent carries no id. In that case loadDetail never asks the server.
     */
    protected long activityId;
    /**
     * Reset to the current time on each picker opening, but it only seeds the date and time
     * dialogs when they are first built.
     */
    private Calendar calendar = Calendar.getInstance();
    protected ClearEditText nameInput;
    private TextView nameDescView;
    private TextView nameIconView;
    /**
     * Recent names, newest first and at most ten, stored in the application as a JSON list.
     */
    private ArrayList<String> nameHistory;
    private SelectHospitalDialog namePicker;
    protected ClearEditText addressInput;
    private TextView addressIconView;
    private ArrayList<String> addressHistory;
    private SelectHospitalDialog addressPicker;
    /**
     * Set to 1 while the start time is being chosen and 2 for the end time. It is read when the
     * time dialog reports its result.
     */
    private int pickTarget;
    /**
     * Set by the date dialog before the time dialog opens, then joined with pickedTime into the
     * "yyyy-MM-dd HH:mm" text that the end-time check parses.
     */
    private String pickedDate;
    private String pickedTime;
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;
    /**
     * Chosen or loaded start time, in the same format that is parsed when an end time is
     * validated.
     */
    protected String startTime;
    protected String endTime;
    protected TextView startTimeView;
    protected TextView endTimeView;
    protected TextView teacherNameView;
    /**
     * Teacher uid as a string, taken from the loaded detail or from the last picked person.
     */
    protected String teacherId;
    protected String teacherScoreValue;
    /**
     * Which score row the single shared score dialog writes to: 1 is the teacher, 2 the students,
     * 3 the recorder and 4 the supervisor.
     */
    private int scoreTarget;
    /**
     * Current value of the row named by scoreTarget, passed to the dialog's selectScore each time
     * it opens.
     */
    private String scoreValue;
    private ScoreDialog scorePopup;
    /**
     * Holds at most the one person set by setTeacher. It is passed to the person picker when the
     * teacher row is tapped.
     */
    protected ArrayList<Person> selectedTeachers;
    private TextView teacherScoreView;
    protected String studentScoreValue;
    /**
     * Comma-joined student uids, for example "3,7", set by setStudents.
     */
    protected String studentIds;
    protected ArrayList<Person> selectedStudents;
    private TextView studentScoreView;
    protected String recorderId;
    protected String recorderScoreValue;
    protected ArrayList<Person> selectedRecorders;
    private TextView recorderNameView;
    private TextView recorderScoreView;
    protected String supervisorId;
    protected String supervisorScoreValue;
    private TextView supervisorScoreView;
    protected ArrayList<Person> selectedSupervisors;
    private TextView supervisorIconView;
    protected ClearEditText caseNumberInput;
    protected ClearEditText countInput;
    private TextView forTeacherView;
    /**
     * Form ids for the teacher, student and supervisor evaluations. They come from the detail or
     * from the form picker result under request 101.
     */
    protected String teacherFormId;
    protected String studentFormId;
    protected String supervisorFormId;
    private TextView forStudentsView;
    private TextView forSupervisorView;
    protected SwitchCompat liveSwitch;
    private TextView filesView;
    /**
     * Attachments chosen in apply mode. The files row shows their count, or 无 when there are none.
     */
    protected ArrayList<FileInfo> fileInfos;
    private TextView descDescView;
    protected EditText descInput;
    private TextView selectModelView;
    protected EditText inventoryInput;
    private SelectHospitalDialog materialPicker;
    private LinearLayout approveContainer;
    private LinearLayout approveBar;
    private TextView passButton;
    private TextView rejectButton;
    private RecyclerView approveListView;
    private ApprovePersonAdapter approveAdapter;
    /**
     * Rows of the approval timeline shared with approveAdapter. The applicant comes first, then
     * decided approvers, then one merged row for each pending level.
     */
    private List<ApprovePerson> approvePersons;
    /**
     * Levels at which the current user may act: -1 if they created the activity, plus the level of
     * each applylist entry that carries their id.
     */
    private List<Integer> approveLevels;
    /**
     * Created on the first approve call and then reused, so its isDone state blocks a second pass
     * while one is still running. addSupervisor also sends through it, so it must exist first.
     */
    private MessageFinishCallback approveTask;
    private LinearLayout resultLayout;
    private LinearLayout checkLayout;
    private TextView checkIconView;
    private TextView evaluateIconView;
    private TextView teacherIconView;
    private TextView studentNameView;
    private TextView studentIconView;
    private TextView recorderIconView;
    private TextView forTeacherIconView;
    private TextView forStudentIconView;
    private LinearLayout supervisorLayout;
    private TextView supervisorNameView;
    private TextView teacherDescView;
    private TextView forSupervisorIconView;

    /**
     * Chooses the screen class from type and passes type, action and activity id as extras. For
     * example, types 3 and 4 open ApplyTeachingActivity, 2 opens ApplyCaseActivity, 7 opens
     * ApplyEducationActivity, and any other value opens ApplyRoundsActivity. A null context starts
     * nothing.
     */
    public static void launch(Context context, int type, long activityId, int action) {
        Class cls = null;
        switch (type) {
            case 2:
                cls = ApplyCaseActivity.class;
                break;
            case 3:
            case 4:
                cls = ApplyTeachingActivity.class;
                break;
            case 7:
                cls = ApplyEducationActivity.class;
                break;
            default:
                cls = ApplyRoundsActivity.class;
                break;
        }
        if (context != null) {
            Intent intent = new Intent(context, cls);
            intent.putExtra("type", type);
            intent.putExtra("action", action);
            intent.putExtra("activityid", activityId);
            context.startActivity(intent);
        }
    }

    /**
     * Order matters here. The title and lockForm touch views that initFormViews looks up, and the
     * loads at the end write into views and lists created by the earlier steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initFormViews();
        setupTitleAndLabels();
        bindClickListeners();
        initListsAndLoad();
    }

    /**
     * Each extra defaults to -1 when missing. A view absent from the layout given by getLayoutId
     * comes back null from findViewById, which is why later code null-checks most of the optional
     * rows.
     */
    protected void initFormViews() {
        activityId = getIntent().getLongExtra("activityid", -1);
        action = getIntent().getIntExtra("action", -1);
        type = getIntent().getIntExtra("type", -1);

        nameInput = findViewById(R.id.name);
        nameDescView = findViewById(R.id.name_desc);
        nameIconView = findViewById(R.id.name_icon);

        addressInput = findViewById(R.id.address);
        addressIconView = findViewById(R.id.address_icon);

        startTimeView = findViewById(R.id.start_time);
        endTimeView = findViewById(R.id.end_time);

        teacherNameView = findViewById(R.id.teacher_name);
        teacherDescView = findViewById(R.id.teacher_desc);
        teacherScoreView = findViewById(R.id.teacher_score);
        teacherIconView = findViewById(R.id.teacher_icon);

        studentNameView = findViewById(R.id.student_name);
        studentScoreView = findViewById(R.id.student_score);
        studentIconView = findViewById(R.id.student_icon);

        recorderNameView = findViewById(R.id.recorder_name);
        recorderScoreView = findViewById(R.id.recorder_score);
        recorderIconView = findViewById(R.id.recorder_icon);

        supervisorLayout = findViewById(R.id.linear_supervisor);
        supervisorNameView = findViewById(R.id.supervisor_name);
        supervisorScoreView = findViewById(R.id.supervisor_score);
        supervisorIconView = findViewById(R.id.supervisor_icon);

        caseNumberInput = findViewById(R.id.case_number);
        countInput = findViewById(R.id.count);
        // Limits the count field to digits when the layout has one.
        if (countInput != null) {
            countInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        forTeacherView = findViewById(R.id.for_teacher);
        forTeacherIconView = findViewById(R.id.for_teacher_icon);

        forStudentsView = findViewById(R.id.for_students);
        forStudentIconView = findViewById(R.id.for_student_icon);

        forSupervisorView = findViewById(R.id.for_supervisor);
        forSupervisorIconView = findViewById(R.id.for_supervisor_icon);

        liveSwitch = findViewById(R.id.islive);
        filesView = findViewById(R.id.files);

        descLayout = findViewById(R.id.linear_desc);
        descDescView = findViewById(R.id.desc_desc);
        descInput = findViewById(R.id.desc);
        selectModelView = findViewById(R.id.select_model);
        inventoryInput = findViewById(R.id.inventory);

        approveListView = findViewById(R.id.approve_list);
        passButton = findViewById(R.id.pass);
        rejectButton = findViewById(R.id.reject);
        approveContainer = findViewById(R.id.linear_approve);
        approveBar = findViewById(R.id.approve);

        resultLayout = findViewById(R.id.linear_result);
        checkIconView = findViewById(R.id.check_icon);
        evaluateIconView = findViewById(R.id.evaluate_icon);
        checkLayout = findViewById(R.id.linear_check);
        codeLayout = findViewById(R.id.linear_code);

        // confirmButton is declared lower in the class but looked up here with the other views, so
        // lockForm and bindClickListeners can use it.
        confirmButton = findViewById(R.id.confirm);
    }

    /**
     * Builds the title from a prefix or suffix chosen by action and a kind name chosen by type.
     * For example, action 2 with type 2 gives "病例讨论审批", and action 1 with type 7 gives "申请社区宣教".
     * Approve and details modes also lock the form. bindDetail runs this again when approve mode
     * turns into details.
     */
    protected void setupTitleAndLabels() {
        String before = "", after = "";
        switch (action) {
            case 1:
                before = "申请";
                break;
            case 2:
                after = "审批";
                lockForm();
                break;
            case 3:
                after = "详情";
                lockForm();
                break;
            default:
                break;
        }

        // Types 3 and 4 hide the case number row. Type 2 and the default relabel the teacher row,
        // and only the default also relabels the name and description rows.
        switch(type) {
            case 7:
                setTitleBar(before +"社区宣教"+ after,
                        null, -1, -1, 0, 4);
                break;
            case 2:
                setTitleBar(before +"病例讨论"+ after,
                        null, -1, -1, 0, 4);
                teacherDescView.setText("主  持  人");
                teacherNameView.setHint("请选择主持人");
                break;
            case 3:
                setTitleBar(before +"小讲座"+ after,
                        null, -1, -1, 0, 4);
                findViewById(R.id.linear_case_number).setVisibility(View.GONE);
                break;
            case 4:
                setTitleBar(before +"入科培训"+ after,
                        null, -1, -1, 0, 4);
                findViewById(R.id.linear_case_number).setVisibility(View.GONE);
                break;
            default:
                setTitleBar(before +"教学查房"+ after,
                        null, -1, -1, 0, 4);
                teacherDescView.setText("主查医师");
                teacherNameView.setHint("请选择主查医师");
                nameDescView.setText("主        题");
                nameInput.setHint("请输入或选择主题");
                descDescView.setText("目的要求");
                break;
        }
    }

    /**
     * Makes the form read only: pick icons are hidden, inputs and pickers are disabled, and score
     * rows lose their background colour. Optional rows are skipped when their view is null.
     */
    protected void lockForm() {
        confirmButton.setVisibility(View.GONE);

        nameIconView.setVisibility(View.GONE);
        nameInput.setEnabled(false);

        addressIconView.setVisibility(View.GONE);
        addressInput.setEnabled(false);

        startTimeView.setEnabled(false);
        endTimeView.setEnabled(false);

        teacherIconView.setVisibility(View.GONE);
        teacherNameView.setEnabled(false);
        teacherScoreView.setBackgroundColor(0);
        teacherScoreView.setEnabled(false);

        if (studentScoreView != null) {
            studentScoreView.setBackgroundColor(0);
            studentScoreView.setEnabled(false);
            studentIconView.setVisibility(View.GONE);
            studentNameView.setEnabled(false);
        }

        if (recorderScoreView != null) {
            recorderScoreView.setBackgroundColor(0);
            recorderScoreView.setEnabled(false);
            recorderIconView.setVisibility(View.GONE);
            recorderNameView.setEnabled(false);
        }

        // The supervisor row stays editable in approve mode for every type except 7. approve sends
        // a picked supervisor along with a pass.
        if (supervisorScoreView != null
                && (action == 3
                || type == 7)) {
            supervisorScoreView.setBackgroundColor(0);
            supervisorScoreView.setEnabled(false);
            supervisorIconView.setVisibility(View.GONE);
            supervisorNameView.setEnabled(false);
        }

        if (caseNumberInput != null) {
            caseNumberInput.setEnabled(false);
        }
        if (countInput != null) {
            countInput.setEnabled(false);
        }
        if (forTeacherIconView != null) {
            forTeacherIconView.setVisibility(View.GONE);
        }
        if (forStudentIconView != null) {
            forStudentIconView.setVisibility(View.GONE);
        }
        if (forSupervisorIconView != null) {
            forSupervisorIconView.setVisibility(View.GONE);
        }
        liveSwitch.setEnabled(false);
        descInput.setEnabled(false);
        if (selectModelView != null) {
            selectModelView.setEnabled(false);
        }
        if (inventoryInput != null) {
            inventoryInput.setEnabled(false);
        }
    }

    /**
     * Every view shares onClick, which dispatches on the view id. Outside apply mode, bindDetail
     * later replaces the listeners on the files row and the form rows.
     */
    protected void bindClickListeners() {
        nameIconView.setOnClickListener(this);
        addressIconView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        teacherNameView.setOnClickListener(this);
        teacherIconView.setOnClickListener(this);
        teacherScoreView.setOnClickListener(this);
        filesView.setOnClickListener(this);

        if (studentNameView != null) {
            studentNameView.setOnClickListener(this);
            studentIconView.setOnClickListener(this);
            studentScoreView.setOnClickListener(this);
        }
        if (recorderNameView != null) {
            recorderNameView.setOnClickListener(this);
            recorderIconView.setOnClickListener(this);
            recorderScoreView.setOnClickListener(this);
        }
        // The supervisor row reacts to taps only when TidUtil.isTid1() is true.
        if (supervisorNameView != null
                && TidUtil.isTid1()) {
            supervisorNameView.setOnClickListener(this);
            supervisorIconView.setOnClickListener(this);
            supervisorScoreView.setOnClickListener(this);
        }
        if (forTeacherView != null) {
            forTeacherView.setOnClickListener(this);
            forTeacherIconView.setOnClickListener(this);
        }
        if (forStudentsView != null) {
            forStudentsView.setOnClickListener(this);
            forStudentIconView.setOnClickListener(this);
        }
        if (forSupervisorView != null) {
            forSupervisorView.setOnClickListener(this);
            forSupervisorIconView.setOnClickListener(this);
        }
        if (selectModelView != null) {
            selectModelView.setOnClickListener(this);
        }

        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }
        // The code, check, pass, reject and evaluate views are bound without null checks, so every
        // layout used here must contain them.
        codeLayout.setOnClickListener(this);
        checkIconView.setOnClickListener(this);
        passButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        evaluateIconView.setOnClickListener(this);
    }

    /**
     * The selection lists must exist before loadDetail, presetTeacher and loadStudents run,
     * because their callbacks write into them.
     */
    protected void initListsAndLoad() {
        selectedStudents = new ArrayList<>();
        selectedTeachers = new ArrayList<>();
        selectedRecorders = new ArrayList<>();
        selectedSupervisors = new ArrayList<>();

        loadNameHistory();
        loadAddressHistory();
        // With no activity id this binds nothing. Otherwise the detail arrives later and fills the
        // form.
        loadDetail(true);

        // Acts only in apply mode.
        presetTeacher();

        loadStudents();

        // Runs after loadDetail has started, and bindApprovers returns early while approvePersons
        // is still null.
        initApproveList();
    }

    /**
     * The request and result code pair decides what came back. For example, request 101 with
     * result 2 stores the student form id and shows its name. Result 200 from requests 450, 120
     * and 122, and result 102 from request 123, reload the detail.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101
                && resultCode == 1) {
            teacherFormId = data.getStringExtra("id");
            forTeacherView.setText(data.getStringExtra("name"));
        } else if (requestCode == 101
                && resultCode == 2) {
            studentFormId = data.getStringExtra("id");
            forStudentsView.setText(data.getStringExtra("name"));
        }  else if (requestCode == 101
                && resultCode == 3) {
            supervisorFormId = data.getStringExtra("id");
            forSupervisorView.setText(data.getStringExtra("name"));
        } else if (requestCode == 401
                && resultCode == 451) {
            // An empty or missing list shows 無; otherwise the count is shown, so three files read
            // "3件".
            fileInfos = data.getParcelableArrayListExtra("files");
            if (fileInfos != null
                    && fileInfos.size() > 0) {
                filesView.setText(fileInfos.size() + "件");
            } else {
                filesView.setText("无");
            }
        } else if (requestCode == 450
                && resultCode == 200) {
            // Hides pass and reject before the reload, so the buttons are gone while it runs.
            approveBar.setVisibility(View.GONE);
            loadDetail(true);
        } else if (requestCode == 120
                && resultCode == 200) {
            loadDetail(true);
        } else if (requestCode == 122
                && resultCode == 200) {
            loadDetail(true);
        } else if (requestCode == 123
                && resultCode == 102) {
            loadDetail(true);
        }
        // The person pickers use request code 100, except the supervisor picker, which uses 102.
        // Each handler below filters on its own request and result code.
        handleTeacherResult(requestCode, resultCode, data);
        handleStudentResult(requestCode, resultCode, data);
        handleRecorderResult(requestCode, resultCode, data);
        handleSupervisorResult(requestCode, resultCode, data);
    }

    /**
     * Clears focus first so any text field gives it up before a picker or dialog opens.
     */
    @Override
    public void onClick(View v) {
        clearFocus();
        switch (v.getId()) {
            case R.id.teacher_name: // 老师
            case R.id.teacher_icon:
                selectTeacher();
                break;
            case R.id.student_name: // 学生
            case R.id.student_icon:
                selectStudents();
                break;
            case R.id.confirm:
                submitForm();
                break;
            case R.id.linear_code:
                // Needs a loaded detail. The code screen gets request 122, the name, time and
                // address, and a comma-joined payload of detail id, user id and the current time
                // as formatted by DateUtils. The fixed strings are passed unchanged.
                if (roundDetail == null) {
                    return;
                }
                CodeActivity.startCodeForResult(BaseTeachingActivity.this, 122,
                        StringUtils.nullToEmpty(roundDetail.getName()),
                        StringUtils.nullToEmpty(roundDetail.getTime()),
                        StringUtils.nullToEmpty(roundDetail.getAddress()),
                        "2.5.0", "FFF3",
                        roundDetail.getId() + "," + MyApplication.getInstance().getUID() + "," + DateUtils.formatTimestamp(new Date().getTime()+""));

                playEnterAnimation();
                break;
            case R.id.recorder_name: // 量表记录人
            case R.id.recorder_icon:
                selectRecorder();
                break;
            case R.id.teacher_score: // 老师评分
                // Each score row sets scoreTarget and its current value before opening the shared
                // dialog. The dialog's listener reads scoreTarget at the moment a score is tapped.
                scoreTarget = 1;
                scoreValue = teacherScoreValue;
                showScorePicker();
                break;
            case R.id.student_score: // 学生评分
                scoreTarget = 2;
                scoreValue = studentScoreValue;
                showScorePicker();
                break;
            case R.id.recorder_score: // 量表记录人评分
                scoreTarget = 3;
                scoreValue = recorderScoreValue;
                showScorePicker();
                break;
            case R.id.supervisor_score: // 量表监控人评分
                scoreTarget = 4;
                scoreValue = supervisorScoreValue;
                showScorePicker();
                break;
            case R.id.for_teacher: // 老师量表
            case R.id.for_teacher_icon:
                // All three form pickers use request 101. onActivityResult tells them apart by
                // result codes 1, 2 and 3, and getFormType turns the activity type into the form
                // kind.
                ShowExcelActivity.startForResult(this, 1, getFormType(type),
                        teacherFormId, 101);
                break;
            case R.id.for_students: // 学生量表
            case R.id.for_student_icon:
                ShowExcelActivity.startForResult(this, 2, getFormType(type),
                        studentFormId, 101);
                break;
            case R.id.for_supervisor: // 量表监督人量表
            case R.id.for_supervisor_icon:
                ShowExcelActivity.startForResult(this, 3, getFormType(type),
                        supervisorFormId, 101);
                break;
            case R.id.files:
                // Reached only in apply mode, because outside it bindDetail gives the files row
                // its own listener.
                FileCategoryActivity.launchForResult(this, 401, fileInfos);
                break;
            case R.id.check_icon:
                if (roundDetail == null) {
                    return;
                }
                CheckRecodeActivity.start(this, roundDetail.getId(), type);
                playEnterAnimation();
                break;
            case R.id.evaluate_icon:
                if (roundDetail == null) {
                    return;
                }
                CommentsActivity.startForResult(this, 120, roundDetail.getId(), roundDetail.getName(), 1);
                playEnterAnimation();
                break;
            case R.id.select_model: // 选择物品模板
                showMaterialPicker();
                break;
            case R.id.reject: // 拒绝
                // Reject goes to a separate screen, while pass goes through approve's shared task.
                approve(false);
                break;
            case R.id.pass: // 通过
                approve(true);
                break;
            case R.id.supervisor_name: // 量表监督人
            case R.id.supervisor_icon: // 量表监督人
                selectSupervisor();
                break;
            case R.id.start_time: // 开始时间
                // pickTarget tells the shared time dialog whether its result is the start or the
                // end.
                pickTarget = 1;
                showDateTimePicker();
                break;
            case R.id.end_time: // 结束时间
                pickTarget = 2;
                showDateTimePicker();
                break;
            case R.id.name_icon: // 名称
                showNamePicker();
                break;
            case R.id.address_icon: // 地址
                showAddressPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Moves focus to the title, or to the confirm button when there is no title view.
     */
    protected void clearFocus() {
        if (titleText != null) {
            titleText.requestFocus();
        } else if (confirmButton != null) {
            confirmButton.requestFocus();
        }
    }

    /**
     * Without force, an already loaded detail is bound again. With activityId -1, the current
     * detail is bound, and since it is null at first bindDetail returns at once. Otherwise the
     * detail is fetched and bound when it arrives.
     */
    protected void loadDetail(boolean force) {
        // && binds tighter than ||, so the id check on its own is enough to skip the request.
        if (roundDetail != null && !force
                || activityId == -1) {
            bindDetail(roundDetail);
        } else {
            ActivityRequests.loadRoundDetail(activityId + "",
                    new BaseCallback<RoundDetail>(this){
                        @Override
                        public void onSuccess(RoundDetail roundDetail) {
                            bindDetail(roundDetail);
                        }
                    });
        }

        // Outside apply mode, the attachment count of the saved activity is also fetched; two
        // files show "2件". An invalid response leaves the row as it was.
        if (action != 1) {
            new FileListCallback(this, null, null) {
                @Override
                public void onSuccess(BaseListBean<FileInfo> response) {
                    if (StringUtils.isValid(response)) {
                        if (StringUtils.isEmptyList(response.getData())) {
                            filesView.setText("无");
                        } else {
                            filesView.setText(response.getData().size() + "件");
                        }
                    }
                }
            }.openItem(activityId, 1);
        }
    }

    /**
     * Copies the detail into views and shared fields, rewires the files and form listeners, may
     * turn approve mode into details, and sets up the approval area. A null detail is ignored.
     */
    protected void bindDetail(RoundDetail roundDetail) {
        if (roundDetail == null) {
            return;
        }

        this.roundDetail = roundDetail;
        String myId = MyApplication.getInstance().getUID();

        nameInput.setText(StringUtils.nullToEmpty(this.roundDetail.getName()));
        addressInput.setText(StringUtils.nullToEmpty(roundDetail.getAddress()));
        startTimeView.setText(StringUtils.nullToEmpty(roundDetail.getStarttime()));
        startTime = roundDetail.getStarttime();
        endTimeView.setText(StringUtils.nullToEmpty(roundDetail.getEndtime()));
        endTime = roundDetail.getEndtime();

        teacherNameView.setText(StringUtils.nullToEmpty(roundDetail.getTeacher()));
        // Ids are kept as strings built from the detail's values, so they can be compared with the
        // user id and sent back.
        teacherId = roundDetail.getTeacherid() + "";
        teacherScoreValue = roundDetail.getTeacherscore();
        // A blank score leaves an empty hint; otherwise the hint reads like "2学分" for a score of
        // 2.
        if (StringUtils.isBlank(roundDetail.getTeacherscore())) {
            teacherScoreView.setHint("");
        } else {
            teacherScoreView.setHint(roundDetail.getTeacherscore() + "学分");
        }
        if (evaluateIconView != null) {
            evaluateIconView.setText(this.roundDetail.getEvaluatecount() + "条");
        }

        if (studentScoreView != null) {
            // The student row shows the participant count followed by 人.
            studentNameView.setText(roundDetail.getCount() + "人");
            studentScoreValue = roundDetail.getStudentscore();
            if (StringUtils.isBlank(roundDetail.getStudentscore())) {
                studentScoreView.setHint("");
            } else {
                studentScoreView.setHint(roundDetail.getStudentscore() + "学分");
            }
        }
        if (recorderScoreView != null) {
            recorderNameView.setText(roundDetail.getRecorder());
            recorderId = roundDetail.getRecorderid() + "";
            recorderScoreValue = roundDetail.getRecorderscore();
            if (StringUtils.isBlank(roundDetail.getRecorderscore())) {
                recorderScoreView.setHint("");
            } else {
                recorderScoreView.setHint(roundDetail.getRecorderscore()  + "学分");
            }
        }
        // 详情页或社区宣教时显示量表监督人信息
        if (supervisorScoreView != null
                && (action == 3
                || type == 7)) {
            supervisorNameView.setText(roundDetail.getSupervisor());
            supervisorId = roundDetail.getSupervisorid() + "";
            supervisorScoreValue = roundDetail.getSupervisorscore();
            if (StringUtils.isBlank(roundDetail.getSupervisorscore())) {
                supervisorScoreView.setHint("");
            } else {
                supervisorScoreView.setHint(roundDetail.getSupervisorscore()  + "学分");
            }
        }

        if (caseNumberInput != null) {
            caseNumberInput.setText(roundDetail.getCasenumber());
        }
        if (forTeacherView != null) {
            forTeacherView.setText(roundDetail.getTeacher_form_name());
            teacherFormId = roundDetail.getTeacher_form();
        }
        if (forStudentsView != null) {
            forStudentsView.setText(roundDetail.getStudent_form_name());
            studentFormId = roundDetail.getStudent_form();
        }
        // The supervisor form is only filled in once statu is non-zero.
        if (forSupervisorView != null
                && this.roundDetail.getStatu() != 0) {
            forSupervisorView.setText(roundDetail.getSupervisor_form_name());
            supervisorFormId = roundDetail.getSupervisor_form();
        }
        // Any non-zero devicetype turns the live switch on.
        liveSwitch.setChecked(roundDetail.getDevicetype() != 0);
        // The description shows require and extend joined, with a missing part treated as empty
        // text.
        descInput.setText(StringUtils.nullToEmpty(roundDetail.getRequire())
                + StringUtils.nullToEmpty(roundDetail.getExtend()));
        if (action != 1) {
            descInput.setHint("");
        }
        if (countInput != null) {
            countInput.setText(roundDetail.getExtend());
        }
        // Outside apply mode, tapping the files row opens the download screen for this detail
        // instead of the category picker.
        if (filesView != null
                && action != 1) {
            filesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileDownLoadActivity.start(BaseTeachingActivity.this, BaseTeachingActivity.this.roundDetail, 1);
                    playEnterAnimation();
                }
            });
        }

        // The form rows first lose their picker listener. The blocks below then attach evaluation
        // screens only for users with the right role and a form that has a URL.
        if (forTeacherView != null) {
            forTeacherView.setOnClickListener(null);
        }
        if (forStudentsView != null) {
            forStudentsView.setOnClickListener(null);
        }
        if (forSupervisorView != null
                && this.roundDetail.getStatu() != 0) {
            forSupervisorView.setOnClickListener(null);
        }

        // The teacher form evaluation is offered when TidUtil.isTid2() is true and both the
        // teacher form id and its URL are set.
        if (forTeacherView != null
                && !StringUtils.isBlank(this.roundDetail.getTeacher_form())
                && !StringUtils.isBlank(this.roundDetail.getTeacher_form_url())
                && TidUtil.isTid2()) {
            forTeacherView.setEnabled(true);
            forTeacherIconView.setVisibility(View.VISIBLE);
            forTeacherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoundDetail detail = BaseTeachingActivity.this.roundDetail;
                    EvaluateParams params = new EvaluateParams(detail.getId()+"",
                            detail.getTeacher_form()+"",
                            detail.getTeacher_form_url(),
                            detail.getTeacher_form_size(),
                            3,
                            detail.getTeacherid()+"",
                            3, 3);
                    params.setDesc1(detail.getName());
                    params.setDesc2(detail.getTeacher());
                    // When getEvaluatestatus() is true, the params carry the toteacherpjid value
                    // as the event id and action 1.
                    if (detail.getEvaluatestatus()) {
                        params.setEventId(detail.getToteacherpjid()+"");
                        params.setAction(1);
                    }
                    Evaluate2Activity.startEvaluateForResult(BaseTeachingActivity.this,
                            123, params);
                    playEnterAnimation();
                }
            });
        }
        // Requires the user's id to equal the teacher id. The student list screen opens with "-1"
        // as the target id, passed unchanged.
        if (forStudentsView != null
                && !StringUtils.isBlank(this.roundDetail.getStudent_form())
                && !StringUtils.isBlank(this.roundDetail.getStudent_form_url())
                && myId.equals(this.roundDetail.getTeacherid()+"")) {// 主持人评论学生
            forStudentsView.setEnabled(true);
            forStudentIconView.setVisibility(View.VISIBLE);
            forStudentsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoundDetail detail = BaseTeachingActivity.this.roundDetail;
                    EvaluateParams params = new EvaluateParams(detail.getId()+"",
                            detail.getStudent_form()+"",
                            detail.getStudent_form_url(),
                            detail.getStudent_form_size(),
                            3,
                            "-1",
                            3, 3);
                    params.setDesc1(detail.getName());
                    JoinStudentsActivity.start(BaseTeachingActivity.this, params, 1);
                    playEnterAnimation();
                }
            });
        }
        // Only the user whose id equals the supervisor id gets this listener, and only when a
        // supervisor form id and URL exist.
        if (forSupervisorView != null
                && !StringUtils.isBlank(this.roundDetail.getSupervisor_form())
                && !StringUtils.isBlank(this.roundDetail.getSupervisor_form_url())
                && myId.equals(this.roundDetail.getSupervisorid()+"")) {
            forSupervisorView.setEnabled(true);
            forSupervisorIconView.setVisibility(View.VISIBLE);
            forSupervisorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoundDetail detail = BaseTeachingActivity.this.roundDetail;
                    EvaluateParams params = new EvaluateParams(detail.getId()+"",
                            detail.getTeacher_form()+"",
                            detail.getTeacher_form_url(),
                            detail.getTeacher_form_size(),
                            3,
                            detail.getTeacherid()+"",
                            3, 3);
                    params.setDesc1(detail.getName());
                    params.setDesc2(detail.getTeacher());
                    if (detail.getEvaluatestatus()) {
                        params.setEventId(detail.getToteacherpjid()+"");
                        params.setAction(1);
                    }
                    Evaluate2Activity.startEvaluateForResult(BaseTeachingActivity.this,
                            123, params);
                    playEnterAnimation();
                }
            });
        }

        // With a non-zero statu, approve mode is turned into details: labels and lock are redone
        // and the detail is bound again. The return stops this outer call so the remaining steps
        // run only once, inside the nested call.
        if (this.roundDetail.getStatu() != 0) {
            if (action == 2) {
                action = 3;
                setupTitleAndLabels();
                bindDetail(this.roundDetail);
                return;
            }

            // Outside apply mode the result area is shown. Participants also get the check-in and
            // code rows, with the check count shown as, for example, "5人".
            if (action != 1) {
                resultLayout.setVisibility(View.VISIBLE);
                if (isParticipant()) {
                    checkLayout.setVisibility(View.VISIBLE);
                    codeLayout.setVisibility(View.VISIBLE);
                    checkIconView.setVisibility(View.VISIBLE);
                    checkIconView.setText(this.roundDetail.getCheckcount() + "人");
                }
            }
        }

        // The approval area shows outside apply mode for participants, or for anyone when
        // TidUtil.isTid2() is false, unless statu is 5. bindApprovers can still show it for a user
        // found in the approver list.
        if (action != 1
                && (isParticipant()
                || !TidUtil.isTid2())
                && this.roundDetail.getStatu() != 5) {
            approveContainer.setVisibility(View.VISIBLE);
        } else {
            approveContainer.setVisibility(View.GONE);
        }

        // With statu 5, the timeline and the pass and reject bar keep whatever state they had
        // before.
        if (this.roundDetail.getStatu() != 5) {
            bindApprovers(this.roundDetail);
        }

    }

    /**
     * Runs in apply mode only and fills the teacher row with a default. When TidUtil.isTid3() is
     * true the current user is used; otherwise, for any type but 8, the server is asked for the
     * user's teacher.
     */
    protected void presetTeacher() {
        if (action == 1) {
            final Person person = new Person();
            person.setUid(Integer.parseInt(MyApplication.getInstance().getUID()));
            person.setName(MyApplication.getInstance().getUserName());
            person.setStartchar(PersonCallback.toPinyinInitial(person.getName()));
            person.setGonghao(MyApplication.getInstance().getPhone());
            person.setDepartm(MyApplication.getInstance().getDept());
            if (TidUtil.isTid3()) {
                setTeacher(person);
            } else {
                if (type != 8) {
                    ApiRequests.loadUserTeacher(new BaseCallback<Teacher>(this) {
                        @Override
                        public void onSuccess(Teacher teacher) {
                            // A teacher id above 0 wins, and the response message is shown when it
                            // is not a success. Without one the current user is used, except for
                            // type 1, where the row stays empty.
                            if (teacher != null
                                    && teacher.getTeacherid() > 0) {
                                if (!teacher.isSuccess()) {
                                    showToast(teacher.getMsg());
                                }
                                Person person = new Person();
                                person.setUid((int) teacher.getTeacherid());
                                person.setName(teacher.getTeachername());
                                person.setDepartm(teacher.getDept());
                                person.setGonghao(teacher.getGonghao());
                                person.setStartchar(PersonCallback.toPinyinInitial(person.getName()));
                                setTeacher(person);
                            } else if (type != 1) {
                                setTeacher(person);
                            }
                        }
                    });
                }
            }
        }
    }

    protected void selectTeacher() {
        // Uses picker mode 8 for type 3 and 5 otherwise. handleTeacherResult accepts either as the
        // result code under request 100.
        SelectPersonActivity.startForResult(this, type == 3 ? 8 : 5, selectedTeachers, 100);
    }

    protected void handleTeacherResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100
                && (resultCode == 5 || resultCode == 8)) {
            Person person = data.getParcelableExtra("person");
            if (person != null) {
                setTeacher(person);
            }
        }
    }

    /**
     * Shows "name  (gonghao  dept  )", with empty text for any missing part, and replaces the
     * selection with this single person.
     */
    protected void setTeacher(Person selectedTeacher) {
        if (selectedTeacher == null) {
            return;
        }

        teacherId = selectedTeacher.getUid()+"";
        teacherNameView.setText(StringUtils.nullToEmpty(selectedTeacher.getVisName())
                + "  ("
                + StringUtils.nullToEmpty(selectedTeacher.getGonghao())
                + "  "
                + StringUtils.nullToEmpty(selectedTeacher.getDepartm())
                + "  )");

        selectedTeachers.clear();
        selectedTeachers.add(selectedTeacher);
    }

    protected void selectSupervisor() {
        // Uses request 102 so its result is not confused with the other person pickers on request
        // 100.
        SelectPersonActivity.startForResult(this, 5, selectedSupervisors, 102);
    }

    protected void handleSupervisorResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102
                && resultCode == 5) {
            Person person = data.getParcelableExtra("person");
            if (person != null) {
                setSupervisor(person);
            }
        }
    }

    protected void setSupervisor(Person selectedSupervisor) {
        if (selectedSupervisor == null) {
            return;
        }

        supervisorId = selectedSupervisor.getUid()+"";
        supervisorNameView.setText(StringUtils.nullToEmpty(selectedSupervisor.getVisName())
                + "  ("
                + StringUtils.nullToEmpty(selectedSupervisor.getGonghao())
                + "  "
                + StringUtils.nullToEmpty(selectedSupervisor.getDepartm())
                + "  )");

        selectedSupervisors.clear();
        selectedSupervisors.add(selectedSupervisor);
    }

    /**
     * Passing with a supervisor takes two steps. First the supervisor id, score and form for this
     * activity are sent. Only when that succeeds is the supervisor row hidden and the pass sent
     * through approveTask, which approve creates before calling here. The return value is always
     * true.
     */
    private boolean addSupervisor() {
        MessageFinishCallback addTask = new MessageFinishCallback(this, true) {
            @Override
            public void onSuccess(BaseBean response) {
                if (response.isSuccess()) {
                    supervisorLayout.setVisibility(View.GONE);
                    ActivityRequests.approveActivityResult(approveTask, activityId + "",
                            true, "");
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable e) {
                super.onFailure(call, e);
            }
        };

        ActivityRequests.approveActivity(addTask, roundDetail.getId() + "", supervisorId,
                supervisorScoreValue, supervisorFormId);
        Log.i("BaseTeachingActivity", "addSupervisor: " + supervisorScoreValue + "  " + supervisorFormId);

        return true;
    }

    /**
     * Runs in apply mode with a student row. It adds the default students to selectedStudents,
     * sets each one's pinyin initial and builds the id list. For example, uids 3 and 7 build
     * "3,7,"; the last comma is dropped, and setStudents gets "3,7" and "2人".
     */
    protected void loadStudents() {
        if (action == 1 && studentNameView != null) {
            new PersonCallback(this, null, null) {
                @Override
                public void onSuccess(BaseListBean<Person> response) {
                    if (StringUtils.isValid(response)) {
                        selectedStudents.addAll(response.getData());

                        StringBuilder sb = new StringBuilder();
                        Person person;
                        for (int i = 0; i < response.getData().size(); i++) {
                            person = response.getData().get(i);
                            person.setStartchar(PersonCallback.toPinyinInitial(person.getVisName()));
                            sb.append(person.getUid()).append(",");
                        }
                        // An empty list has no trailing comma to drop.
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        setStudents(sb.toString(), response.getData().size() + "人");
                    }
                }
            }.dispatchAction("", 6);
        }
    }

    protected void selectStudents() {
        SelectPersonActivity.startForResult(this, 6, selectedStudents, 100);
    }

    protected void handleStudentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == 6) {
            // The picker's list replaces the current selection, and its ids and count strings go
            // straight to setStudents.
            selectedStudents = data.getParcelableArrayListExtra("list");
            setStudents(data.getStringExtra("ids"), data.getStringExtra("count"));
        }
    }

    protected void selectRecorder() { // 选择记录人
        SelectPersonActivity.startForResult(this, 7, selectedRecorders, 100);
    }

    protected void handleRecorderResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100
                && resultCode == 7) {
            // Result 7 carries one id and a name, and a missing id becomes -1. The selection
            // becomes a one-person list built from them.
            int id = data.getIntExtra("id", -1);
            String name = data.getStringExtra("name");
            recorderId = id+"";
            recorderNameView.setText(name);
            selectedRecorders.clear();
            Person person = new Person();
            person.setUid(id);
            person.setName(name);
            selectedRecorders.add(person);
        }
    }

    /**
     * Colours every character except the last one green. For "12人", of length 3, the span covers
     * "12" and leaves 人 plain. A null or empty count clears the row.
     */
    protected void setStudents(String ids, String count) {
        studentIds = ids;
        if (count != null && count.length() > 0) {
            SpannableString sp = new SpannableString(count);
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)),
                    0, count.length() - 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            studentNameView.setText(sp);
        } else {
            studentNameView.setText("");
        }
    }

    /**
     * The dialog is built once. Its listener closes it, then copies the tapped view's text to the
     * row named by scoreTarget and its String tag to the matching value field.
     */
    private void showScorePicker() {
        if (scorePopup == null) {
            scorePopup = new ScoreDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    scorePopup.dismiss();
                    switch (scoreTarget){
                        case 1:
                            teacherScoreView.setText(tv.getText());
                            teacherScoreValue = (String) tv.getTag();
                            break;
                        case 2:
                            studentScoreView.setText(tv.getText());
                            studentScoreValue = (String) tv.getTag();
                            break;
                        case 3:
                            recorderScoreView.setText(tv.getText());
                            recorderScoreValue = (String) tv.getTag();
                            break;
                        case 4:
                            supervisorScoreView.setText(tv.getText());
                            supervisorScoreValue = (String) tv.getTag();
                            break;
                    }
                }
            });
        }
        scorePopup.selectScore(scoreValue);
    }

    /**
     * Parses the stored JSON list. A null result becomes an empty list, so saveName and the picker
     * always have a list to work with.
     */
    private void loadNameHistory() {
        Gson gson = new Gson();
        nameHistory = gson.fromJson(MyApplication.getInstance().getNames(),
                new TypeToken<List<String>>() {
                }.getType());
        if (nameHistory == null) {
            nameHistory = new ArrayList<>();
        }
    }

    /**
     * Built once over nameHistory; tapping an entry copies it into the name field and closes the
     * dialog.
     */
    private void showNamePicker() {
        if (namePicker == null) {
            BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_textview,
                    nameHistory) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.text1, item);
                }
            };
            namePicker = new SelectHospitalDialog(this,
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            nameInput.setText(nameHistory.get(position));
                            namePicker.dismiss();
                        }
                    }, "选择名称", adapter, null,
                    createNoDataView(-1, null, null));
        }
        namePicker.showAndLoad(false);
    }

    /**
     * A new name goes to the front, and the list is cut back to ten before being stored as JSON.
     * With ten names stored, adding an eleventh drops the oldest. A name already present changes
     * nothing, not even its position.
     */
    private void saveName(String name) {
        if (!nameHistory.contains(name)) {
            nameHistory.add(0, name);
            if (nameHistory.size() > 10) {
                nameHistory.remove(nameHistory.size()-1);
            }
            Gson gson = new Gson();
            MyApplication.getInstance().setNames(gson.toJson(nameHistory));
        }
    }

    /**
     * Same handling as the name history, but for addresses.
     */
    private void loadAddressHistory() {
        Gson gson = new Gson();
        addressHistory = gson.fromJson(MyApplication.getInstance().getAddress(),
                new TypeToken<List<String>>() {
                }.getType());
        if (addressHistory == null) {
            addressHistory = new ArrayList<>();
        }
    }

    /**
     * Built once over addressHistory; tapping an entry fills the address field and closes the
     * dialog.
     */
    private void showAddressPicker() {
        if (addressPicker == null) {
            BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_textview,
                    addressHistory) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.text1, item);
                }
            };
            addressPicker = new SelectHospitalDialog(this,
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            addressInput.setText(addressHistory.get(position));
                            addressPicker.dismiss();
                        }
                    }, "选择地点", adapter, null,
                    createNoDataView(-1, null, null));
        }
        addressPicker.showAndLoad(false);
    }

    /**
     * Works like saveName: newest first, at most ten entries, and duplicates are ignored.
     */
    private void saveAddress(String address) {
        if (!addressHistory.contains(address)) {
            addressHistory.add(0, address);
            if (addressHistory.size() > 10) {
                addressHistory.remove(addressHistory.size()-1);
            }
            Gson gson = new Gson();
            MyApplication.getInstance().setAddress(gson.toJson(addressHistory));
        }
    }

    /**
     * Asks for the date, then the time. OK on the date dialog opens the time dialog, and OK there
     * produces "yyyy-MM-dd HH:mm". Both dialogs are built once and reused.
     */
    private void showDateTimePicker() {
        calendar.setTime(new Date());
        if (datePicker == null) {
            datePicker = new DatePickerDialog(this, R.style.picker_dialog_theme,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The dialog's month is zero-based, so 1 is added and single digits
                            // get a leading zero. Month 2 and day 7 become "03" and "07".
                            String m = (month + 1) < 10 ? "0" + (month + 1) : "" + (month + 1);
                            String d = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
                            pickedDate = year + "-" + m + "-" + d;
                        }
                    },
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)) {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // super.onClick runs first, so the date listener has already set pickedDate
                    // before the time dialog opens.
                    super.onClick(dialog, which);
                    if (which == DialogInterface.BUTTON_POSITIVE) { // 选择完日期后选时间
                        if (timePicker == null) {
                            timePicker = new TimePickerDialog(BaseTeachingActivity.this,
                                    R.style.picker_dialog_theme,
                                    new TimePickerDialog.OnTimeSetListener() {
                                        @Override
                                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                            // Hour 9 and minute 5 become "09:05".
                                            String h = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                                            String m = minute < 10 ? "0" + minute : "" + minute;
                                            pickedTime = h + ":" + m;
                                            String result = pickedDate + " " + pickedTime;
                                            if (pickTarget == 1) {
                                                startTime = result;
                                                startTimeView.setText(result);
                                                // Picking a new start clears the shown end time.
                                                endTimeView.setText("");
                                            } else {
                                                endTime = result;
                                                endTimeView.setText(result);
                                            }
                                        }
                                    }, calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE), true) {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // super.onClick runs onTimeSet first, so endTime already holds
                                    // the new value when it is checked below.
                                    super.onClick(dialog, which);
                                    // Only the end pick is validated. It needs both times and an
                                    // end strictly later than the start, so an end equal to the
                                    // start is refused.
                                    if (which == DialogInterface.BUTTON_POSITIVE
                                            && pickTarget == 2) {
                                        try {
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                                            if (StringUtils.isEmpty(startTime) ||
                                                    StringUtils.isEmpty(endTime)) {
                                                showToast("请先选择开始时间");
                                                endTimeView.setText("");
                                                return;
                                            }
                                            long start = df.parse(startTime).getTime();
                                            long end = df.parse(endTime).getTime();
                                            if (end <= start) {
                                                showToast("结束时间不能小于开始时间");
                                                endTimeView.setText("");
                                                return;
                                            }
                                            // Reached only after a valid end time has been chosen.
                                            afterSave();
                                        } catch (ParseException e) {
                                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                                            showToast("时间格式有误");
                                            endTimeView.setText("");
                                        }
                                    }
                                }
                            };
                        }
                        timePicker.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
                        timePicker.show();
                    }
                }

            };
        }
        datePicker.getWindow().setWindowAnimations(R.style.picker_dialog_animation);
        datePicker.show();
    }


    /**
     * Built once. A tapped template's content is added on a new line unless the inventory text
     * already contains it as a substring, in which case a toast says it has already been chosen.
     */
    private void showMaterialPicker() {
        if (materialPicker == null) {
            materialPicker = new SelectHospitalDialog(this,
                    new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            SimpleBean bean = (SimpleBean) materialPicker.getItems().get(position);
                            if (!inventoryInput.getText().toString().contains(bean.getContent())) {
                                inventoryInput.setText(inventoryInput.getText().toString() + "\n" + bean.getContent());
                            } else {
                                showToast("该项已选择");
                            }
                        }
                    },
                    "选择物品模板",
                    createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    // Loads the templates through the dialog's data source whenever the dialog
                    // reports that it is shown.
                    ActivityRequests.loadInventory(getDataSource());
                }
            };
        }
        materialPicker.showAndLoad(false);
    }

    /**
     * Nested scrolling is turned off so the list moves with its scrolling parent. The adapter
     * shares approvePersons, which bindApprovers refills.
     */
    private void initApproveList() {
        approvePersons = new ArrayList<>();
        approveListView.setNestedScrollingEnabled(false);
        approveAdapter = new ApprovePersonAdapter(R.layout.item_applyperson, approvePersons);
        approveListView.setLayoutManager(new LinearLayoutManager(this));
        approveListView.setAdapter(approveAdapter);
    }

    /**
     * Does nothing without a positive activity id. A pass is refused with a toast while
     * approveTask is still busy. With a supervisor id it goes through addSupervisor; otherwise it
     * goes straight to the pass request.
     */
    protected void approve(boolean pass) {
        if (activityId <= 0) {
            return;
        }
        if (approveTask == null) {
            approveTask = new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean response) {
                    // On success, broadcasts action_approve_success, hides the buttons and reloads
                    // the detail.
                    super.onSuccess(response);
                    if (response.isSuccess()) {
                        Intent intent = new Intent("action_approve_success");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        approveBar.setVisibility(View.GONE);
                        loadDetail(true);
                    }
                }
            };
        }

        if (pass) {
            if (approveTask.isDone()) {
                loadingDialog.show();
                // pass is always true here, so only supervisorId decides which path is taken.
                if (!StringUtils.isEmpty(supervisorId)
                        && pass) {
                    addSupervisor();
                } else {
                    ActivityRequests.approveActivityResult(approveTask, activityId + "",
                            pass, "");
                }
            } else {
                showToast(getString(R.string.try_after));
            }
        } else {
            // Reject opens the reject screen with the activity id and name. It reads roundDetail,
            // which is set before bindApprovers can show these buttons.
            ApproveRejectActivity.start(BaseTeachingActivity.this, activityId + "",
                    roundDetail.getName(), 1);
        }
    }

    /**
     * Builds the timeline and decides whether the pass and reject bar shows. A missing detail,
     * list or applylist hides the bar.
     */
    private void bindApprovers(RoundDetail roundDetail) {

        if (roundDetail == null || approvePersons == null
                || roundDetail.getApplylist() == null
                || this.roundDetail == null) {
            approveBar.setVisibility(View.GONE);
            return;
        }

        approvePersons.clear();
        if (approveLevels == null) {
            approveLevels = new ArrayList<>();
        }
        approveLevels.clear();

        String myId = MyApplication.getInstance().getUID();
        // The creator gets -1 among their levels.
        if (myId.equals(roundDetail.getCreatorid() + "")) {
            approveLevels.add(-1);
        }
        // The applicant row comes first, with content -1 and the apply time.
        ApprovePerson applyPerson = new ApprovePerson();
        applyPerson.setName(this.roundDetail.getCreatorname());
        applyPerson.setPic(this.roundDetail.getCreatorpic());
        applyPerson.setTime(roundDetail.getApplytime());
        applyPerson.setContent(-1);
        approvePersons.add(applyPerson);

        List<ApprovePerson> persons = roundDetail.getApplylist();
        ApprovePerson person;
        Map<Integer, String> approveTitles = new HashMap<>();
        for (int i = 0; i < persons.size(); i++) {
            person = persons.get(i);
            if (myId.equals(person.getId() + "")) {
                if (action != 1) {
                    approveContainer.setVisibility(View.VISIBLE);
                }
                approveLevels.add(person.getLevel());
            }
            // Content 2 rows are shown and raise the detail level to the highest such level,
            // unless it is already -1. Content 3 rows are shown and force the level to -1. Content
            // 1 names are merged by level.
            switch (person.getContent()) {
                case 2:
                    approvePersons.add(person);
                    if (roundDetail.getLevel() != -1) {
                        roundDetail.setLevel(
                                Math.max(roundDetail.getLevel(), person.getLevel()));
                    }
                    break;
                case 3:
                    roundDetail.setLevel(-1);
                    approvePersons.add(person);
                    break;
                case 1:
                    // Two content-1 approvers at level 2, named A and B, become one row named
                    // "A,B".
                    String personName = approveTitles.get(person.getLevel());
                    personName = personName == null ? person.getName()
                            : personName + "," + person.getName();
                    approveTitles.put(person.getLevel(), personName);
                    break;
                default:
                    break;
            }
        }

        // Merged rows come after the decided ones, in HashMap iteration order rather than the
        // order of the list.
        for (Map.Entry<Integer, String> entry : approveTitles.entrySet()) {
            person = new ApprovePerson();
            person.setName(entry.getValue()); // name用于储存审批人
            person.setContent(1);
            person.setLevel(entry.getKey());
            approvePersons.add(person);
        }

        // The user may act when one of their levels is exactly one above the detail level. If
        // level 1 has been reached and the user is listed at level 2, the bar shows. At -1 the bar
        // is left as it was.
        if (roundDetail.getLevel() != -1) {
            if (approveLevels.indexOf(roundDetail.getLevel() + 1) >= 0) {
                // For type 1, a user who may act also sees the supervisor row when
                // TidUtil.isTid1() is true.
                if (TidUtil.isTid1() && type == 1) {
                    supervisorLayout.setVisibility(View.VISIBLE);
                }
                approveBar.setVisibility(View.VISIBLE);
            } else {
                approveBar.setVisibility(View.GONE);
            }
        }

        // For type 1 when TidUtil.isTid2() is false, the supervisor row is shown without a hint.
        if (type == 1
                && !TidUtil.isTid2()) {
            supervisorNameView.setHint(null);
            supervisorLayout.setVisibility(View.VISIBLE);
        }

        approveAdapter.setNewData(approvePersons);
    }

    // 选定有效的结束时间后调用，供子类重写
    protected void afterSave() {

    }

    /**
     * True for the creator, teacher or recorder of the loaded detail, and false before any detail
     * has been bound.
     */
    private boolean isParticipant() {
        if (roundDetail != null) {
            String uid = MyApplication.getInstance().getUID();
            return uid.equals(roundDetail.getCreatorid()+"")
                    || uid.equals(roundDetail.getTeacherid()+"")
                    || uid.equals(roundDetail.getRecorderid()+"");
        }
        return false;
    }

    /**
     * Adds the comment-success action to the list of broadcast actions returned to the base class.
     */
    @Override
    protected List<String> getExtraBroadcastActions() {
        List<String> actions = new ArrayList<>();
        actions.add("action_comment_success");
        return actions;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        loadDetail(true);
    }

    /**
     * Shared submit callback, created at most once by submitForm.
     */
    protected MessageFinishCallback confirmTask;
    protected TextView confirmButton;

    /**
     * Creates confirmTask on the first call. Its success, with a response marked as success,
     * broadcasts action_teaching_activity_list_refresh.
     */
    protected void submitForm() {
        if (confirmTask == null) {
            confirmTask = new MessageFinishCallback(this, true, true) {
                @Override
                public void onSuccess(BaseBean response) {
                    super.onSuccess(response);
                    if (response != null
                            && response.isSuccess()) {
                        Intent intent = new Intent("action_teaching_activity_list_refresh");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            };
        }
    }

    /**
     * Turns the activity type into the form kind for the form picker. Type 7 gives 9, type 2 gives
     * 5, and any unlisted type, such as 1, gives 4.
     */
    private int getFormType(int type) {
        int formType;
        switch (type){
            case 2:
                formType = 5;
                break;
            case 3:
                formType = 6;
                break;
            case 4:
                formType = 7;
                break;
            case 7:
                formType = 9;
                break;
            default:
                formType = 4;
        }
        return formType;
    }

    /**
     * Stores a non-empty name and address in their ten-entry histories; an empty value is skipped.
     */
    protected void saveHistory(String name, String address) {
        if (!StringUtils.isEmpty(name)) {
            saveName(name);
        }
        if (!StringUtils.isEmpty(address)) {
            saveAddress(address);
        }
    }

    /**
     * The default layout. A layout without some optional rows leaves their fields null, which the
     * null checks throughout allow for.
     */
    protected int getLayoutId() {
        return R.layout.activity_apply_rounds;
    }
}
