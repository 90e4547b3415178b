/*
 * A response carrying a list of CPDTrain sessions plus a separate majors list of SimpleBean, both
 * exposed only through getters. Each CPDTrain holds one session's details with getters only. Start
 * and end appear as starttime and stoptime strings and also as separate hour and minute strings.
 * Several flags and counts are ints.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * CPD培训列表, majors 为专业
 */
public class CPDTrainList extends BaseListBean<CPDTrainList.CPDTrain> {
    /**
     * majors sits beside the inherited data list and is null if never filled.
     */
    private List<SimpleBean> majors;

    public List<SimpleBean> getMajors() {
        return majors;
    }

    public static class CPDTrain {
        private String id;
        private String name;
        private String address;
        private String professional;
        private String date;
        private String starttime;
        private String stoptime;
        /**
         * The hour and minute parts are strings, so any arithmetic on them needs parsing first.
         * Nothing here checks that they agree with starttime and stoptime.
         */
        private String starthour;
        private String startminute;
        private String endhour;
        private String endminute;
        /**
         * isapply and ismust are ints, not booleans. recordid and timestudentid are ints as well.
         */
        private int isapply;
        private int ismust;
        private int recordid;
        private int timestudentid;
        private String requesttime;
        /**
         * singlecount and times are kept as text, unlike the int cancel counts below.
         */
        private String singlecount;
        private String times;
        private int cancleable;
        /**
         * canclecount and cancleusecount are separate ints. This class does not work out any
         * remaining count from them.
         */
        private int canclecount;
        private int cancleusecount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getProfessional() {
            return professional;
        }

        public String getDate() {
            return date;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getStoptime() {
            return stoptime;
        }

        public String getStarthour() {
            return starthour;
        }

        public String getStartminute() {
            return startminute;
        }

        public String getEndhour() {
            return endhour;
        }

        public String getEndminute() {
            return endminute;
        }

        public int getIsapply() {
            return isapply;
        }

        public int getIsmust() {
            return ismust;
        }

        public int getRecordid() {
            return recordid;
        }

        public int getTimestudentid() {
            return timestudentid;
        }

        public String getRequesttime() {
            return requesttime;
        }

        public String getSinglecount() {
            return singlecount;
        }

        public String getTimes() {
            return times;
        }

        public int getCancleable() {
            return cancleable;
        }

        public int getCanclecount() {
            return canclecount;
        }

        public int getCancleusecount() {
            return cancleusecount;
        }
    }
}
