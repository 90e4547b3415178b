/*
 * Binds Option items into one of three layouts chosen by the constructor's layout id: an
 * icon-and-label tile, a home tile whose background also comes from the option, or a text line
 * with a trailing level value. In both icon layouts the option's id is used directly as a drawable
 * resource id.
 */
package com.selvabex.osce.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class OptionAdapter extends BaseQuickAdapter<Option, BaseViewHolder> {

    public OptionAdapter(int layoutResId, List<Option> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Option option) {
        // The binding is chosen by matching mLayoutResId against layout ids; values not listed bind
        // nothing.
        switch (mLayoutResId) {
            case R.layout.item_option:
                holder.setText(R.id.text, option.getText()).setImageResource(R.id.icon, option.getId());
                break;
            // A level of -1 selects the disabled colour; any other level is used as the background
            // resource id itself.
            case R.layout.item_option_home:
                holder.setText(R.id.text, option.getText()).setImageResource(R.id.icon, option.getId()).setBackgroundRes(R.id.root, option.getLevel() == -1 ? R.color.color_unenable
                        : option.getLevel());
                break;
            case R.layout.item_simple_textview:
                // Empty text returns early and leaves the row as it was previously bound.
                if (StringUtils.isEmpty(option.getText())) {
                    return;
                }
                TextView textView = (TextView) holder.getView(R.id.text);
                textView.setTextColor(mContext.getResources().getColor(R.color.green));
                // Four spaces separate the text from the level, and the span starts at the text's
                // length. For text "AB" and level 7, the string "AB    7" is coloured from index 2
                // to 7, which covers the spaces and the level.
                SpannableString span = new SpannableString(option.getText() + "    " + option.getLevel());
                span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green)), option.getText().length(), span.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(span);
                break;
            default:
                break;
        }
    }
}
