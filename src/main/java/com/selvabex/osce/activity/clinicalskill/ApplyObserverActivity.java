/*
 * Runs the screen that creates a skill observation assessment, and pre-fills it when an existing
 * activity id is given. The user picks an examiner and a student, then a project, which triggers
 * loading of assessment sheets (考核表); a project typed by hand becomes a project with id "-1".
 * Changing the student or the examiner clears the chosen project and sheet, because the project
 * list is queried per student and examiner pair. submit validates the fields in a fixed order,
 * remembers new addresses in a JSON history, and sends one request at a time, broadcasting a list
 * refresh on success.
 */
package com.selvabex.osce.activity.clinicalskill;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.ExcelBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.SkillEvaluateDetail;
import com.selvabex.osce.Beans.SkillProject;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.SelectPersonActivity;
import com.selvabex.osce.activity.ShowExcel4SkillActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.ExcelLoader;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.ClearEditText;
import com.selvabex.osce.weight.ScoreDialog;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建技能观察评估
 */
public class ApplyObserverActivity extends BaseApplyActivity {
    private ClearEditText descEdit;
    // 学员的成绩
    private TextView studentsScoreView;
    private ScoreDialog scoreDialog;
    /**
     * Score value taken from the tag of the clicked score item and sent on submit; stays null if
     * no score was ever chosen.
     */
    private String selectedScore;
    /**
     * Score handed to the dialog to preselect; it is copied from selectedScore on each click, so
     * an unconfirmed pick never leaks into the next opening.
     */
    private String pendingScore;
    // 选择考核表
    private TextView forTeacherView;
    // 显示项目对话框
    private TextView projectIconView;
    /**
     * Created lazily on the first click; projectList holds the default projects and advancedList
     * the ones shown under "更多", and both are refilled on every load.
     */
    private SelectHospitalDialog projectDialog;
    private List<SimpleBean> projectList;
    private List<SimpleBean> advancedList;
    // 用户输入项目名称
    private ClearEditText projectNameEdit;
    /**
     * Either picked from the dialog, rebuilt from a loaded record, or built from typed text with
     * id "-1"; null blocks both sheet picking and submit.
     */
    private SimpleBean selectedProject;
    // 选择建议用时
    private TextView suggestTimeIconView;
    private ClearEditText suggestTimeEdit;
    /**
     * Minute values offered by the duration dialog; filled once when that dialog is first built.
     */
    private ArrayList<Integer> durationOptions;
    private SelectHospitalDialog durationDialog;
    // 选择地点
    private TextView addressIconView;
    /**
     * Previously used addresses, newest first, kept in application storage as a JSON string array.
     */
    private ArrayList<String> addressHistory;
    private SelectHospitalDialog addressDialog;
    // 选择Excel
    private ArrayList<ExcelBean> sheets;
    /**
     * Null until loadSheets first runs; it then shares the sheets list and keeps filling that same
     * list object.
     */
    private ExcelLoader sheetLoader;
    /**
     * Id of the chosen sheet; the empty string means none, and submit refuses to send without it.
     */
    private String formId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because initData uses the views it looks up, such
        // as suggestTimeEdit and teacherNameView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_observer);
        initViews();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // -----------------------------顶部栏-----------------------------------------
        setTitleBar("新建技能观察评估", "", -1, -1, 0, 4);
        descEdit = (ClearEditText) findViewById(R.id.desc);
        // The confirm button doubles as the base class's fallbackFocusView, so it must be looked
        // up before any code that moves focus.
        fallbackFocusView = (TextView) findViewById(R.id.confirm);
        fallbackFocusView.setText("完成创建");
        studentsScoreView = (TextView) findViewById(R.id.studentsscore);
        forTeacherView = (TextView) findViewById(R.id.forteacher);
        projectIconView = (TextView) findViewById(R.id.projecticon);
        suggestTimeIconView = (TextView) findViewById(R.id.suggesttimeicon);
        addressIconView = (TextView) findViewById(R.id.addressicon);
        projectNameEdit = (ClearEditText) findViewById(R.id.projectname);
        suggestTimeEdit = (ClearEditText) findViewById(R.id.suggestime);
        projectIconView.setClickable(true);
        // 设置提示内容
        descEdit.setHint("添加备注");
        projectNameEdit.setHint("请选择评估项目");
        suggestTimeEdit.setHint("");
        // Digits only, so the value is a whole number of minutes; submit still rejects empty text
        // and strings made of zeros.
        suggestTimeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        addressEdit.setHint("请输入或选择地点");

