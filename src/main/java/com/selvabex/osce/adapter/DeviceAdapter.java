package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.DeviceListBean;
import com.selvabex.osce.R;

import java.util.List;

public class DeviceAdapter extends c_2<DeviceListBean.DeviceBean, d_2> {
    public DeviceAdapter(int layoutId, List<DeviceListBean.DeviceBean> data) {
        super(layoutId, data);
    }

    @Override
    protected void a(d_2 viewHolder, DeviceListBean.DeviceBean deviceBean) {
        // Each bean field c1 to c9 goes to the view with the same id, so adding a column means
        // adding both the field and the view.
        viewHolder.a(R.id.c1, deviceBean.getC1())
                .a(R.id.c2, deviceBean.getC2())
                .a(R.id.c3, deviceBean.getC3())
                .a(R.id.c4, deviceBean.getC4())
                .a(R.id.c5, deviceBean.getC5())
                .a(R.id.c6, deviceBean.getC6())
                .a(R.id.c7, deviceBean.getC7())
                .a(R.id.c8, deviceBean.getC8())
                .a(R.id.c9, deviceBean.getC9());
    }
}
