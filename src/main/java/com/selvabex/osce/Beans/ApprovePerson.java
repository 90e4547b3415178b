/*
 * An approver record passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move the seven fields in one fixed order, and CREATOR is how the framework
 * rebuilds instances on the receiving side.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 审批人
 */
public class ApprovePerson implements Parcelable {
    /**
     * There is a getter but no setter; within this class, it is filled only by the Parcel
     * constructor.
     */
    private String id;
    private String name;
    private String pic;
    private int level;
    private String time;
    private int content;
    private String reason;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        // 0 means the contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly; a field added in one place but not
        // the other misaligns every field read after it.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeInt(this.level);
        dest.writeString(this.time);
        dest.writeInt(this.content);
        dest.writeString(this.reason);
    }

    /**
     * All fields start as null or 0.
     */
    public ApprovePerson() {
    }

    /**
     * Reads in the same order as writeToParcel; a null string written with writeString reads back
     * as null.
     */
    protected ApprovePerson(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.level = in.readInt();
        this.time = in.readString();
        this.content = in.readInt();
        this.reason = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR; the framework looks it up by
     * that name.
     */
    public static final Creator<ApprovePerson> CREATOR = new Creator<ApprovePerson>() {
        @Override
        public ApprovePerson createFromParcel(Parcel source) {
            return new ApprovePerson(source);
        }

        @Override
        public ApprovePerson[] newArray(int size) {
            // The array entries start as null.
            return new ApprovePerson[size];
        }
    };
}
