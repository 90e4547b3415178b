/*
 * Carries the details of one skill exam, including its stations and per-station scores, and
 * derives the exam length in minutes from its start and end strings.
 */
package com.selvabex.osce.Beans;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 技能考试详情
 */
public class SkillExamDetailBean extends BaseBean {
    private String name;
    private String address;
    private String starttime;
    private String endtime;
    private String checkintime;
    private String checkouttime;
    private String count;
    private int type;
    private List<StationBean> data;
    private List<StationScore> scores;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getCheckintime() {
        return checkintime;
    }

    public String getCheckouttime() {
        return checkouttime;
    }

    public String getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public List<StationBean> getData() {
        return data;
    }

    public List<StationScore> getScores() {
        return scores;
    }

    /** 起止时间相差的分钟数 */
    public int getMin() {
        // A missing start or end gives 0 rather than throwing.
        if (starttime == null || endtime == null) {
            return 0;
        }
        // Both strings must match yyyy-MM-dd HH:mm; a new formatter is made on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // E.g. 08:30 to 10:00 on the same day differ by 5,400,000 ms, and / 1000 / 60 gives
            // 90; an end before the start yields a negative count.
            return (int) ((sdf.parse(endtime).getTime() - sdf.parse(starttime).getTime()) / 1000 / 60);
        } catch (ParseException e) {
            // An unparseable string lands here and the method falls through to return 0.
            e.printStackTrace();
        }
        return 0;
    }
}
