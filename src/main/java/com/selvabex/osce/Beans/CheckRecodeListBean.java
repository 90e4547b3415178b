/*
 * A list bean whose elements are CheckRecodeBean records. Each record holds an id, a string
 * checktype and an int type, a name, a time and a check method, plus separate check-in and
 * check-out times and methods. The element class is an inner, non-static class, so every instance
 * needs an enclosing CheckRecodeListBean, and code creating one directly must write outer.new
 * CheckRecodeBean().
 */
package com.selvabex.osce.Beans;

public class CheckRecodeListBean extends BaseListBean<CheckRecodeListBean.CheckRecodeBean> {
    public class CheckRecodeBean{
        private String id;
        private String checktype;
        /**
         * type is an int while checktype is a String; the two are stored and set independently.
         */
        private int type;
        private String time;
        private String name;
        private String checkmethod;
        /**
         * The check-out and check-in pairs are independent of time and checkmethod, and nothing
         * here derives one from the other.
         */
        private String checkouttime;
        private String checkintime;
        private String checkoutmethod;

        public String getCheckouttime() {
            return checkouttime;
        }

        public void setCheckouttime(String checkouttime) {
            this.checkouttime = checkouttime;
        }

        public String getCheckintime() {
            return checkintime;
        }

        public void setCheckintime(String checkintime) {
            this.checkintime = checkintime;
        }

        public String getCheckoutmethod() {
            return checkoutmethod;
        }

        public void setCheckoutmethod(String checkoutmethod) {
            this.checkoutmethod = checkoutmethod;
        }

        public String getCheckinmethod() {
            return checkinmethod;
        }

        public void setCheckinmethod(String checkinmethod) {
            this.checkinmethod = checkinmethod;
        }

        /**
         * Declared after the accessors that use it; a Java field is visible throughout its class
         * regardless of position.
         */
        private String checkinmethod;

        public void setId(String id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setChecktype(String checktype) {
            this.checktype = checktype;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getChecktype() {
            return checktype;
        }

        public String getName() {
            return name;
        }

        public void setCheckmethod(String checkmethod) {
            this.checkmethod = checkmethod;
        }

        public String getCheckmethod() {
            return checkmethod;
        }

        public String getTime() {
            return time;
        }
    }
}
