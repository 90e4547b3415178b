/*
 * Binds simple selectable text rows with optional styling and a selection mark. setStyle sets the
 * gravity, color resource, text size and icon flag used by later binds. When showIcon is on, the
 * icon is visible for selected items and invisible, but still taking space, for the rest.
 */
package com.selvabex.osce.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;

import java.util.List;

public class SimpleSelectAdapter extends BaseQuickAdapter<SimpleBean, BaseViewHolder> {
    /**
     * The styling fields are only read in convert; a value of -1 leaves the matching TextView
     * attribute as the layout defines it.
     */
    private int gravity;
    private int textColor;
    private int textSize;
    private boolean showIcon;

    public void setStyle(int gravity, int textColor, int textSize,boolean showIcon) {
        this.gravity = gravity;
        this.textColor = textColor;
        this.textSize = textSize;
        this.showIcon = showIcon;
    }

    public SimpleSelectAdapter(int layoutResId, List<SimpleBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleBean item) {
        helper.setText(R.id.text1, item.getName());
        TextView textView = helper.getView(R.id.text1);
        if(gravity != -1) textView.setGravity(gravity);
        // textColor holds a color resource id that is resolved through the context's resources,
        // not a raw color value.
        if(textColor != -1) textView.setTextColor(mContext.getResources().getColor(textColor));
        if(textSize != -1) textView.setTextSize(textSize);

        View icon = helper.getView(R.id.icon);
        // With showIcon off, the icon's visibility is never set here, so it keeps the state it
        // already had.
        if(showIcon) {
            if (item.isSelect()) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
