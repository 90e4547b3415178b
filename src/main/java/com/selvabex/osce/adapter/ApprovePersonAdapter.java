/*
 * Binds ApprovePerson items into one of two row layouts, picked by the layout id given to the
 * constructor. One is an approval-step row with avatar, name, time and a coloured status. The
 * other is a compact row with only a name and an avatar. Any other layout id binds nothing.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class ApprovePersonAdapter extends BaseQuickAdapter<ApprovePerson, BaseViewHolder> {

    public ApprovePersonAdapter(int layoutResId, List<ApprovePerson> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ApprovePerson item) {

        switch (mLayoutResId) {
            case R.layout.item_applyperson:
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), simpleDraweeView, true);

                // Codes other than -1, 1, 2 and 3 keep the hint colour and an empty status text.
                int color = R.color.HintColor;
                String text = "";
                switch (item.getContent()) {
                    case -1:
                        text = "发起了申请";
                        color = R.color.type7;
                        break;
                    case 1:
                        text = "等待审批";
                        color = R.color.green;
                        break;
                    case 2:
                        text = "审批通过";
                        color = R.color.type6;
                        break;

                    case 3:
                        text = "审批拒绝";
                        color = R.color.red;
                        // The reason text is only written for a rejected step; every other row
                        // hides the reason view in the chain below, so stale text from a recycled
                        // row stays out of sight.
                        holder.setText(R.id.reason, "原因 : " + StringUtils.safeText(item.getReason()));
                        break;

                }

                // setGone shows the view when its flag is true, so the reason line appears only
                // for code 3.
                holder.setText(R.id.name, item.getName()).setText(R.id.time, DateUtils.formatDate(item.getTime())).
                        setTextColor(R.id.status, mContext.getResources().getColor(color)).setText(R.id.status, text).
                                setGone(R.id.reason, item.getContent() == 3);

                break;
            case R.layout.item_option_person:
                holder.setText(R.id.text, item.getName());
                SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.icon);
                ImageLoader.loadImageSimple(item.getPic(), icon, true);

                break;
            default:
                break;
        }
    }
}
