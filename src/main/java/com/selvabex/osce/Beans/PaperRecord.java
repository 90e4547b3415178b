/*
 * A published paper with id, title, journal and publication time. It is read-only and Parcelable,
 * and its four strings are written and read in one fixed order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 论文
 */
public class PaperRecord implements Parcelable {
    private String id;
    private String name;
    private String journal;
    private String publishtime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getJournal() {
        return journal;
    }

    public String getPublishtime() {
        return publishtime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format; the constructor below must read in the
        // same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.journal);
        dest.writeString(this.publishtime);
    }

    public PaperRecord() {
    }

    /**
     * Reads the four strings back; because all are strings, a reordering would not fail, but it
     * would put values in the wrong fields.
     */
    protected PaperRecord(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.journal = in.readString();
        this.publishtime = in.readString();
    }

    /**
     * Rebuilds PaperRecord objects and arrays from a parcel.
     */
    public static final Creator<PaperRecord> CREATOR = new Creator<PaperRecord>() {
        @Override
        public PaperRecord createFromParcel(Parcel source) {
            return new PaperRecord(source);
        }

        @Override
        public PaperRecord[] newArray(int size) {
            return new PaperRecord[size];
        }
    };
}
