/*
 * A server-list response whose items are Ip entries, each with a hospital's address, name, code,
 * logos and module permissions.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 医院服务器列表
 */
public class IPListBean extends BaseListBean<IPListBean.Ip> {
    public static class Ip extends BaseBean {
        private String ip;
        private String name;
        private String code;
        private String logo;
        private String applogo;
        /**
         * Pairs module codes with role bits; LoginBean.Data carries a list of the same type.
         */
        private List<IPListBean.Access> auth;

        public String getIp() {
            return ip;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getLogo() {
            return logo;
        }

        public String getApplogo() {
            return applogo;
        }

        public List<IPListBean.Access> getAuth() {
            return auth;
        }
    }

    /**
     * 模块权限: key 为模块编码, val 为可见角色的位
     */
    public static class Access {
        public String key;
        /**
         * Held as an int, so at most 32 role bits fit.
         */
        public int val;
    }
}
