package com.selvabex.osce.adapter;

import android.view.View;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.CaseListBean;
import com.selvabex.osce.R;

import java.util.List;

/**
 * Two-level list: type 0 rows are group headers with count/total, and type 1 rows are cases.
 */
public class CaseListAdapter extends b_2<CaseListBean.Case, d_2> {

    public CaseListAdapter(List<CaseListBean.Case> data) {
        super(data);
        //为各级条目设置布局
        a(0, R.layout.item_case_level0);
        a(1, R.layout.item_case_level1);
    }

    @Override
    protected void a(final d_2 helper, final CaseListBean.Case item) {
        switch (item.getItemType()) {
            case 0:
                helper.a(R.id.name, item.getName())
                        .a(R.id.count, item.getCount() + "/" + item.getTotalcount());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expanding or
                        // collapsing shifts the rows bound earlier.
                        final int pos = helper.getAdapterPosition();
                        if(item.isExpanded()){
                            e(pos);
                        }else {
                            d(pos);
                        }
                    }
                });
                break;
            case 1:
                // Level-1 rows share a layout that also has time, room and doctor fields. Those
                // get false, the other fields get true, and the sequence number is blanked.
                helper.a(R.id.xuhao, true)
                    .a(R.id.name, true)
                    .a(R.id.number, true)
                    .a(R.id.time, false)
                    .a(R.id.main_desc, true)
                    .a(R.id.main, true)
                    .a(R.id.second_desc, true)
                    .a(R.id.second, true)
                    .a(R.id.room, false)
                    .a(R.id.doctor_desc, false)
                    .a(R.id.doctor, false)
                    .a(R.id.xuhao, "")
                    .a(R.id.name, item.getName())
                    .a(R.id.number, item.getNumber())
                    .a(R.id.main, item.getMain())
                    .a(R.id.second, item.getSecond());
                    break;
        }

    }
}
