/*
 * A read-only exam arrangement: name, place, start and end, exam time, teacher, students and the
 * result figures.
 */
package com.selvabex.osce.Beans;

/**
 * 出科考试安排
 */
public class OutDepartmentExam extends BaseBean {
    private String name;
    private String address;
    private String starttime;
    private String endtime;
    private String kstime;
    private String teacher;
    private String students;
    /**
     * Score, average and rank are strings, so sorting them needs parsing; as text, "10" sorts
     * before "9".
     */
    private String score;
    private String average;
    private String rank;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getKstime() {
        return kstime;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getStudents() {
        return students;
    }

    public String getScore() {
        return score;
    }

    public String getAverage() {
        return average;
    }

    public String getRank() {
        return rank;
    }
}
