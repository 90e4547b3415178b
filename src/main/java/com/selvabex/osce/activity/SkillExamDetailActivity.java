/*
 * Shows one exam's details to a student. The exam id and a status code arrive as intent extras,
 * and the status label is set from the code at once. A single network request then fills the
 * header and two lists: stations are reordered by status into the shared list behind the station
 * adapter, and the score list is replaced wholesale. Tapping a station opens the evaluation screen
 * only when that station's status is 3, and the exam type from the most recent response sets one
 * of the evaluation parameters.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.SkillExamDetailBean;
import com.selvabex.osce.Beans.StationBean;
import com.selvabex.osce.Beans.StationScore;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.adapter.StationAdapter;
import com.selvabex.osce.adapter.StationScoreAdapter;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.api.ApiRequests;

import java.util.ArrayList;
import java.util.List;

public class SkillExamDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Exam id from the intent; when it is empty, initData exits the screen before any adapter is
     * created.
     */
    private String eid;
    /**
     * Status code from the intent, -1 when absent, which leaves the status label blank.
     */
    private int status;
    private TextView tvStatus;
    /**
     * Created on the first load and reused by every later load.
     */
    private BaseCallback<SkillExamDetailBean> detailCallback;
    private RecyclerView list;
    private RecyclerView scoreList;
    private TextView name, time, address, count, checkin, checkout;
    /**
     * Backing list of the station adapter; sortStations clears and refills it in place, so the
     * adapter keeps the same reference.
     */
    private List<StationBean> data;
    private StationAdapter adapter;
    private StationScoreAdapter scoreAdapter;
    private List<StationScore> scores;
    /**
     * Exam type copied from the last successful response; it stays 0 until then, so a tap before
     * the first load takes the 0 branch below.
     */
    private int type;

    /**
     * Puts the exam id and status code in the extras that initData reads back.
     */
    public static void start(Context context, String id, int status) {
        Intent intent = new Intent(context, SkillExamDetailActivity.class);
        intent.putExtra("eid", id);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skillexam_detail);
        // Views must be looked up before initData, which binds adapters and starts the
        // first load.
        initViews();
        initData();
    }


    private void initViews() {
        list = (RecyclerView) findViewById(R.id.stations);
        scoreList = (RecyclerView) findViewById(R.id.scores);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        address = (TextView) findViewById(R.id.address);
        count = (TextView) findViewById(R.id.count);
        checkin = (TextView) findViewById(R.id.checkin);
        checkout = (TextView) findViewById(R.id.checkout);
        tvStatus = (TextView) findViewById(R.id.status);
    }

    private void initData() {
        setTitleBar("考试详情", null, -1, -1, 0, 4);
        eid = getIntent().getStringExtra("eid");
        status = getIntent().getIntExtra("status", -1);
        if (StringUtils.isEmpty(eid)) {
            exitOnParamError();
            return;
        }
        showStatus(status);

        data = new ArrayList<>();
        scores = new ArrayList<>();
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StationAdapter(R.layout.item_station, data);
        list.setAdapter(adapter);
        list.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                StationBean bean = data.get(position);
                // Only status 3 opens the evaluation; any other status shows a toast instead.
                if (bean.getStatus() == 3) {
                    // Numeric ids become strings by concatenation with an empty string; a type of
                    // 0 gives 2, any other type gives 4.
                    EvaluateParams params = new EvaluateParams("" + bean.getSubjectid(), "" + bean.getFormid(),
                            bean.getFormurl(), bean.getFormsize(), 0, "" + bean.getId(),
                            type == 0 ? 2 : 4, "" + bean.getSpid(),
                            eid, position, "" + bean.getStationid(), 2);
                    params.setPosition(position);
                    Evaluate2Activity.startEvaluate(SkillExamDetailActivity.this, params);
                } else {
                    showToast("结束后就可以查看成绩了哦");
                }
            }
        });
        scoreList.setLayoutManager(new LinearLayoutManager(this));
        scoreAdapter = new StationScoreAdapter(R.layout.item_simple_textview, scores);
        scoreList.setAdapter(scoreAdapter);
        scoreList.setNestedScrollingEnabled(false);
        loadExamDetail();
    }

    /**
     * Maps status 1, 2 and 3 to fixed labels; any other value, including the -1 default, clears
     * the text.
     */
    private void showStatus(int status) {
        switch (status) {
            case 1:
                tvStatus.setText("未开始");
                break;
            case 2:
                tvStatus.setText("进行中");
                break;
            case 3:
                tvStatus.setText("已结束");
                break;
            default:
                tvStatus.setText(null);
        }
    }

    private void loadExamDetail() {

        // The callback is built lazily so repeated loads share one instance; only a successful
        // response reaches showDetail.
        if (detailCallback == null) {
            detailCallback = new BaseCallback<SkillExamDetailBean>(this) {
                @Override
                public void onSuccess(SkillExamDetailBean examDetailBean) {
                    showDetail(examDetailBean);
                }
            };
        }
        ApiRequests.loadStudentExamDetail(eid, detailCallback);
    }

    @Override
    public void onRefresh() {
        loadExamDetail();
    }

    /**
     * A null response leaves every view and list as it was.
     */
    private void showDetail(SkillExamDetailBean bean) {
        if (bean == null) {
            return;
        }
        name.setText(bean.getName());
        // The start shows date and time and the end shows time only, followed by the duration in
        // minutes.
        time.setText(DateUtils.formatDateTime(bean.getStarttime()) + "-" +
                DateUtils.formatTime(bean.getEndtime()) + "  " + bean.getMin() + "分钟");
        address.setText(bean.getAddress());
        CharSequence text = bean.getCount() + "人";
        SpannableString word = new SpannableString(text);
        // The span stops one character short, so only the number is green: a count of 12 gives a
        // three-character text, and the span runs from 0 up to but not including 2, leaving the
        // suffix uncolored.
        word.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, text.length() -1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        count.setText(word);

        type = bean.getType();
        checkin.setText(bean.getCheckintime());
        checkout.setText(bean.getCheckouttime());
        sortStations(bean.getData());
        // Scores are replaced rather than appended, so a reload never duplicates rows; when
        // StringUtils.isEmpty reports the list empty, nothing is added.
        scores.clear();
        if (!StringUtils.isEmpty(bean.getScores())) {
            scores.addAll(bean.getScores());
        }
        scoreAdapter.notifyDataSetChanged();
    }

    /**
     * Groups stations by status in the order 2, -1, 1, 3, keeping their original order within each
     * group; stations with any other status are not added. Example: statuses 3, 1, 2, 1 become 2,
     * 1, 1, 3.
     */
    private void sortStations(List<StationBean> list) {
        data.clear();
        int[] sort = new int[]{2, -1, 1, 3};
        int status;
        if (list != null) {
            for (int i = 0; i < sort.length; i++) {
                status = sort[i];
                for (int j = 0; j < list.size(); j++) {
                    StationBean bean = list.get(j);
                    if (bean.getStatus() == status) {
                        data.add(bean);
                        // Matched items are removed from the passed list, which changes the
                        // response's own list. j-- keeps the index on the element that shifted
                        // into the freed slot, so no element is skipped.
                        list.remove(bean);
                        j--;
                    }
                }
            }
        }
        // The adapter is notified even when the list is null, so the station list then shows
        // empty.
        adapter.notifyDataSetChanged();
    }
}
