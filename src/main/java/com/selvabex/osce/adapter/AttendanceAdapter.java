/*
 * Binds attendance records into rows showing the name, formatted time, address, a record-type
 * label and a photo. The type label is picked by the numeric type code, and the photo goes through
 * ImageLoader into a SimpleDraweeView.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.Attendance;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class AttendanceAdapter extends BaseQuickAdapter<Attendance, BaseViewHolder> {

    public AttendanceAdapter(int layoutResId, List<Attendance> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Attendance item) {
        helper.setText(R.id.name, item.getName())
                .setText(R.id.time, DateUtils.formatTime(item.getTime()))
                .setText(R.id.address, item.getAddress());

        // Only codes 4, 1 and 2 set a label: leave, clock-in and clock-out. Any other code leaves
        // the label text as it was.
        if (item.getType() == 4) {
            helper.setText(R.id.type, "请假");
        } else if (item.getType() == 1) {
            helper.setText(R.id.type, "上班打卡");
        } else if (item.getType() == 2) {
            helper.setText(R.id.type, "下班打卡");
        }

        SimpleDraweeView draweeView = helper.getView(R.id.pic);
        ImageLoader.loadImageSimple(item.getPic(), draweeView, true);
    }

}
