/*
 * Student list response: BaseListBean carries UserBean entries, each with uid, name, pic, sn and
 * status.
 */
package com.selvabex.osce.Beans;

/**
 * 学员列表
 */
public class UserListBean extends BaseListBean<UserListBean.UserBean> {
    public static class UserBean {
        private String uid;
        private String name;
        private String pic;
        private String sn;
        private String status;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getSn() {
            return sn;
        }

        public String getStatus() {
            return status;
        }

        /**
         * status is the only field with a setter, so it can be changed locally after loading.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
