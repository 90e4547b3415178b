/*
 * Shows each ExcelBean's name in text1 and marks the row as selected or not by swapping text color
 * and background.
 */
package com.selvabex.osce.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.ExcelBean;
import com.selvabex.osce.R;

import java.util.List;

public class ExcelAdapter extends BaseQuickAdapter<ExcelBean, BaseViewHolder> {

    public ExcelAdapter(int layoutResId, List<ExcelBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExcelBean item) {
        helper.setText(R.id.text1, item.getName());
        TextView textView = helper.getView(R.id.text1);
        // Multi-line is set on every bind, so long names wrap across lines instead of being cut to
        // one.
        textView.setSingleLine(false);
        // Both branches set color and background, because a recycled row would otherwise keep the
        // styling of the item it showed before.
        if (item.isSelect()) {
            helper.setTextColor(R.id.text1, mContext.getResources().getColor(R.color.white)).setBackgroundRes(R.id.text1, R.color.icon_red);
        } else {
            helper.setTextColor(R.id.text1, mContext.getResources().getColor(R.color.HintColor)).setBackgroundRes(R.id.text1, R.color.white);
        }
    }
}
