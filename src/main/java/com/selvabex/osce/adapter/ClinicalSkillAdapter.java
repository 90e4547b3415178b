/*
 * Binds clinical skill activity totals in one of two modes, fixed at construction by deptMode.
 * Department mode shows the department name with its teacher-only fields switched off through
 * setGone. Teacher mode shows the teacher's name, staff number and department. Both modes show the
 * last activity time, the activity count with the "次" unit, and a picture loaded through
 * ImageLoader.
 */
package com.selvabex.osce.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.ClinicalSkillTotal;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class ClinicalSkillAdapter extends BaseQuickAdapter<ClinicalSkillTotal.Total, BaseViewHolder> {

    /**
     * Set only in the constructor, so every row of one adapter uses the same mode.
     */
    private boolean deptMode;

    public ClinicalSkillAdapter(@LayoutRes int layoutResId, @Nullable List<ClinicalSkillTotal.Total> data, boolean deptMode) {
        super(layoutResId, data);
        this.deptMode = deptMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ClinicalSkillTotal.Total item) {
        if(deptMode){
            helper.setText(R.id.name, item.getDeptname())
                .setGone(R.id.gonghao, false)
                .setGone(R.id.title, false)
                .setGone(R.id.title_str, false)
                .setText(R.id.time_str, "\n最后一次活动时间 : ")
                .setText(R.id.time, "\n" + DateUtils.formatDateTime(item.getLasttime()))
                .setText(R.id.is_fix, item.getCount()+"次");

            SimpleDraweeView draweeView = helper.getView(R.id.pic);
            ImageLoader.loadImageSimple(item.getPic(), draweeView, true);
        }else {
            // Teacher mode wraps the staff number in parentheses and labels the department field
            // "科室".
            helper.setText(R.id.name, item.getTeachername())
                    .setText(R.id.gonghao, "("+item.getGonghao()+")")
                    .setText(R.id.title, item.getDeptname())
                    .setText(R.id.title_str, "科室")
                    .setText(R.id.time_str, "最后一次活动时间 : ")
                    .setText(R.id.time, DateUtils.formatDateTime(item.getLasttime()))
                    .setText(R.id.is_fix, item.getCount()+"次");

            SimpleDraweeView draweeView = helper.getView(R.id.pic);
            ImageLoader.loadImageSimple(item.getPic(), draweeView, true);
        }


    }
}
