/*
 * Plain mutable holder for one model's name, id, size, file path and a selection flag, with no
 * logic between its getters and setters.
 */
package com.selvabex.osce.Beans;

public class ModelBean {
	private String modelname;
	private String modelid;
	private int modelsize;
	private String modelpath;
	/**
	 * Starts false; it is read through isSelect and written through setSelect, following the
	 * boolean accessor naming.
	 */
	private boolean isSelect;
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	public void setModelsize(int modelsize) {
		this.modelsize = modelsize;
	}

	public String getModelname() {
		return modelname;
	}

	public String getModelid() {
		return modelid;
	}

	public int getModelsize() {
		return modelsize;
	}

	public void setModelpath(String modelpath) {
		this.modelpath = modelpath;
	}

	public String getModelpath() {
		return modelpath;
	}
}
