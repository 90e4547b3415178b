/*
 * Extends RoundDetail with check-in and check-out times, a score, a rank, a type, and evaluation
 * and exam summary fields, and makes the whole object Parcelable. writeToParcel calls the parent's
 * writer first and the Parcel constructor calls super(in) first. RoundDetail's values therefore
 * sit at the front of the parcel, and this class's values follow in a fixed order. The averages
 * evaluateavg and examscoreavg are kept as strings, while evaluate and score are floats.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 培训轮转详情
 */

public class TrainRoundDetail extends RoundDetail implements Parcelable {

    private String checkintime;//签到时间
    private String checkouttime;//签退时间
    private float score;//考核得分
    /**
     * rank is a String, not a number, so it is shown as given and not compared numerically here.
     */
    private String rank;//当前排名
    private int type;//考核类别

    private int eid;
    private int etype;
    /**
     * isforcecommit is an int rather than a boolean and is parceled with writeInt.
     */
    private int isforcecommit;//是否需要强制答题
    private float evaluate;
    private String evaluateavg;
    private int evaluatecount1;
    private String examscoreavg;
    private int examcount;

    public int getEvaluatecount1() {
        return evaluatecount1;
    }

    public void setEvaluatecount1(int evaluatecount1) {
        this.evaluatecount1 = evaluatecount1;
    }

    public String getCheckintime() {
        return checkintime;
    }

    public void setCheckintime(String checkintime) {
        this.checkintime = checkintime;
    }

    public String getCheckouttime() {
        return checkouttime;
    }

    public void setCheckouttime(String checkouttime) {
        this.checkouttime = checkouttime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getEtype() {
        return etype;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public int getIsforcecommit() {
        return isforcecommit;
    }

    public void setIsforcecommit(int isforcecommit) {
        this.isforcecommit = isforcecommit;
    }

    public float getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(float evaluate) {
        this.evaluate = evaluate;
    }

    public String getEvaluateavg() {
        return evaluateavg;
    }

    public void setEvaluateavg(String evaluateavg) {
        this.evaluateavg = evaluateavg;
    }

    public String getExamscoreavg() {
        return examscoreavg;
    }

    public void setExamscoreavg(String examscoreavg) {
        this.examscoreavg = examscoreavg;
    }

    public int getExamcount() {
        return examcount;
    }

    public void setExamcount(int examcount) {
        this.examcount = examcount;
    }

    public TrainRoundDetail() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent values must be written first because the Parcel constructor reads them through
        // super(in) before anything declared here. Swapping this order would shift every value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.checkintime);
        dest.writeString(this.checkouttime);
        dest.writeFloat(this.score);
        dest.writeString(this.rank);
        dest.writeInt(this.type);
        dest.writeInt(this.eid);
        dest.writeInt(this.etype);
        dest.writeInt(this.isforcecommit);
        dest.writeFloat(this.evaluate);
        dest.writeString(this.evaluateavg);
        // evaluatecount1 sits between evaluateavg and examscoreavg in the parcel, and the
        // constructor reads it at that same slot.
        dest.writeInt(this.evaluatecount1);
        dest.writeString(this.examscoreavg);
        dest.writeInt(this.examcount);
    }

    protected TrainRoundDetail(Parcel in) {
        // super(in) must be the first statement, both by Java rules and because it consumes
        // RoundDetail's part of the parcel. That leaves the read position at checkintime.
        super(in);
        this.checkintime = in.readString();
        this.checkouttime = in.readString();
        this.score = in.readFloat();
        this.rank = in.readString();
        this.type = in.readInt();
        this.eid = in.readInt();
        this.etype = in.readInt();
        this.isforcecommit = in.readInt();
        this.evaluate = in.readFloat();
        this.evaluateavg = in.readString();
        this.evaluatecount1 = in.readInt();
        this.examscoreavg = in.readString();
        this.examcount = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled values is a file descriptor.
        return 0;
    }

    /**
     * This class declares its own CREATOR, so Android rebuilds a TrainRoundDetail here rather than
     * a plain RoundDetail. createFromParcel runs the protected constructor, which reads the parent
     * part first.
     */
    public static final Parcelable.Creator<TrainRoundDetail> CREATOR = new Parcelable.Creator<TrainRoundDetail>() {
        @Override
        public TrainRoundDetail createFromParcel(Parcel source) {
            return new TrainRoundDetail(source);
        }

        @Override
        public TrainRoundDetail[] newArray(int size) {
            return new TrainRoundDetail[size];
        }
    };
}
