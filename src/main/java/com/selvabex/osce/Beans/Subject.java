/*
 * Subject node in an expandable multi-level list: AbstractExpandableItem lets it hold child
 * Subjects, and parent gives the id of the node above it.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 学科, parent 为上级学科的 id
 */
public class Subject extends AbstractExpandableItem<Subject> implements MultiItemEntity {
    private String id;
    private String subjectname;
    private int titlecount;
    private String parent;
    private int level;

    public String getId() {
        return id;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public int getTitlecount() {
        return titlecount;
    }

    public void setTitlecount(int titlecount) {
        this.titlecount = titlecount;
    }

    public String getParent() {
        return parent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getItemType() {
        // The level doubles as the view type, so setLevel changes how the adapter renders this
        // node; e.g. level 2 selects item type 2.
        return level;
    }
}
