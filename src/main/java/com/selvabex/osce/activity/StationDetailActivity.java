/*
 * Shows one exam station to an examiner, with the exam passed in as a parcelable, and lists that
 * station's students. Details load in onResume, so they reload every time the screen returns to
 * the foreground, and also on pull-to-refresh or when a launched screen answers request 1 with
 * result 102. Each response rewrites the header, reorders students by status into the adapter's
 * shared list and installs a fresh item click listener. Tapping a student does nothing while the
 * station is in state 1, opens results in state 3, and otherwise starts marking.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.Beans.StationDetailBean;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.adapter.StationStudentsAdapter;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StationDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Built on the first load with the refresh layout passed in, then reused for every later load.
     */
    private BaseCallback<StationDetailBean> detailCallback;
    private RecyclerView list;
    private TextView name, time, examname, stationname, count;
    /**
     * Backing list of the adapter; sortStudents refills it in place.
     */
    private List<StationStudents> data;
    private StationStudentsAdapter adapter;
    private SkillExamBean skillExamBean;
    /**
     * Last loaded station detail, or null after an empty response. The click listener reads this
     * field at tap time, so it always sees the newest state.
     */
    private StationDetailBean stationDetail;
    private MySwipeRefreshLayout refreshLayout;
    private ImageView status;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    public static void start(Context context, SkillExamBean bean) {
        Intent intent = new Intent(context, StationDetailActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_detail);
        // Views must be looked up before initStudentList binds the adapter.
        initViews();
        initStudentList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with result 102 shows the spinner and reloads; other results go
        // straight to the superclass.
        if (requestCode == 1 && resultCode == 102) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        list = (RecyclerView) findViewById(R.id.students);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        examname = (TextView) findViewById(R.id.examname);
        stationname = (TextView) findViewById(R.id.stationname);
        count = (TextView) findViewById(R.id.count);
        status = (ImageView) findViewById(R.id.status);

        // Pull-to-refresh calls onRefresh on this activity.
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
    }

    private void initStudentList() {
        // A missing bean ends the screen through exitOnParamError; loadStationDetail checks
        // skillExamBean for null, so a later onResume sends no request.
        skillExamBean = getIntent().getParcelableExtra("bean");
        if (skillExamBean == null) {
            exitOnParamError();
            return;
        }
        setTitleBar(skillExamBean.getName(), null, -1, -1, 0, 4);
        examname.setText(skillExamBean.getName());
        data = new ArrayList<>();
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationStudentsAdapter(R.layout.item_station_students, data);
        list.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers both the first display and every return from
        // another screen.
        loadStationDetail();
    }

    private void loadStationDetail() {

        if (detailCallback == null) {
            detailCallback = new BaseCallback<StationDetailBean>(this, refreshLayout) {
                @Override
                public void onSuccess(StationDetailBean data) {
                    showDetail(data);
                }
            };
        }
        // The exam id from the intent bean is the only request argument.
        if (skillExamBean != null)
            ApiRequests.loadTeacherExamDetail(skillExamBean.getEid(), detailCallback);
    }

    @Override
    public void onRefresh() {
        loadStationDetail();
    }

    /**
     * A null response clears the student list and the stored detail but leaves the header text as
     * it was.
     */
    private void showDetail(StationDetailBean bean) {
        if (bean == null) {
            stationDetail = null;
            data.clear();
            adapter.notifyDataSetChanged();
        } else {
            stationDetail = bean;
            name.setText(bean.getSkillname());
            time.setText(DateUtils.formatShortDateTime(bean.getStarttime()) + "～" + DateUtils.formatShortDateTime(bean.getEndtime()));
            stationname.setText(bean.getStationname());
            // titleText belongs to the base class title bar and is overwritten here with the
            // station name.
            titleText.setText("考站:" + bean.getStationname());
            sortStudents(bean.getData());
            // The count is taken after sorting, so students whose status is outside the four
            // sorted values are not counted.
            if (!StringUtils.isEmpty(data)) {
                count.setText("(共" + data.size() + "人)");
            } else {
                count.setText("(共0人)");
            }
            // States other than 1, 2 and 3 leave the previous image in place.
            switch (bean.getState()) {
                case 1:
                    status.setImageResource(R.mipmap.btn_unstart);
                    break;
                case 2:
                    status.setImageResource(R.mipmap.btn_ing);
                    break;
                case 3:
                    status.setImageResource(R.mipmap.btn_done);
                    break;
            }
            // stationDetail was just set to bean, so this block runs for every non-null response.
            if (stationDetail != null) {
                // The previous listener is detached before the new one is attached, so each
                // response replaces it.
                if (itemClickListener != null) {
                    adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) null);
                }
                itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        StationStudents bean = data.get(position);
                        // State 1 ignores taps entirely.
                        if (stationDetail.getState() == 1) {
                            return;
                        }
                        // Ids become strings by concatenation; station type 0 gives 2 and any
                        // other type gives 4, and the exam id comes from the intent bean.
                        EvaluateParams params = new EvaluateParams("" + bean.getTitleid(),
                                "" + bean.getStudent_form(), bean.getStudent_form_url(),
                                bean.getStudent_form_size(), 0, "" + bean.getId(),
                                stationDetail.getType() == 0 ? 2 : 4,
                                "" + stationDetail.getSpid(), skillExamBean.getEid(), position,
                                "" + stationDetail.getStationid(), 3);
                        params.setPosition(position);
                        // The four description fields carry the station ip, the student's
                        // description and task, and the station name to the next screen.
                        params.setDesc1(stationDetail.getIp());
                        params.setDesc2(bean.getDesp());
                        params.setDesc3(bean.getTask());
                        params.setDesc4(stationDetail.getStationname());
                        // State 3 opens results with action 2. Every other state except 1 opens
                        // the marking screen with the student's times, a label joining name,
                        // gonghao and dept, the two picture fields, and the station's evaluation
                        // time and commit type.
                        if (stationDetail.getState() == 3) {
                            // 查看结果
                            params.setAction(2);
                            Evaluate2Activity.startEvaluate(StationDetailActivity.this, params);
                        } else {
                            // 开始或继续
                            MarkActivity.launch(StationDetailActivity.this, params,
                                    bean.getStarttime(),
                                    bean.getEndtime(),
                                    bean.getName() + "(" + bean.getGonghao() + bean.getDept() + ")",
                                    bean.getIdcardpic(),
                                    bean.getCheckpic(),
                                    stationDetail.getEvaluatime(),
                                    stationDetail.getCommittype(),
                                    1);
                        }
                        // Runs after either screen has been started.
                        playEnterAnimation();
                    }
                };
                adapter.setOnItemClickListener(itemClickListener);
            }
        }
    }

    /**
     * Same grouping as the status order 2, -1, 1, 3; for example statuses 1, 3, 2 become 2, 1, 3.
     * Students with other status values are dropped. Matched ones are removed from the response's
     * list, with j-- stepping back so the element that shifted into the slot is still checked.
     */
    private void sortStudents(List<StationStudents> list) {
        data.clear();
        int[] sort = new int[]{2, -1, 1, 3};
        int status;
        if (list != null) {
            for (int i = 0; i < sort.length; i++) {
                status = sort[i];
                for (int j = 0; j < list.size(); j++) {
                    StationStudents bean = list.get(j);
                    if (bean.getStatus() == status) {
                        data.add(bean);
                        list.remove(bean);
                        j--;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
