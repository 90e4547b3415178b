/*
 * Holds one exam station's details (skill and station names, station id, spid, ip, start, end and
 * evaluation times, plus state, type and committype codes) on top of the StationStudents list that
 * BaseListBean carries. Every field is read-only here.
 */
package com.selvabex.osce.Beans;

/**
 * 考站详情
 */
public class StationDetailBean extends BaseListBean<StationStudents> {
    private String skillname;
    private String stationname;
    private String stationid;
    private String spid;
    /**
     * ip is kept as a plain String; no format is checked here.
     */
    private String ip;
    private String starttime;
    private String endtime;
    private String evaluatime;
    private int state;
    private int type;
    private int committype;

    public String getSkillname() {
        return skillname;
    }

    public String getStationname() {
        return stationname;
    }

    public String getStationid() {
        return stationid;
    }

    public String getSpid() {
        return spid;
    }

    public String getIp() {
        return ip;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getEvaluatime() {
        return evaluatime;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getCommittype() {
        return committype;
    }
}
