/*
 * Holds one certificate record with ten string fields and is Parcelable. Outside code can only
 * read the fields. writeToParcel writes them as strings in one fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 证书
 */
public class Certificate implements Parcelable {
    private String id;
    private String certtype;
    private String certscope;
    private String certcategory;
    private String doctortype;
    private String date;
    private String desc;
    private String name;
    private String idnumber;
    private String pic;

    public String getId() {
        return id;
    }

    public String getCerttype() {
        return certtype;
    }

    public String getCertscope() {
        return certscope;
    }

    public String getCertcategory() {
        return certcategory;
    }

    public String getDoctortype() {
        return doctortype;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeString pairs with the readString at the same position below. Because every field
     * is a String, a swapped pair would not throw an error; it would just put values in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.certtype);
        dest.writeString(this.certscope);
        dest.writeString(this.certcategory);
        dest.writeString(this.doctortype);
        dest.writeString(this.date);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeString(this.idnumber);
        dest.writeString(this.pic);
    }

    public Certificate() {
    }

    protected Certificate(Parcel in) {
        this.id = in.readString();
        this.certtype = in.readString();
        this.certscope = in.readString();
        this.certcategory = in.readString();
        this.doctortype = in.readString();
        this.date = in.readString();
        this.desc = in.readString();
        this.name = in.readString();
        this.idnumber = in.readString();
        this.pic = in.readString();
    }

    /**
     * Android rebuilds Certificate objects from a Parcel through this CREATOR, which hands off to
     * the protected constructor.
     */
    public static final Creator<Certificate> CREATOR = new Creator<Certificate>() {
        @Override
        public Certificate createFromParcel(Parcel source) {
            return new Certificate(source);
        }

        // newArray only allocates the array. Its slots stay null until they are filled.
        @Override
        public Certificate[] newArray(int size) {
            return new Certificate[size];
        }
    };
}
