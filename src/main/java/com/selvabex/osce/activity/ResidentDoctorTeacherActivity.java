/*
 * Teacher screen built on the base that adds a horizontal list of MyStudent items and a "more"
 * view that opens MyStudentsActivity. initLists first builds the base lists, then the student list
 * and adapter. It ends with loadStudents, which creates one MyStudentsCallback sharing that list
 * and adapter and refreshes it.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.MyStudentsListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.MyStudentAdapter;
import com.selvabex.osce.network.callback.MyStudentsCallback;

import java.util.ArrayList;
import java.util.List;

public class ResidentDoctorTeacherActivity extends ResidentDoctorActivity
        implements View.OnClickListener {
    private RecyclerView studentsView;
    private TextView moreView;
    private BaseQuickAdapter studentAdapter;
    /**
     * One list instance shared by studentAdapter and studentPresenter.
     */
    private List<MyStudentsListBean.MyStudent> students;
    private MyStudentsCallback studentPresenter;

    public static void start(final Context context, int type) {
        Intent i = new Intent(context, ResidentDoctorTeacherActivity.class);
        i.putExtra("type", type);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resident_doctor_teacher);
        // initViews must run before initLists, which uses the studentsView found there.
        initViews();
        initLists();
    }

    @Override
    protected void initViews() {
        super.initViews();
        studentsView = (RecyclerView) findViewById(R.id.students);
        moreView = (TextView) findViewById(R.id.more);
        moreView.setOnClickListener(this);
    }

    @Override
    protected void initLists() {
        super.initLists();
        students = new ArrayList<>();
        studentsView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        studentAdapter = new MyStudentAdapter(R.layout.item_mystudent, students);
        studentsView.setAdapter(studentAdapter);
        loadStudents();
    }

    protected void loadStudents() {
        // Created once and reused on later calls, bound to the same students list and adapter.
        if (studentPresenter == null) {
            studentPresenter = new MyStudentsCallback(this, students, studentAdapter, null);
        }
        studentPresenter.refresh(new String[]{"0"});
    }

    @Override
    public void onClick(View v) {
        // Only the more view registers this listener, and its id is checked before anything opens.
        if (v.getId() == R.id.more) {
            MyStudentsActivity.start(this);
            playEnterAnimation();
        }
    }


}
