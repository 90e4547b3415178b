/*
 * Has the same shape as CaseListBean, minus main, number and second. It is a list of CaseType
 * nodes that can hold CaseType children through AbstractExpandableItem, and getItemType returns
 * level.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 病例类别列表
 */
public class CaseTypeListBean extends BaseListBean<CaseTypeListBean.CaseType> {
    public static class CaseType extends AbstractExpandableItem<CaseTypeListBean.CaseType> implements MultiItemEntity {
        private int id;
        private int parentid;
        private String name;
        private int level;
        private String count;
        private String totalcount;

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
         * setLevel also changes the view type reported by getItemType, since the two share one
         * field.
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

        @Override
        public int getItemType() {
            return level;
        }
    }
}