        teacherNameView.setOnClickListener(this);
        studentsScoreView.setOnClickListener(this);
        forTeacherView.setOnClickListener(this);
        fallbackFocusView.setOnClickListener(this);
        projectIconView.setOnClickListener(this);
        suggestTimeIconView.setOnClickListener(this);
        addressIconView.setOnClickListener(this);
        // Fires on every change, including setText calls made by code, so any programmatic text
        // update goes through onProjectNameEdited as well.
        projectNameEdit.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onProjectNameEdited();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // studentsView is looked up here, not in initViews, so its click listener and the role
        // checks below see the same view.
        studentsView = (TextView) findViewById(R.id.students);
        studentsView.setOnClickListener(this);
        // Default suggested duration of 30 minutes, replaced if an existing record is loaded.
        suggestTimeEdit.setText("30");
        // In the TidUtil.isTid3 role the examiner picker is disabled; in the isTid2 role the
        // student picker is disabled and the student is fixed to the signed-in user.
        if (TidUtil.isTid3()) {
            // 选择老师的按钮不可用
            teacherNameView.setEnabled(false);
            teacherNameView.setCompoundDrawables(null, null, null, null);
        } else if (TidUtil.isTid2()) {
            studentsView.setEnabled(false);
            ((TextView) findViewById(R.id.icon)).setCompoundDrawables(null, null, null, null);
            Person p = new Person();
            // Integer.parseInt throws NumberFormatException if the stored UID is not a decimal
            // number.
            p.setUid(Integer.parseInt(MyApplication.getInstance().getUID()));
            p.setName(MyApplication.getInstance().getUserName());
            p.setStartchar(PersonCallback.toPinyinInitial(p.getName()));
            p.setGonghao(MyApplication.getInstance().getPhone());
            p.setDepartm(MyApplication.getInstance().getDept());
            setStudent(p);

        }
        // When an activity id is present, the stored record is fetched asynchronously and written
        // into the form by fillFromDetail once it arrives.
        if (activityId != -1) {
            BaseCallback callback = new BaseCallback<SkillEvaluateDetail>(this) {
                @Override
                public void onSuccess(SkillEvaluateDetail bean) {
                    fillFromDetail(bean);
                }
            };
            ActivityRequests.loadById(activityId, callback);
        }
        // Gson returns null for a null or empty JSON string, which the next check turns into an
        // empty, mutable list.
        addressHistory = new Gson().fromJson(MyApplication.getInstance().getAddress(),
                new TypeToken<List<String>>() {
                }.getType());
        if (addressHistory == null) {
            addressHistory = new ArrayList<>();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 returns from the sheet picker with the sheet id and name; request 100
        // returns from the person picker, where result 11 means a student and results 10, 8 or 5
        // mean an examiner.
        if (requestCode == 101 && resultCode == 301) {
            // 选择了Excel
            formId = data.getStringExtra("id");
            forTeacherView.setText(data.getStringExtra("name"));
        } else if (requestCode == 100 && resultCode == 11) {
            Person p = data.getParcelableExtra("person");
            if (p != null) {
                // Picking the student who is already selected returns early, so the chosen project
                // and sheet survive.
                if (("" + p.getUid()).equals(studentIds)) {
                    return;
                }
                setStudent(p);
            }
        } else if (requestCode == 100 && (resultCode == 10 || resultCode == 8 || resultCode == 5)) {
            Person p = data.getParcelableExtra("person");
            if (p != null) {
                // The same early return for the examiner keeps the project and sheet when the
                // examiner does not change.
                if (("" + p.getUid()).equals(teacherId)) {
                    return;
                }
                showPerson(p);
            }
        }
    }

