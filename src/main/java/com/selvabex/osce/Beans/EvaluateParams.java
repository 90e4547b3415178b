/*
 * Bundles what a scoring screen needs: an action (view evaluation, view score, or score), the
 * event id, and the model file to fetch (id, URL, size and ck). For scoring it also carries the
 * person examined, the station, the appearance number and four description texts. The two shorter
 * constructors fill defaults of "" and -1 and then delegate to the full one, which also sets desc1
 * to desc4 to "". ignorenumber and mIsInterlocutor are set only through setters. Being Parcelable,
 * it can travel in an Intent, and writeToParcel and the Parcel constructor share an 18-slot
 * layout.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class EvaluateParams implements Parcelable {

    /**
     * Values for action. 0x01 to 0x03 are simply 1 to 3, as the action field's comment lists.
     */
    public static final int ACTION_SHOW_EVALUATE = 0x01;
    public static final int ACTION_SHOW_SCORE = 0x02;
    public static final int ACTION_EVALUATE = 0x03;
    /**
     * Values for eventtype. The shorter constructors store -1, which matches none of these.
     */
    public static final int EVENT_TYPE_TRAINING = 1;
    public static final int EVENT_TYPE_EXAM = 2;
    public static final int EVENT_TYPE_ACTIVITY = 3;
    public static final int EVENT_TYPE_EXAM_MANUAL = 4;  //手动考试

    private int action;             //1-看评估  2-得分  3-评估
    private String eventId;         //考试或培训或活动id
    private String modelId;         //模型文件id
    private String modelUrl;        //模型文件下载路径
    private long modelSize;         //模型文件大小
    private int ck;                 //判断是否解密

    //评分所需数据
    private String evaluatedId;     //被考人id
    private int eventtype;          //评分类型
    private String sid;             //考试站提问人id
    private String eid;             //考试id
    private int position;           //当前评分人在弟几次出场
    private String stationId;       //考站id
    private String ignorenumber;        //评估序号
    private String desc1;           //结性评估拒绝提问替换描述
    private String desc2;           //体格检查拒绝提问替换描述
    private String desc3;           //体格检查项目提问替换描述
    private String desc4;           //老师剧本描述配置
    /**
     * No constructor sets this, so it is false until setmIsInterlocutor is called.
     */
    private boolean mIsInterlocutor;    //标准化病人是否为主考人

    /**
     * 简单 构造参数 用于 评分
     *
     * @param eventId
     * @param modelId
     * @param modelUrl
     * @param modelSize
     * @param ck
     * @param action
     */
    public EvaluateParams(String eventId, String modelId, String modelUrl, long modelSize, int ck, int action) {
        // Passes evaluatedId "" and eventtype -1 on. For example, new EvaluateParams("e1", "m1",
        // url, 1024, 1, ACTION_SHOW_SCORE) ends with sid, eid and stationId set to "" and position
        // set to -1.
        this(eventId, modelId, modelUrl, modelSize, ck, "", -1, action);
    }

    public EvaluateParams(String eventId, String modelId, String modelUrl, long modelSize, int ck, String evaluatedId, int eventtype, int action) {
        // Fills sid, eid and stationId with "" and position with -1 before reaching the full
        // constructor.
        this(eventId, modelId, modelUrl, modelSize, ck, evaluatedId, eventtype, "", "", -1, "", action);
    }

    /**
     * 构造参数 用于 评分
     *
     * @param eventId
     * @param modelId
     * @param modelUrl
     * @param modelSize
     * @param ck
     * @param evaluatedId
     * @param eventtype
     * @param sid
     * @param eid
     * @param position
     * @param stationId
     * @param action
     */
    public EvaluateParams(String eventId, String modelId, String modelUrl, long modelSize, int ck, String evaluatedId, int eventtype, String sid, String eid, int position, String stationId, int action) {
        this.eventId = eventId;
        this.modelId = modelId;
        this.modelUrl = modelUrl;
        this.modelSize = modelSize;
        this.ck = ck;
        this.evaluatedId = evaluatedId;
        this.eventtype = eventtype;
        this.sid = sid;
        this.eid = eid;
        this.position = position;
        this.stationId = stationId;
        // ignorenumber is not assigned here, so it stays null until setIgnorenumber is called.
        this.action = action;
        // The descriptions start as "" rather than null, so a reader gets an empty string unless a
        // setter has replaced it.
        this.desc1 = "";
        this.desc2 = "";
        this.desc3 = "";
        this.desc4 = "";
    }

    public boolean ismIsInterlocutor() {
        return mIsInterlocutor;
    }

    public void setmIsInterlocutor(boolean mIsInterlocutor) {
        this.mIsInterlocutor = mIsInterlocutor;
    }

    public String getIgnorenumber() {
        return ignorenumber;
    }

    public void setIgnorenumber(String ignorenumber) {
        this.ignorenumber = ignorenumber;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelUrl() {
        return modelUrl;
    }

    public void setModelUrl(String modelUrl) {
        this.modelUrl = modelUrl;
    }

    public long getModelSize() {
        return modelSize;
    }

    public void setModelSize(long modelSize) {
        this.modelSize = modelSize;
    }

    public int getCk() {
        return ck;
    }

    public void setCk(int ck) {
        this.ck = ck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Slot order: action, eventId, modelId, modelUrl, modelSize, ck, evaluatedId, eventtype,
        // sid, eid, position, stationId, ignorenumber, desc1 to desc4, then the flag. It must
        // match the Parcel constructor one to one.
        dest.writeInt(this.action);
        dest.writeString(this.eventId);
        dest.writeString(this.modelId);
        dest.writeString(this.modelUrl);
        dest.writeLong(this.modelSize);
        dest.writeInt(this.ck);
        dest.writeString(this.evaluatedId);
        dest.writeInt(this.eventtype);
        dest.writeString(this.sid);
        dest.writeString(this.eid);
        dest.writeInt(this.position);
        dest.writeString(this.stationId);
        dest.writeString(this.ignorenumber);
        dest.writeString(this.desc1);
        dest.writeString(this.desc2);
        dest.writeString(this.desc3);
        dest.writeString(this.desc4);
        // The boolean is stored as a byte, 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.mIsInterlocutor ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order and with the same types as writeToParcel. A single mismatch shifts
     * every later field.
     */
    protected EvaluateParams(Parcel in) {
        this.action = in.readInt();
        this.eventId = in.readString();
        this.modelId = in.readString();
        this.modelUrl = in.readString();
        this.modelSize = in.readLong();
        this.ck = in.readInt();
        this.evaluatedId = in.readString();
        this.eventtype = in.readInt();
        this.sid = in.readString();
        this.eid = in.readString();
        this.position = in.readInt();
        this.stationId = in.readString();
        this.ignorenumber = in.readString();
        this.desc1 = in.readString();
        this.desc2 = in.readString();
        this.desc3 = in.readString();
        this.desc4 = in.readString();
        this.mIsInterlocutor = in.readByte() != 0;
    }

    /**
     * Android looks this up by name when unparcelling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<EvaluateParams> CREATOR = new Creator<EvaluateParams>() {
        @Override
        public EvaluateParams createFromParcel(Parcel source) {
            return new EvaluateParams(source);
        }

        @Override
        public EvaluateParams[] newArray(int size) {
            return new EvaluateParams[size];
        }
    };

    public String getEvaluatedId() {
        return evaluatedId;
    }

    public void setEvaluatedId(String evaluatedId) {
        this.evaluatedId = evaluatedId;
    }

    public int getEventtype() {
        return eventtype;
    }

    public void setEventtype(int eventtype) {
        this.eventtype = eventtype;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getDesc1() {
        return desc1;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public String getDesc3() {
        return desc3;
    }

    public void setDesc3(String desc3) {
        this.desc3 = desc3;
    }

    public String getDesc4() {
        return desc4;
    }

    public void setDesc4(String desc4) {
        this.desc4 = desc4;
    }
}
