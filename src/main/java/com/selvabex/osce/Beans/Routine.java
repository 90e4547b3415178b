/*
 * Models one routine-record row (name, description, score, start and end times) for a multi-type
 * list adapter; rows of type 0 act as group headers and every other type is shown as an ordinary
 * entry.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 日常记录, type 0 为分组标题行
 */
public class Routine implements MultiItemEntity {
    private String name;
    private int type;
    private String desc;
    private String score;
    private String starttime;
    private String endtime;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getScore() {
        return score;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    @Override
    public int getItemType() {
        // Any nonzero type, e.g. 3, collapses to item type 1.
        return type == 0 ? 0 : 1;
    }
}
