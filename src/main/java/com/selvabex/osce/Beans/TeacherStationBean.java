/*
 * StationStudents list for an examiner plus finished and total counts, both held as Strings.
 */
package com.selvabex.osce.Beans;

/**
 * 考官的考站学员, finished/total 为已评/总数
 */
public class TeacherStationBean extends BaseListBean<StationStudents> {
    private String finished;
    private String total;

    public String getFinished() {
        return finished;
    }

    public String getTotal() {
        return total;
    }
}
