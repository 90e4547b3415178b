/*
 * One feedback item: its text, time and images, and the reply's text, images and time, readable
 * only through getters.
 */
package com.selvabex.osce.Beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackBean {
    private String content;
    private String createtime;
    private ArrayList<String> imgs;
    private String reply;
    private ArrayList<String> replyimgs;
    private String replytime;

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object; the list is null
     * until the field is filled.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    public String getReply() {
        return reply;
    }

    public ArrayList<String> getReplyimgs() {
        return replyimgs;
    }

    public String getReplytime() {
        return replytime;
    }
}
