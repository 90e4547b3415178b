/*
 * Binds message categories to rows showing an unread badge, the last message with its time, and a
 * fixed icon and title for each category.
 */
package com.selvabex.osce.adapter;

import com.selvabex.osce.Beans.MyMsgBean;
import com.selvabex.osce.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MsgTypeAdapter extends BaseQuickAdapter<MyMsgBean.Type, BaseViewHolder> {

    public MsgTypeAdapter(int layoutResId, List<MyMsgBean.Type> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyMsgBean.Type item) {
        // The badge text is always set, but the badge is hidden when the unread count is 0.
        helper
                .setText(R.id.count, item.getUnread() + "")
                .setText(R.id.time, item.getLasttime())
                .setText(R.id.msg, item.getLastmsg())
                .setVisible(R.id.count, item.getUnread() != 0);


        // Categories 0, 1 and 2 each set their own icon and title; any other value sets neither.
        switch (item.getType()) {
            //0系统消息 1 技能中心 2科室活动
            case 0:
                helper
                        .setImageResource(R.id.icon, R.mipmap.news_icon_setting)
                        .setText(R.id.title, "系统消息");
                break;
            case 1:
                helper
                        .setImageResource(R.id.icon, R.mipmap.news_icon_center)
                        .setText(R.id.title, "技能中心");
                break;
            case 2:
                helper
                        .setImageResource(R.id.icon, R.mipmap.news_icon_activity)
                        .setText(R.id.title, "科室活动");
                break;
        }
    }

}
