/*
 * Lists models as single text rows whose colors follow each item's select flag.
 */
package com.selvabex.osce.adapter;

import android.widget.TextView;

import com.selvabex.osce.Beans.ModelBean;
import com.selvabex.osce.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ModelAdapter extends BaseQuickAdapter<ModelBean, BaseViewHolder> {


    public ModelAdapter(int layoutResId, List<ModelBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ModelBean item) {
        // Single-line mode is switched off right after, so long names wrap.
        helper.setText(R.id.text1, item.getModelname());
        ((TextView) helper.getView(R.id.text1)).setSingleLine(false);
        // The flag is only read here, so the adapter must be refreshed after it changes. Selected
        // rows get white text on green; the rest get hint-colored text on white.
        if (item.isSelect()) {
            helper.setTextColor(R.id.text1, mContext.getResources().getColor(R.color.white)).
                    setBackgroundRes(R.id.text1, R.color.green);
        } else {
            helper.setTextColor(R.id.text1, mContext.getResources().getColor(R.color.HintColor)).
                    setBackgroundRes(R.id.text1, R.color.white);
        }
    }
}
