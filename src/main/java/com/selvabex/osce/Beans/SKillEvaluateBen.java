/*
 * Carries one skill-competition evaluation result as an extension of Rounds, adding teacher and
 * student pictures, the student's id and name, a suggested time and a comment count. It travels
 * between Android components as a Parcelable. writeToParcel lets the superclass write its fields
 * first and then appends six more, and the Parcel constructor reads them back in that same order
 * after super(in). getEvaluatecount is overridden to report commentcount.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

// 技能比赛题目_成绩
public class SKillEvaluateBen extends Rounds {
    private String teacherpic;
    private String studentpic;
    private long studentid;
    private String studentname;
    private int suggesttime;  //建议时间
    /**
     * Also returned by getEvaluatecount, so setting it changes the count this object reports
     * through its Rounds type.
     */
    private int commentcount;

    public String getTeacherpic() {
        return teacherpic;
    }

    public void setTeacherpic(String teacherpic) {
        this.teacherpic = teacherpic;
    }

    public String getStudentpic() {
        return studentpic;
    }

    public void setStudentpic(String studentpic) {
        this.studentpic = studentpic;
    }

    public long getStudentid() {
        return studentid;
    }

    public void setStudentid(long studentid) {
        this.studentid = studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public int getSuggesttime() {
        return suggesttime;
    }

    public void setSuggesttime(int suggesttime) {
        this.suggesttime = suggesttime;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    @Override
    public int getEvaluatecount() {
        return commentcount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, and the Parcel constructor relies on this exact sequence.
        // Adding, removing or reordering a write here without the matching read shifts every later
        // value.
        super.writeToParcel(dest, flags);
        dest.writeString(this.teacherpic);
        dest.writeString(this.studentpic);
        dest.writeLong(this.studentid);
        dest.writeString(this.studentname);
        dest.writeInt(this.suggesttime);
        dest.writeInt(this.commentcount);
    }

    public SKillEvaluateBen() {
    }

    protected SKillEvaluateBen(Parcel in) {
        super(in);
        this.teacherpic = in.readString();
        this.studentpic = in.readString();
        this.studentid = in.readLong();
        this.studentname = in.readString();
        this.suggesttime = in.readInt();
        this.commentcount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR to rebuild the object from a Parcel; newArray only
     * allocates, leaving each slot null.
     */
    public static final Parcelable.Creator<SKillEvaluateBen> CREATOR = new Parcelable.Creator<SKillEvaluateBen>() {
        @Override
        public SKillEvaluateBen createFromParcel(Parcel source) {
            return new SKillEvaluateBen(source);
        }

        @Override
        public SKillEvaluateBen[] newArray(int size) {
            return new SKillEvaluateBen[size];
        }
    };
}
