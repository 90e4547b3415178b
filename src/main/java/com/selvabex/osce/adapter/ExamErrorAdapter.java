package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.ExamError;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * description: 考试异常处理adapter
 */
public class ExamErrorAdapter extends c_2<ExamError,d_2>{

    private DecimalFormat decimalFormat;

    public ExamErrorAdapter(int layoutResId, List<ExamError> data) {
        super(layoutResId, data);
        decimalFormat = new DecimalFormat("#.##");
    }

    @Override
    protected void a(d_2 helper, ExamError item) {
        // Gonghao and dept are joined with no separator inside the parentheses. Result 0 shows
        // gray 未处理, and any other value shows homeblue 已处理.
        helper.a(R.id.name,item.getApplicantname())
                .a(R.id.gonghao,"(" + item.getApplicantgonghao() + item.getApplicantdept() + ")")
                .a(R.id.title,item.getTitlename())
                .a(R.id.time,DateUtils.formatDate(item.getApplytime()))

                .d(R.id.is_fix,k_2.getResources().getColor(item.getResult() == 0 ? R.color.gray : R.color.homeblue))
                .a(R.id.is_fix,item.getResult() == 0 ? "未处理" : "已处理");
        // The picture is loaded on every bind, with no tag check like the one in DocumentAdapter2.
        SimpleDraweeView view = (SimpleDraweeView) helper.b(R.id.pic);
        ImageLoader.loadImageSimple(item.getApplicantpic(),view,true);
    }
}
