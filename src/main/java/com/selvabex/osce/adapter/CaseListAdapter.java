/*
 * Binds a two-level expandable case list. Item type 0 rows use item_case_level0 and show a name
 * with "count/totalcount" progress, and type 1 rows use item_case_level1. Tapping a type 0 row
 * expands or collapses its children through the adapter's own expand and collapse calls. No other
 * item types are registered.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.CaseListBean;
import com.selvabex.osce.R;

import java.util.List;

public class CaseListAdapter extends BaseMultiItemQuickAdapter<CaseListBean.Case, BaseViewHolder> {

    public CaseListAdapter(List<CaseListBean.Case> data) {
        super(data);
        //为各级条目设置布局
        addItemType(0, R.layout.item_case_level0);
        // Each item's getItemType must return 0 or 1 to match one of these two layouts.
        addItemType(1, R.layout.item_case_level1);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CaseListBean.Case item) {
        switch (item.getItemType()) {
            case 0:
                helper.setText(R.id.name, item.getName())
                        .setText(R.id.count, item.getCount() + "/" + item.getTotalcount());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than at bind time, because
                        // expanding or collapsing rows above shifts this row's position.
                        final int pos = helper.getAdapterPosition();
                        if(item.isExpanded()){
                            collapse(pos);
                        }else {
                            expand(pos);
                        }
                    }
                });
                break;
            case 1:
                // Level 1 rows pass fixed visibility flags for every field of item_case_level1,
                // and the sequence-number text is cleared.
                helper.setGone(R.id.xuhao, true)
                    .setGone(R.id.name, true)
                    .setGone(R.id.number, true)
                    .setGone(R.id.time, false)
                    .setGone(R.id.main_desc, true)
                    .setGone(R.id.main, true)
                    .setGone(R.id.second_desc, true)
                    .setGone(R.id.second, true)
                    .setGone(R.id.room, false)
                    .setGone(R.id.doctor_desc, false)
                    .setGone(R.id.doctor, false)
                    .setText(R.id.xuhao, "")
                    .setText(R.id.name, item.getName())
                    .setText(R.id.number, item.getNumber())
                    .setText(R.id.main, item.getMain())
                    .setText(R.id.second, item.getSecond());
                    break;
        }

    }
}