    /**
     * Replaces the single selected student, stores the uid as a string in studentIds, and clears
     * the project and sheet, since both depend on the student.
     */
    private void setStudent(Person p) {
        if (p == null) {
            return;
        }
        studentIds = p.getUid() + "";
        studentsView.setText(StringUtils.nullToEmpty(p.getVisName()) + "  (" + StringUtils.nullToEmpty(p.getGonghao()) + "  " + StringUtils.nullToEmpty(p.getDepartm()) + "  )");
        students.clear();
        students.add(p);
        clearProject();
        clearSheets();
    }

    @Override
    protected void showPerson(Person p) {
        super.showPerson(p);
        clearProject();
        clearSheets();
    }

    /**
     * Copies a loaded record into the form and the id fields; returns without change if the
     * response or its data part is null.
     */
    private void fillFromDetail(SkillEvaluateDetail beans) {
        if (beans == null || beans.getData() == null) {
            return;
        }
        SkillEvaluateDetail.Detail b = beans.getData();
        descEdit.setText(b.getExtend());
        projectNameEdit.setText(b.getProject());
        suggestTimeEdit.setText(b.getSuggesttime());
        formId = b.getFormid();
        forTeacherView.setText(b.getFormname());
        // The project is rebuilt from its id and name so that submit can send it without the user
        // reopening the project dialog.
        selectedProject = new SimpleBean(b.getProjectid() + "", b.getProject(), "");
        teacherNameView.setText(b.getTeachername() + "(" + StringUtils.nullToEmpty(b.getTeachergonghao()) + "  " + StringUtils.nullToEmpty(b.getTeacherdeptname()) + ")");
        teacherId = b.getTeacherid() + "";
        studentIds = b.getStudentid() + "";
        studentsView.setText(b.getStudentname() + "(" + StringUtils.nullToEmpty(b.getStudentgonghao()) + "  " + StringUtils.nullToEmpty(b.getStudentdeptname()) + ")");
        startTimeView.setText(b.getStarttime());
        startTimeValue = b.getStarttime();
        addressEdit.setText(b.getAddress());
    }

