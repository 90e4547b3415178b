package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class ApprovePersonAdapter extends c_2<ApprovePerson, d_2> {

    public ApprovePersonAdapter(int layoutResId, List<ApprovePerson> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 holder, ApprovePerson item) {

        switch (l_2) {
            case R.layout.item_applyperson:
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.b(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), simpleDraweeView, true);

                // These defaults apply when content matches no case: empty text in the hint
                // colour.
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
                        // The reason is filled only for a rejection, passed through
                        // StringUtils.safeText.
                        holder.a(R.id.reason, "原因 : " + StringUtils.safeText(item.getReason()));
                        break;

                }

                // The reason row is visible only when content is 3, so text left from other rows
                // stays hidden.
                holder.a(R.id.name, item.getName()).a(R.id.time, DateUtils.formatDate(item.getTime())).
                        d(R.id.status, k_2.getResources().getColor(color)).a(R.id.status, text).
                                a(R.id.reason, item.getContent() == 3);

                break;
            case R.layout.item_option_person:
                holder.a(R.id.text, item.getName());
                SimpleDraweeView icon = (SimpleDraweeView) holder.b(R.id.icon);
                ImageLoader.loadImageSimple(item.getPic(), icon, true);

                break;
            default:
                break;
        }
    }
}
