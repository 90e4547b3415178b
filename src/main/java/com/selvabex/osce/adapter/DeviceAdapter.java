/*
 * Fills the nine text columns c1 to c9 of a device row straight from the matching getters of
 * DeviceListBean.DeviceBean, with no formatting.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.DeviceListBean;
import com.selvabex.osce.R;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<DeviceListBean.DeviceBean, BaseViewHolder> {
    public DeviceAdapter(int layoutId, List<DeviceListBean.DeviceBean> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, DeviceListBean.DeviceBean deviceBean) {
        // Each view id maps to the getter with the same number, so a new column needs both a
        // layout view and a bean getter.
        viewHolder.setText(R.id.c1, deviceBean.getC1())
                .setText(R.id.c2, deviceBean.getC2())
                .setText(R.id.c3, deviceBean.getC3())
                .setText(R.id.c4, deviceBean.getC4())
                .setText(R.id.c5, deviceBean.getC5())
                .setText(R.id.c6, deviceBean.getC6())
                .setText(R.id.c7, deviceBean.getC7())
                .setText(R.id.c8, deviceBean.getC8())
                .setText(R.id.c9, deviceBean.getC9());
    }
}
