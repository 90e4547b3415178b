/*
 * Summarises one round for list display: ids for its teacher, recorder, supervisor and creator,
 * state and count codes, a picture and teacher name, start and end strings, a name and an address.
 * getTime turns the two time strings into a compact label. The Parcelable methods copy every
 * declared field through a Parcel in one fixed order, and the protected constructor reads them
 * back in that same order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *@说明: 查房实体
 *
 */
public class Rounds implements Parcelable {
    private long id;
    private int state;
    /**签到人数*/
    private int count;
    private int join;
    /**
     * The id types differ: teacherid is a long, recorderid an int and supervisorid a String, and
     * each is parceled with the matching writeLong, writeInt or writeString.
     */
    private long teacherid;
    private int recorderid;
    private String supervisorid;
    private String pic;
    private String teachername;
    private String starttime;
    private String endtime;
    private String name;
    private String address;
    /**已评价的学生数量*/
    private int evaluatecount;
    /**查房创建者id*/
    private long creatorid;

    public long getCreatorid() {
        return creatorid;
    }

    public void setCreatorid(long creatorid) {
        this.creatorid = creatorid;
    }

    public int getEvaluatecount() {
        return evaluatecount;
    }

    public void setEvaluatecount(int evaluatecount) {
        this.evaluatecount = evaluatecount;
    }

    public String getSupervisorid() {
        return supervisorid;
    }

    public void setSupervisorid(String supervisorid) {
        this.supervisorid = supervisorid;
    }

    public long getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(long teacherid) {
        this.teacherid = teacherid;
    }

    public int getRecorderid() {
        return recorderid;
    }

    public void setRecorderid(int recorderid) {
        this.recorderid = recorderid;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getJoin() {
        return join;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Formats the span from two yyyy-MM-dd HH:mm:ss strings without the year. substring(5,11) is
     * MM-dd plus the trailing space, and substring(11,16) is HH:mm, so the start becomes MM-dd
     * HH:mm. When both month-day parts match, only the end's HH:mm is appended, so 08:00 to 09:30
     * gives MM-dd 08:00-09:30; otherwise the end's full MM-dd HH:mm follows the dash.
     */
    public String getTime() {
        // A null string or one shorter than 19 characters gives an empty label, so the fixed
        // offsets up to index 16 never go out of range.
        if (endtime == null || starttime == null || endtime.length() < 19 || starttime.length() < 19) {
            return "";
        }
        String time = this.starttime.substring(5, 11) + this.starttime.substring(11, 16);
        String end = this.endtime.substring(5, 11) + this.endtime.substring(11, 16);
        // Only month and day are compared, so the same month-day in two different years counts as
        // one day and the end's date is left out.
        if (this.starttime.substring(5, 11).equals(this.endtime.substring(5, 11))) {
            time += "-" + this.endtime.substring(11, 16);
        } else {
            time += "-" + end;
        }
        return time;
    }

    /**
     * Leaves all fields at their defaults; they are filled through setters or rebuilt by the
     * Parcel constructor.
     */
    public Rounds() {
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The field order and types here form the parcel layout, and any change must be mirrored in
     * the constructor below.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.state);
        dest.writeInt(this.count);
        dest.writeInt(this.join);
        dest.writeLong(this.teacherid);
        dest.writeInt(this.recorderid);
        dest.writeString(this.supervisorid);
        dest.writeString(this.pic);
        dest.writeString(this.teachername);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeInt(this.evaluatecount);
        dest.writeLong(this.creatorid);
    }

    /**
     * Reads in the exact order writeToParcel wrote; reordering a single read misassigns every
     * later field.
     */
    protected Rounds(Parcel in) {
        this.id = in.readLong();
        this.state = in.readInt();
        this.count = in.readInt();
        this.join = in.readInt();
        this.teacherid = in.readLong();
        this.recorderid = in.readInt();
        this.supervisorid = in.readString();
        this.pic = in.readString();
        this.teachername = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.name = in.readString();
        this.address = in.readString();
        this.evaluatecount = in.readInt();
        this.creatorid = in.readLong();
    }

    /**
     * Static CREATOR that Android uses to unparcel Rounds; newArray supports reading typed arrays.
     */
    public static final Creator<Rounds> CREATOR = new Creator<Rounds>() {
        @Override public Rounds createFromParcel(Parcel source) {
            return new Rounds(source);
        }

        @Override public Rounds[] newArray(int size) {
            return new Rounds[size];
        }
    };
}
