/*
 * Bundles a list of CPDTimes with an int type for one day and parcels both, list first.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CPDTimesForDay implements Parcelable {

    /**
     * Starts as an empty list so the Parcel constructor can fill it in place; setData can replace
     * it, including with null.
     */
    private List<CPDTimes> data = new ArrayList<>();
    private int type;
    /**
     * The type constants are 0, 1, 2 and 4; nothing in this class checks that type holds one of
     * them.
     */
    public static final int TIMES_NONE = 0;
    public static final int TIMES_USABLE = 1;
    public static final int TIMES_UNUSABLE = 2;
    public static final int TIMES_APPLYED = 4;

    public List<CPDTimes> getData() {
        return data;
    }

    public void setData(List<CPDTimes> data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CPDTimesForDay() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(this.data);
        parcel.writeInt(this.type);
    }

    protected CPDTimesForDay(Parcel parcel) {
        // readList appends into the existing list and uses CPDTimes's class loader so its CREATOR
        // can be found; type must be read after the list because it was written after it.
        parcel.readList(this.data, CPDTimes.class.getClassLoader());
        this.type = parcel.readInt();
    }

    public static final Parcelable.Creator<CPDTimesForDay> CREATOR = new Parcelable.Creator<CPDTimesForDay>() {
        @Override
        public CPDTimesForDay createFromParcel(Parcel source) {
            return new CPDTimesForDay(source);
        }

        @Override
        public CPDTimesForDay[] newArray(int size) {
            return new CPDTimesForDay[size];
        }
    };
}
