/*
 * Lists question types as toggle rows, each coloured by its type code and showing its name and
 * question count. The selected codes live in a list shared with the caller. Tapping a row adds or
 * removes its code there and rebinds the row, which redraws its selected state and tick icon.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.TitleListBean;
import com.selvabex.osce.R;

import java.util.List;

public class TitleAdapter extends BaseQuickAdapter<TitleListBean.Title, BaseViewHolder> {
    /**
     * Owned by the caller and changed here on each tap; it holds type codes as strings.
     */
    private List<String> selectedTypes;


    public TitleAdapter(int layoutResId, List<TitleListBean.Title> n, List<String> selectedTypes) {
        super(layoutResId, n);
        this.selectedTypes = selectedTypes;
    }
    @Override
    protected void convert(BaseViewHolder helper, final TitleListBean.Title item) {
        int color = mContext.getResources().getColor(R.color.green);
        // A switch on a String throws NullPointerException if getTitletype returns null. Codes
        // that are not listed, such as "6", keep the green default.
        switch (item.getTitletype()) {
            case "1":
                color = mContext.getResources().getColor(R.color.type1);
                break;
            case "2":
                color = mContext.getResources().getColor(R.color.type2);
                break;
            case "3":
                color = mContext.getResources().getColor(R.color.type3);
                break;
            case "4":
                color = mContext.getResources().getColor(R.color.type4);
                break;
            case "5":
                color = mContext.getResources().getColor(R.color.type5);
                break;
            case "7":
                color = mContext.getResources().getColor(R.color.type6);
                break;
            case "10":
                color = mContext.getResources().getColor(R.color.type7);
                break;
            case "11":
                color = mContext.getResources().getColor(R.color.type8);
                break;
            case "12":
                color = mContext.getResources().getColor(R.color.type9);
                break;
        }
        helper.setTextColor(R.id.name, color)
                .setText(R.id.name, item.getTitlename())
                .setText(R.id.count, item.getTitlecount() + "题");

        // The selected look comes only from selectedTypes, so a recycled row never keeps an
        // earlier row's selection.
        if (selectedTypes.contains(item.getTitletype())) {
            helper.getView(R.id.name).setSelected(true);
            helper.setGone(R.id.icon, true);

        } else {
            helper.getView(R.id.name).setSelected(false);
            helper.setGone(R.id.icon, false);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is added only when absent, so taps never put the same code in twice,
                // and remove drops the single copy.
                if (!selectedTypes.contains(item.getTitletype())) {
                    selectedTypes.add(item.getTitletype());
                } else {
                    selectedTypes.remove(item.getTitletype());
                }
                // indexOf finds the item's current position by equals, so that row is rebound in
                // place.
                notifyItemChanged(mData.indexOf(item));
            }
        });
    }
}
