package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;

import java.util.List;

public class SimpleBeanAdapter extends c_2<SimpleBean, d_2> {

    public SimpleBeanAdapter(int layoutResId, List<SimpleBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 helper, SimpleBean item) {
        // The content text goes into the R.id.number view.
        helper.a(R.id.number,item.getContent());
    }
}
