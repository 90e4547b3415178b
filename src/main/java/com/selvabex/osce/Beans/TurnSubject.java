/*
 * Holds a plan and cycle entry that can be passed between Android components as a Parcelable and
 * also shown as a list item. writeToParcel and the Parcel constructor move the seven fields in one
 * fixed order. Android uses CREATOR to rebuild instances from a parcel.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TurnSubject implements Parcelable, MultiItemEntity {

	private int planid;
	private int cycleid;
	private String cyclename;
	private String cycleyear;
	private String cyclemonth;
	private int status;
	private int monthtype;

	public int getMonthtype() {
		return monthtype;
	}

	public void setMonthtype(int monthtype) {
		this.monthtype = monthtype;
	}

	public void setPlanid(int planid) {
		this.planid = planid;
	}

	public void setCycleid(int cycleid) {
		this.cycleid = cycleid;
	}

	public void setCyclename(String cyclename) {
		this.cyclename = cyclename;
	}

	public void setCycleyear(String cycleyear) {
		this.cycleyear = cycleyear;
	}

	public void setCyclemonth(String cyclemonth) {
		this.cyclemonth = cyclemonth;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPlanid() {
		return planid;
	}

	public int getCycleid() {
		return cycleid;
	}

	public String getCyclename() {
		return cyclename;
	}

	public String getCycleyear() {
		return cycleyear;
	}

	public String getCyclemonth() {
		return cyclemonth;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Android looks up this public static field by name when unparcelling, so removing or renaming
	 * it breaks reading a TurnSubject from a Parcel.
	 */
	public static final Creator<TurnSubject> CREATOR
			= new Creator<TurnSubject>() {

		public TurnSubject createFromParcel(Parcel in) {
			return new TurnSubject(in);
		}

		public TurnSubject[] newArray(int size) {
			return new TurnSubject[size];
		}
	};

	/**
	 * Always 0, so every TurnSubject shares one view type whatever its status or monthtype.
	 */
	@Override public int getItemType() {return 0;}

	/**
	 * Lets callers build an empty instance and fill it through the setters; ints start at 0 and
	 * Strings at null.
	 */
	public TurnSubject() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the parcel layout: ints planid and cycleid, three Strings, then ints status
	 * and monthtype. The constructor below must read the same sequence.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(planid);
		out.writeInt(cycleid);
		out.writeString(cyclename);
		out.writeString(cycleyear);
		out.writeString(cyclemonth);
		out.writeInt(status);
		out.writeInt(monthtype);
	}

	/**
	 * Reads the fields in exactly the order written above; swapping two reads would put one
	 * field's value into another or read a String where an int was written.
	 */
	protected TurnSubject(Parcel in) {
		planid=in.readInt();
		cycleid=in.readInt();
		cyclename=in.readString();
		cycleyear=in.readString();
		cyclemonth=in.readString();
		status=in.readInt();
		monthtype=in.readInt();
	}
}
