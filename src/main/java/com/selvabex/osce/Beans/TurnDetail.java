package com.selvabex.osce.Beans;

/**
 * Holds a single com.selvabex.osce.Beans.Turn under data, not TurnListBean.Turn. It stays null until
 * setData is called.
 */
public class TurnDetail extends BaseBean {

	private Turn data;


	public Turn getData() {
		return this.data;
	}

	public void setData(Turn data) {
		this.data = data;
	}
}
