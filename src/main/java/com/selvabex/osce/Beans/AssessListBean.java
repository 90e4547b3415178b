/*
 * Wraps a list of Assess items in the list-response shape of BaseListBean. Each Assess exposes its
 * fields through getters only, except score, which also has a setter so the value can be replaced
 * after the object is built.
 */
package com.selvabex.osce.Beans;

/**
 * 考核项列表
 */
public class AssessListBean extends BaseListBean<AssessListBean.Assess> {
    public static class Assess {
        private String id;
        private String title;
        private String standrd;
        private float total;
        private float score;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getStandrd() {
            return standrd;
        }

        public float getTotal() {
            return total;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }
    }
}
