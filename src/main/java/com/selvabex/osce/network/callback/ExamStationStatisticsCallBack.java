/*
 * Loads per-exam, per-station averages and reshapes the flat rows into a two-level list for the
 * adapter. requestPage sends the request with the first parameter and keeps the second as the
 * grouping mode. handleData lets the base class process the result and, on success,
 * groupStatistics nests the rows by exam (mode "1") or by station (mode "2"). The sorted parents
 * then replace the adapter's contents. The grouping mode must be stored by requestPage before
 * handleData runs.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.Beans.StatisticsExamAndStation;
import com.selvabex.osce.api.StatisticsApi;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamStationStatisticsCallBack extends PagedListCallback<StatisticsExamAndStation, BaseListBean<StatisticsExamAndStation>> {
    /**
     * Holds the grouped parents last shown; each successful result replaces it with a new list.
     */
    private List<StatisticsBean> statisticsList;
    /**
     * "1" nests stations under exams and "2" nests exams under stations; it is set only by a
     * two-parameter request.
     */
    private String groupMode;

    public ExamStationStatisticsCallBack(Context context, List<StatisticsBean> statisticsList, BaseQuickAdapter adapter,MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, null, adapter, swipeRefreshLayout);
        this.statisticsList = statisticsList;
    }

    @Override
    protected void requestPage(String... params) {
        if(params.length==2) {
            StatisticsApi.loadStationAverages(this,params[0]);
            // Only the first parameter goes to the server; the second is kept locally because it
            // affects only how the reply is grouped.
            groupMode =params[1];
        }
    }

    @Override
    public void handleData(BaseListBean<StatisticsExamAndStation> resultBean) {
        super.handleData(resultBean);
        if (StringUtils.isSuccess(resultBean)) {
            groupStatistics(resultBean.getData());
        }
    }

    /**
     * A map keyed by the parent id merges rows with the same parent. For example, rows (exam1,
     * stationA, 80), (exam1, stationB, 70) and (exam2, stationA, 60) in mode "1" give exam1 with
     * children [stationA 80, stationB 70] and exam2 with [stationA 60]. Parents carry value 0, and
     * only children hold the averages. With any other mode nothing is added, so the adapter gets
     * an empty list.
     */
    private void groupStatistics(List<StatisticsExamAndStation> statisticsExamAndStations) {
        Map<Long,StatisticsBean> map = new HashMap<>();
        for (StatisticsExamAndStation statisticsExamAndStation : statisticsExamAndStations) {
            switch (groupMode){
                case "1":
                    StatisticsBean statisticsBean = map.get(statisticsExamAndStation.getExamid());
                    if(statisticsBean ==null){
                        statisticsBean = new StatisticsBean(statisticsExamAndStation.getExamid(),statisticsExamAndStation.getExamname(),0);
                        map.put(statisticsExamAndStation.getExamid(),statisticsBean);
                    }
                    StatisticsBean subStatisticsBean = new StatisticsBean(statisticsExamAndStation.getStationid(),statisticsExamAndStation.getStationname(),statisticsExamAndStation.getValue());
                    // The child list is created on the first child, so a parent always has at
                    // least one child.
                    if(statisticsBean.getData()==null)
                        statisticsBean.setData(new ArrayList());
                    statisticsBean.getData().add(subStatisticsBean);
                    break;
                case "2":
                        statisticsBean = map.get(statisticsExamAndStation.getStationid());
                        if(statisticsBean ==null){
                            statisticsBean = new StatisticsBean(statisticsExamAndStation.getStationid(),statisticsExamAndStation.getStationname(),0);
                            map.put(statisticsExamAndStation.getStationid(),statisticsBean);
            }
                        subStatisticsBean = new StatisticsBean(statisticsExamAndStation.getExamid(),statisticsExamAndStation.getExamname(),statisticsExamAndStation.getValue());
                        if(statisticsBean.getData()==null)
                            statisticsBean.setData(new ArrayList());
                        statisticsBean.getData().add(subStatisticsBean);
                    break;
            }
        }

        // HashMap order is arbitrary, so the parents are sorted by StatisticsBean's own ordering
        // to give a fixed display order.
        statisticsList = new ArrayList(map.values());
        Collections.sort(statisticsList);
        listAdapter.setNewData(statisticsList);
    }
}
