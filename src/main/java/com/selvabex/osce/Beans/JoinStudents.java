/*
 * One participant row for a list that mixes students with grade heading rows, taking the row type
 * straight from status. Score, grade and status have setters, so rows can be adjusted, or heading
 * rows built, after loading.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 参与学员, status 0 为年级标题行
 */
public class JoinStudents implements MultiItemEntity {
    private String id;
    private String name;
    private String pic;
    private String gonghao;
    private String dept;
    private String deptid;
    private String grade;
    private String zhicheng;
    /**
     * A float that stays 0 until set, so an unset score and a real zero look the same.
     */
    private float score;
    private String starttime;
    private String endtime;
    private int status;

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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getZhicheng() {
        return zhicheng;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getItemType() {
        // Returns status unchanged: 0 selects the heading layout, and any other status value
        // becomes its own view type.
        return status;
    }
}
