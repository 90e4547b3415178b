/*
 * Wraps one TrainingBean under data, on top of whatever BaseBean carries.
 */
package com.selvabex.osce.Beans;

public class TrainingBeanDetail extends BaseBean {

	private TrainingBean data;


	public TrainingBean getData() {
		return this.data;
	}

	public void setData(TrainingBean data) {
		this.data = data;
	}
}
