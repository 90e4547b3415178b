/*
 * Holds one scored entry, with its ids, names, time, result, status, a model file reference (id,
 * path, size) and a ck value, as a mutable Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor share one positional layout. CREATOR
 * rebuilds instances from that layout.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成绩评分列表 bean
 */
public class Evaluate implements Parcelable {
    private String id;
    private String type;
    private String name;
    private String time;
    private String result;
    private String modelid;
    private String modelpath;
    private String status;
    private String traintype;
    private String trainname;
    private String uid;
    private String trainid;
    /**
     * modelsize is the only long field. It is written with writeLong and must be read back with
     * readLong at the same position.
     */
    private long modelsize;
    private int ck;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getModelid() {
        return modelid;
    }

    public void setModelid(String modelid) {
        this.modelid = modelid;
    }

    public String getModelpath() {
        return modelpath;
    }

    public void setModelpath(String modelpath) {
        this.modelpath = modelpath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTraintype() {
        return traintype;
    }

    public void setTraintype(String traintype) {
        this.traintype = traintype;
    }

    public String getTrainname() {
        return trainname;
    }

    public void setTrainname(String trainname) {
        this.trainname = trainname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTrainid() {
        return trainid;
    }

    public void setTrainid(String trainid) {
        this.trainid = trainid;
    }

    public long getModelsize() {
        return modelsize;
    }

    public void setModelsize(long modelsize) {
        this.modelsize = modelsize;
    }

    public int getCk() {
        return ck;
    }

    public void setCk(int ck) {
        this.ck = ck;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the whole format: twelve strings, then a long, then an int.
        // A new field must be appended here and read at the same place in the Parcel constructor,
        // or every field after it is read from the wrong slot.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.time);
        dest.writeString(this.result);
        dest.writeString(this.modelid);
        dest.writeString(this.modelpath);
        dest.writeString(this.status);
        dest.writeString(this.traintype);
        dest.writeString(this.trainname);
        dest.writeString(this.uid);
        dest.writeString(this.trainid);
        dest.writeLong(this.modelsize);
        dest.writeInt(this.ck);
    }

    /**
     * Leaves every string null and modelsize and ck at 0. Parcel writes and reads null strings, so
     * a blank instance still survives a round trip.
     */
    public Evaluate() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. It is protected and is reached
     * through CREATOR.
     */
    protected Evaluate(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.time = in.readString();
        this.result = in.readString();
        this.modelid = in.readString();
        this.modelpath = in.readString();
        this.status = in.readString();
        this.traintype = in.readString();
        this.trainname = in.readString();
        this.uid = in.readString();
        this.trainid = in.readString();
        this.modelsize = in.readLong();
        this.ck = in.readInt();
    }

    /**
     * Android finds this field by reflection, so it must stay public, static, final and named
     * CREATOR.
     */
    public static final Parcelable.Creator<Evaluate> CREATOR = new Parcelable.Creator<Evaluate>() {
        @Override
        public Evaluate createFromParcel(Parcel source) {
            return new Evaluate(source);
        }

        @Override
        public Evaluate[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel uses when reading
            // typed arrays.
            return new Evaluate[size];
        }
    };
}
