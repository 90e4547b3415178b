/*
 * Binds exam-error application rows: the applicant's name, staff number and department, the title,
 * the apply time, and whether the case has been handled. It also loads the applicant's picture on
 * each bind.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
public class ExamErrorAdapter extends BaseQuickAdapter<ExamError,BaseViewHolder>{

    /**
     * The "#.##" pattern keeps at most two fraction digits and drops trailing zeros, so 3.456
     * becomes "3.46" and 2.0 becomes "2".
     */
    private DecimalFormat decimalFormat;

    public ExamErrorAdapter(int layoutResId, List<ExamError> data) {
        super(layoutResId, data);
        decimalFormat = new DecimalFormat("#.##");
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamError item) {
        // The staff number and department are joined with no separator inside the parentheses. A
        // result of 0 shows "未处理" in gray, and any other value shows "已处理" in homeblue.
        helper.setText(R.id.name,item.getApplicantname())
                .setText(R.id.gonghao,"(" + item.getApplicantgonghao() + item.getApplicantdept() + ")")
                .setText(R.id.title,item.getTitlename())
                .setText(R.id.time,DateUtils.formatDate(item.getApplytime()))

                .setTextColor(R.id.is_fix,mContext.getResources().getColor(item.getResult() == 0 ? R.color.gray : R.color.homeblue))
                .setText(R.id.is_fix,item.getResult() == 0 ? "未处理" : "已处理");
        SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.pic);
        // Unlike DocumentAdapter2, no tag check is made, so the picture is requested again on
        // every bind.
        ImageLoader.loadImageSimple(item.getApplicantpic(),view,true);
    }
}
