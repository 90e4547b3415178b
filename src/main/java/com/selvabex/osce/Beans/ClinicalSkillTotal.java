/*
 * A response with a list of per-teacher totals and an overall totalcount string. Total orders
 * itself by count, so sorting a list of Total puts the smallest count first.
 */
package com.selvabex.osce.Beans;

/**
 * 临床技能评估次数统计
 */
public class ClinicalSkillTotal extends BaseListBean<ClinicalSkillTotal.Total> {
    private String totalcount;

    public String getTotalcount() {
        return totalcount;
    }

    public static class Total implements Comparable<Total> {
        private long teacherid;
        private String teachername;
        private String gonghao;
        private String pic;
        private long deptid;
        private String deptname;
        private int count;
        private String lasttime;

        public long getTeacherid() {
            return teacherid;
        }

        public String getTeachername() {
            return teachername;
        }

        public String getGonghao() {
            return gonghao;
        }

        public String getPic() {
            return pic;
        }

        public long getDeptid() {
            return deptid;
        }

        public String getDeptname() {
            return deptname;
        }

        public int getCount() {
            return count;
        }

        public String getLasttime() {
            return lasttime;
        }

        /**
         * 按次数从少到多
         */
        @Override
        public int compareTo(Total o) {
            // Compares the values directly instead of subtracting them, so there is no int
            // overflow. Counts 3 and 7 give -1, 7 and 3 give 1, and equal counts give 0. Under a
            // stable sort such as Collections.sort, ties keep their existing order.
            return count < o.count ? -1 : (count == o.count ? 0 : 1);
        }
    }
}
