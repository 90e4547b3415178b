/*
 * Lists finished trainings in a pull-to-refresh RecyclerView with paging. Both swipe refresh and
 * the adapter's load-more request go through loadTrainings to one TrainingListCallback. That
 * callback is given the same list, adapter and refresh layout as the screen, so it fills the rows
 * the screen shows. Tapping a row opens EvaluateActivity for that training's tid.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.TrainingAdapter;
import com.selvabex.osce.network.callback.TrainingListCallback;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Finished-training list. onRefresh loads with refresh true, and the BaseQuickAdapter.RequestLoadMoreListener callback a() loads with
 * refresh false.
 */
public class TrainingFinishedActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView trainList;
    private MySwipeRefreshLayout refreshLayout;

    /**
     * This one list instance is shared by the adapter and the loader, so it must not be replaced
     * after initTrainingList or the three would diverge.
     */
    private List<TrainingBean> trainings;
    private TrainingListCallback trainingLoader;
    private TrainingAdapter trainingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_finished);
        initTrainingViews();
        initTrainingList();
    }

    private void initTrainingViews() {

        trainList = (RecyclerView) findViewById(R.id.trainlist);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
    }

    private void initTrainingList() {
        // The title is left empty here.
        setTitleBar("", "", -1, -1, 0, 4);
        trainList.setLayoutManager(new LinearLayoutManager(this));
        trainList.addItemDecoration(new DividerItemDecoration(this, 1));
        trainings = new ArrayList<TrainingBean>();
        // When TidUtil.isTid3 holds, rows use the teacher item layout; otherwise they use the
        // student item layout.
        if (TidUtil.isTid3()) {
            trainingAdapter = new TrainingAdapter(R.layout.item_trianing_teacher, trainings);
        }else{
            trainingAdapter = new TrainingAdapter(R.layout.item_train_student, trainings);
        }
        // The empty view appears while the shared list has no items, including before the first
        // load returns.
        trainingAdapter.setEmptyView(createNoDataView(-1, null, null));

        trainingAdapter.setOnLoadMoreListener(this);
        trainList.setAdapter(trainingAdapter);
        trainingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes trainings directly, which works because the adapter was
                // built on this same list.
                TrainingBean trainingBean = trainings.get(position);
                EvaluateActivity.launch(TrainingFinishedActivity.this,trainingBean.getTid());
                playEnterAnimation();
            }
        });
        // The first load is a refresh (true), so it starts from the beginning rather than
        // appending.
        loadTrainings(true);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    private void loadTrainings(boolean refresh) {
        // The loader is created lazily on the first call, after the adapter and list exist, and is
        // reused for every refresh and page.
        if (trainingLoader == null) {
            trainingLoader = new TrainingListCallback(this, trainingAdapter, trainings, refreshLayout);
        }
        // Status "5" (ended) and every train type are passed on every load, both refresh and paging.
        trainingLoader.load(refresh, "5", "0");
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads from the start.
        loadTrainings(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Load-more passes false, so results are appended to the existing rows.
        loadTrainings(false);
    }
}
