/*
 * A message template kept locally per user: id, owner id, title and content, all readable and
 * writable, with a full constructor and an empty one.
 */
package com.selvabex.osce.Beans;

/**
 * 消息模板, 本地按用户保存
 */
public class Message {
    /**
     * A boxed Long, so a missing id stays null instead of defaulting to 0.
     */
    private Long messageid;
    private String userid;
    private String title;
    private String content;

    /**
     * Stores the four values as given, with no checks.
     */
    public Message(Long messageid, String userid, String title, String content) {
        this.messageid = messageid;
        this.userid = userid;
        this.title = title;
        this.content = content;
    }

    public Message() {
    }

    public Long getMessageid() {
        return messageid;
    }

    public void setMessageid(Long messageid) {
        this.messageid = messageid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
