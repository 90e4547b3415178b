/*
 * Shows statistics for one exam, whose id and name arrive as intent extras, across five tabbed
 * pages built by hand: a score-band pie chart with a list, an average-score bar chart, two list
 * pages filled by a station statistics loader, and a question horizontal bar chart with a detail
 * panel. Per-tab arrays for lists, adapters, charts, search bars and loaders share their index
 * with the tab, and slots stay null where a page lacks that part. loadCurrentTab is the single
 * load path: it clears the current chart, lazily creates that tab's loader and refreshes it with
 * tab-specific arguments. Pull-to-refresh, filter changes and a tab's first selection all route
 * there, while list rows and chart bars open student detail screens.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.StatisticsAdapter;
import com.selvabex.osce.adapter.StatisticsRadarAdapter;
import com.selvabex.osce.custom.BarChartLabelFormatter;
import com.selvabex.osce.custom.LimitLineYAxisRenderer;
import com.selvabex.osce.custom.PointsValueFormatter;
import com.selvabex.osce.custom.ValueBarRenderer;
import com.selvabex.osce.custom.VerticalXAxisRenderer;
import com.selvabex.osce.network.callback.ExamStationStatisticsCallBack;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.network.callback.StatisticsCallBack;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only pull-to-refresh comes in through an interface; tab selections arrive through
 * TabSwitchListener.
 */
