/*
 * Lets a user pick people from a grouped, searchable list and hands the choice back to the caller
 * or, in some modes, to the server. The integer "from" extra decides the title, whether one or
 * many people may be picked, where the list comes from and what the confirm button does. Rows live
 * in allPersons. Typing a search fills filteredPersons with the matches and their header rows, and
 * a click on a filtered row is mapped back to an allPersons index before onItemSelected updates
 * selectedList. Modes 4, 10 and 11 turn the title into a popup that swaps the data source, and
 * onClick turns the final selection into a result Intent, a network call or a new screen.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.MoreTeacher;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.skillyear.SkillYearStudentsActivity;
import com.selvabex.osce.adapter.PersonAdapter;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Its mode codes (1 to 12) are read once in initLayout and checked again in setupPersonList,
 * loadPersons and onClick, so a new mode has to be handled in all four places.
 */
public class SelectPersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared by modes 10 and 11; its done flag gates both the request and the title popup.
     */
    private BaseCallback teacherLoader;
    private PersonCallback personLoader;

    private RadioButton allRadio;
    private RadioButton beforeRadio;
    private RadioButton afterRadio;
    private ImageView iconImage;
    private EditText searchEdit;
    private TextView numberText;
    private TextView hintText;
    private RecyclerView recyclerView;

    /**
     * Full list in display order, with header rows (level 0) followed by their people; every
     * selection index refers to this list.
     */
    private List<Person> allPersons;
    /**
     * Null until the first search, and non-empty only while a keyword is active; while it is
     * non-empty, adapter positions are indexes into it, not into allPersons.
     */
    private List<Person> filteredPersons;
    private PersonAdapter personAdapter;
    /**
     * Chosen people, seeded from the "list" extra, handed to the adapter and returned to the
     * caller.
     */
    private ArrayList<Person> selectedList;
    private boolean singleSelectMode = false;

    /**
     * Index into allPersons of the last single-mode pick, or -1 before any pick.
     */
    private int lastClickedPosition = -1;

    /**
     * Mode code from the "from" extra; it is -1 when the extra is absent, and initLayout then
     * closes the screen.
     */
    private int fromType;
    private int cycleId;
    private int planId;
    private int selectedUid;
    private Person selectedPerson;
    private String selectedName;
    /**
     * Holds the group id from the group picker in mode 4, or the string "0" or "1" set by
     * switchPersonList.
     */
    private String selectedId;

    /**
     * Filtered-list position last highlighted in single mode; clearFilter resets it to -1.
     */
    private int highlightedPosition;
    private String title;
    private String year;
    private String month;
    private String examId;

    /**
     * Built lazily by showStudentGroupPicker or showDeptFilter. The title click is only wired in
     * modes 4, 10 and 11, so each mode reaches just one of them.
     */
    private SelectHospitalDialog popupDialog;
    /**
     * In mode 11 these hold students, not teachers: the current group's people and everyone.
     */
    private List<Person> currentTeachers;
    private List<Person> allTeachers;

    /**
     * Starts without a result and passes only the exam id and title, so the cycle id, plan id and
     * preselected list stay unset.
     */
    public static void start(Context context, int from, String examId, String title) {
        Intent intent = new Intent(context, SelectPersonActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("eid", examId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Starts for a result with an initial selection; in single-select modes only its first entry
     * is used.
     */
    public static void startForResult(Activity activity, int from, ArrayList<Person> selectedList, int requestCode) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        intent.putExtra("from", from);
        intent.putParcelableArrayListExtra("list", selectedList);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithTitle(Activity activity, int from, ArrayList<Person> selectedList, int requestCode, String title) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("list", selectedList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The params bundle carries year, month, plan id and cycle id, which initLayout reads and
     * submitSelectionRequest sends.
     */
    public static void startWithParams(Activity activity, int from, int requestCode, Bundle params) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_teacher);
        initLayout();
        // Must run after initLayout, which sets fromType, selectedList and recyclerView.
        setupPersonList();
    }

    /**
     * Reads the launch extras, sets the title bar and mode, binds the views and wires up the live
     * search.
     */
    private void initLayout() {
        fromType = getIntent().getIntExtra("from", -1);
        selectedList = getIntent().getParcelableArrayListExtra("list");
        Bundle params = getIntent().getBundleExtra("params");
        title = getIntent().getStringExtra("title");
        examId = getIntent().getStringExtra("eid");

        if (params != null) {
            // A missing year or month becomes an empty string, and a missing plan or cycle id
            // becomes 0.
            year = params.getString("year", "");
            month = params.getString("month", "");
            planId = params.getInt("planid");
            cycleId = params.getInt("cycleid");
        }

        // This switch must run before the singleSelectMode check below, because
        // enableSingleSelect is what turns single mode on.
        switch (fromType) {
            case 1:
                setTitleBar("选择老师", "确定", -1, -1, 0, 0);
                enableSingleSelect();
                findViewById(R.id.tip).setVisibility(View.VISIBLE);
                findViewById(R.id.selectmonth).setVisibility(View.VISIBLE);
                break;
            case 2:
                setTitleBar("选择老师", "确定", -1, -1, 0, 0);
                break;
            case 3:
                setTitleBar("选择督导", "确定", -1, -1, 0, 0);
                break;
            case 4:
                setTitleBar("选择学生", "确定", -1, -1, 0, 0);
                titleText.setOnClickListener(this);
                // Mode 4 turns the title into a dropdown for the student group picker; the arrow
                // is scaled to two thirds of its natural size.
                Drawable dropdownIcon = getResources().getDrawable(R.mipmap.doc_icon_down);
                dropdownIcon.setBounds(0, 0, dropdownIcon.getIntrinsicWidth() * 2 / 3, dropdownIcon.getIntrinsicHeight() * 2 / 3);
                titleText.setCompoundDrawables(null, null, dropdownIcon, null);
                break;
            case 5:
                setTitleBar("选择老师", "确定", -1, -1, 0, 0);
                enableSingleSelect();
                break;
            case 6:
                setTitleBar("选择学生", "确定", -1, -1, 0, 0);
                break;
            case 7:
                if (StringUtils.isEmpty(title)) {
                    setTitleBar("选择记录员", "确定", -1, -1, 0, 0);
                } else {
                    setTitleBar(title, "确定", -1, -1, 0, 0);
                }
                enableSingleSelect();
                break;
            case 8:
                setTitleBar("选择医师", "确定", -1, -1, 0, 0);
                enableSingleSelect();
                break;
            case 9:
                setTitleBar("选择主讲", "确定", -1, -1, 0, 0);
                enableSingleSelect();
                break;
            // Modes 10 and 11 share this dropdown, which switches between the current group and
            // everyone.
            case 10:
            case 11:
                setTitleBar("本科室", "确定", -1, -1, 0, 0);
                titleText.setOnClickListener(this);
                Drawable deptIcon = getResources().getDrawable(R.mipmap.doc_icon_down);
                deptIcon.setBounds(0, 0, deptIcon.getIntrinsicWidth() * 2 / 3, deptIcon.getIntrinsicHeight() * 2 / 3);
                titleText.setCompoundDrawables(null, null, deptIcon, null);
                enableSingleSelect();
                break;
            case 12:
                setTitleBar("选择考生", "确定", -1, -1, 0, 0);
                enableSingleSelect();
                break;
            // Any unlisted mode, including the -1 default, closes the screen.
            default:
                finishWithSlideBack();
                break;
        }

        // Takes the first passed-in person as the pick, so confirming without tapping anything
        // still returns that person.
        if (singleSelectMode && selectedList != null && selectedList.size() > 0) {
            selectedPerson = selectedList.get(0);
            selectedUid = selectedPerson.getUid();
            selectedName = selectedPerson.getName();
        }

        allRadio = (RadioButton) findViewById(R.id.all);
        beforeRadio = (RadioButton) findViewById(R.id.before);
        afterRadio = (RadioButton) findViewById(R.id.after);
        iconImage = (ImageView) findViewById(R.id.icon);
        numberText = (TextView) findViewById(R.id.number);
        hintText = (TextView) findViewById(R.id.hint);
        searchEdit = (EditText) findViewById(R.id.search);
        recyclerView = (RecyclerView) findViewById(R.id.list);

        titleRightButton.setOnClickListener(this);
        iconImage.setOnClickListener(this);
        findViewById(R.id.text).setOnClickListener(this);

        // A query that is empty or only whitespace restores the full list and drops the filter.
        // Any other query rebuilds filteredPersons and shows that instead. The hint is visible
        // only while there is no query.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                if (StringUtils.isEmpty(keyword)) {
                    hintText.setVisibility(View.VISIBLE);
                    personAdapter.setNewData(allPersons);
                    clearFilter();
                } else {
                    hintText.setVisibility(View.GONE);
                    filterPersons(keyword);
                    personAdapter.setNewData(filteredPersons);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        loadingDialog.show();
    }

    /**
     * Hides the bottom bar and switches on single-select. It has to run inside the mode switch,
     * before the preselection check reads singleSelectMode.
     */
    private void enableSingleSelect() {
        ((LinearLayout) findViewById(R.id.bottom)).setVisibility(View.GONE);
        singleSelectMode = true;
    }

    /**
     * Rebuilds filteredPersons in place from allPersons. It does nothing before the list exists,
     * and it reuses the same list object so the adapter keeps its reference.
     */
    private void filterPersons(String keyword) {
        if (allPersons == null) return;
        if (filteredPersons == null) {
            filteredPersons = new ArrayList<>();
        } else {
            clearFilter();
        }

        for (Person person : allPersons) {
            // Header rows never match on their own. A header is added just ahead of its first
            // matching child, and the contains check stops it from repeating.
            if (person.getLevel() == 0) continue;
            // A row matches when its display name, gonghao and department joined together contain
            // the keyword, or when the keyword contains its start character. For example, start
            // character "L" with keyword "l" fails the first start-character test but passes the
            // lower-case one, so every person under L is listed.
            if ((person.getVisName() + person.getGonghao() + person.getDepartm()).contains(keyword)
                    || keyword.contains(person.getStartchar())
                    || keyword.contains(person.getStartchar().toLowerCase())) {
                Person parent = person.getParent();
                if (!filteredPersons.contains(parent)) {
                    filteredPersons.add(parent);
                }
                filteredPersons.add(person);
            }
        }
    }

    /**
     * Empties the list without replacing it and forgets the highlighted row.
     */
    private void clearFilter() {
        if (!StringUtils.isEmpty(filteredPersons)) {
            filteredPersons.clear();
        }
        highlightedPosition = -1;
    }

    /**
     * Builds the adapter over the shared selectedList, then starts the mode's data source: the
     * group picker for mode 4, the teacher or student lists for modes 10 and 11, and the person
     * request for every other mode.
     */
    private void setupPersonList() {
        allPersons = new ArrayList<>();
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        personAdapter = new PersonAdapter(filteredPersons, fromType, selectedList);
        personAdapter.setEmptyView(createNoDataView(-1, null, null));
        recyclerView.setAdapter(personAdapter);
        personAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows that have no icon view cannot be selected and are ignored.
                if (view.findViewById(R.id.icon) == null) return;
                int realPosition = position;
                // While a search is active, the adapter position is a filteredPersons index, so
                // indexOf maps it to allPersons before selection.
                if (!StringUtils.isEmpty(filteredPersons)) {
                    realPosition = allPersons.indexOf(filteredPersons.get(position));
                    updateHighlight(position);
                }
                onItemSelected(realPosition);
            }
        });

        switch (fromType) {
            case 4:
                showStudentGroupPicker();
                break;
            case 10:
                loadTeacherLists();
                break;
            case 11:
                loadStudentLists();
                break;
            default:
                loadPersons();
                break;
        }
    }

    /**
     * In single mode this redraws both the new highlighted filtered row and the previous one; in
     * multi mode it redraws only the clicked row.
     */
    private void updateHighlight(int position) {
        if (singleSelectMode) {
            personAdapter.notifyItemChanged(position);
            if (highlightedPosition != -1) {
                personAdapter.notifyItemChanged(highlightedPosition);
            }
            highlightedPosition = position;
        } else {
            personAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Position is an index into allPersons. Single mode replaces the pick; multi mode toggles
     * membership and refreshes the select-all state.
     */
    private void onItemSelected(int position) {
        if (singleSelectMode) {
            if (lastClickedPosition != -1) {
                personAdapter.notifyItemChanged(lastClickedPosition);
            } else {
                // With no earlier click, the old row is unknown (for example, a person preselected
                // from the launch list), so the whole list is redrawn.
                personAdapter.notifyDataSetChanged();
            }
            lastClickedPosition = position;
            personAdapter.notifyItemChanged(lastClickedPosition);
            selectedPerson = allPersons.get(position);
            selectedUid = selectedPerson.getUid();
            selectedName = selectedPerson.getVisName();
            // Single mode keeps selectedList at exactly one entry so the adapter marks only this
            // row.
            selectedList.clear();
            selectedList.add(selectedPerson);
        } else {
            if (selectedList.contains(allPersons.get(position))) {
                selectedList.remove(allPersons.get(position));
            } else {
                selectedList.add(allPersons.get(position));
            }
            updateSelectAllState();
            personAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Returns true when every non-header row in the visible list (the filtered list during a
     * search) is in selectedList, and sets the icon to match; an empty list counts as fully
     * selected. The counter shows the size of selectedList, which can include people outside the
     * current filter.
     */
    public boolean updateSelectAllState() {
        List<Person> source = StringUtils.isEmpty(filteredPersons) ? allPersons : filteredPersons;
        for (Person person : source) {
            if (person.getLevel() == 0) continue;
            if (!selectedList.contains(person)) {
                iconImage.setImageResource(R.mipmap.kaoti_icon_xx_null);
                numberText.setText(selectedList.size() + "");
                return false;
            }
        }
        iconImage.setImageResource(R.mipmap.kaoti_icon_xx_right);
        numberText.setText(selectedList.size() + "");
        return true;
    }

    // Selects every listed person, or clears them all when all are already selected
    private void toggleSelectAll() {
        // Selects everything when anything visible is unselected; otherwise it deselects
        // everything visible.
        boolean selectAll = !updateSelectAllState();
        // During a search, only the filtered people are changed. Each one is looked up in
        // allPersons and header rows are skipped, so selections outside the filter stay as they
        // are.
        if (!StringUtils.isEmpty(filteredPersons)) {
            for (int i = 0; i < filteredPersons.size(); i++) {
                personAdapter.notifyItemChanged(i);
                int index = allPersons.indexOf(filteredPersons.get(i));
                Person person = allPersons.get(index);
                if (person.getLevel() == 0) continue;
                if (selectAll != selectedList.contains(person)) {
                    if (selectAll) {
                        selectedList.add(person);
                    } else {
                        selectedList.remove(person);
                    }
                    personAdapter.notifyItemChanged(index);
                }
            }
        } else {
            // Without a search, every person is changed. A header row has no effect here, because
            // it is never added and removing one that is absent does nothing.
            for (Person person : allPersons) {
                if (selectAll != selectedList.contains(person)) {
                    if (selectAll) {
                        // only person rows are added, not group headers
                        if (person.getLevel() == 1) {
                            selectedList.add(person);
                        }
                    } else {
                        selectedList.remove(person);
                    }
                }
            }
            personAdapter.notifyDataSetChanged();
        }
        if (selectAll) {
            iconImage.setImageResource(R.mipmap.kaoti_icon_xx_right);
        } else {
            iconImage.setImageResource(R.mipmap.kaoti_icon_xx_null);
        }
        numberText.setText(selectedList.size() + "");
    }

    /**
     * Sends the chosen teacher for the cycle and plan. The last argument is 1 when "before" is
     * checked, 2 when "after" is checked, and 0 otherwise. The result code is set and the screen
     * closed only in the success override.
     */
    private void submitSelectionRequest() {
        ApiRequests.appointTeacher(new MessageFinishCallback(this, true) {
            @Override
            public void onSuccess(BaseBean result) {
                setResult(fromType);
                finishWithSlideBack();
            }
        }, cycleId + "", planId + "", year, month, selectedUid + "", MyApplication.getInstance().getUID(),
                beforeRadio.isChecked() ? 1 : afterRadio.isChecked() ? 2 : 0);
    }

    /**
     * Built once. Each time it is shown it reloads the group list, and when the load returns items
     * the first group is applied, so people load without a tap.
     */
    private void showStudentGroupPicker() {
        if (popupDialog == null) {
            popupDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped group sets the title, becomes the key for loadPersons and clears
                    // the search.
                    SimpleBean item = (SimpleBean) popupDialog.getItems().get(position);
                    applyBeanSelection(item);
                }
            }, "选择学员组", createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    ApiRequests.loadGroupList(getDataSource());
                }

                @Override
                public void onDataLoaded() {
                    if (getItems().size() > 0) {
                        SimpleBean first = (SimpleBean) popupDialog.getItems().get(0);
                        applyBeanSelection(first);
                    }
                }
            };
        }
        popupDialog.showAndLoad(false);
    }

    /**
     * The request key depends on the mode: the chosen group id for mode 4, the exam id for mode
     * 12, and the cycle id for every other mode.
     */
    private void loadPersons() {
        if (personLoader == null) {
            // Created once and reused. It is built with allPersons and the adapter, and after each
            // success the select-all icon and counter are recomputed.
            personLoader = new PersonCallback(this, allPersons, personAdapter) {
                @Override
                public void onSuccess(BaseListBean<Person> result) {
                    super.onSuccess(result);
                    updateSelectAllState();
                }
            };
        }
        switch (fromType) {
            case 4:
                personLoader.dispatchAction(selectedId + "", fromType);
                break;
            case 12:
                personLoader.dispatchAction(examId, fromType);
                break;
            default:
                personLoader.dispatchAction(cycleId + "", fromType);
                break;
        }
    }

    /**
     * Each call replaces both lists with new ones. The callback is created only once, but it reads
     * the fields through the activity rather than capturing the lists, so it fills the current
     * ones.
     */
    private void loadTeacherLists() {
        currentTeachers = new ArrayList<>();
        allTeachers = new ArrayList<>();
        if (teacherLoader == null) {
            teacherLoader = new BaseCallback<MoreTeacher>(this, null) {
                @Override
                public void onSuccess(MoreTeacher data) {
                    if (data != null && data.getData() != null) {
                        currentTeachers.clear();
                        allTeachers.clear();
                        if (data.getData().getCurteacher() != null) {
                            currentTeachers.addAll(data.getData().getCurteacher());
                        }
                        if (data.getData().getAllteacher() != null) {
                            allTeachers.addAll(data.getData().getAllteacher());
                        }
                        // Shows index 0, the current group's people, once the data arrives.
                        switchPersonList(0);
                    }
                }
            };
        }
        // A request goes out only when the loader reports done. The flag is cleared first, so
        // further loads and title taps are refused until it reports done again.
        if (teacherLoader.isDone()) {
            teacherLoader.setDone(false);
            ActivityRequests.loadTeacherList(teacherLoader);
        } else {
            showToast("正在加载...");
        }
    }

    /**
     * Works like loadTeacherLists, but sends a different request and copies the student lists into
     * the same two fields.
     */
    private void loadStudentLists() {
        currentTeachers = new ArrayList<>();
        allTeachers = new ArrayList<>();
        if (teacherLoader == null) {
            teacherLoader = new BaseCallback<MoreTeacher>(this, null) {
                @Override
                public void onSuccess(MoreTeacher data) {
                    if (data != null && data.getData() != null) {
                        currentTeachers.clear();
                        allTeachers.clear();
                        if (data.getData().getCurstudent() != null) {
                            currentTeachers.addAll(data.getData().getCurstudent());
                        }
                        if (data.getData().getAllstudent() != null) {
                            allTeachers.addAll(data.getData().getAllstudent());
                        }
                        switchPersonList(0);
                    }
                }
            };
        }
        if (teacherLoader.isDone()) {
            teacherLoader.setDone(false);
            ActivityRequests.loadDeptCount(teacherLoader);
        } else {
            showToast("正在加载...");
        }
    }

    /**
     * The icon and the "text" view both toggle select-all; the title opens the mode's popup; the
     * right title button confirms.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
            case R.id.text:
                toggleSelectAll();
                break;
            case R.id.title_text:
                // Modes 10 and 11 refuse to open the popup while their list request is still in
                // flight.
                if (fromType == 10) {
                    if (teacherLoader.isDone()) {
                        showDeptFilter("选择考官组");
                    } else {
                        showToast("正在加载...");
                    }
                } else if (fromType == 11) {
                    if (teacherLoader.isDone()) {
                        showDeptFilter("选择学生组");
                    } else {
                        showToast("正在加载...");
                    }
                } else {
                    showStudentGroupPicker();
                }
                break;
            // Confirm routing: mode 1 posts to the server, mode 12 opens another screen, modes 5,
            // 7, 8, 9, 10 and 11 return one person, and the rest return joined ids.
            case R.id.btn_title_right:
                if (fromType == 1) {
                    submitSelectionRequest();
                } else if (fromType == 12) {
                    // Mode 12 passes the chosen uid to the student screen and does not finish, so
                    // this screen stays underneath.
                    SkillYearStudentsActivity.startActivity(this, title, "", examId, "", selectedUid + "", 3, null, true);
                    playEnterAnimation();
                } else if (fromType != 5 && fromType != 7 && fromType != 8 && fromType != 9 && fromType != 10 && fromType != 11) {
                    Intent resultIntent = new Intent();
                    // Only mode 6 also gets the selected Person objects themselves.
                    if (fromType == 6) {
                        resultIntent.putParcelableArrayListExtra("list", selectedList);
                    }
                    int count = 0;
                    StringBuilder ids = new StringBuilder();
                    StringBuilder names = new StringBuilder();
                    for (Person person : selectedList) {
                        // Entries without a positive uid are skipped and not counted.
                        if (person.getUid() <= 0) continue;
                        ids.append(person.getUid());
                        names.append(person.getVisName());
                        ids.append(",");
                        names.append(",");
                        count++;
                    }
                    // For example, uids 12, 0 and 7 give count "2人" and ids "12,7", with the names
                    // joined the same way. When nothing qualifies, the ids and names extras are
                    // left out.
                    resultIntent.putExtra("count", count + "人");
                    if (ids.length() > 0) {
                        resultIntent.putExtra("ids", ids.substring(0, ids.length() - 1).toString());
                        resultIntent.putExtra("names", names.substring(0, names.length() - 1).toString());
                    }
                    setResult(fromType, resultIntent);
                    finishWithSlideBack();
                } else {
                    // Returns the single pick. If nothing was picked or preselected, id is 0 and
                    // both name and person are null.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("id", selectedUid);
                    resultIntent.putExtra("name", selectedName);
                    resultIntent.putExtra("person", selectedPerson);
                    setResult(fromType, resultIntent);
                    finishWithSlideBack();
                }
                break;
        }
    }

    /**
     * Offers two fixed options whose positions match switchPersonList's indexes: 0 is the current
     * group and 1 is everyone. The title argument only takes effect the first time the popup is
     * built.
     */
    private void showDeptFilter(String title) {
        if (popupDialog == null) {
            final List<String> options = new ArrayList<>();
            options.add("本科室");
            options.add("全部");
            BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_textview, options) {
                @Override
                protected void convert(BaseViewHolder holder, String item) {
                    holder.setText(R.id.text1, item);
                }
            };
            popupDialog = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Clearing the search after the switch sends an empty query through the text
                    // watcher, which resets the filter and shows the new list unfiltered.
                    switchPersonList(position);
                    titleText.setText(options.get(position));
                    searchEdit.setText("");
                    popupDialog.dismiss();
                }
            }, title, adapter, null, createNoDataView(-1, null, null));
        }
        popupDialog.showAndLoad(false);
    }

    /**
     * Rebuilds allPersons in place, grouped by initial, and hands it to the adapter. Any index
     * other than 0 or 1 leaves it empty.
     */
    private void switchPersonList(int index) {
        allPersons.clear();
        // Stores the chosen index in selectedId.
        selectedId = index + "";
        switch (index) {
            case 0:
                allPersons.addAll(PersonCallback.groupByInitial(currentTeachers));
                break;
            case 1:
                allPersons.addAll(PersonCallback.groupByInitial(allTeachers));
                break;
        }
        personAdapter.setNewData(allPersons);
    }

    /**
     * selectedId must be set before loadPersons runs, because loadPersons sends it as the mode 4
     * key. Clearing the search also drops any stale filter first.
     */
    private void applyBeanSelection(SimpleBean item) {
        titleText.setText(item.getName());
        selectedId = item.getId();
        popupDialog.dismiss();
        searchEdit.setText("");
        loadPersons();
    }
}
