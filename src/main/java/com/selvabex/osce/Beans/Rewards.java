/*
 * A reward with id, name, date and description. It is read-only and Parcelable, and its four
 * strings are written and read back in the same order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 奖励
 */
public class Rewards implements Parcelable {
    private String id;
    private String name;
    private String date;
    private String desc;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel format and must match the constructor below.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.date);
        dest.writeString(this.desc);
    }

    /**
     * Needed because the Parcel constructor removes the implicit no-argument one.
     */
    public Rewards() {
    }

    /**
     * Reads in write order; all fields are strings, so a swap would pass silently with values in
     * the wrong fields.
     */
    protected Rewards(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.date = in.readString();
        this.desc = in.readString();
    }

    /**
     * Rebuilds Rewards objects and arrays from a parcel.
     */
    public static final Creator<Rewards> CREATOR = new Creator<Rewards>() {
        @Override
        public Rewards createFromParcel(Parcel source) {
            return new Rewards(source);
        }

        @Override
        public Rewards[] newArray(int size) {
            return new Rewards[size];
        }
    };
}
