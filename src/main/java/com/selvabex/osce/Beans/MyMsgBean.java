/*
 * A message overview: the Type list held by the base list class, plus three separate lists of
 * system, training and activity messages.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 消息分类, 及各类的最新消息
 */
public class MyMsgBean extends BaseListBean<MyMsgBean.Type> {
    private List<Msg> sysmsg;
    private List<Msg> trainingmsg;
    private List<Msg> activitymsg;

    public List<Msg> getSysmsg() {
        return sysmsg;
    }

    public List<Msg> getTrainingmsg() {
        return trainingmsg;
    }

    public List<Msg> getActivitymsg() {
        return activitymsg;
    }

    /**
     * Summary of one message category: its last message, its time and the unread count.
     */
    public static class Type {
        private int type;
        private String lastmsg;
        private String lasttime;
        private int unread;

        public int getType() {
            return type;
        }

        public String getLastmsg() {
            return lastmsg;
        }

        /**
         * The last message and its time have setters, so the preview can be refreshed in place;
         * unread has no setter.
         */
        public void setLastmsg(String lastmsg) {
            this.lastmsg = lastmsg;
        }

        public String getLasttime() {
            return lasttime;
        }

        public void setLasttime(String lasttime) {
            this.lasttime = lasttime;
        }

        public int getUnread() {
            return unread;
        }
    }
}
