/*
 * A live broadcast or recorded video with its description, people, times, status, counters, images
 * and stream or file URLs. Most fields are read-only; id, name, time, videotime and videourl have
 * setters, so a record can be built or adjusted in code. It is Parcelable, and its writer and
 * Parcel constructor move all 22 fields in the same order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播或视频
 */
public class LiveRecord implements Parcelable {
    /**
     * An int id, while several other records in this package hold ids as strings.
     */
    private int id;
    private String name;
    private String desc;
    private String presenter;
    private String teacher;
    private String starttime;
    private String stoptime;
    /**
     * time and videotime are plain ints with setters; this class fixes no unit for either.
     */
    private int time;
    private int status;
    /**
     * order is an int while ordernum and watchtimes are strings, so compare or add those only
     * after parsing.
     */
    private int order;
    private String ordernum;
    private String audience;
    private String watchtimes;
    private int videotime;
    private String coverimage;
    private String thumb;
    private String thumbnailimage;
    /**
     * Two RTMP addresses and two other URLs are kept side by side; this class does not choose
     * between them.
     */
    private String rtmpurl1;
    private String rtmpurl2;
    private String url1;
    private String url2;
    /**
     * Has a setter, so a playback address can be filled in after the record is loaded.
     */
    private String videourl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPresenter() {
        return presenter;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStoptime() {
        return stoptime;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public int getOrder() {
        return order;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getAudience() {
        return audience;
    }

    public String getWatchtimes() {
        return watchtimes;
    }

    public int getVideotime() {
        return videotime;
    }

    public void setVideotime(int videotime) {
        this.videotime = videotime;
    }

    public String getCoverimage() {
        return coverimage;
    }

    public String getThumb() {
        return thumb;
    }

    public String getThumbnailimage() {
        return thumbnailimage;
    }

    public String getRtmpurl1() {
        return rtmpurl1;
    }

    public String getRtmpurl2() {
        return rtmpurl2;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five ints and seventeen strings in declaration order. This sequence is the parcel
        // format, so the constructor below must match it exactly, type for type.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.presenter);
        dest.writeString(this.teacher);
        dest.writeString(this.starttime);
        dest.writeString(this.stoptime);
        dest.writeInt(this.time);
        dest.writeInt(this.status);
        dest.writeInt(this.order);
        dest.writeString(this.ordernum);
        dest.writeString(this.audience);
        dest.writeString(this.watchtimes);
        dest.writeInt(this.videotime);
        dest.writeString(this.coverimage);
        dest.writeString(this.thumb);
        dest.writeString(this.thumbnailimage);
        dest.writeString(this.rtmpurl1);
        dest.writeString(this.rtmpurl2);
        dest.writeString(this.url1);
        dest.writeString(this.url2);
        dest.writeString(this.videourl);
    }

    /**
     * No-argument constructor for building a record through the setters.
     */
    public LiveRecord() {
    }

    /**
     * Reads back in write order; if one read were skipped, desc would receive the value written
     * for name and every later field would slip the same way.
     */
    protected LiveRecord(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.desc = in.readString();
        this.presenter = in.readString();
        this.teacher = in.readString();
        this.starttime = in.readString();
        this.stoptime = in.readString();
        this.time = in.readInt();
        this.status = in.readInt();
        this.order = in.readInt();
        this.ordernum = in.readString();
        this.audience = in.readString();
        this.watchtimes = in.readString();
        this.videotime = in.readInt();
        this.coverimage = in.readString();
        this.thumb = in.readString();
        this.thumbnailimage = in.readString();
        this.rtmpurl1 = in.readString();
        this.rtmpurl2 = in.readString();
        this.url1 = in.readString();
        this.url2 = in.readString();
        this.videourl = in.readString();
    }

    /**
     * Rebuilds LiveRecord objects and arrays from a parcel.
     */
    public static final Creator<LiveRecord> CREATOR = new Creator<LiveRecord>() {
        @Override
        public LiveRecord createFromParcel(Parcel source) {
            return new LiveRecord(source);
        }

        @Override
        public LiveRecord[] newArray(int size) {
            return new LiveRecord[size];
        }
    };
}
