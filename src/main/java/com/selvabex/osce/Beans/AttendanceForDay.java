/*
 * Groups one day's attendance records with a type bit mask that is set through setType. It is
 * Parcelable and writes the mask and then the list, which the Parcel constructor reads back in the
 * same order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一天的打卡和请假, type 按位记录: 1 类型为 1 的打卡, 2 其他打卡, 4 请假, 8 原因为 11 的请假
 */
public class AttendanceForDay implements Parcelable {
    private int type;
    /**
     * Starts as an empty list. getData returns this same list, so records are added to it
     * directly.
     */
    private List<Attendance> data = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Attendance> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeTypedList(this.data);
    }

    public AttendanceForDay() {
    }

    protected AttendanceForDay(Parcel in) {
        this.type = in.readInt();
        // createTypedArrayList rebuilds each element with Attendance.CREATOR. It pairs with
        // writeTypedList in writeToParcel.
        this.data = in.createTypedArrayList(Attendance.CREATOR);
    }

    public static final Creator<AttendanceForDay> CREATOR = new Creator<AttendanceForDay>() {
        @Override
        public AttendanceForDay createFromParcel(Parcel source) {
            return new AttendanceForDay(source);
        }

        @Override
        public AttendanceForDay[] newArray(int size) {
            return new AttendanceForDay[size];
        }
    };
}
