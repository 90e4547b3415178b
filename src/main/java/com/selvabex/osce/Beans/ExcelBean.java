/*
 * Holds one scoring sheet with an id, a name and a path, plus a select flag. Unlike the other
 * fields, select can be changed through setSelect. The class is Parcelable.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评分表
 */
public class ExcelBean implements Parcelable {
    private String id;
    private String name;
    private String path;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.path);
        // select is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    public ExcelBean() {
    }

    protected ExcelBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.path = in.readString();
        // The reads follow the write order: id, name, path, then the byte. Any nonzero byte
        // becomes true.
        this.select = in.readByte() != 0;
    }

    public static final Creator<ExcelBean> CREATOR = new Creator<ExcelBean>() {
        @Override
        public ExcelBean createFromParcel(Parcel source) {
            return new ExcelBean(source);
        }

        @Override
        public ExcelBean[] newArray(int size) {
            return new ExcelBean[size];
        }
    };
}
