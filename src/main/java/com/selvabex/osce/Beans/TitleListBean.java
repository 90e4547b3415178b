/*
 * Specialises BaseListBean to a list of Title entries, each holding a name, a type and a count.
 * Title is a non-static inner class, so every Title needs an enclosing TitleListBean. It has only
 * accessors and no logic.
 */
package com.selvabex.osce.Beans;

/**
 * 题目列表
 */
public class TitleListBean extends BaseListBean<TitleListBean.Title> {

    public class Title {
        //名字
        private String titlename;
        //类别
        private String titletype;
        //个数
        private int titlecount;

        public void setTitletype(String titletype) {
            this.titletype = titletype;
        }

        public void setTitlename(String titlename) {
            this.titlename = titlename;
        }

        public void setTitlecount(int titlecount) {
            this.titlecount = titlecount;
        }

        public String getTitletype() {
            return titletype;
        }

        public String getTitlename() {
            return titlename;
        }

        public int getTitlecount() {
            return titlecount;
        }
    }
}
