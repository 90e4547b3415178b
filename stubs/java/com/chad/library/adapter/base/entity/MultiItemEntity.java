/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.x: entity.MultiItemEntity.
 * Own code written from the app's callers.
 */
package com.chad.library.adapter.base.entity;

/** An item that tells a multi-type adapter which row type it is. */
public interface MultiItemEntity {
    int getItemType();
}
