/*
 * Holds two lists of JoinStudents in a response that also carries BaseBean's status and message,
 * read only through getters.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 档案首页: 学员和教师
 */
public class ArchiveHomeBean extends BaseBean {
    private List<JoinStudents> students;
    private List<JoinStudents> teachers;

    public List<JoinStudents> getStudents() {
        return students;
    }

    public List<JoinStudents> getTeachers() {
        return teachers;
    }
}
