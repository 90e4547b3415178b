/*
 * Describes one training or exam session: room, subject, teacher, times, name, organisation,
 * number, description, student and teacher ids, a type, a model id, path and size, several status
 * ints, and a join count. It implements Parcelable by hand. writeToParcel writes all thirteen
 * strings first and then all eight ints, and the Parcel constructor reads them back in that same
 * grouping, which differs from the declaration order. The getters and setters add no logic, so
 * unset strings stay null and ints stay 0.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 训练/考试对象
 */

public class TrainingBean implements Parcelable {

    private String room;

    private String subject;

    private String teachername;

    /**
     * status and status2 are separate ints with their own accessors. Both are parceled, status
     * just before status2.
     */
    private int status;

    private int status2;//考试状态

    private int jointype;//参与类型

    private int isjoin;//是否参加

    private int joincount;//参与人数

    /**
     * starttime and stoptime are kept as strings; this class neither parses nor compares them.
     */
    private String starttime;

    private String stoptime;

    private int tid;

    private String trainname;

    private String organization;

    private String number;

    private String desc;

    /**
     * studentid is a String while teacherid is an int, so the two ids are parceled with different
     * calls and sit in different groups.
     */
    private String studentid;

    private int teacherid;

    private String traintype;

    private String modelid;

    private String modelpath;

    /**
     * modelsize is an int, so it cannot hold a value above Integer.MAX_VALUE (2147483647). It is
     * written with writeInt among the ints.
     */
    private int modelsize;

    public int getJoincount() {
        return joincount;
    }

    public void setJoincount(int joincount) {
        this.joincount = joincount;
    }

    public int getJointype() {
        return jointype;
    }

    public void setJointype(int jointype) {
        this.jointype = jointype;
    }

    public int getIsjoin() {
        return isjoin;
    }

    public void setIsjoin(int isjoin) {
        this.isjoin = isjoin;
    }

    public int getStatus2() {
        return status2;
    }

    public void setStatus2(int status2) {
        this.status2 = status2;
    }

    public void setModelsize(int modelsize) {
        this.modelsize = modelsize;
    }

    public int getModelsize() {
        return modelsize;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setModelpath(String modelpath) {
        this.modelpath = modelpath;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public String getModelid() {
        return modelid;
    }

    public String getModelpath() {
        return modelpath;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentid() {
        return studentid;
    }

    public void setTeacherid(int teacherid) {
        this.teacherid = teacherid;
    }

    public int getTeacherid() {
        return teacherid;
    }

    public void setTraintype(String traintype) {
        this.traintype = traintype;
    }

    public String getTraintype() {
        return traintype;
    }

    public void setTrainname(String trainname) {
        this.trainname = trainname;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTrainname() {
        return trainname;
    }

    public String getOrganization() {
        return organization;
    }

    public String getNumber() {
        return number;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStoptime(String stoptime) {
        this.stoptime = stoptime;
    }

    public int getTid() {
        return tid;
    }

    public String getRoom() {
        return room;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeachername() {
        return teachername;
    }

    public int getStatus() {
        return status;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStoptime() {
        return stoptime;
    }

    public TrainingBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order puts strings before ints instead of following the field declarations.
        // The constructor below must keep exactly this sequence, and a new field needs a matching
        // write and read at the same position.
        dest.writeString(this.room);
        dest.writeString(this.subject);
        dest.writeString(this.teachername);
        dest.writeString(this.trainname);
        dest.writeString(this.organization);
        dest.writeString(this.number);
        dest.writeString(this.desc);
        dest.writeString(this.starttime);
        dest.writeString(this.stoptime);
        dest.writeString(this.studentid);
        dest.writeString(this.modelid);
        dest.writeString(this.modelpath);
        dest.writeString(this.traintype);
        // The ints start here, after all thirteen strings. Moving a field across that boundary
        // without mirroring the change in the constructor would make readString consume int data.
        dest.writeInt(this.modelsize);
        dest.writeInt(this.teacherid);
        dest.writeInt(this.tid);
        dest.writeInt(this.status);
        dest.writeInt(this.status2);
        dest.writeInt(this.jointype);
        dest.writeInt(this.isjoin);
        dest.writeInt(this.joincount);
    }

    protected TrainingBean(Parcel in) {
        // Reads back in writeToParcel's order: thirteen readString calls, then eight readInt calls
        // ending with joincount.
        this.room = in.readString();
        this.subject = in.readString();
        this.teachername = in.readString();
        this.trainname = in.readString();
        this.organization = in.readString();
        this.number = in.readString();
        this.desc = in.readString();
        this.starttime = in.readString();
        this.stoptime = in.readString();
        this.studentid = in.readString();
        this.modelid = in.readString();
        this.modelpath = in.readString();
        this.traintype = in.readString();
        this.modelsize = in.readInt();
        this.teacherid = in.readInt();
        this.tid = in.readInt();
        this.status = in.readInt();
        this.status2 = in.readInt();
        this.jointype = in.readInt();
        this.isjoin = in.readInt();
        this.joincount = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled values is a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild TrainingBean objects. createFromParcel
     * delegates to the protected constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<TrainingBean> CREATOR = new Parcelable.Creator<TrainingBean>() {
        @Override
        public TrainingBean createFromParcel(Parcel source) {
            return new TrainingBean(source);
        }

        @Override
        public TrainingBean[] newArray(int size) {
            return new TrainingBean[size];
        }
    };
}
