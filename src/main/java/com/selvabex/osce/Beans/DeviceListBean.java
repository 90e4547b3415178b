/*
 * A response holding a list of DeviceBean entries. Each entry has nine string fields, c1 through
 * c9, that are read only through getters with matching names.
 */
package com.selvabex.osce.Beans;

/**
 * 设备列表
 */
public class DeviceListBean extends BaseListBean<DeviceListBean.DeviceBean> {
    /**
     * Each getter returns its field unchanged. Nothing here parses, combines or defaults a value,
     * so a field that was never set reads as null.
     */
    public static class DeviceBean {
        private String c1;
        private String c2;
        private String c3;
        private String c4;
        private String c5;
        private String c6;
        private String c7;
        private String c8;
        private String c9;

        public String getC1() {
            return c1;
        }

        public String getC2() {
            return c2;
        }

        public String getC3() {
            return c3;
        }

        public String getC4() {
            return c4;
        }

        public String getC5() {
            return c5;
        }

        public String getC6() {
            return c6;
        }

        public String getC7() {
            return c7;
        }

        public String getC8() {
            return c8;
        }

        public String getC9() {
            return c9;
        }
    }
}
