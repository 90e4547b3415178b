/*
 * Holds one teacher entry with getters only. teacherid is a string here, while
 * ClinicalSkillTotal.Total keeps it as a long. type, progress and ismyturn are ints.
 */
package com.selvabex.osce.Beans;

/**
 * 临床带教老师
 */
public class ClinicalTeacher {
    private String teacherid;
    private String teachername;
    private String gonghao;
    private String deptname;
    private String headshipname;
    private String time;
    private int type;
    private int progress;
    private int ismyturn;

    public String getTeacherid() {
        return teacherid;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getGonghao() {
        return gonghao;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getHeadshipname() {
        return headshipname;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }

    public int getIsmyturn() {
        return ismyturn;
    }
}
