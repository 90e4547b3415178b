/*
 * Holds a single time string, preset to a fixed default until setTime replaces it.
 */
package com.selvabex.osce.Beans;

/**
 * 时间轴
 */
public class TimelineBean {
    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    private String time = "2014-02-10";
}
