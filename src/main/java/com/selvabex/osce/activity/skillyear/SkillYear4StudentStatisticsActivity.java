/*
 * Shows a student's statistics for one item on two tabs: a score bar chart with a radar chart, and
 * a horizontal bar chart of per-question lost-score rates for the station chosen in a search view.
 * Each tab index owns one list in statisticsLists and one lazily created ScoreChartCallBack in
 * statLoaders. loadCurrentTab clears that tab's charts before asking its loader to refresh. Tab
 * changes arrive through TabBackListener, which sets currentTab and loads a tab at most once via
 * loadedFlags, while pull-to-refresh always reloads the current tab. Selecting a bar fills the
 * detail views, and tapping them opens a per-question screen.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;
import com.selvabex.osce.custom.BarChartLabelFormatter;
import com.selvabex.osce.custom.PointsValueFormatter;
import com.selvabex.osce.custom.ValueBarRenderer;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.network.callback.ScoreChartCallBack;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.CombinatorialSearch;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SkillYear4StudentStatisticsActivity extends BaseActivity
	implements SwipeRefreshLayout.OnRefreshListener {
	private String itemId;
	private String projectName;
	private TextView scoreView;
	private TextView loseScoreView;
	private TextView loseScoreRateView;
	private TextView loseScoreCountView;
	private TextView loseScoreCountLabelView;
	private TextView descView;
	private TextView titleView;
	private RadarChart radarChart;
	private BarChart scoreChart;
	private HorizontalBarChart rateChart;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private MySwipeRefreshLayout refreshLayout;
	private CombinatorialSearch searchView;
	private RelativeLayout infoLayout;
	/**
	 * The order of these titles fixes the tab indices 0 and 1 used by statisticsLists,
	 * statLoaders, loadedFlags and the switch in loadCurrentTab.
	 */
	private String[] tabTitles = new String[]{" 分  数 ", " 考  题 "};
	private int currentTab = 0;
	/**
	 * -1 marks a tab not yet loaded through a tab switch, and refreshIfNeeded(false) sets it to 0
	 * after loading. The initial tab 0 load in setupStatisticsPages leaves its flag at -1, so the
	 * first switch to tab 0 loads it again.
	 */
	private int[] loadedFlags = new int []{-1, -1};
	private List<View> pageViews;
	/**
	 * Per-tab data lists, each handed to that tab's loader; positions in statisticsLists[1] line
	 * up with the bar X values read in onValueSelected.
	 */
	private List<StatisticsBean> statisticsLists[];
	private PagedListCallback[] statLoaders;
	/**
	 * The question whose bar was last selected, or null; it is cleared on each tab 1 load, and a
	 * tap on the detail panel does nothing while it is null.
	 */
	private StatisticsBean selectedBean;

	public static void launch(Context context, String id, String name) {
		Intent intent = new Intent(context, SkillYear4StudentStatisticsActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple);
		// initViews must run first: it finds viewPager, tabStrip and refreshLayout, which
		// setupStatisticsPages wires up.
		initViews();
		setupStatisticsPages();
	}

	protected void initViews() {
		// These keys match the ones written by launch.
		itemId = getIntent().getStringExtra("id");
		projectName = getIntent().getStringExtra("name");
		setTitleBar(projectName, null, -1,-1,0,4);
		tabStrip = findViewById(R.id.pagerSlidingTabStrip);
		viewPager = findViewById(R.id.viewpager);
		refreshLayout = findViewById(R.id.swipe);
		refreshLayout.setupRefreshStyle();
		refreshLayout.setOnRefreshListener(this);
		viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
		loadingDialog.show();
	}

	private void setupStatisticsPages(){
		pageViews = new ArrayList<>();
		statisticsLists = new List[tabTitles.length];
		statLoaders = new PagedListCallback[tabTitles.length];
		//分数
		View v0 = View.inflate(this, R.layout.item_viewpager_statistics_student_item1, null);
		// The score tab's layout holds both the bar chart and the radar chart.
		scoreChart = v0.findViewById(R.id.chart);
		radarChart = v0.findViewById(R.id.chart1);
		List<StatisticsBean> list0 = new ArrayList<>();
		pageViews.add(v0);
		statisticsLists[0] = list0;
		configureBarChart(scoreChart);
		configureRadarChart(radarChart);

		//考题
		View v1 = View.inflate(this, R.layout.item_viewpager_statistics_item4, null);
		rateChart = v1.findViewById(R.id.chart);
		searchView = v1.findViewById(R.id.search);
		titleView = v1.findViewById(R.id.name);
		descView = v1.findViewById(R.id.desc);
		scoreView = v1.findViewById(R.id.score);
		loseScoreView = v1.findViewById(R.id.lose_score);
		loseScoreRateView = v1.findViewById(R.id.lose_score_rate);
		loseScoreCountView = v1.findViewById(R.id.lose_score_count);
		loseScoreCountLabelView = v1.findViewById(R.id.lose_score_count_str);
		infoLayout = v1.findViewById(R.id.linear_info);
		infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (selectedBean == null)
					return;
				// Forwards the search view's base and station values and the selected question's
				// label id; 3 is passed as a fixed value.
				SkillYearStatisticsStudentActivity.start(
					SkillYear4StudentStatisticsActivity.this,
					projectName,
					itemId,
					searchView.getBaseValue(),
					searchView.getStationValue(),
					selectedBean.getLableid()+"",
					3
				);
				playEnterAnimation();
			}
		});
		searchView.setmActivity(this);
		// Only the station selector stays visible, and the base value is fixed to this item, so
		// the station is the sole choice the user changes here.
		searchView.setOrderVisibility(View.GONE);
		searchView.setSearchVisibility(View.GONE);
		searchView.setStationVisibility(View.VISIBLE);
		searchView.setBaseVisibility(View.GONE);
		searchView.setParams1("");
		searchView.setStationType(2);
		searchView.setBaseValue(itemId, projectName);
		searchView.setOnChangeListener(new CombinatorialSearch.OnSearchChangeListener() {

			@Override
			public void onSearchChanged(String search, String deptid, String category, String paixu) {
				// A station change relabels the panel and reloads whichever tab is current.
				titleView.setText(searchView.getStationText() + "   失分率");
				loadCurrentTab();
			}
		});
		List<StatisticsBean> list1 = new ArrayList<>();
		pageViews.add(v1);
		statisticsLists[1] = list1;
		configureHorizontalBarChart(rateChart);

		viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
		tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
		tabStrip.setViewPager(viewPager);
		tabStrip.setListener(new SkillYear4StudentStatisticsActivity.TabBackListener());

		// currentTab is still 0 here, so this first load fills the score tab.
		loadCurrentTab();
	}

	private void configureRadarChart(final RadarChart chart) {
		chart.getDescription().setEnabled(false);
		chart.setWebLineWidth(1f);
		chart.setWebLineWidthInner(1f);
		chart.setWebAlpha(100);
		chart.setRotationEnabled(false);
		//设置动画效果
		chart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

		XAxis xAxis = chart.getXAxis();
		xAxis.setTextSize(9f);
		xAxis.setYOffset(0f);
		xAxis.setXOffset(0f);
		xAxis.setValueFormatter(new IAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				// The data is read when a label is formatted, not when the chart is configured.
				// Any value not below dataSet.getEntryCount() gets an empty label.
				RadarDataSet dataSet = (RadarDataSet) ((RadarData) chart.getData()).getDataSetByIndex(0);
				// For example, with 5 entries the value 4.0 labels entry 4 from its data, while
				// 5.0 gets the empty label.
				if(value < dataSet.getEntryCount()){
					// Each entry's data must be the label String, or this cast fails.
					return (String) dataSet.getEntryForIndex((int) value).getData();
				}
				return "";
			}
		});
		xAxis.setTextColor(0xff000000);

		YAxis yAxis = chart.getYAxis();
		yAxis.setTextSize(9f);
		yAxis.setDrawLabels(true);
		// Forces exactly six labels spread evenly over the axis range.
		yAxis.setLabelCount(6, true);
		chart.getLegend().setEnabled(false);
	}

	private void configureBarChart(final BarChart barChart) {
		barChart.setDrawBarShadow(false);
		barChart.setDrawValueAboveBar(true);
		barChart.getDescription().setEnabled(false);
		barChart.setPinchZoom(false);
		barChart.setDrawGridBackground(false);
		barChart.animateY(1500);

		BarChartLabelFormatter formatter = new BarChartLabelFormatter(barChart);
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// With granularity 1 the axis never labels fractions between bars.
		xAxis.setGranularity(1f);
		xAxis.setLabelCount(7);
		xAxis.setValueFormatter(formatter);
		xAxis.setCenterAxisLabels(true);

		PointsValueFormatter valueFormatter = new PointsValueFormatter();
		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setLabelCount(8, false);
		leftAxis.setValueFormatter(valueFormatter);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setSpaceTop(15f);
		// Starting at zero keeps bar heights proportional to the plotted values.
		leftAxis.setAxisMinimum(0f);

		YAxis rightAxis = barChart.getAxisRight();
		rightAxis.setEnabled(false);

		Legend l = barChart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setFormSize(7f);
		l.setXEntrySpace(5f);
	}

	private void configureHorizontalBarChart(final HorizontalBarChart chart) {
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {
				// The bar's X value is used as its list index; the size check skips selections
				// beyond the loaded list.
				int index = (int)h.getX();
				if (statisticsLists[1].size() > index) {
					selectedBean = statisticsLists[1].get(index);
					descView.setText(selectedBean.getLablename());
					scoreView.setText(selectedBean.getScore() + "分");
					loseScoreView.setText(selectedBean.getLosescore() + "分");
					// Keeps two decimals by truncation: a value of 0.25390625 gives 2539.0625, cut
					// to 2539 by the int cast, then 25.39, shown as "25.39%".
					loseScoreRateView.setText(((int)(selectedBean.getValue() * 10000)) / 100f +"%");
					loseScoreCountView.setText(selectedBean.getMylosescore() + "分");
					loseScoreCountLabelView.setText("我的丢分 : ");
				}
			}

			@Override
			public void onNothingSelected() {

			}
		});
		chart.setRenderer(new ValueBarRenderer(chart,
			chart.getAnimator(),
			chart.getViewPortHandler()));
		chart.setDrawBarShadow(false);
		chart.setDrawValueAboveBar(true);
		chart.getDescription().setEnabled(false);
		chart.setPinchZoom(false);
		chart.setDrawGridBackground(false);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawLabels(false);
		xAxis.setAxisLineWidth(2f);
		// Granularity 10 limits X-axis steps to multiples of 10; the axis labels themselves are
		// hidden.
		xAxis.setGranularity(10f);

		chart.getAxisLeft().setAxisMinimum(0f);
		chart.getAxisLeft().setEnabled(false);

		YAxis axisRight = chart.getAxisRight();
		axisRight.setDrawAxisLine(true);
		axisRight.setDrawGridLines(false);
		axisRight.setAxisMinimum(0f);
		chart.setFitBars(true);

		chart.animateY(1500);
		Legend l = chart.getLegend();
		l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
		l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
		l.setDrawInside(false);
		l.setFormSize(7f);
		l.setXEntrySpace(5f);
	}

	@Override
	public void onRefresh() {
		refreshIfNeeded(true);
	}

	/**
	 * true, from pull-to-refresh, always reloads the current tab; false, from a tab switch, loads
	 * only while the tab's flag is still -1.
	 */
	private void refreshIfNeeded(boolean b){
		if(b){
			loadCurrentTab();
		} else {
			if(loadedFlags[currentTab] == -1){
				loadCurrentTab();
				loadedFlags[currentTab] = 0;
			}
		}
	}

	/**
	 * 联网获取数据
	 */
	private void loadCurrentTab(){
		switch (currentTab){
			case 0:
				// Clearing the charts and their highlights before the request keeps stale bars and
				// selections from showing while new data loads.
				scoreChart.clear();
				scoreChart.highlightValue((Highlight) null);
				radarChart.clear();
				radarChart.highlightValue((Highlight) null);
				// Each tab's loader is created on its first load and reused afterwards; the tab 0
				// loader feeds both the bar chart and the radar chart.
				if (statLoaders[currentTab] == null) {
					statLoaders[currentTab] = new ScoreChartCallBack(
						SkillYear4StudentStatisticsActivity.this,
						statisticsLists[currentTab],
						refreshLayout,
						scoreChart,
						radarChart
					);
				}
				// The score tab is requested by item id alone.
				statLoaders[currentTab].refresh(itemId);
				break;
			case 1:
				rateChart.clear();
				rateChart.highlightValue((Highlight) null);
				if (statLoaders[currentTab] == null) {
					statLoaders[currentTab] = new ScoreChartCallBack(
						SkillYear4StudentStatisticsActivity.this,
						statisticsLists[currentTab],
						refreshLayout,
						rateChart
					);
				}
				// A new tab 1 load drops the old selection and empties the detail texts, since bar
				// indices may no longer match the old list.
				selectedBean = null;
				descView.setText(null);
				scoreView.setText(null);
				loseScoreView.setText(null);
				loseScoreRateView.setText(null);
				loseScoreCountView.setText(null);
				// The question tab also sends the station picked in the search view.
				statLoaders[currentTab].refresh(itemId, searchView.getStationValue());
				break;
		}
	}

	/**
	 * Receives tab clicks from the tab strip.
	 */
	class TabBackListener implements PagerSlidingTabStrip.MyTabBack {

		@Override
		public void back(int position) {
			currentTab = position;
			// Stops any refresh spinner left over from the previous tab before switching.
			refreshLayout.setRefreshing(false);
			viewPager.setCurrentItem(position);
			refreshIfNeeded(false);
		}
	}
}
