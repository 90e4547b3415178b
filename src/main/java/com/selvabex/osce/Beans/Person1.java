/*
 * A person in a rotation schedule: identity, department, role, base, plan, cycle, year and month,
 * teacher, score, status, exam id and a list of students. Every field is read-only.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 轮转人员
 */
public class Person1 {
    private String id;
    private String name;
    private String pic;
    private String gonghao;
    private String dept;
    private String deptid;
    private String role;
    private String roleid;
    private String base;
    private String level;
    private String desc;
    private String planid;
    private String cycleid;
    private String year;
    private String month;
    /**
     * monthtype is the only int; year, month and the rest are strings, so date arithmetic needs
     * parsing first.
     */
    private int monthtype;
    private String teachername;
    /**
     * Score and status are strings as well.
     */
    private String score;
    private String status;
    private String examid;
    /**
     * Null until filled; the getter returns this list itself, not a copy.
     */
    private List<SimpleBean> students;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getGonghao() {
        return gonghao;
    }

    public String getDept() {
        return dept;
    }

    public String getDeptid() {
        return deptid;
    }

    public String getRole() {
        return role;
    }

    public String getRoleid() {
        return roleid;
    }

    public String getBase() {
        return base;
    }

    public String getLevel() {
        return level;
    }

    public String getDesc() {
        return desc;
    }

    public String getPlanid() {
        return planid;
    }

    public String getCycleid() {
        return cycleid;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public int getMonthtype() {
        return monthtype;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getExamid() {
        return examid;
    }

    public List<SimpleBean> getStudents() {
        return students;
    }
}
