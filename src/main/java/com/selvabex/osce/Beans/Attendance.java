/*
 * Holds one attendance record, either a check-in or a leave, and is Parcelable so it can move
 * between Android components. getLeaveDay uses toDay to turn dates into yyyymmdd integers, so
 * plain integer comparison puts them in date order, and then clips a leave's start and end to one
 * month. writeToParcel and the Parcel constructor must handle the nine fields in the same order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 打卡或请假记录
 */
public class Attendance implements Parcelable {
    private int type;
    private String time;
    private String starttime;
    private String endtime;
    private String address;
    private String name;
    private String pic;
    private String reason;
    private String key;

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getReason() {
        return reason;
    }

    public String getKey() {
        return key;
    }

    /**
     * 请假在 year 年 month 月(从 1 起)内的起止日, 两端都含; 不在该月时起始日大于结束日
     */
    public int[] getLeaveDay(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time of day and other fields, so only year, month and day 1
        // are set before the month length is read. Calendar months start at zero, which is why
        // month - 1 is passed.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Dates are packed as year*10000 + month*100 + day. For month 2 of a leap year,
        // getActualMaximum gives 29, so monthEnd ends in 29. A leave from the 27th of the previous
        // month to the 3rd yields from = monthStart and to = day 3, and the method returns {1, 3}.
        int monthStart = year * 10000 + month * 100 + 1;
        int monthEnd = year * 10000 + month * 100 + calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        try {
            // from is the later of the leave start and the month's first day, and to is the
            // earlier of the leave end and the month's last day.
            int from = Math.max(toDay(starttime), monthStart);
            int to = Math.min(toDay(endtime), monthEnd);
            // from > to means the leave lies entirely before or entirely after this month.
            if (from <= to) {
                // % 100 keeps only the day part of the packed value.
                return new int[]{from % 100, to % 100};
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable date ends here with the same empty range {1, 0} as a leave outside the
        // month, so a loop from the first value to the second runs zero times.
        return new int[]{1, 0};
    }

    /**
     * Parses a yyyy-MM-dd prefix. DateFormat.parse(String) does not need to consume the whole
     * string, so a trailing time of day is ignored. Calendar.MONTH starts at zero, so 1 is added
     * back.
     */
    private static int toDay(String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here matches the read at the same position in Attendance(Parcel). A new field has
     * to go at the same place in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.time);
        dest.writeString(this.starttime);
        dest.writeString(this.endtime);
        dest.writeString(this.address);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.reason);
        dest.writeString(this.key);
    }

    public Attendance() {
    }

    protected Attendance(Parcel in) {
        this.type = in.readInt();
        this.time = in.readString();
        this.starttime = in.readString();
        this.endtime = in.readString();
        this.address = in.readString();
        this.name = in.readString();
        this.pic = in.readString();
        this.reason = in.readString();
        this.key = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Attendance objects from a
     * Parcel.
     */
    public static final Creator<Attendance> CREATOR = new Creator<Attendance>() {
        @Override
        public Attendance createFromParcel(Parcel source) {
            return new Attendance(source);
        }

        @Override
        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };
}
