/*
 * The login response: a BaseBean carrying a Data object with the user id, token, role, username
 * and module permission list.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 登录返回
 */
public class LoginBean extends BaseBean {
    private LoginBean.Data data;

    public LoginBean.Data getData() {
        return data;
    }

    public static class Data {
        private String uid;
        private String token;
        private String role;
        private String username;
        /**
         * The same Access type as the server list, pairing module codes with role bits.
         */
        private List<IPListBean.Access> auth;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public String getRole() {
            return role;
        }

        public String getUsername() {
            return username;
        }

        public List<IPListBean.Access> getAuth() {
            return auth;
        }
    }
}
