/*
 * Extends JoinStudents with per-station scoring data: photo paths, a scoring form id, size and
 * url, task text, personal and average scores, and progress counts. It is Parcelable so it can
 * travel between Android components, and Comparable so lists of students can be sorted by average.
 * getSelfscore falls back to average when no positive personal score is set, so callers get one
 * value either way. writeToParcel and the Parcel constructor share a single field order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

/**
 * 考站学员实体类
 */

public class StationStudents extends JoinStudents implements Parcelable, Comparable<StationStudents> {

    private String idcardpic;//ID照片
    private String checkpic;//对比照片

    private int student_form;//评分表ID

    /**
     * student_form_size is a long and is parceled with writeLong and readLong, the only long among
     * these fields.
     */
    private long student_form_size;//评分表内容大小

    private String student_form_url;//评分表内容接口路径

    private String desp;//任务描述

    private String task;//评分项目

    private int titleid;//项目ID

    private float selfscore;//个人成绩

    private float average;//平均分

    //任务点总数量
    private int stationcount;
    //人数
    private int studentcount;
    //完成数量
    private int finishcount;
    //百分比进度
    private float progress;
    //相差总分
    private float losescore;

    public float getLosescore() {
        return losescore;
    }

    public void setLosescore(float losescore) {
        this.losescore = losescore;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStationcount() {
        return stationcount;
    }

    public void setStationcount(int stationcount) {
        this.stationcount = stationcount;
    }

    public int getStudentcount() {
        return studentcount;
    }

    public void setStudentcount(int studentcount) {
        this.studentcount = studentcount;
    }

    public int getFinishcount() {
        return finishcount;
    }

    public void setFinishcount(int finishcount) {
        this.finishcount = finishcount;
    }


    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public int getStudent_form() {
        return student_form;
    }

    public void setStudent_form(int student_form) {
        this.student_form = student_form;
    }

    public long getStudent_form_size() {
        return student_form_size;
    }

    public void setStudent_form_size(long student_form_size) {
        this.student_form_size = student_form_size;
    }

    public String getStudent_form_url() {
        return student_form_url;
    }

    public void setStudent_form_url(String student_form_url) {
        this.student_form_url = student_form_url;
    }

    public String getDesp() {
        return desp;
    }

    public void setDesp(String desp) {
        this.desp = desp;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public int getTitleid() {
        return titleid;
    }

    public void setTitleid(int titleid) {
        this.titleid = titleid;
    }

    public String getIdcardpic() {
        return idcardpic;
    }

    public void setIdcardpic(String idcardpic) {
        this.idcardpic = idcardpic;
    }

    public String getCheckpic() {
        return checkpic;
    }

    public void setCheckpic(String checkpic) {
        this.checkpic = checkpic;
    }

    public float getSelfscore() {
        // Returns selfscore when it is above 0 and average otherwise. For example, selfscore 0
        // with average 72.5 gives 72.5, and a negative selfscore also falls back. A personal score
        // of exactly 0 therefore cannot be shown through this getter.
        return selfscore>0?selfscore:average;
    }

    public void setSelfscore(float selfscore) {
        this.selfscore = selfscore;
    }

    /**
     * Sorts ascending by average. It returns 1 when this average is larger, 0 when equal and -1
     * when smaller.
     */
    @Override
    public int compareTo(@NonNull StationStudents bean) {
        // Float.compare places NaN above every other value and -0.0 below 0.0, so sorting stays
        // consistent where the < and == operators would not be.
        return Float.compare(this.average, bean.getAverage());
    }

    public StationStudents() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format that the Parcel constructor mirrors. selfscore is
        // written raw, not through getSelfscore, so the fallback to average is applied again after
        // unparceling rather than stored.
        dest.writeString(this.idcardpic);
        dest.writeString(this.checkpic);
        dest.writeInt(this.student_form);
        dest.writeLong(this.student_form_size);
        dest.writeString(this.student_form_url);
        dest.writeString(this.desp);
        dest.writeString(this.task);
        dest.writeInt(this.titleid);
        dest.writeFloat(this.selfscore);
        dest.writeFloat(this.average);
        dest.writeInt(this.stationcount);
        dest.writeInt(this.studentcount);
        dest.writeInt(this.finishcount);
        dest.writeFloat(this.progress);
        dest.writeFloat(this.losescore);
    }

    /**
     * Mirrors writeToParcel field by field: strings, ints, a long and floats at the same
     * positions. A change to one method must be made to the other.
     */
    protected StationStudents(Parcel in) {
        this.idcardpic = in.readString();
        this.checkpic = in.readString();
        this.student_form = in.readInt();
        this.student_form_size = in.readLong();
        this.student_form_url = in.readString();
        this.desp = in.readString();
        this.task = in.readString();
        this.titleid = in.readInt();
        this.selfscore = in.readFloat();
        this.average = in.readFloat();
        this.stationcount = in.readInt();
        this.studentcount = in.readInt();
        this.finishcount = in.readInt();
        this.progress = in.readFloat();
        this.losescore = in.readFloat();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild StationStudents objects. createFromParcel
     * calls the protected constructor, and newArray returns an array of nulls.
     */
    public static final Creator<StationStudents> CREATOR = new Creator<StationStudents>() {
        @Override
        public StationStudents createFromParcel(Parcel source) {
            return new StationStudents(source);
        }

        @Override
        public StationStudents[] newArray(int size) {
            return new StationStudents[size];
        }
    };
}
