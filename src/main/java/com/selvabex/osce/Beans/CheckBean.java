/*
 * Records one check event (source, time, activity, device, phone, map latitude and longitude,
 * radius, address and location description), all as strings. It can be built in one call with all
 * ten values or filled through setters, compared by value through equals and hashCode, and
 * parceled for passing between Android components. The private fields() array is the one list that
 * both equals and hashCode read, while the parcel methods keep their own copy of the same order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class CheckBean implements Parcelable {
    private String sourceuid;     //信息源
    private String time;          //时间
    private String activityid;    //活动编号
    private String deviceid;      //设备编号
    private String phone;         //手机号码
    private String latitude;      //地图纬度
    private String longtidude;    //地图经度
    private String radius;        //定位半径
    private String address;       //地址信息
    private String locationdescribe; //位置描述

    /**
     * Parameters follow field declaration order; since all ten are Strings, the compiler cannot
     * catch two arguments passed in swapped positions.
     */
    public CheckBean(String sourceuid, String time, String activityid, String deviceid, String phone, String latitude, String longtidude, String radius, String address, String locationdescribe) {
        this.sourceuid = sourceuid;
        this.time = time;
        this.activityid = activityid;
        this.deviceid = deviceid;
        this.phone = phone;
        this.latitude = latitude;
        this.longtidude = longtidude;
        this.radius = radius;
        this.address = address;
        this.locationdescribe = locationdescribe;
    }

    /**
     * Leaves every field null; two beans made this way compare equal and share a hash code.
     */
    public CheckBean() {
    }

    public String getSourceuid() {
        return sourceuid;
    }

    public void setSourceuid(String sourceuid) {
        this.sourceuid = sourceuid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongtidude() {
        return longtidude;
    }

    public void setLongtidude(String longtidude) {
        this.longtidude = longtidude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocationdescribe() {
        return locationdescribe;
    }

    public void setLocationdescribe(String locationdescribe) {
        this.locationdescribe = locationdescribe;
    }

    /**
     * Two check records are equal when all ten fields are; MyApplication.removeCheckData finds the
     * stored copy of a sent record this way.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CheckBean)) {
            return false;
        }
        CheckBean b = (CheckBean) o;
        return Arrays.equals(fields(), b.fields());
    }

    /**
     * Hashes the same array that equals compares, so equal beans always yield equal hash codes,
     * which keeps them usable as keys in hashed collections.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    /**
     * Fixes the field order for equals and hashCode, and a field left out of this array is ignored
     * by both. Arrays.equals compares element by element and treats two nulls as equal, so null
     * fields do not throw.
     */
    private String[] fields() {
        return new String[]{sourceuid, time, activityid, deviceid, phone, latitude, longtidude, radius, address, locationdescribe};
    }

    /**
     * Returns 0 because only strings are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten strings in the same order the Parcel constructor reads them; the flags
     * argument is unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.sourceuid);
        parcel.writeString(this.time);
        parcel.writeString(this.activityid);
        parcel.writeString(this.deviceid);
        parcel.writeString(this.phone);
        parcel.writeString(this.latitude);
        parcel.writeString(this.longtidude);
        parcel.writeString(this.radius);
        parcel.writeString(this.address);
        parcel.writeString(this.locationdescribe);
    }

    /**
     * Reads back the ten strings in writeToParcel's order; a mismatch would move values such as
     * latitude into neighbouring fields like longtidude.
     */
    protected CheckBean(Parcel parcel) {
        this.sourceuid = parcel.readString();
        this.time = parcel.readString();
        this.activityid = parcel.readString();
        this.deviceid = parcel.readString();
        this.phone = parcel.readString();
        this.latitude = parcel.readString();
        this.longtidude = parcel.readString();
        this.radius = parcel.readString();
        this.address = parcel.readString();
        this.locationdescribe = parcel.readString();
    }

    public static final Parcelable.Creator<CheckBean> CREATOR = new Parcelable.Creator<CheckBean>() {
        @Override
        public CheckBean createFromParcel(Parcel source) {
            return new CheckBean(source);
        }

        @Override
        public CheckBean[] newArray(int size) {
            return new CheckBean[size];
        }
    };
}
