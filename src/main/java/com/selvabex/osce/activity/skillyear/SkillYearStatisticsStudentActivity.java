/*
 * Shows a pull-to-refresh list of students for one station, titled with the "name" extra. onCreate
 * reads the extras and finds the views, then builds the adapter and the first load. One
 * StationStudentsCallBack, created on first use, receives the adapter, the shared students list
 * and the refresh layout. Every load, including each pull to refresh, goes through loadStudents,
 * and the type extra decides which request it makes.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.StationStudentsAdapter;
import com.selvabex.osce.network.callback.StationStudentsCallBack;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SkillYearStatisticsStudentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private StationStudentsAdapter studentAdapter;
    private MySwipeRefreshLayout refreshLayout;
    private StationStudentsCallBack studentPresenter;
    /**
     * Created in initData and shared by the adapter and the callback, so both work on the same
     * list.
     */
    private List<StationStudents> students;

    private String name;
    private String groupId;
    private String examId;
    private String stationId;
    private String labelId;

    private int type;

    /**
     * The extra keys, including "lableid", must match those read in initViews.
     */
    public static void start(Context context, String name, String groupId, String examId, String stationId, String labelId, int type) {
        Intent starter = new Intent(context, SkillYearStatisticsStudentActivity.class);
        starter.putExtra("name", name);
        starter.putExtra("groupid", groupId);
        starter.putExtra("examid", examId);
        starter.putExtra("stationid", stationId);
        starter.putExtra("lableid", labelId);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        // Extras and views must be set up first because initData uses refreshLayout and
        // type.
        initViews();
        initData();
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            groupId = intent.getStringExtra("groupid");
            examId = intent.getStringExtra("examid");
            stationId = intent.getStringExtra("stationid");
            labelId = intent.getStringExtra("lableid");
            // A missing type gives -1, which matches no case in loadStudents,
            // so nothing is loaded.
            type = intent.getIntExtra("type", -1);
        }
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        setTitleBar(name, null, -1, -1, 0, 4);
        loadingDialog.show();
    }

    private void initData() {
        students = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The same type that selects the request in loadStudents is also given to the adapter.
        studentAdapter = new StationStudentsAdapter(R.layout.item_skill_year_students, students, type);
        // The empty view is set before the first load, so an empty result shows the no-data view.
        studentAdapter.setEmptyView(createNoDataView(-1, null, null));
        recyclerView.setAdapter(studentAdapter);
        refreshLayout.setOnRefreshListener(this);
        loadStudents();
    }

    // 按类型加载学生数据
    private void loadStudents() {
        // Built once on the first load; later loads and refreshes reuse it with the same adapter,
        // list and refresh layout.
        if (studentPresenter == null) {
            studentPresenter = new StationStudentsCallBack(this, studentAdapter, students, refreshLayout);
        }
        // Type 2 sends the four ids, type 3 sends them plus an empty string as a fifth value, and
        // any other type sends no request.
        switch (type) {
            case 2:
                studentPresenter.refresh(groupId, examId, stationId, labelId);
                break;
            case 3:
                studentPresenter.refresh(groupId, examId, stationId, labelId, "");
                break;
        }

    }

    @Override
    public void onRefresh() {
        loadStudents();
    }
}
