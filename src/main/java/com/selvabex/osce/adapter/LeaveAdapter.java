/*
 * Binds each leave request to a list row: the requester's name, start and end time, a day count,
 * and the leave type on a coloured badge. The badge colour comes from the type id. The status line
 * is built from the approval list, with agreed and refused verdicts coloured green and red.
 */
package com.selvabex.osce.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.LeaveBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class LeaveAdapter extends BaseQuickAdapter<LeaveBean, BaseViewHolder>
{

    public LeaveAdapter(int layoutResId, List<LeaveBean> data)
    {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LeaveBean item)
    {
        // Fills the plain text fields in one chained call; the day count is shown as 共N天.
        helper.setText(R.id.name, item.getName()).setText(R.id.starttime, DateUtils.formatDateTime(item.getStarttime())).setText(R.id.endtime, DateUtils.formatDateTime(item.getEndtime())).setText(R.id.desc, "共" + item.gettime() + "天").setText(R.id.type, item.getType());
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.pic);
        ImageLoader.loadImageSimple(item.getPic(), simpleDraweeView, true);

        // May be null; the status loop below is skipped in that case.
        List<ApprovePerson> applylist = item.getApplylist();

        // mutate() gives this row its own drawable state, so setting the colour below does not
        // recolour the circle drawable seen by other rows.
        GradientDrawable myGrad = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.circle_ablack).mutate();
        // 填充色
        int typenum = R.color.green;
        // Type id 1 and any id not listed keep the green default; ids that share a case share a
        // colour, e.g. 5, 6 and 7 all map to type7.
        switch (item.getTypeid())
        {
            case 1:
                break;
            case 2:
            case 4:
                typenum = R.color.RedColor;
                break;
            case 3:
                typenum = R.color.HintColor;
                break;
            case 5:
            case 6:
            case 7:
                typenum = R.color.type7;
                break;
            case 8:
                typenum = R.color.type2;
                break;
            case 9:
                typenum = R.color.yangshi1;
                break;
            default:
                break;
        }

        // The colour is a resource id until here, where it is resolved to an actual colour value.
        myGrad.setColor(mContext.getResources().getColor(typenum));
        TextView bt = helper.getView(R.id.type);
        bt.setBackground(myGrad);

        SpannableStringBuilder divideStr = new SpannableStringBuilder();
        if (applylist != null)
        {
            for (ApprovePerson approvePerson : applylist)
            {
                // The waiting text is added at most once, however many approvers have status 1,
                // because the whole builder is searched for it first; approvers with any other
                // unlisted status add nothing.
                if (1 == approvePerson.getContent() && !divideStr.toString().contains("等待下一级审批"))
                {
                    divideStr.append("等待下一级审批").append(",");
                }
                else if (2 == approvePerson.getContent())
                {
                    divideStr.append(approvePerson.getName()).append("已同意").append(",");
                    // After the append the last character is the comma, so the span from length -
                    // 3 to length - 1 colours the two characters before it; for a two-letter name
                    // the builder reads name, 已同意 and a comma, length 6, and the span covers 3 to
                    // 5, which is 同意.
                    divideStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green)), divideStr.length() - 3, divideStr.length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else if (3 == approvePerson.getContent())
                {
                    divideStr.append(approvePerson.getName()).append("已拒绝").append(",");
                    // Same span arithmetic as above, colouring 拒绝 red.
                    divideStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)), divideStr.length() - 3, divideStr.length() - 1,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
        // Drops the trailing comma. An empty builder is bound as is. A null list binds an empty
        // status.
        helper.setText(R.id.status, divideStr.length() > 0 ? divideStr.delete(divideStr.length() - 1, divideStr.length()) : divideStr);

    }

}
