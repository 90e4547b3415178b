/*
 * Extends Msg with event details for a to-do entry: eventid2, eventname, eventstarttime and
 * eventaddress, the initiator's id, name, initiatorgonghao and department, and an int type. Every
 * member is a plain accessor with no validation, so null strings and zero ids pass through
 * unchanged. Times are kept as strings, so this class does no parsing or ordering of them.
 */
package com.selvabex.osce.Beans;

/**
 * 待办类
 */
public class ToDo extends Msg {

    private long eventid2; //事件ID

    private String eventname; //事件名称

    private String eventstarttime; //事件开始时间

    private String eventaddress; //事件地址

    /**
     * initiatorid is a long like eventid2. Both default to 0 until set.
     */
    private long initiatorid; //发起人ID

    private String initiatorname;//发起人名字

    private String initiatorgonghao;//发起人工号

    private String initiatordept;  //发起人部门

    /**
     * type is read and written as a bare int. This class defines no constants for it, so its
     * meaning rests with the code that sets it.
     */
    private int type;//参与人状态

    public long getEventid2() {
        return eventid2;
    }

    public void setEventid2(long eventid2) {
        this.eventid2 = eventid2;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public String getEventstarttime() {
        return eventstarttime;
    }

    public void setEventstarttime(String eventstarttime) {
        this.eventstarttime = eventstarttime;
    }


    public String getEventaddress() {
        return eventaddress;
    }

    public void setEventaddress(String eventaddress) {
        this.eventaddress = eventaddress;
    }

    public long getInitiatorid() {
        return initiatorid;
    }

    public void setInitiatorid(long initiatorid) {
        this.initiatorid = initiatorid;
    }

    public String getInitiatorname() {
        return initiatorname;
    }

    public void setInitiatorname(String initiatorname) {
        this.initiatorname = initiatorname;
    }

    public String getInitiatorgonghao() {
        return initiatorgonghao;
    }

    public void setInitiatorgonghao(String initiatorgonghao) {
        this.initiatorgonghao = initiatorgonghao;
    }

    public String getInitiatordept() {
        return initiatordept;
    }

    public void setInitiatordept(String initiatordept) {
        this.initiatordept = initiatordept;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
