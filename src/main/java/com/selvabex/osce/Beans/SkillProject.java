/*
 * Extends BaseListBean of SimpleBean with a second, separate SimpleBean list named advanced, which
 * is null unless set.
 */
package com.selvabex.osce.Beans;

import java.util.List;

public class SkillProject extends BaseListBean<SimpleBean> {
    private List<SimpleBean> advanced;

    public List<SimpleBean> getAdvanced() {
        return advanced;
    }

    public void setAdvanced(List<SimpleBean> advanced) {
        this.advanced = advanced;
    }
}
