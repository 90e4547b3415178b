/*
 * A BaseListBean of Attendance items that also carries a second Attendance list, leavelist, with
 * its own getter and setter.
 */
package com.selvabex.osce.Beans;

import java.util.List;

public class AttendanceListBean extends BaseListBean<Attendance> {
    private List<Attendance> leavelist;

    public List<Attendance> getLeavelist() {
        return leavelist;
    }
    public void setLeavelist(List<Attendance> leavelist) {
        this.leavelist = leavelist;
    }
}
