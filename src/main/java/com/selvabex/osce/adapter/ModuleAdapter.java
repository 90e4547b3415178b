/*
 * Binds course modules of two item kinds, each with its own layout. Each row shows the name, score
 * over total, a colored type tag and a description with highlighted counts. The type field, 1 to
 * 4, sets the tag text, the tag background and the description wording.
 */
package com.selvabex.osce.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.selvabex.osce.Beans.Module;
import com.selvabex.osce.R;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ModuleAdapter extends BaseMultiItemQuickAdapter<Module, BaseViewHolder> {


    public ModuleAdapter(List<Module> data) {
        super(data);
        addItemType(0, R.layout.item_module_level0);
        addItemType(1, R.layout.item_module_level1);
    }

    @Override
    protected void convert(BaseViewHolder helper, Module item) {
        // Shown as score/totalscore, so 8 and 10 give "8/10".
        helper.setText(R.id.name, item.getName())
                .setText(R.id.score, item.getScore() + "/" + item.getTotalscore());
        // The color for the highlighted counts, read from R.color.red.
        int LIGHT_BLUE = mContext.getResources().getColor(R.color.red);
        SpannableStringBuilder descBuilder = null;
        // Each case appends a count, then colors exactly its last characters: the span starts at
        // the builder length minus the count's digit length. With total 12, "资料共 : 12" gets a span
        // over its final two characters before more text is appended.
        switch (item.getType()) {
            case 1:
                helper.setText(R.id.type, "资料学习").setBackgroundRes(R.id.type, R.color.type4);
                descBuilder = new SpannableStringBuilder("资料共 : " + item.getTotal());
                descBuilder.setSpan(new ForegroundColorSpan(LIGHT_BLUE), descBuilder.length() - ("" + item.getTotal()).length(), descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descBuilder.append("个【必读资料 ：" + item.getRequired());
                descBuilder.setSpan(new ForegroundColorSpan(LIGHT_BLUE), descBuilder.length() - ("" + item.getRequired()).length(), descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descBuilder.append("个】");
                break;
            case 2:
                helper.setText(R.id.type, "在线考试").setBackgroundRes(R.id.type, R.color.type2);
                descBuilder = new SpannableStringBuilder("线上考试共 : " + item.getTotal());
                descBuilder.setSpan(new ForegroundColorSpan(LIGHT_BLUE), descBuilder.length() - ("" + item.getTotal()).length(), descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descBuilder.append("份 |必考试卷 ：" + item.getRequired());
                descBuilder.setSpan(new ForegroundColorSpan(LIGHT_BLUE), descBuilder.length() - ("" + item.getRequired()).length(), descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descBuilder.append("份");
                break;
            case 3:
                helper.setText(R.id.type, "培训报名").setBackgroundRes(R.id.type, R.color.type1);
                descBuilder = new SpannableStringBuilder("项目共 : " + item.getTotal());
                descBuilder.setSpan(new ForegroundColorSpan(LIGHT_BLUE), descBuilder.length() - ("" + item.getTotal()).length(), descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descBuilder.append("个 | 必修项目 ：" + item.getRequired());
                descBuilder.setSpan(new ForegroundColorSpan(LIGHT_BLUE), descBuilder.length() - ("" + item.getRequired()).length(), descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descBuilder.append("个");
                break;
            // Type 4 highlights only the total, since it has no required count.
            case 4:
                helper.setText(R.id.type, "评价类型").setBackgroundRes(R.id.type, R.color.type6);
                descBuilder = new SpannableStringBuilder("评价共 : " + item.getTotal());
                descBuilder.setSpan(new ForegroundColorSpan(LIGHT_BLUE), descBuilder.length() - ("" + item.getTotal()).length(), descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descBuilder.append("份");
                break;
        }
        // For a type outside 1 to 4, descBuilder stays null and the desc view is not set.
        if (descBuilder != null)
            helper.setText(R.id.desc, descBuilder);

    }
}
