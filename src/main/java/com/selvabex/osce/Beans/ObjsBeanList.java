/*
 * A list of evaluation targets, each with id, name, type, status and an attached model's id, path
 * and size.
 */
package com.selvabex.osce.Beans;

/**
 * 评价对象列表
 */
public class ObjsBeanList extends BaseListBean<ObjsBeanList.Objs> {
    public static class Objs {
        private String id;
        private String name;
        private String type;
        /**
         * Status is text here, unlike Msg's int status, and it is the only field with a setter.
         */
        private String status;
        private String modelid;
        private String modelpath;
        private long modelsize;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getModelid() {
            return modelid;
        }

        public String getModelpath() {
            return modelpath;
        }

        /**
         * A long, so sizes beyond the int range fit.
         */
        public long getModelsize() {
            return modelsize;
        }
    }
}
