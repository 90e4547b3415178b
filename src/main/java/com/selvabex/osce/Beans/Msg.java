/*
 * A message with its text, creation time, status, the event it refers to and an attached model's
 * id, path and size; status is the only field that can change.
 */
package com.selvabex.osce.Beans;

/**
 * 消息
 */
public class Msg {
    private String id;
    private String name;
    private String content;
    private String creattime;
    private int status;
    private String eventcode;
    private long eventid;
    private String modelid;
    private String modelpath;
    /**
     * A long, so model sizes beyond the int range fit.
     */
    private long modelsize;
    private int ck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreattime() {
        return creattime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets the status change locally without rebuilding the object.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getEventcode() {
        return eventcode;
    }

    public long getEventid() {
        return eventid;
    }

    public String getModelid() {
        return modelid;
    }

    public String getModelpath() {
        return modelpath;
    }

    public long getModelsize() {
        return modelsize;
    }

    public int getCk() {
        return ck;
    }
}
