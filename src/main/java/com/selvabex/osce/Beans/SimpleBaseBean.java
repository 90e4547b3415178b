/*
 * Adds three read-only result values to BaseBean, an int and two Strings, with no setters, so they
 * are filled only by whatever populates the fields.
 */
package com.selvabex.osce.Beans;

/**
 * 带三个参数的返回
 */
public class SimpleBaseBean extends BaseBean {
    private int params1;
    private String params2;
    private String params3;

    public int getParams1() {
        return params1;
    }

    public String getParams2() {
        return params2;
    }

    public String getParams3() {
        return params3;
    }
}
