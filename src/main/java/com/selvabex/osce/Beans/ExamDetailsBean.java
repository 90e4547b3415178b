/*
 * Holds the details of one exam as plain fields: the arrangement list of StationBean, the title,
 * the interval, the score time, the start and stop times, and a description, on top of what
 * BaseListBean<StationBean> carries. It has only getters and setters with no checks, so strings
 * are null and scoretime is 0 until set.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 描述：考试详情
 */
public class ExamDetailsBean extends BaseListBean<StationBean> {
	
	private List<StationBean> arrange;
	private String title;
	private String intervaltime;
	/**
	 * scoretime is the only numeric field here. intervaltime, starttime and stoptime stay strings
	 * and are not parsed.
	 */
	private int scoretime;
	private String starttime;
	private String stoptime;
	private String desp;
	
	public void setArrange(List<StationBean> arrange) {
		this.arrange = arrange;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setIntervaltime(String intervaltime) {
		this.intervaltime = intervaltime;
	}

	public void setScoretime(int scoretime) {
		this.scoretime = scoretime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setStoptime(String stoptime) {
		this.stoptime = stoptime;
	}

	public List<StationBean> getArrange() {
		return arrange;
	}

	public String getTitle() {
		return title;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public String getDesp() {
		return desp;
	}

	public String getIntervaltime() {
		return intervaltime;
	}

	public int getScoretime() {
		return scoretime;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getStoptime() {
		return stoptime;
	}
	
}
