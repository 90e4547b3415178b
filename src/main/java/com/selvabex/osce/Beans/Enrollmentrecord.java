/*
 * Holds one enrollment record with four string fields and is Parcelable.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 入学信息
 */
public class Enrollmentrecord implements Parcelable {
    private String id;
    private String name;
    private String school;
    private String major;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSchool() {
        return school;
    }

    public String getMajor() {
        return major;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, school and major in that order, and the Parcel constructor below reads them
     * back in the same order. Changing only one side would not throw an error; it would put values
     * in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.school);
        dest.writeString(this.major);
    }

    public Enrollmentrecord() {
    }

    protected Enrollmentrecord(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.school = in.readString();
        this.major = in.readString();
    }

    /**
     * CREATOR hands the Parcel to the protected constructor. newArray allocates an array of nulls.
     */
    public static final Creator<Enrollmentrecord> CREATOR = new Creator<Enrollmentrecord>() {
        @Override
        public Enrollmentrecord createFromParcel(Parcel source) {
            return new Enrollmentrecord(source);
        }

        @Override
        public Enrollmentrecord[] newArray(int size) {
            return new Enrollmentrecord[size];
        }
    };
}
