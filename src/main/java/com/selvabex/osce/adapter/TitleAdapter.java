package com.selvabex.osce.adapter;

import android.view.View;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.TitleListBean;
import com.selvabex.osce.R;

import java.util.List;

/**
 * Clicks toggle title types in the selectedTypes list passed in. That list is changed in place and
 * shared with the caller.
 */
public class TitleAdapter extends c_2<TitleListBean.Title, d_2> {
    private List<String> selectedTypes;


    public TitleAdapter(int layoutResId, List<TitleListBean.Title> n, List<String> selectedTypes) {
        super(layoutResId, n);
        this.selectedTypes = selectedTypes;
    }
    @Override
    protected void a(d_2 helper, final TitleListBean.Title item) {
        int color = k_2.getResources().getColor(R.color.green);
        // Types 6, 8, 9 and any unlisted type keep green. Type 7 maps to type6, 10 to type7, 11 to
        // type8 and 12 to type9.
        switch (item.getTitletype()) {
            case "1":
                color = k_2.getResources().getColor(R.color.type1);
                break;
            case "2":
                color = k_2.getResources().getColor(R.color.type2);
                break;
            case "3":
                color = k_2.getResources().getColor(R.color.type3);
                break;
            case "4":
                color = k_2.getResources().getColor(R.color.type4);
                break;
            case "5":
                color = k_2.getResources().getColor(R.color.type5);
                break;
            case "7":
                color = k_2.getResources().getColor(R.color.type6);
                break;
            case "10":
                color = k_2.getResources().getColor(R.color.type7);
                break;
            case "11":
                color = k_2.getResources().getColor(R.color.type8);
                break;
            case "12":
                color = k_2.getResources().getColor(R.color.type9);
                break;
        }
        helper.d(R.id.name, color)
                .a(R.id.name, item.getTitlename())
                .a(R.id.count, item.getTitlecount() + "题");

        // Both branches set state, so a recycled row never keeps the previous item's selection.
        if (selectedTypes.contains(item.getTitletype())) {
            helper.b(R.id.name).setSelected(true);
            helper.a(R.id.icon, true);

        } else {
            helper.b(R.id.name).setSelected(false);
            helper.a(R.id.icon, false);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedTypes.contains(item.getTitletype())) {
                    selectedTypes.add(item.getTitletype());
                } else {
                    selectedTypes.remove(item.getTitletype());
                }
                // Only this row is redrawn. indexOf finds the first equal title.
                notifyItemChanged(n.indexOf(item));
            }
        });
    }
}
