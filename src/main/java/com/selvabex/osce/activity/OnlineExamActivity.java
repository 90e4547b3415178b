/*
 * Lists the exams for one exam id, with pull-to-refresh and load-more both fed through a single
 * OnLineExamCallback. The exams list is handed to both the adapter and that loader. A tap either
 * reports the exam as not taken or opens ExercisesActivity in mode 6 for it.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ExamListAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.network.callback.OnLineExamCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 考试列表
public class OnlineExamActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private ExamListAdapter adapter;
    /**
     * The same list instance goes to the adapter and to the loader, so item clicks read the rows
     * the adapter shows.
     */
    private List<OnLineExam> exams;
    private MySwipeRefreshLayout refreshLayout;
    private String examId;
    /**
     * Created on the first load and then reused, so refresh and load-more go through one loader
     * that holds the same adapter, list and refresh view.
     */
    private OnLineExamCallback loader;

    public  static void start(Context context,String examId){
        Intent intent=new Intent(context,OnlineExamActivity.class);
        intent.putExtra("examid",examId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple);
        initLayout();
        setupExamList();
    }

    private void initLayout() {
        Intent intent=getIntent();
        if (intent !=null)
            examId=intent.getStringExtra("examid");
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        recyclerView.setBackgroundResource(R.color.BgColor);
        setTitleBar("考试",null,-1,-1,0,4);
        // Shown before setupExamList starts the first request.
        loadingDialog.show();
    }


    private void setupExamList() {
        exams = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new ExamListAdapter(R.layout.item_online_exam, exams);
        adapter.setEmptyView(createNoDataView(-1,null,null));
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OnLineExam e = exams.get(position);
                // An examstatus of 0 leaves nothing to open, so only a toast is shown.
                if (e.getExamstatus() == 0) {
                    showToast("未考试");
                } else {
                    ExercisesActivity.startWithExam(OnlineExamActivity.this, 6, e);
                }
            }
        });
        loadExams(true);
    }


    /**
     * isRefresh is true from onCreate and pull-to-refresh and false from load-more; the third
     * argument to load is always an empty string.
     */
    private void loadExams(boolean isRefresh) {
        if (loader == null)
            loader = new OnLineExamCallback(this, adapter, exams, refreshLayout);
        loader.load(isRefresh, examId,"");
    }

    @Override
    public void onRefresh() {
        loadExams(true);
    }

    @Override
    public void onLoadMoreRequested() {
        loadExams(false);
    }
}
