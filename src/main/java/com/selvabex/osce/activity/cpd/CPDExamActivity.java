/*
 * Shows a pull-to-refresh list of online exams for one plan and module, which `start` passes as
 * intent extras. `onCreate` reads the extras and shows the loading dialog, then builds the list
 * and adapter and loads. All loads go through `loadExams`, which reuses one `CpdExamListCallback`
 * sharing the `exams` list, the adapter and the refresh layout, and calls `refresh` with the
 * stored ids. A returning activity result with request code 300 and result code 200 also triggers
 * a reload.
 */
package com.selvabex.osce.activity.cpd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CPDExam;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CPDExamAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.network.callback.CpdExamListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CPDExamActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CPDExamAdapter adapter;
    private List<CPDExam> exams;
    private CpdExamListCallback presenter;
    private String planId;
    private String moduleId;

    /**
     * Extra keys must match those read in `initViews`; the title goes to the title bar.
     */
    public static void start(Context context, String title,String planid,String moduleId) {
        Intent intent = new Intent(context, CPDExamActivity.class);
        intent.putExtra("name", title);
        intent.putExtra("planid",planid);
        intent.putExtra("moduleid",moduleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        initViews();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 300/200 reloads the list; any other request or result code leaves the list
        // as it is.
        if (requestCode == 300 && resultCode == 200) {
            loadExams();
        }
    }

    private void initViews() {
        Intent intent = getIntent();
        // Without extras, both ids stay null and reach `refresh` unchanged.
        if (intent != null) {
            planId = intent.getStringExtra("planid");
            moduleId = intent.getStringExtra("moduleid");
        }
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);

        setTitleBar(getIntent().getStringExtra("name"), "", -1, -1, 0, 4);
        loadingDialog.show();
    }

    private void initData() {
        // One list instance is shared by the adapter and the callback created in `loadExams`.
        exams = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new CPDExamAdapter(R.layout.item_cpd_exam, exams);
        // The empty view shows when no exams are loaded.
        adapter.setEmptyView(this.createNoDataView(R.mipmap.null_icon01, "您还未有在线考试", ""));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        loadExams();
    }

    private void loadExams() {
        // The callback is created on first use, after `initData` has assigned the adapter it
        // needs, and reused for every later refresh.
        if (presenter == null)
            presenter = new CpdExamListCallback(this, exams, adapter, refreshLayout);

        presenter.refresh(planId,moduleId);
    }

    @Override
    public void onRefresh() {
        loadExams();
    }


}
