/*
 * Describes one bookable session on a given date, with its start and end as hour and minute
 * strings, a selection flag and a remaining count, and travels between Android components as a
 * Parcelable. getKey turns the date string into a compact day key through DateUtils.parse and
 * Calendar fields. Parcel writing and reading follow one fixed order, in which residual comes
 * before isselect even though the fields are declared the other way round.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvabex.osce.util.DateUtils;
import com.prolificinteractive.materialcalendarview.CalendarUtils;

import java.util.Calendar;

public class CPDTimes implements Parcelable {
    private int dateid;  //日期流水号
    private int timeid; //场次流水号
    private int timeframe; //上/下午
    private int recordid;
    private String date;   //日期
    private String starthour; //开始小时
    private String startmin;  //开始分钟
    private String endhour;   //结束小时
    private String endmin;    //结束分钟
    private int isselect;    //是否选中
    private int residual;    //该项还剩多少

    /**
     * Builds the key by joining year, month and day as unpadded decimal numbers; the leading empty
     * string forces string concatenation, without which the three ints would be summed.
     * CalendarUtils.getMonth is 0-based, hence the +1: month index 10 and day 7 add "11" and "7",
     * so the key is the year followed by "117". The result depends on the default time zone used
     * by Calendar.getInstance and on what DateUtils.parse returns for date.
     */
    public String getKey(){
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(DateUtils.parse(date));
        return ""+ CalendarUtils.getYear(day) + (CalendarUtils.getMonth(day)+1) + CalendarUtils.getDay(day);
    }

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    public int getResidual() {
        return residual;
    }

    public void setResidual(int residual) {
        this.residual = residual;
    }

    public int getDateid() {

        return dateid;
    }

    public void setDateid(int dateid) {
        this.dateid = dateid;
    }

    public int getTimeid() {
        return timeid;
    }

    public void setTimeid(int timeid) {
        this.timeid = timeid;
    }

    public int getTimeframe() {
        return timeframe;
    }

    public void setTimeframe(int timeframe) {
        this.timeframe = timeframe;
    }

    public int getRecordid() {
        return recordid;
    }

    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStarthour() {
        return starthour;
    }

    public void setStarthour(String starthour) {
        this.starthour = starthour;
    }

    public String getStartmin() {
        return startmin;
    }

    public void setStartmin(String startmin) {
        this.startmin = startmin;
    }

    public String getEndhour() {
        return endhour;
    }

    public void setEndhour(String endhour) {
        this.endhour = endhour;
    }

    public String getEndmin() {
        return endmin;
    }

    public void setEndmin(String endmin) {
        this.endmin = endmin;
    }

    public CPDTimes() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.dateid);
        parcel.writeInt(this.timeid);
        parcel.writeInt(this.timeframe);
        parcel.writeInt(this.recordid);
        parcel.writeString(this.date);
        parcel.writeString(this.starthour);
        parcel.writeString(this.startmin);
        parcel.writeString(this.endhour);
        parcel.writeString(this.endmin);
        // residual is written before isselect, and the constructor reads them in the same order,
        // so changing one side alone would swap the two values.
        parcel.writeInt(this.residual);
        parcel.writeInt(this.isselect);
    }

    /**
     * Reads four ints, five strings and then two ints, in writeToParcel's order.
     */
    protected CPDTimes(Parcel parcel) {
        this.dateid = parcel.readInt();
        this.timeid = parcel.readInt();
        this.timeframe = parcel.readInt();
        this.recordid = parcel.readInt();
        this.date = parcel.readString();
        this.starthour = parcel.readString();
        this.startmin = parcel.readString();
        this.endhour = parcel.readString();
        this.endmin = parcel.readString();
        this.residual = parcel.readInt();
        this.isselect = parcel.readInt();
    }

    public static final Parcelable.Creator<CPDTimes> CREATOR = new Parcelable.Creator<CPDTimes>() {
        @Override
        public CPDTimes createFromParcel(Parcel source) {
            return new CPDTimes(source);
        }

        @Override
        public CPDTimes[] newArray(int size) {
            return new CPDTimes[size];
        }
    };
}
