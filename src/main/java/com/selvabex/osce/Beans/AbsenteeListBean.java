/*
 * A BaseListBean typed by the nested Absentee class, which declares no members.
 */
package com.selvabex.osce.Beans;

public class AbsenteeListBean extends BaseListBean<AbsenteeListBean.Absentee> {
    public class Absentee {
    }
}
