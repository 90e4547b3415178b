/*
 * Row for a credits or completion list, where type separates header rows from entries; three
 * constructors fill different subsets of fields.
 */
package com.selvabex.osce.Beans;

/**
 * 学分或完成情况, type 1 为分组标题
 */
public class StudyScore {
    private String name;
    private int type;
    private int status;
    private float credit;
    private String time;
    private int successCount;
    private int totalCount;

    /**
     * Name and type only, as for a header; credit, counts and status stay 0 and time stays null.
     */
    public StudyScore(String name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * For credit rows; successCount and totalCount stay 0.
     */
    public StudyScore(String name, float credit, int type) {
        this.name = name;
        this.credit = credit;
        this.type = type;
    }

    /**
     * For completion rows, e.g. successCount 3 and totalCount 5 for three of five done; credit
     * stays 0.
     */
    public StudyScore(String name, int type, int successCount, int totalCount) {
        this.name = name;
        this.type = type;
        this.successCount = successCount;
        this.totalCount = totalCount;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public float getCredit() {
        return credit;
    }

    public String getTime() {
        return time;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
