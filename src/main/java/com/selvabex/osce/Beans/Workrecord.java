/*
 * Work-experience record of eight String fields that moves between Android components as a
 * Parcelable; writeToParcel and the Parcel constructor must keep the same field order, since
 * values are read back purely by position.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作经历
 */
public class Workrecord implements Parcelable {
    private String id;
    private String address;
    private String posttitle;
    private String posttitleid;
    private String duties;
    private String dutiesid;
    private String startdate;
    private String enddate;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getPosttitle() {
        return posttitle;
    }

    public String getPosttitleid() {
        return posttitleid;
    }

    public String getDuties() {
        return duties;
    }

    public String getDutiesid() {
        return dutiesid;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, address, posttitle, posttitleid, duties, dutiesid, startdate, enddate in that
        // order; null Strings come back as null.
        dest.writeString(this.id);
        dest.writeString(this.address);
        dest.writeString(this.posttitle);
        dest.writeString(this.posttitleid);
        dest.writeString(this.duties);
        dest.writeString(this.dutiesid);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
    }

    public Workrecord() {
    }

    /**
     * Mirror of writeToParcel; reading in any other order would put, e.g., the title into address.
     */
    protected Workrecord(Parcel in) {
        this.id = in.readString();
        this.address = in.readString();
        this.posttitle = in.readString();
        this.posttitleid = in.readString();
        this.duties = in.readString();
        this.dutiesid = in.readString();
        this.startdate = in.readString();
        this.enddate = in.readString();
    }

    /**
     * Static factory Android looks up by the name CREATOR to rebuild Workrecord objects and arrays
     * from a Parcel.
     */
    public static final Creator<Workrecord> CREATOR = new Creator<Workrecord>() {
        @Override
        public Workrecord createFromParcel(Parcel source) {
            return new Workrecord(source);
        }

        @Override
        public Workrecord[] newArray(int size) {
            return new Workrecord[size];
        }
    };
}
