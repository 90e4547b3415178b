package com.selvabex.osce.adapter;

import android.widget.TextView;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.ExcelBean;
import com.selvabex.osce.R;

import java.util.List;

public class ExcelAdapter extends c_2<ExcelBean, d_2> {

    public ExcelAdapter(int layoutResId, List<ExcelBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(d_2 helper, ExcelBean item) {
        helper.a(R.id.text1, item.getName());
        TextView textView = helper.b(R.id.text1);
        // Long names wrap over several lines instead of being cut off.
        textView.setSingleLine(false);
        // A selected item shows white text on icon_red. Otherwise it shows HintColor text on
        // white, so both branches must set both colours.
        if (item.isSelect()) {
            helper.d(R.id.text1, k_2.getResources().getColor(R.color.white)).c(R.id.text1, R.color.icon_red);
        } else {
            helper.d(R.id.text1, k_2.getResources().getColor(R.color.HintColor)).c(R.id.text1, R.color.white);
        }
    }
}
