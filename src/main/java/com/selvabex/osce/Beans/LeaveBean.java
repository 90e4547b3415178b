/*
 * A leave request with its type, applicant, dates, reason, duration and approvers, Parcelable so
 * it can travel in an Intent or Bundle. Level is the only field with a setter. writeToParcel and
 * the Parcel constructor move the same thirteen fields in one fixed order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 请假记录, time 为天数
 */
public class LeaveBean implements Parcelable {
    private String id;
    private int typeid;
    private String type;
    private String name;
    private String pic;
    private String starttime;
    private String endtime;
    private String createtime;
    private String reason;
    private String userid;
    private int level;
    /**
     * The number of days is held as text, so arithmetic on it needs parsing first.
     */
    private String time;
    /**
     * writeTypedList and createTypedArrayList require ApprovePerson to be Parcelable with a
     * CREATOR.
     */
    private List<ApprovePerson> applylist;

    public String getId() {
        return id;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getReason() {
        return reason;
    }

    public String getUserid() {
        return userid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<ApprovePerson> getApplylist() {
        return applylist;
    }

    /**
     * Named gettime, not getTime; callers must use this exact name.
     */
    public String gettime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format: the constructor reads the same fields in the same
        // sequence, so a field that is added or moved must change in both places.
        dest.writeString(this.id);
        dest.writeInt(this.typeid);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.createtime);
        dest.writeString(this.reason);
        dest.writeString(this.userid);
        dest.writeInt(this.level);
        dest.writeString(this.time);
        // A null list is written as a marker, and createTypedArrayList turns it back into null
        // rather than an empty list.
        dest.writeTypedList(this.applylist);
    }

    public LeaveBean() {
    }

    /**
     * Mirrors writeToParcel; reading a String where an int was written would shift every following
     * field.
     */
    protected LeaveBean(Parcel in) {
        this.id = in.readString();
        this.typeid = in.readInt();
        this.type = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.createtime = in.readString();
        this.reason = in.readString();
        this.userid = in.readString();
        this.level = in.readInt();
        this.time = in.readString();
        this.applylist = in.createTypedArrayList(ApprovePerson.CREATOR);
    }

    /**
     * Android calls this to rebuild LeaveBean objects and arrays from a parcel.
     */
    public static final Creator<LeaveBean> CREATOR = new Creator<LeaveBean>() {
        @Override
        public LeaveBean createFromParcel(Parcel source) {
            return new LeaveBean(source);
        }

        @Override
        public LeaveBean[] newArray(int size) {
            return new LeaveBean[size];
        }
    };
}
