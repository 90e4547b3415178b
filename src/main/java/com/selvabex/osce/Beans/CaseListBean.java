/*
 * A response holding a list of Case nodes for an expandable, multi-type list adapter. Each Case
 * extends AbstractExpandableItem, so it can own child Case items. getItemType returns level, so a
 * node's depth also decides its view type.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 病例列表
 */
public class CaseListBean extends BaseListBean<CaseListBean.Case> {
    public static class Case extends AbstractExpandableItem<CaseListBean.Case> implements MultiItemEntity {
        private int id;
        private int parentid;
        private String name;
        private int level;
        /**
         * count and totalcount are strings, not numbers, and are returned unchanged.
         */
        private String count;
        private String totalcount;
        private String main;
        private String number;
        private String second;

        public int getId() {
            return id;
        }

        public int getParentid() {
            return parentid;
        }

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }

        /**
         * Changing level also changes the item type reported to the adapter, because getItemType
         * returns this field.
         */
        public void setLevel(int level) {
            this.level = level;
        }

        public String getCount() {
            return count;
        }

        public String getTotalcount() {
            return totalcount;
        }

        public String getMain() {
            return main;
        }

        public String getNumber() {
            return number;
        }

        public String getSecond() {
            return second;
        }

        @Override
        public int getItemType() {
            return level;
        }
    }
}
