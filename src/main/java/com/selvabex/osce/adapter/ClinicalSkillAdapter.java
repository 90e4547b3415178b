package com.selvabex.osce.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.ClinicalSkillTotal;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

/**
 * Shows activity totals either per department or per teacher. The mode is fixed at construction.
 */
public class ClinicalSkillAdapter extends c_2<ClinicalSkillTotal.Total, d_2> {

    private boolean deptMode;

    public ClinicalSkillAdapter(@LayoutRes int layoutResId, @Nullable List<ClinicalSkillTotal.Total> data, boolean deptMode) {
        super(layoutResId, data);
        this.deptMode = deptMode;
    }

    @Override
    protected void a(d_2 helper, final ClinicalSkillTotal.Total item) {
        if(deptMode){
            // Department mode gives false to the employee number and title fields. It prefixes the
            // time label and value with a newline so both start on a new line. Both modes show the
            // count with "次" and load the same picture.
            helper.a(R.id.name, item.getDeptname())
                .a(R.id.gonghao, false)
                .a(R.id.title, false)
                .a(R.id.title_str, false)
                .a(R.id.time_str, "\n最后一次活动时间 : ")
                .a(R.id.time, "\n" + DateUtils.formatDateTime(item.getLasttime()))
                .a(R.id.is_fix, item.getCount()+"次");

            SimpleDraweeView draweeView = helper.b(R.id.pic);
            ImageLoader.loadImageSimple(item.getPic(), draweeView, true);
        }else {
            helper.a(R.id.name, item.getTeachername())
                    .a(R.id.gonghao, "("+item.getGonghao()+")")
                    .a(R.id.title, item.getDeptname())
                    .a(R.id.title_str, "科室")
                    .a(R.id.time_str, "最后一次活动时间 : ")
                    .a(R.id.time, DateUtils.formatDateTime(item.getLasttime()))
                    .a(R.id.is_fix, item.getCount()+"次");

            SimpleDraweeView draweeView = helper.b(R.id.pic);
            ImageLoader.loadImageSimple(item.getPic(), draweeView, true);
        }


    }
}