    @Override
    public void onClick(View v) {
        // Focus is moved to the title first so that an edit field loses focus before any dialog or
        // picker opens.
        moveFocusToTitle();
        switch (v.getId()) {
            case R.id.confirm:
                submit();
                break;
            // 选择考官
            case R.id.teacher_name:
                // Opens the person picker in examiner mode with the current selection; the result
                // arrives in onActivityResult under request code 100.
                SelectPersonActivity.startForResult(this, 10, selectedTeachers, 100);
                break;
            case R.id.studentsscore:
                // 点击分数
                pendingScore = selectedScore;
                showScoreDialog();
                break;
            case R.id.addressicon:
                showAddressDialog();
                break;
            // 选择学员
            case R.id.students:
                SelectPersonActivity.startWithTitle(this,
                        11, students, 100, "选择学员");
                break;
            case R.id.projecticon:
                // Both ids are required because the project dialog passes studentIds and teacherId
                // to its list request.
                if (StringUtils.isEmpty(teacherId)) {
                    showToast("请先选择考官");
                    return;
                }
                if (StringUtils.isEmpty(studentIds)) {
                    showToast("请先选择学员");
                    return;
                }
                showProjectDialog();
                break;
            // 选择考核表
            case R.id.forteacher:
                // The sheet picker receives the loaded sheets and the current formId; its choice
                // comes back under request 101, result 301.
                if (selectedProject == null) {
                    showToast("请先选择项目");
                } else if (StringUtils.isEmptyList(sheets)) {
                    showToast("无可用的考核表");
                } else {
                    ShowExcel4SkillActivity.startForResult(this, sheets, formId, 101);
                }
                break;
            case R.id.suggesttimeicon:
                showDurationDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The dialog is built only once; its click handler shows the item's text in studentsScoreView
     * and stores the item's tag as the score value.
     */
    private void showScoreDialog() {
        if (scoreDialog == null) {
            scoreDialog = new ScoreDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView text = (TextView) v;
                    scoreDialog.dismiss();
                    studentsScoreView.setText(text.getText());
                    selectedScore = (String) text.getTag();
                }
            });
        }
        scoreDialog.selectScore(pendingScore);
    }

    private void showProjectDialog() {
        if (projectDialog == null) {
            projectList = new ArrayList<>();
            advancedList = new ArrayList<>();
            // On each successful load both lists are replaced, and the dialog is reset to the
            // default projects even if "更多" was showing before.
            BaseCallback ps = new BaseCallback<SkillProject>(this) {
                @Override
                public void onSuccess(SkillProject bean) {
                    projectList.clear();
                    advancedList.clear();
                    if (bean != null) {
                        if (bean.getData() != null) {
                            projectList.addAll(bean.getData());
                        }
                        if (bean.getAdvanced() != null) {
                            advancedList.addAll(bean.getAdvanced());
                        }
                    }
                    projectDialog.setItems(projectList);
                }
            };
            projectDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                    // The item is read from the dialog's current items, so a click resolves
                    // against whichever list, default or advanced, is on screen.
                    SimpleBean item = (SimpleBean) projectDialog.getItems().get(position);
                    // 选择了项目
                    selectedProject = item;
                    projectNameEdit.setText(item.getName());
                    clearSheets();
                    loadSheets(item.getId(), item.getName());
                    projectDialog.dismiss();
                }
            }, "选择项目", null, ps,
                    createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    // Each time the dialog is shown, the project list is requested for the current
                    // student and examiner into the dialog's data source.
                    ActivityRequests.loadPagedList(getDataSource(), studentIds, teacherId);
                }
            };
            // "更多" swaps in the advanced projects when the last load returned any; otherwise it
            // only shows a toast.
            projectDialog.setRightText("更多", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (advancedList.size() > 0) {
                        projectDialog.setItems(advancedList);
                    } else {
                        showToast("没有更多项目");
                    }
                }
            });
        }
        // The project dialog passes true, while the duration and address dialogs pass false and
        // use a fixed adapter with no request callback.
        projectDialog.showAndLoad(true);
    }

    private void showDurationDialog() {
        if (durationDialog == null) {
            durationOptions = new ArrayList<>();
            durationOptions.add(10);
            durationOptions.add(15);
            durationOptions.add(20);
            durationOptions.add(30);
            durationOptions.add(45);
            durationOptions.add(60);
            durationOptions.add(90);
            durationOptions.add(120);
            durationOptions.add(180);
            BaseQuickAdapter<Integer, BaseViewHolder> adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(
                    R.layout.item_textview, durationOptions
            ) {
                @Override
                protected void convert(BaseViewHolder holder, Integer item) {
                    holder.setText(R.id.text1, item + "分钟");
                }

            };
            durationDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // A pick writes the minutes into the editable field; the user can still type
                    // any other number afterwards.
                    suggestTimeEdit.setText("" + durationOptions.get(position));
                    durationDialog.dismiss();
                }
            }, "选择时间", adapter, null, createNoDataView(-1, null, null)
            );
        }
        durationDialog.showAndLoad(false);
    }

    private void showAddressDialog() {
        if (addressDialog == null) {
            BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
                    R.layout.item_textview, addressHistory
            ) {
                @Override
                protected void convert(BaseViewHolder holder, String item) {
                    holder.setText(R.id.text1, item);
                }
            };
            addressDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The chosen history entry is copied into the address field and can still be
                    // edited before submit.
                    addressEdit.setText(addressHistory.get(position));
                    addressDialog.dismiss();
                }
            }, "选择地点", adapter, null, createNoDataView(-1, null, null));
        }
        addressDialog.showAndLoad(false);
    }

    /**
     * The trimmed project name is held in addTime. Empty text returns without change, so clearing
     * the field keeps the previous project. Example: with project "A" picked, typing "A1" creates
     * SimpleBean("-1", "A1", ""), clears the sheets and loads sheets for "A1".
     */
    private void onProjectNameEdited() {
        String addTime = projectNameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(addTime)) {
            // 输入为空
            return;
        }
        if (selectedProject == null || !addTime.equals(selectedProject.getName())) {
            // 选择的项目为空或名称已更改
            // 没有项目ID
            selectedProject = new SimpleBean("-1", addTime, "");
            clearSheets();
            loadSheets(selectedProject.getId(), selectedProject.getName());
        }
    }

    /**
     * setText(null) triggers the text watcher, which returns early on empty text, so
     * selectedProject stays null.
     */
    private void clearProject() {
        selectedProject = null;
        projectNameEdit.setText(null);
    }

    /**
     * The list is cleared rather than replaced because sheetLoader keeps writing into this same
     * list object.
     */
    private void clearSheets() {
        if (sheets != null) {
            sheets.clear();
        }
        formId = "";
        forTeacherView.setText(null);
    }

    /**
     * The loader is created on first use and bound to sheets; every later call reuses it with a
     * new project id and name.
     */
    private void loadSheets(String projectId, String projectname) {
        if (sheets == null) {
            sheets = new ArrayList<>();
            sheetLoader = new ExcelLoader(this, sheets, null) {
                @Override
                public void onData(BaseListBean<ExcelBean> bean) {
                    super.onData(bean);
                    // With exactly one sheet it is selected automatically; with zero or several,
                    // formId stays empty until the user picks one.
                    if (sheets.size() == 1) {
                        ExcelBean excelBean = sheets.get(0);
                        formId = excelBean.getId() + "";
                        forTeacherView.setText(excelBean.getName());
                    }
                }
            };
        }
        sheetLoader.export(projectId, projectname);
    }

    private void submit() {
        String address = addressEdit.getText().toString().trim();
        String desc = descEdit.getText().toString().trim();
        String duration = suggestTimeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(teacherId)) {
            showToast("请选择考官");
        } else if (StringUtils.isEmpty(studentIds)) {
            showToast("请选择学员");
        } else if (selectedProject == null) {
            showToast("请选择项目");
        } else if (StringUtils.isEmpty(duration) || duration.matches("0+")) {
            showToast("建议时间必须大于0");
        } else if (StringUtils.isEmpty(startTimeValue)) {
            showToast("请填写开始时间");
        } else if (StringUtils.isEmpty(address)) {
            showToast("请填写地点");
        } else {
            // New addresses are stored at the front of the history and saved before the sheet
            // check, so an address is remembered even when the sheet is still missing.
            if (!addressHistory.contains(address)) {
                addressHistory.add(0, address);
                MyApplication.getInstance().setAddress(new Gson().toJson(addressHistory));
            }
            if (StringUtils.isEmpty(formId)) {
                showToast("请选择考核表");
            } else {
                if (listAdapter == null) {
                    // The callback is created once and reused; on success it also sends the local
                    // broadcast "action_teaching_activity_list_refresh".
                    listAdapter = new MessageFinishCallback(this, true, true) {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            super.onSuccess(bean);
                            Intent intent = new Intent("action_teaching_activity_list_refresh");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    };
                }
                // The done flag is cleared before sending, so further taps only show a toast until
                // the callback marks the request done again.
                if (listAdapter.isDone()) {
                    listAdapter.setDone(false);
                    ActivityRequests.submitSkillEvaluation(selectedProject.getName(),
                            selectedProject.getId(), address, startTimeValue,
                            duration, teacherId, studentIds, selectedScore,
                            formId, desc, listAdapter);
                } else {
                    showToast(getString(R.string.try_after));
                }
            }
        }

    }
}
