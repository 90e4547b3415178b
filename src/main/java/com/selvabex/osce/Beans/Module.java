/*
 * One module of a study plan with its name, type, counts and scores; the type decides which of two
 * list layouts the row uses.
 */
package com.selvabex.osce.Beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 学习计划的模块, type 1 资料学习 2 在线考试 3 培训报名 4 评价, 0 用另一种布局
 */
public class Module implements MultiItemEntity {
    private String id;
    private String name;
    private int type;
    private String total;
    private String required;
    private float score;
    private String totalscore;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTotal() {
        return total;
    }

    public String getRequired() {
        return required;
    }

    public float getScore() {
        return score;
    }

    public String getTotalscore() {
        return totalscore;
    }

    @Override
    public int getItemType() {
        // Collapses the types into two view types: type 0 gives 0, and 1 to 4 or any other value
        // give 1.
        return type == 0 ? 0 : 1;
    }
}
