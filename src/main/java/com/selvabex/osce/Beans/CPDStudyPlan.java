/*
 * Holds one CPD study plan and is Parcelable so it can be passed between Android components.
 * Outside code can only read the fields. writeToParcel and the Parcel constructor form a pair:
 * both must list the eleven fields in the same order and with matching String, float and int
 * calls.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CPD学习计划
 */
public class CPDStudyPlan implements Parcelable {
    private String id;
    private String name;
    private String typename;
    private String year;
    private String creator;
    /**
     * progress is a float written with writeFloat, so fractional values survive the round trip
     * through a parcel.
     */
    private float progress;
    /**
     * score and totalscore are text, not numbers. This class never converts them.
     */
    private String score;
    private String totalscore;
    private int status;
    /**
     * isenabletooltip is an int, not a boolean, and is parceled with writeInt. tooltipinterval is
     * a float.
     */
    private int isenabletooltip;
    private float tooltipinterval;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTypename() {
        return typename;
    }

    public String getYear() {
        return year;
    }

    public String getCreator() {
        return creator;
    }

    public float getProgress() {
        return progress;
    }

    public String getScore() {
        return score;
    }

    public String getTotalscore() {
        return totalscore;
    }

    public int getStatus() {
        return status;
    }

    public int getIsenabletooltip() {
        return isenabletooltip;
    }

    public float getTooltipinterval() {
        return tooltipinterval;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The String, float and int writes must match the reads below one for one. Swapping two writes
     * of the same type would quietly swap the values. A write with a mismatched type would make
     * every later read wrong.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.typename);
        dest.writeString(this.year);
        dest.writeString(this.creator);
        dest.writeFloat(this.progress);
        dest.writeString(this.score);
        dest.writeString(this.totalscore);
        dest.writeInt(this.status);
        dest.writeInt(this.isenabletooltip);
        dest.writeFloat(this.tooltipinterval);
    }

    public CPDStudyPlan() {
    }

    protected CPDStudyPlan(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.typename = in.readString();
        this.year = in.readString();
        this.creator = in.readString();
        this.progress = in.readFloat();
        this.score = in.readString();
        this.totalscore = in.readString();
        this.status = in.readInt();
        this.isenabletooltip = in.readInt();
        this.tooltipinterval = in.readFloat();
    }

    /**
     * CREATOR is the static field Android uses to rebuild a CPDStudyPlan from a Parcel. It hands
     * the Parcel to the protected constructor.
     */
    public static final Creator<CPDStudyPlan> CREATOR = new Creator<CPDStudyPlan>() {
        @Override
        public CPDStudyPlan createFromParcel(Parcel source) {
            return new CPDStudyPlan(source);
        }

        @Override
        public CPDStudyPlan[] newArray(int size) {
            return new CPDStudyPlan[size];
        }
    };
}
