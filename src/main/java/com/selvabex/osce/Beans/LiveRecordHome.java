/*
 * Wraps a live-video home payload: one LiveRecordData holding the current, hot and history
 * LiveRecord lists plus a canorder flag. Each level is reached through its getter and may be null
 * if never set.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 直播记录 bean
 */
public class LiveRecordHome extends BaseBean {

    private LiveRecordData data;

    public LiveRecordData getData() {
        return data;
    }

    public void setData(LiveRecordData data) {
        this.data = data;
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing LiveRecordHome.
     * Creating one by hand needs an outer instance, for example home.new LiveRecordData().
     */
    public class LiveRecordData {
        private List<LiveRecord> currentvideo; // 正在直播的视频列表
        private List<LiveRecord> hotvideo; // 热门视频列表
        private List<LiveRecord> historyvideo; // 历史直播
        /**
         * This is stored as a plain int with no check that it is 0 or 1.
         */
        private int canorder;//是否可以预约0-不可以，1-可以

        public int getCanorder() {
            return canorder;
        }

        public void setCanorder(int canorder) {
            this.canorder = canorder;
        }

        public List<LiveRecord> getCurrentvideo() {
            return currentvideo;
        }

        public void setCurrentvideo(List<LiveRecord> currentvideo) {
            this.currentvideo = currentvideo;
        }

        public List<LiveRecord> getHotvideo() {
            return hotvideo;
        }

        public void setHotvideo(List<LiveRecord> hotvideo) {
            this.hotvideo = hotvideo;
        }

        public List<LiveRecord> getHistoryvideo() {
            return historyvideo;
        }

        public void setHistoryvideo(List<LiveRecord> historyvideo) {
            this.historyvideo = historyvideo;
        }
    }

}
