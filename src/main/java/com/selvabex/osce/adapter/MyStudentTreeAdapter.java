/*
 * Shows students as a two-level list, with a parent layout for item type 0 and a detail layout for
 * type 1.
 */
package com.selvabex.osce.adapter;

import com.selvabex.osce.Beans.MyStudentsListBean;
import com.selvabex.osce.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyStudentTreeAdapter extends BaseMultiItemQuickAdapter<MyStudentsListBean.MyStudent, BaseViewHolder> {


    public MyStudentTreeAdapter(List<MyStudentsListBean.MyStudent> data) {
        super(data);
        addItemType(0, R.layout.item_mystudentparent);
        addItemType(1, R.layout.item_mystudentdetail);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyStudentsListBean.MyStudent item) {
        // Only parent rows are filled, with the student's name; detail rows get no data here.
        if (item.getItemType() == 0) {
            helper
                    .setText(R.id.name, item.getStuname());
        }


    }
}
