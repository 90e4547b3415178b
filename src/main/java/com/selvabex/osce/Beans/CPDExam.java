/*
 * Adds credit, a pass score, a pass flag and ismust to OnLineExam and carries them across Parcel
 * round trips.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extends OnLineExam's parcel layout: the superclass fields come first, then credit, passscore,
 * ispass and ismust.
 */
public class CPDExam extends OnLineExam {
    /**
     * ismust is an int while ispass is a boolean; both are parceled after the two floats.
     */
    private int ismust;
    private float credit;
    private float passscore;
    private boolean ispass;

    public int getIsmust() {
        return ismust;
    }

    public void setIsmust(int ismust) {
        this.ismust = ismust;
    }

    public float getCredit() {
        return credit;
    }

    public void setCredit(float credit) {
        this.credit = credit;
    }

    public float getPassscore() {
        return passscore;
    }

    public void setPassscore(float passscore) {
        this.passscore = passscore;
    }

    public boolean ispass() {
        return ispass;
    }

    public void setIspass(boolean ispass) {
        this.ispass = ispass;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeFloat(this.credit);
        parcel.writeFloat(this.passscore);
        // The boolean goes out as one byte, 1 or 0, and the reader counts any non-zero byte as
        // true.
        parcel.writeByte(this.ispass ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.ismust);
    }

    public CPDExam() {
        super();
    }

    protected CPDExam(Parcel parcel) {
        // super(parcel) must run first so the superclass fields are consumed before credit is
        // read.
        super(parcel);
        this.credit = parcel.readFloat();
        this.passscore = parcel.readFloat();
        this.ispass = parcel.readByte() != 0;
        this.ismust = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared here so that unparceling through this class's CREATOR yields a CPDExam with the
     * extra fields rather than a plain superclass instance.
     */
    public static final Parcelable.Creator<CPDExam> CREATOR = new Parcelable.Creator<CPDExam>() {
        @Override
        public CPDExam createFromParcel(Parcel source) {
            return new CPDExam(source);
        }

        @Override
        public CPDExam[] newArray(int size) {
            return new CPDExam[size];
        }
    };
}
