/*
 * Adds a picture, completion text, a condition and a state on top of BaseListBean typed to
 * CPDStudyPlan. The fields have no checks and default to Java's zero and null until set.
 */
package com.selvabex.osce.Beans;

/**
 * 教师信息
 */

public class TeacherInfo extends BaseListBean<CPDStudyPlan> {

    private int condition;

    private String pic;

    private String complete;

    private int state;

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


}
