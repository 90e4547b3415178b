/*
 * Describes a skill exam (id, name, organization, time span, status, counts, progress) and can
 * hold a nested list of further SkillExamBean entries, all passable through a Parcel.
 * writeToParcel and the Parcel constructor walk the eleven fields in one fixed order, and the
 * nested list is written and rebuilt through this class's own CREATOR, so each child is flattened
 * recursively.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能考试
 */
public class SkillExamBean implements Parcelable {
    private String eid;
    private String name;
    private String organization;
    private String starttime;
    private String stoptime;
    private int status;
    /**
     * count, arrcount and teacherscount are kept as Strings, not ints, so no numeric parsing
     * happens here.
     */
    private String count;
    private String arrcount;
    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list through the parcel as
     * null.
     */
    private ArrayList<SkillExamBean> arrexam;
    private String teacherscount;
    private float progress;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStoptime() {
        return stoptime;
    }

    public int getStatus() {
        return status;
    }

    public String getCount() {
        return count;
    }

    public String getArrcount() {
        return arrcount;
    }

    public ArrayList<SkillExamBean> getArrexam() {
        return arrexam;
    }

    public String getTeacherscount() {
        return teacherscount;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eid);
        dest.writeString(this.name);
        dest.writeString(this.organization);
        dest.writeString(this.starttime);
        dest.writeString(this.stoptime);
        dest.writeInt(this.status);
        dest.writeString(this.count);
        dest.writeString(this.arrcount);
        // Writes the child count and then each child through its own writeToParcel, so nested
        // exams are serialized depth-first.
        dest.writeTypedList(this.arrexam);
        dest.writeString(this.teacherscount);
        dest.writeFloat(this.progress);
    }

    public SkillExamBean() {
    }

    protected SkillExamBean(Parcel in) {
        this.eid = in.readString();
        this.name = in.readString();
        this.organization = in.readString();
        this.starttime = in.readString();
        this.stoptime = in.readString();
        this.status = in.readInt();
        this.count = in.readString();
        this.arrcount = in.readString();
        // Uses the CREATOR defined below in this class to rebuild each nested child before reading
        // on to teacherscount.
        this.arrexam = in.createTypedArrayList(SkillExamBean.CREATOR);
        this.teacherscount = in.readString();
        this.progress = in.readFloat();
    }

    public static final Creator<SkillExamBean> CREATOR = new Creator<SkillExamBean>() {
        @Override
        public SkillExamBean createFromParcel(Parcel source) {
            return new SkillExamBean(source);
        }

        @Override
        public SkillExamBean[] newArray(int size) {
            return new SkillExamBean[size];
        }
    };
}
