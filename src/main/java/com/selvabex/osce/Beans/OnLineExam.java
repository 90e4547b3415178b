/*
 * Holds one online exam record: the exam fields eaddress, eid, ename, eteacher, etype, estatus and
 * the start and end time strings, the result fields score, avascore and rank, time and submission
 * counters, and the student's id, name and exam status. getTime and getMin derive a display range
 * and a length in minutes from the two time strings. It moves between Android components as a
 * Parcelable, where writeToParcel and the Parcel constructor must list the fields in the same
 * order.
 */
package com.selvabex.osce.Beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class OnLineExam extends BaseBean implements Parcelable {

	private String eaddress;
	private int eid;
	private String ename;
	private String eteacher;
	private int etype;
	private String estarttime;
	private String eendtime;
	private int estatus;
	private String score;
	private String avascore;
	private String rank;
	private int lasttime;//已用时间(秒)
	private int timesleft;//剩余交卷次数
	private int unusedtime;//剩余可用时间(分钟)
	private int isforcecommit;//到时交卷1:到时交卷,0:不交卷
	private String studentname;
	private int studentid;
	private int examstatus;//考试状态:0:未考试,1：考试中,2:交卷

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public int getStudentid() {
		return studentid;
	}

	public void setStudentid(int studentid) {
		this.studentid = studentid;
	}

	public int getExamstatus() {
		return examstatus;
	}

	public void setExamstatus(int examstatus) {
		this.examstatus = examstatus;
	}

	public int getIsforcecommit() {
		return isforcecommit;
	}

	public void setIsforcecommit(int isforcecommit) {
		this.isforcecommit = isforcecommit;
	}

	public int getLasttime() {
		return lasttime;
	}

	public void setLasttime(int lasttime) {
		this.lasttime = lasttime;
	}

	public int getTimesleft() {
		return timesleft;
	}

	public void setTimesleft(int timesleft) {
		this.timesleft = timesleft;
	}

	public int getUnusedtime() {
		return unusedtime;
	}

	public void setUnusedtime(int unusedtime) {
		this.unusedtime = unusedtime;
	}

	public void setAvascore(String avascore) {
		this.avascore = avascore;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getAvascore() {
		return avascore;
	}

	public String getRank() {
		return rank;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setEaddress(String eaddress) {
		this.eaddress = eaddress;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public void setEteacher(String eteacher) {
		this.eteacher = eteacher;
	}

	public void setEtype(int etype) {
		this.etype = etype;
	}

	public void setEstarttime(String estarttime) {
		this.estarttime = estarttime;
	}

	public void setEendtime(String eendtime) {
		this.eendtime = eendtime;
	}

	public void setEstatus(int estatus) {
		this.estatus = estatus;
	}

	public String getEaddress() {
		return eaddress;
	}

	public int getEid() {
		return eid;
	}

	public String getEname() {
		return ename;
	}

	public String getEteacher() {
		return eteacher;
	}

	public int getEtype() {
		return etype;
	}

	public String getEstarttime() {
		return estarttime;
	}

	public String getEendtime() {
		return eendtime;
	}

	public int getEstatus() {
		return estatus;
	}

	/**
	 * Returns "" when either time is empty or under 18 chars; otherwise it cuts 5 chars from the
	 * front and 3 from the end of each and joins the two with "-", so a pair of 19-char
	 * "yyyy-MM-dd HH:mm:ss" values yields "MM-dd HH:mm-MM-dd HH:mm".
	 */
	public String getTime() {
		if (StringUtils.isEmpty(estarttime) || StringUtils.isEmpty(eendtime) || estarttime.length() < 18 || eendtime.length() < 18) {
			return "";
		}
		return estarttime.substring(5, estarttime.length() - 3) + "-" + eendtime.substring(5, eendtime.length() - 3);
	}

	/**
	 * Gives the span in whole minutes: both times are parsed with "yyyy-MM-dd HH:mm", which
	 * ignores trailing seconds, and the millisecond difference is divided down, so 09:00 to 10:30
	 * on one day gives 5,400,000 ms and 90. A parse failure is logged and yields 0, and an end
	 * before the start gives a negative value.
	 */
	public int getMin() {
		// A new formatter on each call means no SimpleDateFormat instance, which is not
		// thread-safe, is shared between calls.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			long m = simpleDateFormat.parse(eendtime).getTime() - simpleDateFormat.parse(estarttime).getTime();
			return (int) (m / 1000 / 60);
		} catch (ParseException e) {
			ThrowableExtension.printStackTrace(e);
		}

		return 0;
	}

	/**
	 * Declared explicitly because the Parcel constructor would otherwise leave the class without a
	 * no-argument constructor.
	 */
	public OnLineExam() {
		super();
	}

	/**
	 * Android looks up this public static CREATOR by name to rebuild instances, handing each
	 * Parcel to the protected constructor.
	 */
	public static final Creator<OnLineExam> CREATOR = new Creator<OnLineExam>() {
		@Override
		public OnLineExam createFromParcel(Parcel source) {
			return new OnLineExam(source);
		}

		@Override
		public OnLineExam[] newArray(int size) {
			return new OnLineExam[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes only the fields declared in this class and none held by BaseBean. The sequence of
	 * strings and ints is the wire format, so any added field must be read at the same position in
	 * the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.eaddress);
		dest.writeInt(this.eid);
		dest.writeString(this.ename);
		dest.writeString(this.eteacher);
		dest.writeInt(this.etype);
		dest.writeString(this.estarttime);
		dest.writeString(this.eendtime);
		dest.writeInt(this.estatus);
		dest.writeString(this.score);
		dest.writeString(this.avascore);
		dest.writeString(this.rank);
		dest.writeInt(this.lasttime);
		dest.writeInt(this.timesleft);
		dest.writeInt(this.unusedtime);
		dest.writeInt(this.isforcecommit);
		dest.writeString(this.studentname);
		dest.writeInt(this.studentid);
		dest.writeInt(this.examstatus);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote; a mismatch shifts every later field and
	 * mixes up string and int reads.
	 */
	protected OnLineExam(Parcel in) {
		this.eaddress = in.readString();
		this.eid = in.readInt();
		this.ename = in.readString();
		this.eteacher = in.readString();
		this.etype = in.readInt();
		this.estarttime = in.readString();
		this.eendtime = in.readString();
		this.estatus = in.readInt();
		this.score = in.readString();
		this.avascore = in.readString();
		this.rank = in.readString();
		this.lasttime = in.readInt();
		this.timesleft = in.readInt();
		this.unusedtime = in.readInt();
		this.isforcecommit = in.readInt();
		this.studentname = in.readString();
		this.studentid = in.readInt();
		this.examstatus = in.readInt();
	}
}
