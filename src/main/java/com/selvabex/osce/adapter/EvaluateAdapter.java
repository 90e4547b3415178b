/*
 * Binds Evaluate rows that show a name, a time and a result, with an option set at construction to
 * hide the name column.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.R;

import java.util.List;

public class EvaluateAdapter extends BaseQuickAdapter<Evaluate,BaseViewHolder>{
    /**
     * Holds the same list reference that was passed to the base adapter.
     */
    private List<Evaluate> evaluates;
    private boolean hideName;
    public EvaluateAdapter(int layoutResId, List<Evaluate> data, boolean hideName) {
        super(layoutResId, data);
        this.evaluates = data;
        this.hideName = hideName;
    }

    @Override
    protected void convert(BaseViewHolder helper, Evaluate item) {
        // Only item_evaluate is bound. Any other mLayoutResId value leaves the row untouched.
        switch (mLayoutResId){
            case R.layout.item_evaluate:
                helper.setText(R.id.name,item.getName())
                        .setText(R.id.time,item.getTime())
                        .setText(R.id.result,item.getResult());
                // When hideName is set, the name view is made GONE on every bind, so recycled rows
                // never show it again.
                if (hideName){
                    helper.setGone(R.id.name,false);
                }
                break;
        }
    }
}
