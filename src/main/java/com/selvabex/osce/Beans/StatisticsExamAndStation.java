/*
 * One statistic value tied to an exam and a station, each given by a long id and a name; all
 * fields are read-only and value is a float.
 */
package com.selvabex.osce.Beans;

/**
 * 考试和考站的统计值
 */
public class StatisticsExamAndStation {
    private long examid;
    private String examname;
    private long stationid;
    private String stationname;
    private float value;

    public long getExamid() {
        return examid;
    }

    public String getExamname() {
        return examname;
    }

    public long getStationid() {
        return stationid;
    }

    public String getStationname() {
        return stationname;
    }

    public float getValue() {
        return value;
    }
}
