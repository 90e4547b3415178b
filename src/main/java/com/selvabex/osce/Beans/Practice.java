/*
 * Holds one practice record, with pid and status as ints and content, starttime, stoptime, desc,
 * spuid, device, sqtime, sptime, spinfor, applyuid, applyname, applypic, checkintime and
 * checkouttime as strings. Beyond accessors the class only supports Parcel transfer, where
 * writeToParcel and the Parcel constructor follow the field declaration order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Practice implements Parcelable {
	private int pid;
	private String	content;
	private String starttime;
	private String	stoptime;
	private String	desc;
	private String	spuid;
	private int	status;
	private String	 device;
	private String	sqtime;
	private String	sptime;
	private String	spinfor;
	private String	applyuid;
	private String	applyname;
	private String	applypic;
	private String	checkintime;
	private String	checkouttime;

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getCheckintime() {
		return checkintime;
	}

	public void setCheckintime(String checkintime) {
		this.checkintime = checkintime;
	}

	public String getCheckouttime() {
		return checkouttime;
	}

	public void setCheckouttime(String checkouttime) {
		this.checkouttime = checkouttime;
	}

	public String getApplyuid() {
		return applyuid;
	}

	public void setApplyuid(String applyuid) {
		this.applyuid = applyuid;
	}

	public String getApplyname() {
		return applyname;
	}

	public void setApplyname(String applyname) {
		this.applyname = applyname;
	}

	public String getApplypic() {
		return applypic;
	}

	public void setApplypic(String applypic) {
		this.applypic = applypic;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSpuid(String spuid) {
		this.spuid = spuid;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setSqtime(String sqtime) {
		this.sqtime = sqtime;
	}

	public void setSptime(String sptime) {
		this.sptime = sptime;
	}

	public void setSpinfor(String spinfor) {
		this.spinfor = spinfor;
	}

	public int getPid() {
		return pid;
	}

	public String getContent() {
		return content;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getStoptime() {
		return stoptime;
	}

	public String getDesc() {
		return desc;
	}

	public String getSpuid() {
		return spuid;
	}

	public int getStatus() {
		return status;
	}

	public String getSqtime() {
		return sqtime;
	}

	public String getSptime() {
		return sptime;
	}

	public String getSpinfor() {
		return spinfor;
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Each value goes in through writeInt or writeString in declaration order. A new field must be
	 * added at the same position here and in the Parcel constructor, or every later read shifts.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.pid);
		dest.writeString(this.content);
		dest.writeString(this.starttime);
		dest.writeString(this.stoptime);
		dest.writeString(this.desc);
		dest.writeString(this.spuid);
		dest.writeInt(this.status);
		dest.writeString(this.device);
		dest.writeString(this.sqtime);
		dest.writeString(this.sptime);
		dest.writeString(this.spinfor);
		dest.writeString(this.applyuid);
		dest.writeString(this.applyname);
		dest.writeString(this.applypic);
		dest.writeString(this.checkintime);
		dest.writeString(this.checkouttime);
	}

	/**
	 * Declared explicitly because the Parcel constructor would otherwise remove the implicit
	 * no-argument constructor used for plain creation.
	 */
	public Practice() {
	}

	/**
	 * Reads values back in the order writeToParcel wrote them; strings written as null come back
	 * as null.
	 */
	protected Practice(Parcel in) {
		this.pid = in.readInt();
		this.content = in.readString();
		this.starttime = in.readString();
		this.stoptime = in.readString();
		this.desc = in.readString();
		this.spuid = in.readString();
		this.status = in.readInt();
		this.device = in.readString();
		this.sqtime = in.readString();
		this.sptime = in.readString();
		this.spinfor = in.readString();
		this.applyuid = in.readString();
		this.applyname = in.readString();
		this.applypic = in.readString();
		this.checkintime = in.readString();
		this.checkouttime = in.readString();
	}

	/**
	 * Android finds this public static CREATOR by name to rebuild Practice objects from a Parcel
	 * and to size typed arrays.
	 */
	public static final Creator<Practice> CREATOR = new Creator<Practice>() {
		@Override
		public Practice createFromParcel(Parcel source) {
			return new Practice(source);
		}

		@Override
		public Practice[] newArray(int size) {
			return new Practice[size];
		}
	};
}
