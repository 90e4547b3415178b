/*
 * Generic id/name item that can be marked selected and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the eight fields in the same
 * order, since a Parcel carries no field names.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用的 id/名称 项
 */
public class SimpleBean implements Parcelable {
    private String id;
    private String name;
    private String content;
    private String time;
    private String typeid;
    private String typename;
    private String uid;
    private boolean select;

    /**
     * Sets only id, name and content; time, typeid, typename and uid stay null and select stays
     * false.
     */
    public SimpleBean(String id, String name, String content) {
        this.id = id;
        this.name = name;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getTypename() {
        return typename;
    }

    public String getUid() {
        return uid;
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
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.typeid);
        dest.writeString(this.typename);
        dest.writeString(this.uid);
        // select goes out as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    public SimpleBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding a field to one method but
     * not the other shifts every later value.
     */
    protected SimpleBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        this.time = in.readString();
        this.typeid = in.readString();
        this.typename = in.readString();
        this.uid = in.readString();
        this.select = in.readByte() != 0;
    }

    /**
     * Static factory Android uses to rebuild SimpleBean instances and arrays from a Parcel.
     */
    public static final Creator<SimpleBean> CREATOR = new Creator<SimpleBean>() {
        @Override
        public SimpleBean createFromParcel(Parcel source) {
            return new SimpleBean(source);
        }

        @Override
        public SimpleBean[] newArray(int size) {
            return new SimpleBean[size];
        }
    };
}