public class SkillYear4AdminStatisticsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One title per page, in the order setupStatisticsPages adds them; loadedFlags needs the same
     * five entries.
     */
    private String[] tabTitles = {"分数段", "平均分", " 考  站 ",
            " 专  业 ",
            " 考  题 "};

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private List<View> pageViews;
    /**
     * Indexed by tab; slots 1 and 4 are never filled, and loadCurrentTab passes null for the
     * adapter on those tabs.
     */
    private BaseQuickAdapter[] adapters;
    /**
     * One loader per tab, created on first load and reused so later refreshes write into the same
     * list, adapter and chart.
     */
    private PagedListCallback[] loaders;


    private MySwipeRefreshLayout swipeRefresh;

    private String examId;
    private String examName;

    private int currentTab = 0;
    /**
     * -1 means not yet loaded by a tab switch; reloadData sets a tab to 0 once it has loaded it
     * that way.
     */
    private int[] loadedFlags = {-1, -1, -1, -1, -1};

    /**
     * Each list is shared with the loader for its tab, and the bar chart tap handlers read lists 1
     * and 4 by bar index.
     */
    private List<StatisticsBean>[] statisticsLists;
    /**
     * Only slots 0, 1 and 4 hold charts, which is why loadCurrentTab checks for null before
     * clearing.
     */
    private Chart[] charts;
    private TextView avgScoreText;

    private TextView descText;
    private TextView scoreText;
    private TextView loseScoreText;
    private TextView loseScoreRateText;
    private TextView loseScoreCountText;
    private RelativeLayout infoLayout;
    private CombinatorialSearch[] searchBars;

    /**
     * Row picked by the last tap on the question chart; null until a bar is tapped and reset on
     * every load of tab 4, and the info panel ignores taps while it is null.
     */
    private StatisticsBean selectedBean;


    /**
     * Both extras are read back in initViews under the same keys.
     */
    public static void start(Context context, String examId, String examName) {

        Intent intent = new Intent(context, SkillYear4AdminStatisticsActivity.class);
        intent.putExtra("id", examId);
        intent.putExtra("name", examName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple);
        initViews();
        setupStatisticsPages();
    }

    protected void initViews() {
        // Read first, since the title bar, every search bar and every loader use them.
        examId = getIntent().getStringExtra("id");
        examName = getIntent().getStringExtra("name");
        setTitleBar(examName, null, -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        swipeRefresh = (MySwipeRefreshLayout) findViewById(R.id.swipe);

        swipeRefresh.setupRefreshStyle();
        swipeRefresh.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(swipeRefresh));

        // Shown before the first request, which setupStatisticsPages starts at its end.
        loadingDialog.show();

    }

    private void setupStatisticsPages() {
        pageViews = new ArrayList<>();
        statisticsLists = new List[tabTitles.length];
        charts = new Chart[tabTitles.length];
        searchBars = new CombinatorialSearch[tabTitles.length];
        loaders = new PagedListCallback[tabTitles.length];

        adapters = new BaseQuickAdapter[tabTitles.length];
        //分数段
        View item = View.inflate(this, R.layout.item_viewpager_statistics_item1, null);
        RecyclerView recycler = (RecyclerView) item.findViewById(R.id.recycler);
        // Nested scrolling is turned off for this list, which shares its page with the chart and
        // the search bar.
        recycler.setNestedScrollingEnabled(false);


        PieChart chart = (PieChart) item.findViewById(R.id.chart);

        CombinatorialSearch search = (CombinatorialSearch) item.findViewById(R.id.search);
        // Tab 0 hides the order and search controls, shows the station filter and sets station
        // type 0 and base type 2; tab 4 repeats this with station type 2.
        search.setmActivity(this);
        search.setOrderVisibility(View.GONE);
        search.setSearchVisibility(View.GONE);
        search.setStationVisibility(View.VISIBLE);
        search.setParams1(examId);
        search.setStationType(0);
        search.setBaseType(2);

        // Any filter change goes through loadCurrentTab, which reads the filter values from
        // searchBars[currentTab].
        search.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
            @Override
            public void onSearchChanged(String baseParam, String baseValue, String stationParam, String stationValue) {
                loadCurrentTab();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(this));
        List<StatisticsBean> list = new ArrayList<>();
        // The adapter is built around list, which is stored at index 0 and later handed to
        // loaders[0] as well.
        BaseQuickAdapter<StatisticsBean, BaseViewHolder> adapter = new StatisticsAdapter(R.layout.item_textview_three, list);

        View noDataView = createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), "");
        adapter.setEmptyView(noDataView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // the first row is not a score band
                if (position <= 0)
                    return;
                // The band's label id and tab 0's current filters are passed on with mode 2, while
                // the question panel below passes mode 3.
                StatisticsBean bean = (StatisticsBean) adapter.getData().get(position);
                SkillYearStatisticsStudentActivity.start(SkillYear4AdminStatisticsActivity.this, examName, examId, searchBars[0].getBaseValue(), searchBars[0].getStationValue(), bean.getLableid() + "", 2);
                playEnterAnimation();
            }
        });

        recycler.setAdapter(adapter);

        pageViews.add(item);


        // Stored at index 0 so loadCurrentTab and the click handler above can reach this page's
        // parts.
        searchBars[0] = search;
        charts[0] = chart;
        statisticsLists[0] = list;
        adapters[0] = adapter;
        setupPieChart(chart);

        //平均分
        item = View.inflate(this, R.layout.item_viewpager_statistics_item2, null);
        BarChart barChart = (BarChart) item.findViewById(R.id.chart);


        // Kept as a field because the tab 1 loader is given it through setAverageLabel.
        avgScoreText = (TextView) item.findViewById(R.id.avg_score);

        CombinatorialSearch search2 = (CombinatorialSearch) item.findViewById(R.id.search);
        // Like tab 0 but with the base filter hidden and station type 1; loadCurrentTab sends only
        // the station value for this tab.
        search2.setmActivity(this);
        search2.setOrderVisibility(View.GONE);
        search2.setSearchVisibility(View.GONE);
        search2.setBaseVisibility(View.GONE);
        search2.setStationVisibility(View.VISIBLE);
        search2.setParams1(examId);
        search2.setStationType(1);

        search2.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
            @Override
            public void onSearchChanged(String baseParam, String baseValue, String stationParam, String stationValue) {
                loadCurrentTab();
            }
        });

        // This list belongs to the average tab only, so only a load on tab 1 writes into it.
        List<StatisticsBean> list3 = new ArrayList<>();

        // No adapter is stored for this page, so adapters[1] stays null.
        pageViews.add(item);

        searchBars[1] = search2;
        charts[1] = barChart;
        statisticsLists[1] = list3;
        setupBarChart(barChart);


        // Builds the two list-only pages at indexes 2 and 3; they get no chart or search bar, and
        // loadCurrentTab tells them apart only by the type string it sends.
        for (int i = 0; i < 2; i++) {
            item = getLayoutInflater().inflate(R.layout.item_viewpager_statistics_sub_item, null);
            recycler = (RecyclerView) item.findViewById(R.id.recycler);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            List<StatisticsBean> list1 = new ArrayList<StatisticsBean>();
            StatisticsRadarAdapter adapter1 = new StatisticsRadarAdapter(R.layout.item_radar, list1);
            adapter1.setEmptyView(createNoDataView(-1, null, null));
            recycler.setAdapter(adapter1);

            pageViews.add(item);

            // 2 + i keeps the array index equal to the page index, since these pages follow the
            // first two.
            adapters[2 + i] = adapter1;
            statisticsLists[2 + i] = list1;
        }


        //考题分析
        item = View.inflate(this, R.layout.item_viewpager_statistics_item4, null);
        HorizontalBarChart hbChart = (HorizontalBarChart) item.findViewById(R.id.chart);

        CombinatorialSearch search5 = (CombinatorialSearch) item.findViewById(R.id.search);

        // Detail panel fields, filled when a bar of the question chart is tapped and cleared
        // whenever tab 4 reloads.
        descText = (TextView) item.findViewById(R.id.desc);
        scoreText = (TextView) item.findViewById(R.id.score);
        loseScoreText = (TextView) item.findViewById(R.id.lose_score);
        loseScoreRateText = (TextView) item.findViewById(R.id.lose_score_rate);
        loseScoreCountText = (TextView) item.findViewById(R.id.lose_score_count);
        infoLayout = (RelativeLayout) item.findViewById(R.id.linear_info);

        // Opens the student list for the selected question with mode 3, using tab 4's current
        // filters.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedBean == null)
                    return;
                SkillYearStatisticsStudentActivity.start(SkillYear4AdminStatisticsActivity.this, examName, examId, searchBars[4].getBaseValue(), searchBars[4].getStationValue(), selectedBean.getLableid() + "", 3);
                playEnterAnimation();
            }
        });


        search5.setmActivity(this);
        search5.setOrderVisibility(View.GONE);
        search5.setSearchVisibility(View.GONE);
        search5.setStationVisibility(View.VISIBLE);
        search5.setParams1(examId);
        search5.setStationType(2);
        search5.setBaseType(2);

        search5.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {
            @Override
            public void onSearchChanged(String baseParam, String baseValue, String stationParam, String stationValue) {
                Log.i("SkillYear4AdminActivity", "combinatorialSearch3: ");
                loadCurrentTab();
            }
        });

        // Like the average page, this one stores no adapter, so adapters[4] stays null.
        List<StatisticsBean> list4 = new ArrayList<>();

        pageViews.add(item);


        searchBars[4] = search5;
        charts[4] = hbChart;
        statisticsLists[4] = list4;
        setupHorizontalBarChart(hbChart);


        // Pages were added in tab order 0 to 4, matching tabTitles.
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));

        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));

        tabStrip.setViewPager(viewPager);

        tabStrip.setListener(new TabSwitchListener());

        // currentTab is 0 here, so only the score-band page loads now; tab 0's flag is still -1,
        // so its first selection through the tab strip loads it again.
        loadCurrentTab();
    }

    /**
     * Sets up the score-band pie with legend, entry labels and rotation off and a 70 percent hole,
     * leaving the center free for the selected slice's text.
     */
    private void setupPieChart(PieChart pieChart) {
        pieChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
                // Reads the chart from charts[0]; it is the same pie passed to setupPieChart.
                PieChart pieChart = (PieChart) charts[0];
                PieEntry pieEntry = (PieEntry) entry;
                // E.g. a slice with value 25 shows its label, a line break and 25.0%, since the
                // float value is concatenated as is.
                pieChart.setCenterText(pieEntry.getLabel() + "\n" + pieEntry.getValue() + "%");
                // The center text takes the data set color at the highlight's x, cast to int.
                pieChart.setCenterTextColor(pieChart.getData().getDataSet().getColor((int) highlight.getX()));
            }

            @Override
            public void onNothingSelected() {

            }
        });
        pieChart.getLegend().setEnabled(false);


        pieChart.setRotationEnabled(false);
        pieChart.setExtraOffsets(10, 20, 10, 10);

        pieChart.setDrawEntryLabels(false);

        pieChart.setHoleRadius(70f);
        pieChart.setTransparentCircleRadius(70f);

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
    }

    private void setupBarChart(final BarChart barChart) {

        barChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
                // The bar's x, cast to int, indexes the average tab's list; the size check skips
                // bars past its end, e.g. x 3 with three rows does nothing.
                int position = (int) h.getX();
                if (statisticsLists[1].size() > position) {
                    StatisticsBean bean = statisticsLists[1].get(position);
                    // Here the exam id comes before the exam name, the reverse of the order used
                    // for SkillYearStatisticsStudentActivity.
                    SkillYearStatisticsStudentAvgActivity.start(SkillYear4AdminStatisticsActivity.this, examId, examName, bean.getLableid() + "", bean.getLablename());
                    playEnterAnimation();
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        barChart.setDrawGridBackground(false);

        // A custom renderer replaces the default one for the left axis.
        barChart.setRendererLeftYAxis(new LimitLineYAxisRenderer(barChart.getViewPortHandler(), barChart.getAxisLeft(), barChart.getTransformer(YAxis.AxisDependency.LEFT)));

        barChart.animateY(1500);

        //Xlabel
        BarChartLabelFormatter labelFormatter = new BarChartLabelFormatter(barChart);
        // The X axis uses a custom renderer and labels turned 90 degrees; granularity 1 keeps at
        // most one label per unit step, one per bar.
        barChart.setXAxisRenderer(new VerticalXAxisRenderer(barChart.getViewPortHandler(), barChart.getXAxis(), barChart.getTransformer(YAxis.AxisDependency.LEFT)));
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelRotationAngle(90f);
        xAxis.setValueFormatter(labelFormatter);
        xAxis.enableGridDashedLine(1f, 0.1f, 0f);


        PointsValueFormatter valueFormatter = new PointsValueFormatter();

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setLabelCount(8, false);
        leftAxis.setValueFormatter(valueFormatter);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        // The left axis starts at 50 rather than 0, with 15 percent extra room above the largest
        // value.
        leftAxis.setAxisMinimum(50f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        barChart.getLegend().setEnabled(false);
    }

    private void setupHorizontalBarChart(HorizontalBarChart mChart) {

        mChart.setOnChartValueSelectedListener(new com.github.mikephil.charting.listener.OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, com.github.mikephil.charting.highlight.Highlight h) {
                int position = (int) h.getX();
                Log.i("SkillYear4AdminActivity", "onValueSelected: position" + h.getX() + "   " + h.getXPx() + "  " + h.getY());
                // Same bound check as the average chart, against tab 4's list.
                if (statisticsLists[4].size() > position) {
                    selectedBean = statisticsLists[4].get(position);

                    descText.setText(selectedBean.getLablename());
                    scoreText.setText(selectedBean.getScore() + "分");
                    loseScoreText.setText(selectedBean.getLosescore() + "分");
                    // Keeps two decimals by truncation: 0.12345 becomes 1234.5, then 1234, then
                    // 12.34, shown as 12.34%.
                    loseScoreRateText.setText(((int) (selectedBean.getValue() * 10000) / 100f) + "%");
                    loseScoreCountText.setText(selectedBean.getLosecount() + "人");


                }
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // A custom renderer draws the bars of this chart.
        mChart.setRenderer(new ValueBarRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler()));

        mChart.setDrawBarShadow(false);

        mChart.setDrawValueAboveBar(true);

        mChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis mXAxis = mChart.getXAxis();
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mXAxis.setDrawAxisLine(true);
        mXAxis.setDrawGridLines(false);
        // X-axis labels are hidden, so a bar's name shows only in the detail panel after it is
        // tapped.
        mXAxis.setDrawLabels(false);
        mXAxis.setAxisLineWidth(2f);
        mXAxis.setGranularity(10f);

        YAxis yLeft = mChart.getAxisLeft();
        // Both Y axes are pinned to 0 to 1, so bar values are fractions; the left axis is hidden
        // and the right one carries the labels.
        yLeft.setAxisMinimum(0f);
        yLeft.setAxisMaximum(1f);
        yLeft.setEnabled(false);

        YAxis yRight = mChart.getAxisRight();
        yRight.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yRight.setDrawAxisLine(true);
        yRight.setDrawGridLines(false);
        // right axis labels shown as percentages
        yRight.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                // Integer division drops the fraction: 0.5 gives 5000 / 100 = 50%, and 0.123 gives
                // 1230 / 100 = 12%.
                return ((int) (value * 10000)) / 100 + "%";
            }
        });
        // With force true and the range 0 to 1, eleven labels fall on every 0.1 and read 0% to
        // 100%.
        yRight.setLabelCount(11, true);
        yRight.setAxisMaximum(1f);
        yRight.setAxisMinimum(0f);

        mChart.setFitBars(true);
        mChart.animateY(1500);
        mChart.getLegend().setEnabled(false);

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads the current tab, whether or not it was loaded before.
        reloadData(true);
    }

    class TabSwitchListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            currentTab = position;
            // The refresh indicator is one view for all tabs, so any spinner left from the
            // previous tab is stopped.
            swipeRefresh.setRefreshing(false);
            viewPager.setCurrentItem(position);
            reloadData(false);
        }
    }

    /**
     * On a tab switch a tab loads only while its flag is -1, e.g. returning to tab 2 a second time
     * does not reload it.
     */
    private void reloadData(boolean refresh) {
        if (refresh)
            loadCurrentTab();
        else if (loadedFlags[currentTab] == -1) {
            loadCurrentTab();
            loadedFlags[currentTab] = 0;
        }
    }

    private void loadCurrentTab() {

        // Clearing the chart and its highlight first leaves no selection from the old data showing
        // while the new request runs.
        if (charts[currentTab] != null) {
            charts[currentTab].clear();
            charts[currentTab].highlightValue((com.github.mikephil.charting.highlight.Highlight) null);
        }

        switch (currentTab) {
            case 0:
                // Tab 0 sends the exam id plus both filter values from its search bar.
                if (loaders[currentTab] == null)
                    loaders[currentTab] = new StatisticsCallBack(this, statisticsLists[currentTab], adapters[currentTab], swipeRefresh, charts[currentTab]);
                loaders[currentTab].refresh(examId, searchBars[currentTab].getBaseValue(), searchBars[currentTab].getStationValue());

                break;
            case 1:
                if (loaders[currentTab] == null) {
                    // Tab 1's loader gets no adapter but is given the average label; only the
                    // station value is sent with the exam id.
                    loaders[currentTab] = new StatisticsCallBack(this, statisticsLists[currentTab], null, swipeRefresh, charts[currentTab]);
                    ((StatisticsCallBack) loaders[currentTab]).setAverageLabel(avgScoreText);
                }
                loaders[currentTab].refresh(examId, searchBars[currentTab].getStationValue());
                break;
            case 2:
                if (loaders[currentTab] == null)
                    loaders[currentTab] = new ExamStationStatisticsCallBack(this, statisticsLists[currentTab], adapters[currentTab], swipeRefresh);
                // Tabs 2 and 3 share one loader class and differ only by the type string: "2" for
                // tab 2 and "1" for tab 3.
                loaders[currentTab].refresh(examId, "2");
                break;
            case 3:
                if (loaders[currentTab] == null)
                    loaders[currentTab] = new ExamStationStatisticsCallBack(this, statisticsLists[currentTab], adapters[currentTab], swipeRefresh);
                loaders[currentTab].refresh(examId, "1");
                break;
            case 4:
                if (loaders[currentTab] == null)
                    loaders[currentTab] = new StatisticsCallBack(this, statisticsLists[currentTab], null, swipeRefresh, charts[currentTab]);
                // Clearing selectedBean makes the info panel ignore taps until a bar of the new
                // data is selected.
                selectedBean = null;
                descText.setText(null);
                scoreText.setText(null);
                loseScoreText.setText(null);
                loseScoreRateText.setText(null);
                loseScoreCountText.setText(null);
                // Tab 4 sends both filter values plus an empty fourth argument.
                loaders[currentTab].refresh(examId, searchBars[currentTab].getBaseValue(), searchBars[currentTab].getStationValue(), "");
                break;


        }
    }


}
