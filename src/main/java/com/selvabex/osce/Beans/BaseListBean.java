/*
 * Adds a generic data list to BaseBean's status and message. The list is null until it is set.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * data 为列表的接口返回
 */
public class BaseListBean<T> extends BaseBean {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
