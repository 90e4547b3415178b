/*
 * Carries one station record: ids, the location and size of a form, times, names, a score and a
 * status. It implements Android's Parcelable so instances can be passed between components.
 * writeToParcel and the Parcel constructor must visit the fields in the same order and with the
 * same types, because a Parcel stores bare values with no field names. CREATOR is what Android
 * uses to rebuild single instances and arrays.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 考站实体类
 */

public class StationBean implements Parcelable{
    /**
     * spid is the only id kept as a String; the other ids are ints. It is written last and read
     * last.
     */
    private String spid;//总的考核id

    private int subjectid;//主题ID

    private int stationid;//任务点ID

    private int formid;//内容表单ID

    private String formurl;//表单详情接口路径

    /**
     * formsize is a long, so it is written with writeLong and read with readLong; mixing the int
     * and long calls would shift every later value.
     */
    private long formsize;//表单大小

    private int id;//ID

    private String skillname;//考核项目名称

    private String starttime;//开始时间

    private String endtime;//结束时间

    private String stationname;//任务点名称

    private String teachername;//教师姓名

    private String spname;//标准化病人姓名

    /**
     * The -1 default applies only to instances made with the no-argument constructor. An instance
     * rebuilt from a Parcel takes whatever float was written, so -1 survives the round trip
     * unchanged.
     */
    private float score=-1;//得分，若为-1，说明无成绩

    private int status;//考核状态

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: id, six strings, score, status, three ints, formurl,
        // formsize, spid. The Parcel constructor reads in exactly this sequence, so adding or
        // moving a field means changing both places together.
        dest.writeInt(this.id);
        dest.writeString(this.skillname);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.stationname);
        dest.writeString(this.teachername);
        dest.writeString(this.spname);
        dest.writeFloat(this.score);
        dest.writeInt(this.status);
        dest.writeInt(this.subjectid);
        dest.writeInt(this.stationid);
        dest.writeInt(this.formid);
        dest.writeString(this.formurl);
        dest.writeLong(this.formsize);
        dest.writeString(this.spid);
    }

    public StationBean() {
    }

    /**
     * Reads values back in writeToParcel's order. Reading out of order would put values into the
     * wrong fields.
     */
    protected StationBean(Parcel in) {
        this.id = in.readInt();
        this.skillname = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.stationname = in.readString();
        this.teachername = in.readString();
        this.spname = in.readString();
        this.score = in.readFloat();
        this.status = in.readInt();
        this.subjectid = in.readInt();
        this.stationid = in.readInt();
        this.formid = in.readInt();
        this.formurl = in.readString();
        this.formsize = in.readLong();
        this.spid = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild StationBean objects. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<StationBean> CREATOR = new Creator<StationBean>() {
        @Override
        public StationBean createFromParcel(Parcel source) {
            return new StationBean(source);
        }

        @Override
        public StationBean[] newArray(int size) {
            return new StationBean[size];
        }
    };

    public String getSpid() {
        return spid;
    }

    public void setSpid(String spid) {
        this.spid = spid;
    }

    public int getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(int subjectid) {
        this.subjectid = subjectid;
    }

    public int getStationid() {
        return stationid;
    }

    public void setStationid(int stationid) {
        this.stationid = stationid;
    }

    public int getFormid() {
        return formid;
    }

    public void setFormid(int formid) {
        this.formid = formid;
    }

    public String getFormurl() {
        return formurl;
    }

    public void setFormurl(String formurl) {
        this.formurl = formurl;
    }

    public long getFormsize() {
        return formsize;
    }

    public void setFormsize(long formsize) {
        this.formsize = formsize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSkillname() {
        return skillname;
    }

    public void setSkillname(String skillname) {
        this.skillname = skillname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public String getSpname() {
        return spname;
    }

    public void setSpname(String spname) {
        this.spname = spname;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
