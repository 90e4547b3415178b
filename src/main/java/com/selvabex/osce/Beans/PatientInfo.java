/*
 * Holds a patient record (messageid, patient name, sex code, casenumber and extend string) and
 * carries it through Android Parcels; fields can be set one by one or all at once through the
 * five-argument constructor.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 病人信息
 */

public class PatientInfo implements Parcelable {
	/**
	 * Boxed Long, so it may be null, which is why it is parceled with writeValue rather than
	 * writeLong.
	 */
	private Long messageid;
	private String patient;// 病人
	private int sex;
	private String casenumber;// 病历号
	private String extend;

	public Long getMessageid() {
		return messageid;
	}

	public void setMessageid(Long messageid) {
		this.messageid = messageid;
	}

	public String getPatient() {
		return patient;
	}

	public void setPatient(String patient) {
		this.patient = patient;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getCasenumber() {
		return casenumber;
	}

	public void setCasenumber(String casenumber) {
		this.casenumber = casenumber;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags the value's type, so a null survives, and readValue with Long's class
		// loader restores it before the cast.
		dest.writeValue(this.messageid);
		dest.writeString(this.patient);
		dest.writeInt(this.sex);
		dest.writeString(this.casenumber);
		dest.writeString(this.extend);
	}

	public PatientInfo() {
	}

	/**
	 * Reads the fields back in the same order writeToParcel wrote them.
	 */
	protected PatientInfo(Parcel in) {
		this.messageid = (Long) in.readValue(Long.class.getClassLoader());
		this.patient = in.readString();
		this.sex = in.readInt();
		this.casenumber = in.readString();
		this.extend = in.readString();
	}

	public PatientInfo(Long messageid, String patient, int sex, String casenumber, String extend) {
		this.messageid = messageid;
		this.patient = patient;
		this.sex = sex;
		this.casenumber = casenumber;
		this.extend = extend;
	}

	public static final Parcelable.Creator<PatientInfo> CREATOR = new Parcelable.Creator<PatientInfo>() {
		@Override
		public PatientInfo createFromParcel(Parcel source) {
			return new PatientInfo(source);
		}

		@Override
		public PatientInfo[] newArray(int size) {
			return new PatientInfo[size];
		}
	};
}
