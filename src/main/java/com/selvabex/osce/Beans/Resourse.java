/*
 * Holds one resource entry and reports a fixed item type so it can sit in a multi-item list
 * adapter.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 *@说明: 资源实体类
 *
 */
public class Resourse implements MultiItemEntity{
    private long id;
    private String name;
    private String path;
    private String thumpath;
    private String about;
    private long parentid;
    private String parentname;
    private int type;
    /**火爆值*/
    private int heat;


    /**
     * Always 0, so every entry maps to the same view type.
     */
    @Override public int getItemType() {
        return 0;
    }
}
