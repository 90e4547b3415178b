/*
 * Extends BaseBean with three int values, locationtimes, eventid and eventtype, exposed through
 * getters only.
 */
package com.selvabex.osce.Beans;

/**
 * 签到返回: 需上传位置的次数和事件
 */
public class Times extends BaseBean {
    private int locationtimes;
    private int eventid;
    private int eventtype;

    public int getLocationtimes() {
        return locationtimes;
    }

    public int getEventid() {
        return eventid;
    }

    public int getEventtype() {
        return eventtype;
    }
}
