/*
 * Adds an integer count alongside the inherited list, status and message.
 */
package com.selvabex.osce.Beans;

/**
 * 消息列表的接口返回
 */
public class BaseMsgList<T> extends BaseListBean<T> {
    private int count;

    public int getCount() {
        return count;
    }
}
