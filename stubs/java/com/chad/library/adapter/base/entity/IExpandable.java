/*
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.x: entity.IExpandable.
 * Own code written from the app's callers.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item whose sub items the adapter can show and hide (expand/collapse). */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
