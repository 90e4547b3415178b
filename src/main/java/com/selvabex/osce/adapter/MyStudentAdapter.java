/*
 * Binds a teacher's students to rows showing the name, the staff number in parentheses and a
 * year-month label. It does this only for the item_mystudent layout; any other layout id leaves
 * rows unfilled.
 */
package com.selvabex.osce.adapter;

import com.selvabex.osce.Beans.MyStudentsListBean;
import com.selvabex.osce.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyStudentAdapter extends BaseQuickAdapter<MyStudentsListBean.MyStudent, BaseViewHolder> {


    public MyStudentAdapter(int layoutResId, List<MyStudentsListBean.MyStudent> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyStudentsListBean.MyStudent item) {
        if (mLayoutResId == R.layout.item_mystudent) {
            // The period reads as the year followed by "年" and the month followed by "月".
            helper
                    .setText(R.id.name, item.getStuname())
                    .setText(R.id.number, "(" + item.getStugonghao() + ")")
                    .setText(R.id.time, item.getYear() + "年" + item.getMonth() + "月");
        }
    }

}
