/*
 * Lists MyStudent rows through BaseListBean; each row holds a student's stuid, stuname,
 * stugonghao, year and month, and tells the multi-item adapter its view type from the parent
 * field.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyStudentsListBean extends BaseListBean<MyStudentsListBean.MyStudent> {

    /**
     * Non-static inner class, so each MyStudent needs an enclosing MyStudentsListBean instance to
     * be created.
     */
    public class MyStudent implements MultiItemEntity {

        private int month;
        private String stugonghao;
        private int stuid;
        private String stuname;
        private int year;
        /**
         * Read only by getItemType; no accessor here writes it, so it keeps its default 0 unless
         * it is set without the accessors.
         */
        private int parent;

        public void setMonth(int month) {
            this.month = month;
        }

        public void setStugonghao(String stugonghao) {
            this.stugonghao = stugonghao;
        }

        public void setStuid(int stuid) {
            this.stuid = stuid;
        }

        public void setStuname(String stuname) {
            this.stuname = stuname;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public int getMonth() {
            return month;
        }

        public String getStugonghao() {
            return stugonghao;
        }

        public int getStuid() {
            return stuid;
        }

        public String getStuname() {
            return stuname;
        }

        public int getYear() {
            return year;
        }

        /**
         * A row without a parent (parent 0) is a student's parent row, type 0; the others are its
         * detail rows, type 1.
         */
        @Override
        public int getItemType() {
            return parent == 0 ? 0 : 1;
        }
    }
}
