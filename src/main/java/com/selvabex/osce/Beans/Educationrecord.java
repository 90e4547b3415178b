/*
 * Holds one education record with eight string fields and is Parcelable so it can move between
 * Android components. writeToParcel and the Parcel constructor must keep the same field order.
 * Because every field is a String, a mismatch would not throw an error; it would shift values into
 * the wrong fields.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 教育经历
 */
public class Educationrecord implements Parcelable {
    private String id;
    private String school;
    private String education;
    private String degree;
    private String major;
    /**
     * startdate and enddate stay as strings. No date parsing or range check happens here.
     */
    private String startdate;
    private String enddate;
    private String idnumber;

    public String getId() {
        return id;
    }

    public String getSchool() {
        return school;
    }

    public String getEducation() {
        return education;
    }

    public String getDegree() {
        return degree;
    }

    public String getMajor() {
        return major;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public String getIdnumber() {
        return idnumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order id, school, education, degree, major, startdate, enddate,
     * idnumber, which the Parcel constructor reads back one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.school);
        dest.writeString(this.education);
        dest.writeString(this.degree);
        dest.writeString(this.major);
        dest.writeString(this.startdate);
        dest.writeString(this.enddate);
        dest.writeString(this.idnumber);
    }

    public Educationrecord() {
    }

    protected Educationrecord(Parcel in) {
        this.id = in.readString();
        this.school = in.readString();
        this.education = in.readString();
        this.degree = in.readString();
        this.major = in.readString();
        this.startdate = in.readString();
        this.enddate = in.readString();
        this.idnumber = in.readString();
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances. newArray returns an array of
     * nulls to be filled.
     */
    public static final Creator<Educationrecord> CREATOR = new Creator<Educationrecord>() {
        @Override
        public Educationrecord createFromParcel(Parcel source) {
            return new Educationrecord(source);
        }

        @Override
        public Educationrecord[] newArray(int size) {
            return new Educationrecord[size];
        }
    };
}
