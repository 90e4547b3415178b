/*
 * Shows the archive home screen: lists of students and teachers fetched through
 * RecordRequests.loadArchiveHome, plus entries that open fuller student or teacher lists and the
 * user's own archive. onCreate binds the views, hides blocks according to the TidUtil checks, then
 * builds the two lists and starts the load. The load's callback replaces the contents of each list
 * through refreshList.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ArchiveHomeBean;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.JoinStudentsAdapter2;
import com.selvabex.osce.api.RecordRequests;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;

import java.util.ArrayList;
import java.util.List;

public class ArchiveActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout linearStudent, linearTeacher;
    private LinearLayout studentsBlock, teachersBlock;
    private RecyclerView studentsList, teachersList;
    private TextView showArchiveView;

    private List<JoinStudents> students;
    private JoinStudentsAdapter2 studentAdapter;

    private List<JoinStudents> teachers;
    private JoinStudentsAdapter2 teacherAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, ArchiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        initViews();
        initData();
    }

    protected void initViews() {
        setTitleBar("档案管理", null, -1, -1, 0, 8);
        linearStudent = (LinearLayout) findViewById(R.id.linear_student);
        linearTeacher = (LinearLayout) findViewById(R.id.linear_teacher);
        studentsBlock = (LinearLayout) findViewById(R.id.studentsblock);
        teachersBlock = (LinearLayout) findViewById(R.id.teachersblock);

        showArchiveView = (TextView) findViewById(R.id.showarchive);
        studentsList = (RecyclerView) findViewById(R.id.students);
        teachersList = (RecyclerView) findViewById(R.id.teachers);

        linearStudent.setOnClickListener(this);
        linearTeacher.setOnClickListener(this);
        showArchiveView.setOnClickListener(this);

        // When neither isTid1 nor isTid6Or8 holds, isTid3 hides only the teachers block and every
        // other case hides both blocks; when isTid1 or isTid6Or8 holds, both blocks stay visible.
        if (!TidUtil.isTid1() && !TidUtil.isTid6Or8()) {
            if (TidUtil.isTid3()) {
                teachersBlock.setVisibility(View.GONE);
            } else {
                teachersBlock.setVisibility(View.GONE);
                studentsBlock.setVisibility(View.GONE);
            }
        }
    }

    private void initData() {
        students = new ArrayList<>();
        studentsList.setLayoutManager(new LinearLayoutManager(this));
        studentAdapter = new JoinStudentsAdapter2(R.layout.item_archive_students, students);
        studentsList.setAdapter(studentAdapter);
        // Stops each list from taking part in nested scrolling with its parent.
        studentsList.setNestedScrollingEnabled(false);

        teachers = new ArrayList<>();
        teachersList.setLayoutManager(new LinearLayoutManager(this));
        teacherAdapter = new JoinStudentsAdapter2(R.layout.item_archive_teacher, teachers);
        teachersList.setAdapter(teacherAdapter);
        teachersList.setNestedScrollingEnabled(false);

        loadArchiveHome();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_student:
                // The second argument selects which list opens: 0 from the student row and 1 from
                // the teacher row.
                ArchiveStudentListActivity.start(this, 0);
                break;
            case R.id.linear_teacher:
                ArchiveStudentListActivity.start(this, 1);
                break;
            case R.id.showarchive:
                // isTid3 opens the teacher archive for the UID held by MyApplication; every other
                // case opens the students archive for the same UID. The enter animation plays
                // either way.
                if (TidUtil.isTid3()) {
                    ArchiveTeacherActivity.start(this, MyApplication.getInstance().getUID());
                }
                else {
                    ArchiveStudentsActivity.start(this, MyApplication.getInstance().getUID());
                }
                playEnterAnimation();
                break;
        }
    }

    private void loadArchiveHome() {
        // The callback is kept and reused; each call of this method starts a new request, and each
        // response replaces both lists.
        if (homeLoader == null) {
            homeLoader = new BaseCallback<ArchiveHomeBean>(this) {
                @Override
                public void onSuccess(ArchiveHomeBean data) {
                    showHome(data);
                }
            };
        }
        RecordRequests.loadArchiveHome(homeLoader);
    }

    private void showHome(ArchiveHomeBean data) {
        refreshList(studentAdapter, students, data.getStudents());
        refreshList(teacherAdapter, teachers, data.getTeachers());
    }

    /**
     * Clears origin before adding, so each response replaces the list rather than appending to it,
     * and a null or empty newData leaves the list empty. The raw types let one method serve both
     * adapters and lists, so element types are not checked here.
     */
    private void refreshList(BaseQuickAdapter adapter, List origin, List newData) {
        origin.clear();
        if (!StringUtils.isEmpty(newData)) origin.addAll(newData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Created lazily in loadArchiveHome.
     */
    private BaseCallback<ArchiveHomeBean> homeLoader;
}
