/*
 * Profile data on top of BaseBean: name, picture, phone, role and its text, group, base, grade
 * against total, usedays, gradetype with gradedesc, and msgcount; every field is read-only.
 */
package com.selvabex.osce.Beans;

/**
 * 个人中心
 */
public class UserCenterBean extends BaseBean {
    private String username;
    private String pic;
    private String phone;
    private String role;
    private String roletext;
    private String group;
    private String base;
    /**
     * grade and total are floats, so a caller computing grade / total gets a fraction such as 0.75
     * for 45 of 60; total is 0 when unset.
     */
    private float grade;
    private float total;
    private int usedays;
    private int gradetype;
    private String gradedesc;
    private int msgcount;

    public String getUsername() {
        return username;
    }

    public String getPic() {
        return pic;
    }

    public String getPhone() {
        return phone;
    }

    public String getRole() {
        return role;
    }

    public String getRoletext() {
        return roletext;
    }

    public String getGroup() {
        return group;
    }

    public String getBase() {
        return base;
    }

    public float getGrade() {
        return grade;
    }

    public float getTotal() {
        return total;
    }

    public int getUsedays() {
        return usedays;
    }

    public int getGradetype() {
        return gradetype;
    }

    public String getGradedesc() {
        return gradedesc;
    }

    public int getMsgcount() {
        return msgcount;
    }
}
