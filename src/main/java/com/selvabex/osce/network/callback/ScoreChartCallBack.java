/*
 * Fetches a user's score statistics and draws the same rows into every chart given to the
 * constructor, with no list adapter. requestPage chooses between exam-score and title-score
 * loading by parameter count. A successful result goes from handleData to showCharts, which routes
 * each chart by its runtime type. Bar and radar charts compare each row's value (the "mine"
 * series) with its score (the "average" series). The horizontal bar chart compares mylosescore
 * with losescore and labels its bars with the row's label name. The bar charts keep their data
 * sets between loads and only swap values, while the radar chart is rebuilt each time.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.StatisticsApi;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ScoreChartCallBack extends PagedListCallback<StatisticsBean, BaseListBean<StatisticsBean>> {
    /**
     * Charts are filled in the order given; a chart of any type other than horizontal bar, bar or
     * radar is skipped.
     */
    private Chart[] charts;

    public ScoreChartCallBack(Context context, List<StatisticsBean> beansList, MySwipeRefreshLayout swipeRefreshLayout,Chart... charts) {
        // A null adapter means results reach only the charts.
        super(context, beansList, null, swipeRefreshLayout);
        this.charts = charts;
    }

    @Override
    protected void requestPage(String... params) {
        // One parameter loads exam scores and two load title scores; any other count sends
        // nothing.
        if(params.length==1){
            StatisticsApi.loadMyExamScore(this,params[0]);
        }else if(params.length==2){
            StatisticsApi.loadMyTitleScore(this,params[0],params[1]);
        }
    }

    @Override
    public void handleData(BaseListBean<StatisticsBean> resultBean) {
        super.handleData(resultBean);
        // Only a successful result is drawn; a failed one leaves the charts as they were.
        if (StringUtils.isSuccess(resultBean))
            showCharts(resultBean);
    }

    /**
     * @Title: showCharts
     * @Description: 展现条形图|radar
     */
    private void showCharts(BaseListBean<StatisticsBean> dataList) {
        for(Chart chart:charts){
            // HorizontalBarChart is checked before BarChart because it is a subclass of BarChart
            // and would otherwise take the plain bar path.
            if (chart instanceof HorizontalBarChart) {
                fillHorizontalBarChart((HorizontalBarChart) chart,dataList.getData());
            }else if (chart instanceof BarChart) {
                fillBarChart((BarChart) chart,dataList.getData());
            }else if (chart instanceof RadarChart) {
                fillRadarChart((RadarChart) chart,dataList.getData());
            }
        }
    }

    @Override
    protected void onError() {
        super.onError();
    }

    private void fillBarChart(BarChart chart, List<StatisticsBean> itemList) {
        ArrayList<BarEntry> values1 = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();


        // Both series use the row index as x and carry the label name as entry data, so bar i of
        // each series belongs to row i.
        for (int i = 0; i < itemList.size(); i++) {
            StatisticsBean item = itemList.get(i);
            values1.add(new BarEntry(i, item.getValue(),item.getLablename()));
            values2.add(new BarEntry(i, item.getScore(),item.getLablename()));
        }

        BarDataSet dataSet;//先赋值再修改图表相关的内容，所有的修改必须在有数据的情况下才有用。
        // On later loads the chart already holds the two sets built below, so only their values
        // are swapped. notifyDataChanged recomputes the data bounds and notifyDataSetChanged lets
        // the chart re-lay itself. This path relies on sets 0 and 1 both existing.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setValues(values1);//y值
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(1);
            dataSet.setValues(values2);//y值
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            // The first load creates the "mine" set in blue and the "average" set in red, with
            // values drawn on top.
            BarDataSet myDataSet1 = new BarDataSet(values1, "我的");
            myDataSet1.setDrawIcons(false);
            myDataSet1.setColor(context.getResources().getColor(R.color.homeblue));
            myDataSet1.setDrawValues(true);
            BarDataSet myDataSet2 = new BarDataSet(values2, "平均");
            myDataSet2.setDrawIcons(false);
            myDataSet2.setColor(context.getResources().getColor(R.color.icon_red));
            myDataSet2.setDrawValues(true);
            BarData data = new BarData(myDataSet1,myDataSet2);
            chart.setData(data);
        }

        chart.getBarData().setBarWidth(0.46f);

        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinimum(0);

        //间距蜜汁系数
        int groupCount = itemList.size();
        // The three spacing values make each group exactly one x unit wide: 2 × (0.46 bar + 0
        // barSpace) + 0.08 groupSpace = 1.0. With the axis running from 0 to the row count, 4 rows
        // fill [0,4) with one group per unit. Changing any of them breaks that fit.
        float groupSpace = 0.08f;
        float barSpace = 0.0f;
        xAxis.setAxisMaximum(groupCount);
        // groupBars moves the two sets' entries side by side from x = 0, so it must run after both
        // sets hold their new values.
        chart.groupBars(0, groupSpace, barSpace);

        chart.invalidate();
    }

    private void fillRadarChart(RadarChart chart, List<StatisticsBean> itemList) {
        ArrayList<RadarEntry> values1 = new ArrayList<>();
        ArrayList<RadarEntry> values2 = new ArrayList<>();

        // Radar entries have no x value; their position in the list decides which spoke they sit
        // on, so both lists follow row order.
        for (int i = 0; i < itemList.size(); i++) {
            StatisticsBean item = itemList.get(i);
            values1.add(new RadarEntry(item.getValue(),item.getLablename()));
            values2.add(new RadarEntry(item.getScore(),item.getLablename()));
        }

        // The radar data is rebuilt on every call, so earlier data sets are never reused.
        RadarDataSet myRadarSet = new RadarDataSet(values1, "我的");
        myRadarSet.setColor(context.getResources().getColor(R.color.homeblue));
        myRadarSet.setDrawFilled(false);
        myRadarSet.setFillAlpha(180);
        myRadarSet.setLineWidth(2f);
        myRadarSet.setDrawHighlightCircleEnabled(true);
        myRadarSet.setDrawHighlightIndicators(false);

        RadarDataSet avgRadarSet = new RadarDataSet(values2, "平均");
        avgRadarSet.setColor(context.getResources().getColor(R.color.icon_red));
        avgRadarSet.setDrawFilled(false);
        avgRadarSet.setFillAlpha(180);
        avgRadarSet.setLineWidth(2f);
        avgRadarSet.setDrawHighlightCircleEnabled(true);
        avgRadarSet.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> dataSets = new ArrayList<>();
        dataSets.add(myRadarSet);
        dataSets.add(avgRadarSet);
        RadarData radarData = new RadarData(dataSets);
        radarData.setValueTextSize(8f);
        radarData.setDrawValues(false);
        radarData.setValueTextColor(Color.WHITE);
        chart.setData(radarData);
        chart.invalidate();
    }
    private void fillHorizontalBarChart(HorizontalBarChart chart, List<StatisticsBean> itemList) {
        ArrayList<BarEntry> values1 = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            StatisticsBean item = itemList.get(i);
            // The lost-score values are cast to float for the chart entries, and the label name is
            // attached as entry data for the value formatter.
            values1.add(new BarEntry(i, (float)item.getMylosescore(),item.getLablename()));
            values2.add(new BarEntry(i, (float)item.getLosescore(),item.getLablename()));
        }

        BarDataSet dataSet;//先赋值再修改图表相关的内容，所有的修改必须在有数据的情况下才有用。
        // As in fillBarChart, a reload swaps the values of sets 0 and 1 and keeps the formatter
        // and colors set on the first load.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setValues(values1);//y值
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(1);
            dataSet.setValues(values2);//y值
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            BarDataSet myDataSet = new BarDataSet(values1, "我的");
            myDataSet.setDrawIcons(false);
            myDataSet.setColor(context.getResources().getColor(R.color.homeblue));
            myDataSet.setDrawValues(true);
            // The "mine" bars show the row's label name instead of their number by reading it back
            // from the entry data.
            myDataSet.setValueFormatter(new IValueFormatter(){
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return (String) ((BarEntry)entry).getData();
                }
            });
            BarDataSet avgDataSet = new BarDataSet(values2, "平均");
            avgDataSet.setDrawIcons(false);
            avgDataSet.setColor(context.getResources().getColor(R.color.icon_red));
            // The "average" bars carry no text, so only one label appears per row.
            avgDataSet.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(myDataSet);
            dataSets.add(avgDataSet);
            BarData data = new BarData(dataSets);
            chart.setData(data);
        }

        // Uses the same width and spacing as fillBarChart, so each row's pair fills exactly one x
        // unit.
        chart.getBarData().setBarWidth(0.46f);
        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinimum(0);

        //间距蜜汁系数
        int groupCount = itemList.size();
        float groupSpace = 0.08f;
        float barSpace = 0f;

        xAxis.setAxisMaximum(groupCount);
        // Groups start at x = 0 to line up with the axis minimum set above.
        chart.groupBars(0, groupSpace, barSpace);

        chart.invalidate();
    }
}
