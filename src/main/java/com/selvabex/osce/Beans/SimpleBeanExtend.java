/*
 * Extends SimpleBean with four string fields (plan id, cycle id, year and month) and makes the
 * result Parcelable. writeToParcel writes the SimpleBean part through super and then the four
 * strings, and the Parcel constructor reads them back in the same order, so the two lists must
 * change together.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleBeanExtend extends SimpleBean implements Parcelable {

    private String planid;
    private String cycleid;
    private String year;
    private String month;

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getCycleid() {
        return cycleid;
    }

    public void setCycleid(String cycleid) {
        this.cycleid = cycleid;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public SimpleBeanExtend() {
    }


    /**
     * Year and month are kept as strings, so no range check happens here; a null value is written
     * and read back as null by Parcel's string methods.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.planid);
        dest.writeString(this.cycleid);
        dest.writeString(this.year);
        dest.writeString(this.month);
    }

    protected SimpleBeanExtend(Parcel in) {
        super(in);
        this.planid = in.readString();
        this.cycleid = in.readString();
        this.year = in.readString();
        this.month = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleBeanExtend> CREATOR = new Creator<SimpleBeanExtend>() {
        @Override public SimpleBeanExtend createFromParcel(Parcel source) {
            return new SimpleBeanExtend(source);
        }

        @Override public SimpleBeanExtend[] newArray(int size) {
            return new SimpleBeanExtend[size];
        }
    };
}
