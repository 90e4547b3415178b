/*
 * A response holding a department name, an isCheck int and two Document lists, thisDept and
 * allDept. Either list is null if never filled. Each nested Document has long ids, int progress
 * values and a current page, all read through getters.
 */
package com.selvabex.osce.Beans;

import java.util.List;

/**
 * 入科资料
 */
public class DepartDocument extends BaseBean {
    private String deptName;
    private int isCheck;
    private List<DepartDocument.Document> thisDept;
    private List<DepartDocument.Document> allDept;

    public String getDeptName() {
        return deptName;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public List<DepartDocument.Document> getThisDept() {
        return thisDept;
    }

    public List<DepartDocument.Document> getAllDept() {
        return allDept;
    }

    /**
     * This nested Document is a different type from the top-level Document class in the same
     * package. They share a simple name but have different fields, so imports must pick the right
     * one.
     */
    public static class Document {
        private long documentId;
        private String documentName;
        private String documentUrl;
        private int isMust;
        /**
         * progress and allProgress are separate ints. Any percentage has to be computed by the
         * caller, and an allProgress of 0 needs handling before it is used as a divisor.
         */
        private int progress;
        private int allProgress;
        private int currentPage;
        private int time;
        private long orgid;

        public long getDocumentId() {
            return documentId;
        }

        public String getDocumentName() {
            return documentName;
        }

        public String getDocumentUrl() {
            return documentUrl;
        }

        public int getIsMust() {
            return isMust;
        }

        public int getProgress() {
            return progress;
        }

        public int getAllProgress() {
            return allProgress;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTime() {
            return time;
        }

        public long getOrgid() {
            return orgid;
        }
    }
}
