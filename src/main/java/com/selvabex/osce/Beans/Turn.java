/*
 * Carries one record of plan, cycle, year, month, director, teacher, secretary and head-nurse
 * values, two float scores and three int status codes as plain mutable fields. Each getter and
 * setter only returns or stores its field, with no checks. Nulls and any int or float value pass
 * through unchanged. TurnDetail holds one instance of this class under its data field.
 */
package com.selvabex.osce.Beans;

public class Turn {

	private String cyclename;
	private String directorname;
	/**
	 * Kept as an int code, while year and month below are Strings.
	 */
	private int monthtype;
	public int getMonthtype() {
		return monthtype;
	}

	public void setMonthtype(int monthtype) {
		this.monthtype = monthtype;
	}

	private int planid;
	private String planname;
	private String year;
	private String month;
	/**
	 * Defaults to 0 when never set, like every int and float field here; the String fields default
	 * to null.
	 */
	private int status;
	public void setPlanid(int planid) {
		this.planid = planid;
	}

	public void setPlanname(String planname) {
		this.planname = planname;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCyclename(String cyclename) {
		this.cyclename = cyclename;
	}

	public void setCycleid(int cycleid) {
		this.cycleid = cycleid;
	}

	public void setDirectorname(String directorname) {
		this.directorname = directorname;
	}

	public void setTeachername(String teachername) {
		this.teachername = teachername;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public void setSecretary(String secretary) {
		this.secretary = secretary;
	}

	public void setHeadnurse(String headnurse) {
		this.headnurse = headnurse;
	}

	public void setTeachingscore(float teachingscore) {
		this.teachingscore = teachingscore;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public void setAssessstatus(int assessstatus) {
		this.assessstatus = assessstatus;
	}

	public void setTeachingstatus(int teachingstatus) {
		this.teachingstatus = teachingstatus;
	}

	/**
	 * These declarations come after the setters that assign them, which Java allows inside a
	 * class, so their position has no effect.
	 */
	private int cycleid;
	private String teachername;
	private String teacherid;
	private String secretary;
	private String headnurse;
	private float teachingscore;
	private float score;
	private int assessstatus;
	private int teachingstatus;
	public int getPlanid() {
		return planid;
	}

	public String getPlanname() {
		return planname;
	}

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public int getStatus() {
		return status;
	}

	public String getCyclename() {
		return cyclename;

	}

	public int getCycleid() {
		return cycleid;
	}

	public String getDirectorname() {
		return directorname;
	}

	public String getTeachername() {
		return teachername;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public String getSecretary() {
		return secretary;
	}

	public String getHeadnurse() {
		return headnurse;
	}

	public float getTeachingscore() {
		return teachingscore;
	}

	public float getScore() {
		return score;
	}

	public int getAssessstatus() {
		return assessstatus;
	}

	public int getTeachingstatus() {
		return teachingstatus;
	}

}
