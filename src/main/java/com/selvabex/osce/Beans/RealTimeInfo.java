/*
 * A real-time notice with type, status, content, start time, teacher, the evaluated person's id
 * and an attached model's id, path and size; every field is read-only.
 */
package com.selvabex.osce.Beans;

/**
 * 实时信息
 */
public class RealTimeInfo {
    private String id;
    private int type;
    private int status;
    private String content;
    private String starttime;
    private String teachername;
    private String evaluatedid;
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

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getEvaluatedid() {
        return evaluatedid;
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
