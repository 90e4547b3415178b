/*
 * Loads statistics lists and shows them in whichever view was passed in. requestPage picks the
 * statistics request from the parameter count. handleData passes any non-null result to showChart,
 * which chooses pie, horizontal bar, bar or plain-list rendering by the view's runtime type. The
 * pie path rewrites the rows, adding percentages, colors and a leading total row, before handing
 * them to the adapter. The horizontal bar path keeps only rows with a positive value.
 * setAverageLabel must be called before data arrives for the bar chart's average text and line to
 * appear.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.Beans.StatisticsBeanList;
import com.selvabex.osce.R;
import com.selvabex.osce.api.StatisticsApi;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StatisticsCallBack extends PagedListCallback<StatisticsBean, BaseListBean<StatisticsBean>> {
    /**
     * Fixed at construction; its runtime type decides the rendering path for every result.
     */
    private View chartView;
    /**
     * Optional; while null, the bar chart draws no average line and sets no text.
     */
    private TextView averageLabel;
    public StatisticsCallBack(Context context, List<StatisticsBean> beansList, BaseQuickAdapter adapter,MySwipeRefreshLayout swipeRefreshLayout,View chartView) {
        super(context, beansList, adapter, swipeRefreshLayout);
        this.chartView = chartView;
    }

    public void setAverageLabel(TextView averageLabel){
        this.averageLabel = averageLabel;
    }

    @Override
    protected void requestPage(String... params) {
        // Three parameters load labels and two load group averages. Four load lost scores and six
        // load student averages, each using only the first three parameters. Counts of 1, 5 or any
        // other value send nothing.
        if(params.length==3) {
            StatisticsApi.loadLabels(this, params[0],params[1],params[2]);
        } else if(params.length==2) {
            StatisticsApi.loadGroupAverages(this, params[0],params[1]);
        } else if(params.length==1) {
        } else if(params.length==4) {
            StatisticsApi.loadLostScores(this, params[0],params[1],params[2]);
        }else if (params.length==5) {
        }else if (params.length==6) {
            StatisticsApi.loadStudentAverages(this, params[0],params[1],params[2]);
        }
    }

    @Override
    public void handleData(BaseListBean<StatisticsBean> resultBean) {
        super.handleData(resultBean);
        // Only null is rejected here, not failure, so each fill method checks for a null row list
        // itself.
        if (resultBean != null) {
            showChart(resultBean);
        }
    }

    /**
     * @Title: showChart
     * @Description: 展现饼图|条形图|列表
     */
    private void showChart(BaseListBean<StatisticsBean> dataList) {
        // HorizontalBarChart must be tested before BarChart because it is a subclass of BarChart.
        if (chartView instanceof PieChart) {
            fillPieChart((PieChart) chartView, dataList.getData());
        }else if (chartView instanceof HorizontalBarChart) {
            fillHorizontalBarChart((HorizontalBarChart) chartView,dataList.getData());
        }else if (chartView instanceof BarChart) {
            // -1 means "no average"; only a StatisticsBeanList result carries one.
            float avg=-1;
            if (dataList instanceof StatisticsBeanList) {
                avg = ((StatisticsBeanList) dataList).getAvg();
            }
            fillBarChart((BarChart)chartView, dataList.getData(),avg);
        }else if (chartView instanceof LinearLayout) {
            fillLinearLayout((LinearLayout)chartView, dataList.getData());
        }
    }

    /**
     * @Title: fillPieChart
     * @Description: 初始化　PieChart 并绑定数据
     */
    private void fillPieChart(PieChart pieChart, List<StatisticsBean> itemList) {
        Log.d("StatisticsBeanCallBack", "initPieData: ");
        // With no rows the chart is cleared and the adapter is left unchanged.
        if (itemList == null) {
            pieChart.clear();
            return;
        }

        pieChart.setCenterText("");//圆圈文字为说明
        ArrayList<PieEntry> values = new ArrayList<>();

        ArrayList<Integer> colors = new ArrayList<Integer>();
        // The palette is the colorful template plus holo blue; rows and slices both index into it.
        for (int c : ColorTemplate.COLORFUL_COLORS) {
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());

        //非0
        int all = 0,num = 0;
        // all totals the counts, and num ends as the index of the last row with a positive count.
        // That row later absorbs the rounding remainder.
        for (int i = 0; i < itemList.size(); i++) {
            StatisticsBean item = itemList.get(i);
            all += item.getCount();
            if(item.getCount()>0){
                num = i;
            }
        }

        //求百分比
        int last = 0;
        // Percentages are worked out in hundredths of a percent. With counts 1, 1, 1: all is 3 and
        // num is 2. Rows 0 and 1 get 3333 each, and row 2 gets 10000 − 6666 = 3334. That gives
        // 33.33, 33.33 and 33.34, which sum to exactly 100. When all is 0, every row stays at 0.
        for (int i = 0; i < itemList.size(); i++) {
            StatisticsBean item = itemList.get(i);
            float per = 0;
            if(all!=0){
                if(num==i){
                    per = (10000 - last);
                }else{
                    // Integer division floors each share, which is why the last positive row takes
                    // whatever is left.
                    per = (int)((10000 * item.getCount()) / all);
                    last += per;
                }
            }

            //保留两位小数
            per = per/100.0f;
            // The percentage is stored on the row so that the list and the slice show the same
            // figure.
            item.setValue(per);
            // Colours wrap by slice index, so each row matches its slice and any number of items gets one.
            item.setTextcolor(colors.get(values.size() % colors.size()));
            //数量0的不显示
            if(item.getCount()>0){
                String itemName = item.getLablename();
                values.add(new PieEntry(item.getValue(), itemName));
            }
        }
        // The total row is shown as 100 percent with the summed count. Its id of -1 sets it apart
        // from real rows, and it uses the hint color since it has no slice.
        StatisticsBean all_item = new StatisticsBean("全部", 100);
        all_item.setLableid(-1);
        all_item.setCount(all);
        all_item.setTextcolor(context.getResources().getColor(R.color.HintColor));
        // It is inserted into the list passed in, so that list must accept additions.
        itemList.add(0, all_item);
        listAdapter.setNewData(itemList);

        PieDataSet dataSet = new PieDataSet(values, "");
        // Holo blue was appended before the rows took their colours, so rows and slices share one
        // palette.
        dataSet.setColors(colors);
        // Each value label takes its slice's color.
        dataSet.setValueTextColors(colors);

        // getValueTextColor returns the first of those colors, so every leader line uses that one
        // color.
        dataSet.setValueLineColor(dataSet.getValueTextColor());
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.6f);
        // Values are drawn outside the slices at the end of leader lines whose lengths are set by
        // the part lengths above.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData data = new PieData(dataSet);
        // The slice values are already percentages from 0 to 100, so the formatter only formats
        // them and does not rescale them.
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(12f);
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        //取消角标描述
        pieChart.setDescription(null);
        pieChart.invalidate();
    }

    /**
     * @Title: fillBarChart
     * @Description: 初始化　BarChart 并绑定数据
     */
    private void fillBarChart(BarChart barChart, List<StatisticsBean> itemList,float avg) {
        Log.d("StatisticsBeanCallBack", "initBarData: ");
        if (itemList == null) {
            barChart.clear();
            return;
        }
        ArrayList<BarEntry> values = new ArrayList<>();

        for (int i = 0; i < itemList.size(); i++) {
            StatisticsBean item = itemList.get(i);
            values.add(new BarEntry(i, item.getValue(),item.getLablename()));
        }

        BarDataSet dataSet;//先赋值再修改图表相关的内容，所有的修改必须在有数据的情况下才有用。
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            dataSet.setValues(values);//y值
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            dataSet = new BarDataSet(values, "");
            dataSet.setDrawIcons(false);
            dataSet.setColors(ColorTemplate.MATERIAL_COLORS);
            dataSet.setDrawValues(true);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.6f);
            barChart.setData(data);
        }
        // The old limit line is removed first so that repeated loads don't stack lines.
        if (avg !=-1&&averageLabel!=null ) {
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.removeAllLimitLines();

            // The label truncates to one decimal: an average of 78.46 becomes 784 and then 78.4.
            averageLabel.setText("平均分"+((int)(avg*10)/10.0f));
            LimitLine ll1 = new LimitLine(avg);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            ll1.enableDashedLine(5,5,0);
            ll1.setLineColor(Color.RED);
            ll1.setTextColor(Color.RED);
            leftAxis.addLimitLine(ll1);
        }
        // Equal minimum and maximum fix the window at seven bars, so bars past seven lie outside
        // the view.
        barChart.setVisibleXRangeMaximum(7);
        barChart.setVisibleXRangeMinimum(7);

        barChart.invalidate();
    }

    /**
     * @Title: fillLinearLayout
     * @Description: 刷新列表数据
     */
    private void fillLinearLayout(LinearLayout linearLayout, List<StatisticsBean> itemList) {
        // In the plain-list path the rows go to the adapter unchanged.
        listAdapter.setNewData(itemList);
    }

    private void fillHorizontalBarChart(HorizontalBarChart chart, List<StatisticsBean> itemList) {
        // A null list clears the chart and leaves items as it was.
        if (itemList == null) {
            chart.clear();
            return;
        }

        ArrayList<BarEntry> values = new ArrayList<>();

        // items is rebuilt to hold only the kept rows, in bar order, so list row i matches bar
        // i.
        items.clear();
        int index=0;
        for (int i = 0; i < itemList.size(); i++) {
            StatisticsBean item = itemList.get(i);
            // Only rows with a positive value become bars. index counts only those rows, so the
            // bars stay contiguous: values 5, 0, 3 give bars at x 0 and 1.
            if(item.getValue()>0){
                values.add(new BarEntry(index, item.getValue(),item.getLablename()));
                items.add(item);
                index++;
            }
        }

        BarDataSet dataSet;//先赋值再修改图表相关的内容，所有的修改必须在有数据的情况下才有用。
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);
            dataSet.setValues(values);//y值
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        }else {
            dataSet = new BarDataSet(values, "");
            dataSet.setDrawIcons(false);
            dataSet.setDrawValues(true);
            // Bars show the row's label name, read back from the entry data, instead of the
            // number.
            dataSet.setValueFormatter(new IValueFormatter(){
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return (String) ((BarEntry)entry).getData();
                }
            });
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.8f);
            chart.setData(data);
        }
        // The view is fixed at ten bars, the same way the vertical chart is fixed at seven.
        chart.setVisibleXRangeMaximum(10);
        chart.setVisibleXRangeMinimum(10);
        Log.i("StatisticsBeanCallBack", "initHorizontalBarChart: "+chart.getAxisRight());

        chart.invalidate();
    }
}
