/*
 * Teacher record on top of BaseBean: a long teacherid, name, dept and gonghao, all read-only and
 * filled only from outside this class.
 */
package com.selvabex.osce.Beans;

/**
 * 带教老师
 */
public class Teacher extends BaseBean {
    private long teacherid;
    private String teachername;
    private String dept;
    private String gonghao;

    public long getTeacherid() {
        return teacherid;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getDept() {
        return dept;
    }

    public String getGonghao() {
        return gonghao;
    }
}
