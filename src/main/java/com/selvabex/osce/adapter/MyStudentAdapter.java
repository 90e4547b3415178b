package com.selvabex.osce.adapter;

import com.selvabex.osce.Beans.MyStudentsListBean;
import com.selvabex.osce.R;
import com.recycler.library.adapter.base.BaseRecyclerAdapter;
import com.recycler.library.adapter.base.ViewHolder;

import java.util.List;

/**
 * One row per student.
 */
public class MyStudentAdapter extends BaseRecyclerAdapter<MyStudentsListBean.MyStudent, ViewHolder> {


    public MyStudentAdapter(int layoutResId, List<MyStudentsListBean.MyStudent> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(ViewHolder helper, MyStudentsListBean.MyStudent item) {
        // Only the item_mystudent layout is filled. The time reads as year, "年", month, "月".
        if (layoutResId == R.layout.item_mystudent) {
            helper
                    .setText(R.id.name, item.getStuname())
                    .setText(R.id.number, "(" + item.getStugonghao() + ")")
                    .setText(R.id.time, item.getYear() + "年" + item.getMonth() + "月");
        }
    }

}
