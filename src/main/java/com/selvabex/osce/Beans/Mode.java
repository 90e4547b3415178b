/*
 * Describes an exam mode: name, creation time, question type, count and score strings, exam time,
 * subject id and name, countScore and totalcount. It has value equality over all ten fields and is
 * Parcelable so it can be passed between components. It is built either with the full constructor
 * or empty and then filled through setters.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Mode implements Parcelable {

    public Mode(String modename, String createtime, String titletype, String titlecount, String titlescore, int examtime, String subjectid, String subjectname, int countScore, int totalcount) {
        this.modename = modename;
        this.createtime = createtime;
        this.titletype = titletype;
        this.titlecount = titlecount;
        this.titlescore = titlescore;
        this.examtime = examtime;
        this.subjectid = subjectid;
        this.subjectname = subjectname;
        this.countScore = countScore;
        this.totalcount = totalcount;
    }

    /**
     * Leaves every string null. equals and hashCode call methods on the string fields, so all of
     * them must be set before such an instance is compared or used in a hash-based collection.
     */
    public Mode() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to a plain Mode.
        if (o == null || getClass() != o.getClass()) return false;

        Mode mode = (Mode) o;

        // Primitive and string fields are checked in mixed order. The first difference returns
        // false, and the final result does not depend on the order.
        if (examtime != mode.examtime) return false;
        if (!subjectid.equals(mode.subjectid)) return false;
        if (countScore != mode.countScore) return false;
        if (totalcount != mode.totalcount) return false;
        if (!modename.equals(mode.modename)) return false;
        if (!createtime.equals(mode.createtime)) return false;
        if (!titletype.equals(mode.titletype)) return false;
        if (!titlecount.equals(mode.titlecount)) return false;
        if (!titlescore.equals(mode.titlescore)) return false;
        return subjectname.equals(mode.subjectname);

    }

    @Override
    public int hashCode() {
        // This uses the usual 31-multiplier chain over the same ten fields that equals compares,
        // so equal Modes always get equal hashes.
        int result = modename.hashCode();
        result = 31 * result + createtime.hashCode();
        result = 31 * result + titletype.hashCode();
        result = 31 * result + titlecount.hashCode();
        result = 31 * result + titlescore.hashCode();
        result = 31 * result + examtime;
        result = 31 * result + subjectid.hashCode();
        result = 31 * result + subjectname.hashCode();
        result = 31 * result + countScore;
        result = 31 * result + totalcount;
        return result;
    }

    private String modename;
    private String createtime;
    private String titletype;
    private String titlecount;
    private String titlescore;
    private int examtime;
    private String subjectid;
    private String subjectname;
    private int countScore;
    private int totalcount;

    /**
     * totalcount, like every field with a setter, feeds hashCode. Changing a Mode while it sits in
     * a HashSet or serves as a HashMap key leaves it in the wrong bucket.
     */
    public void setTotalcount(int totalcount) {
        this.totalcount = totalcount;
    }

    public int getTotalcount() {
        return totalcount;
    }

    public void setModename(String modename) {
        this.modename = modename;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setTitletype(String titletype) {
        this.titletype = titletype;
    }

    public void setTitlecount(String titlecount) {
        this.titlecount = titlecount;
    }

    public void setTitlescore(String titlescore) {
        this.titlescore = titlescore;
    }

    public void setExamtime(int examtime) {
        this.examtime = examtime;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setCountScore(int countScore) {
        this.countScore = countScore;
    }

    public String getModename() {
        return modename;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTitletype() {
        return titletype;
    }

    public String getTitlecount() {
        return titlecount;
    }

    public String getTitlescore() {
        return titlescore;
    }

    public int getExamtime() {
        return examtime;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public int getCountScore() {
        return countScore;
    }


    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: five strings, the examtime int, two strings, then the countScore and
        // totalcount ints. The Parcel constructor must read them in the same order.
        dest.writeString(this.modename);
        dest.writeString(this.createtime);
        dest.writeString(this.titletype);
        dest.writeString(this.titlecount);
        dest.writeString(this.titlescore);
        dest.writeInt(this.examtime);
        dest.writeString(this.subjectid);
        dest.writeString(this.subjectname);
        dest.writeInt(this.countScore);
        dest.writeInt(this.totalcount);
    }

    /**
     * Mirrors writeToParcel slot for slot. Reordering either method alone mixes up fields of the
     * same type without any error.
     */
    protected Mode(Parcel in) {
        this.modename = in.readString();
        this.createtime = in.readString();
        this.titletype = in.readString();
        this.titlecount = in.readString();
        this.titlescore = in.readString();
        this.examtime = in.readInt();
        this.subjectid = in.readString();
        this.subjectname = in.readString();
        this.countScore = in.readInt();
        this.totalcount = in.readInt();
    }

    /**
     * Android locates this by name when unparcelling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Parcelable.Creator<Mode> CREATOR = new Parcelable.Creator<Mode>() {
        @Override
        public Mode createFromParcel(Parcel source) {
            return new Mode(source);
        }

        @Override
        public Mode[] newArray(int size) {
            return new Mode[size];
        }
    };
}
