/*
 * Shows a bar chart of statistics for one group and exam, with a search bar limited to a station
 * choice and fixed to the exam passed in. onCreate reads the extras and configures the search bar,
 * then initData attaches the change listener, styles the chart and makes the first load. The first
 * load, each search change and each pull to refresh all call loadStatistics. It reuses one
 * StatisticsCallBack that holds the statistics list, the refresh layout, the chart and the
 * average-score label.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;
import com.selvabex.osce.custom.BarChartLabelFormatter;
import com.selvabex.osce.custom.PointsValueFormatter;
import com.selvabex.osce.custom.VerticalXAxisRenderer;
import com.selvabex.osce.network.callback.StatisticsCallBack;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SkillYearStatisticsStudentAvgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private CombinatorialSearch searchView;
    private BarChart barChart;
    private TextView avgScoreView;

    private List<StatisticsBean> statisticsList;
    private StatisticsCallBack presenter;

    /**
     * Read from the extras in initViews; groupId is the search bar's first parameter and the first
     * value of each request, while examId and examName preset the search bar's base value.
     */
    private String groupId;
    private String groupName;
    private String examId;
    private String examName;

    public static void start(Context context, String groupId, String groupName, String examId, String examName) {
        Intent starter = new Intent(context, SkillYearStatisticsStudentAvgActivity.class);
        starter.putExtra("groupid", groupId);
        starter.putExtra("groupname", groupName);
        starter.putExtra("examid", examId);
        starter.putExtra("examname", examName);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_year_statistics_student_avg);
        // Views and the search bar must be set up before initData attaches its listener
        // and loads data.
        initViews();
        initData();
    }

    protected void initViews() {
        groupId = getIntent().getStringExtra("groupid");
        groupName = getIntent().getStringExtra("groupname");
        examId = getIntent().getStringExtra("examid");
        examName = getIntent().getStringExtra("examname");

        setTitleBar(groupName, null, -1, -1, 0, 4);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        barChart = (BarChart) findViewById(R.id.chart);
        searchView = (CombinatorialSearch) findViewById(R.id.search);
        avgScoreView = (TextView) findViewById(R.id.avg_score);
        searchView.setmActivity(this);
        searchView.setParams1(groupId);
        // Order and free-text search are hidden and the station picker shown, so the station is
        // the only visible filter.
        searchView.setOrderVisibility(View.GONE);
        searchView.setSearchVisibility(View.GONE);
        searchView.setStationVisibility(View.VISIBLE);
        searchView.setStationType(1);
        searchView.setBaseType(2);
        // The base value is fixed to the exam from the extras, and loadStatistics reads it back
        // through getBaseValue.
        searchView.setBaseValue(examId, examName);
    }

    private void initData() {
        statisticsList = new ArrayList<>(); // 初始化统计数据源
        // Any change in the search bar triggers a reload; the arguments are ignored because
        // loadStatistics reads the search bar directly.
        searchView.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
            @Override
            public void onSearchChanged(String baseType, String stationType, String sortType, String searchContent) {
                loadStatistics();
            }
        });
        setupChart(barChart);
        loadStatistics();
    }

    private void setupChart(BarChart mChart) {
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        // The bars grow upward over 1500 milliseconds when the chart is drawn.
        mChart.animateY(1500);

        final BarChartLabelFormatter formatter = new BarChartLabelFormatter(mChart);
        // A custom renderer built with the left axis transformer replaces the default x-axis
        // renderer; with granularity 1 and a 90-degree rotation, labels sit on whole indices and
        // run vertically.
        mChart.setXAxisRenderer(new VerticalXAxisRenderer(mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));

        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setGranularity(1f);
        xl.setLabelCount(7);
        xl.setLabelRotationAngle(90f);
        xl.setValueFormatter(formatter);

        PointsValueFormatter ivf = new PointsValueFormatter();

        YAxis yl = mChart.getAxisLeft();
        // Eight labels are requested without forcing, so the library may choose a nearby count;
        // the axis starts at 50 and leaves 15 percent of space above the top value.
        yl.setLabelCount(8, false);

        yl.setValueFormatter(ivf);

        yl.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yl.setSpaceTop(15f);
        yl.setAxisMinimum(50f);

        // The right axis and the legend are hidden.
        mChart.getAxisRight().setEnabled(false);
        mChart.getLegend().setEnabled(false);
    }

    @Override
    public void onRefresh() {
        loadStatistics();
    }

    // 加载统计数据
    private void loadStatistics() {
        // The callback is created once and given the average label; the null second argument and
        // the three trailing empty strings are passed unchanged in every request.
        if (presenter == null) {
            presenter = new StatisticsCallBack(this, statisticsList, null, refreshLayout, barChart);
            presenter.setAverageLabel(avgScoreView);
        }
        presenter.refresh(groupId, searchView.getBaseValue(), searchView.getStationValue(), "", "", "");
    }
}
