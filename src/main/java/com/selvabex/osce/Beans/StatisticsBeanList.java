/*
 * List of StatisticsBean entries from BaseListBean plus one float avg value.
 */
package com.selvabex.osce.Beans;

/**
 * 统计列表, avg 为平均分
 */
public class StatisticsBeanList extends BaseListBean<StatisticsBean> {
    private float avg;

    public float getAvg() {
        return avg;
    }
}
