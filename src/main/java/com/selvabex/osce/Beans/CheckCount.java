/*
 * Pairs a day, kept as text, with an integer count, read through getters only.
 */
package com.selvabex.osce.Beans;

/**
 * 某天的打卡次数
 */
public class CheckCount {
    private String day;
    private int count;

    public String getDay() {
        return day;
    }

    public int getCount() {
        return count;
    }
}
