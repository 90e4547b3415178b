/*
 * Binds check-in records in one of two row layouts, chosen by the layout resource the adapter was
 * built with. The item_checkrecode_new layout shows separate check-in and check-out times and
 * methods plus an icon per record type. The item_checkrecode layout shows one time, a type label,
 * a colored check direction and a method. setMethodText turns method codes into labels for both
 * layouts, and any other layout id binds nothing.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.CheckRecodeListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class CheckRecordAdapter extends BaseQuickAdapter<CheckRecodeListBean.CheckRecodeBean, BaseViewHolder> {


    public CheckRecordAdapter(int layoutResId, List<CheckRecodeListBean.CheckRecodeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckRecodeListBean.CheckRecodeBean item) {
        switch (mLayoutResId) {
            case R.layout.item_checkrecode_new:
                helper.setText(R.id.name, item.getName())
                    .setText(R.id.checkouttime, StringUtils.isEmpty(item.getCheckouttime()) ? "─ ─ ─" : item.getCheckouttime())
                        .setText(R.id.checkintime, StringUtils.isEmpty(item.getCheckintime()) ? "─ ─ ─" : item.getCheckintime());

                setMethodText(helper, R.id.checkoutmethod, item.getCheckoutmethod());
                setMethodText(helper, R.id.checkinmethod, item.getCheckinmethod());

                //按类型显示图标
                int type = item.getType();
                // Type 1 and any type not listed below keep this default icon.
                int resId = R.mipmap.index_icon01_train;
                switch (type) {
                    case 2:
                        resId = R.mipmap.index_icon02_test;
                        break;
                    case 3:
                        resId = R.mipmap.index_icon06_tech;
                        break;
                    case 4:
                        resId = R.mipmap.index_icon03_jxcf;
                        break;
                    case 5:
                        resId = R.mipmap.index_icon04_ynbl;
                        break;
                    case 6:
                        resId = R.mipmap.index_icon05_xjk;
                        break;
                    case 7:
                        resId = R.mipmap.index_icon11_rkpx;
                        break;
                    case 8:
                        resId = R.mipmap.index_icon12_ycyp;
                        break;
                }
                helper.setImageResource(R.id.pic, resId);
                break;
            case R.layout.item_checkrecode:
                helper.setText(R.id.name, item.getName());


                // With no time the row reads "未签到", and the direction and method views get
                // different setGone flags than when a time exists.
                if(StringUtils.isEmpty(item.getTime())){
                    helper.setText(R.id.time, "未签到")
                            .setGone(R.id.checktype, false)
                            .setGone(R.id.method, false);
                }else {
                    helper.setText(R.id.time, item.getTime())
                            .setGone(R.id.checktype, true)
                            .setGone(R.id.method, true);
                }

                // Only types 1 to 4 get a label; other types show an empty label. This
                // mapping differs from the icon mapping used by the new layout.
                switch (item.getType()) {
                    case 1:
                        helper.setText(R.id.type, "培训");
                        break;
                    case 2:
                        helper.setText(R.id.type, "考试");
                        break;
                    case 3:
                        helper.setText(R.id.type, "练习");
                        break;
                    case 4:
                        helper.setText(R.id.type, "教学活动");
                        break;
                    default:
                        helper.setText(R.id.type, "");
                        break;
                }
                // A null checktype leaves the direction view unchanged. "1" shows "签入" in the
                // check_in color, and any other non-null value shows "签出" in the check_out color.
                if(item.getChecktype() != null) {
                    if (item.getChecktype().equals("1")) {
                        helper.setBackgroundColor(R.id.checktype, mContext.getResources().getColor(R.color.check_in))
                                .setText(R.id.checktype, "签入");
                    } else {
                        helper.setBackgroundColor(R.id.checktype, mContext.getResources().getColor(R.color.check_out))
                                .setText(R.id.checktype, "签出");
                    }
                }

                setMethodText(helper, R.id.method, item.getCheckmethod());


                break;
        }
    }

    /**
     * Maps method code "1" to manual entry and "2" to scan. "3" and every other non-null code map
     * to "身份证". A null code leaves the view's text unchanged.
     */
    private void setMethodText(BaseViewHolder helper, int layoutId, String method) {
        if(method != null) {
            switch (method) {
                case "1":
                    helper.setText(layoutId, "手动输入");
                    break;
                case "2":
                    helper.setText(layoutId, "扫码");
                    break;
                case "3":
                    helper.setText(layoutId, "身份证");
                    break;
                default:
                    helper.setText(layoutId, "身份证");
                    break;
            }
        }
    }

}
