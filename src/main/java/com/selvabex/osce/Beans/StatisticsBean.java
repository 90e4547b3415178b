/*
 * Holds one labelled statistic (label, value, counts, text colour, scores and losses) and can nest
 * child statistics in its data list, forming a tree. The constructors cover a plain label/value
 * pair, a label with children, and the same pair with a numeric lableid. compareTo orders beans by
 * how many children they have, so an ascending sort puts the largest groups first and beans
 * without children last.
 */
package com.selvabex.osce.Beans;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * 统计
 */
public class StatisticsBean implements Comparable<StatisticsBean> {
    //名称
    private String lablename;
    //数值
    private float value;
    //数量
    private int count;
    //总数
    private int totalcount;
    //文字颜色
    private int textcolor;

    //得分
    private float score;
    //子列表
    private List<StatisticsBean> data;
    //失分
    private float losescore;
    //失分次数
    private int losecount;
    //我的失分
    private float mylosescore;

    public List<StatisticsBean> getData() {
        return data;
    }

    public void setData(List<StatisticsBean> data) {
        this.data = data;
    }

    public float getMylosescore() {
        return mylosescore;
    }

    public void setMylosescore(float mylosescore) {
        this.mylosescore = mylosescore;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getTextcolor() {
        return textcolor;
    }

    public void setTextcolor(int textcolor) {
        this.textcolor = textcolor;
    }

    public long getLableid() {
        return lableid;
    }

    public void setLableid(long lableid) {
        this.lableid = lableid;
    }

    public String getLablename() {
        // Returns an empty string instead of null so callers can display or concatenate the label
        // without a check. The field itself may still be null.
        return lablename == null ? "" : lablename;
    }

    public void setLablename(String lablename) {
        this.lablename = lablename;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getLosescore() {
        return losescore;
    }

    public void setLosescore(float losescore) {
        this.losescore = losescore;
    }

    public int getLosecount() {
        return losecount;
    }

    public void setLosecount(int losecount) {
        this.losecount = losecount;
    }


    public StatisticsBean(String lablename, float value) {
        this.lablename = lablename;
        this.value = value;
    }

    /**
     * The list is stored as given, so later changes made through the caller's reference are
     * visible through getData.
     */
    public StatisticsBean(String lablename, List<StatisticsBean> data) {
        this.lablename = lablename;
        this.data = data;
    }

    public StatisticsBean(long lableid, String lablename, float value) {
        this.lableid = lableid;
        this.lablename = lablename;
        this.value = value;
    }

    public StatisticsBean() {
    }

    /**
     * Beans with a non-null data list sort before those without, and longer lists come first. Two
     * beans whose data are both null, or whose lists are the same size, compare as equal.
     */
    @Override
    public int compareTo(@NonNull StatisticsBean bean) {
        // A null list counts as smaller than any list, even an empty one, so a bean with an empty
        // list still sorts before one with null data.
        if (bean.getData() == null) {
            return this.data == null ? 0 : -1;
        }
        if (this.data == null) {
            return 1;
        }
        if (this.data.size() == bean.getData().size()) {
            return 0;
        }
        // Example: sizes 5 and 3 give -1, so the 5-item bean comes first in an ascending sort;
        // sizes 2 and 4 give 1.
        return this.data.size() > bean.getData().size() ? -1 : 1;
    }

    /**
     * Declared after the methods but initialised like the other fields. It stays 0 unless set by
     * the three-argument constructor or by setLableid.
     */
    private long lableid;
}
