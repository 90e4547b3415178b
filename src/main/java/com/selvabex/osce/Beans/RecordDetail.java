/*
 * A teaching ward-round record: department, area, patient details, doctor and nurse, diagnosis,
 * content, summary and creation data. It extends BaseBean and is Parcelable. Only the fourteen
 * fields declared here travel in a parcel, in one order shared by writeToParcel and the Parcel
 * constructor.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 教学查房记录
 */
public class RecordDetail extends BaseBean implements Parcelable {
    /**
     * The record id is a long and doctorid is an int; the parcel code uses writeLong and writeInt
     * to match.
     */
    private long recordid;
    private String deptname;
    private String area;
    private String patientname;
    private String patientsex;
    /**
     * The birth date is a string and is passed on without parsing.
     */
    private String patientbirth;
    private int doctorid;
    private String doctorname;
    private String nursename;
    private String diagnosis;
    private String content;
    private String summary;
    private String createtime;
    private String creatorname;

    public long getRecordid() {
        return recordid;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getArea() {
        return area;
    }

    public String getPatientname() {
        return patientname;
    }

    public String getPatientsex() {
        return patientsex;
    }

    public String getPatientbirth() {
        return patientbirth;
    }

    public int getDoctorid() {
        return doctorid;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public String getNursename() {
        return nursename;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getContent() {
        return content;
    }

    public String getSummary() {
        return summary;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getCreatorname() {
        return creatorname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: one long, five strings, one int, then seven strings; the constructor must
        // follow it exactly.
        dest.writeLong(this.recordid);
        dest.writeString(this.deptname);
        dest.writeString(this.area);
        dest.writeString(this.patientname);
        dest.writeString(this.patientsex);
        dest.writeString(this.patientbirth);
        dest.writeInt(this.doctorid);
        dest.writeString(this.doctorname);
        dest.writeString(this.nursename);
        dest.writeString(this.diagnosis);
        dest.writeString(this.content);
        dest.writeString(this.summary);
        dest.writeString(this.createtime);
        dest.writeString(this.creatorname);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public RecordDetail() {
    }

    protected RecordDetail(Parcel in) {
        // Mirrors writeToParcel; reading doctorid as a String instead of an int would misalign
        // every later field.
        this.recordid = in.readLong();
        this.deptname = in.readString();
        this.area = in.readString();
        this.patientname = in.readString();
        this.patientsex = in.readString();
        this.patientbirth = in.readString();
        this.doctorid = in.readInt();
        this.doctorname = in.readString();
        this.nursename = in.readString();
        this.diagnosis = in.readString();
        this.content = in.readString();
        this.summary = in.readString();
        this.createtime = in.readString();
        this.creatorname = in.readString();
    }

    /**
     * Rebuilds RecordDetail objects and arrays from a parcel; nothing from BaseBean is restored.
     */
    public static final Creator<RecordDetail> CREATOR = new Creator<RecordDetail>() {
        @Override
        public RecordDetail createFromParcel(Parcel source) {
            return new RecordDetail(source);
        }

        @Override
        public RecordDetail[] newArray(int size) {
            return new RecordDetail[size];
        }
    };
}
