/*
 * Detail screen for three teaching types chosen by the intent int "action": 3, 4 and 7. Type 7
 * shows the detail's extend value as a headcount and hides the footer and bottom views. The other
 * types show extend as description text. The base class does the loading, and these overrides
 * adjust titles and views.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

public class TeachingDetailActivity extends BaseDetailActivity {

    private int action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_detail);

        // loadData must run first because initViews reads action, which loadData sets.
        loadData();
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Type 7 hides the footer and bottom here, and again after each showDetail.
        if (action == 7) {
            footerView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showDetail(RoundDetail bean) {
        super.showDetail(bean);
        if (bean != null) {
            if (action == 7) {

                String text = bean.getExtend();
                // An empty count is shown as "0".
                if (StringUtils.isEmpty(text))
                    text = "0";


                SpannableString str = new SpannableString(text + "人");
                // The span covers the digits but not the trailing "人". For example, "12" gives
                // "12人" of length 3, so green covers 0 to 2.
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueView.setText(str);
                footerView.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else {
                descView.setText(StringUtils.nullToEmpty(bean.getExtend()));
            }
        }
    }

    @Override
    protected void loadData() {
        // A missing extra gives -1. Actions other than 3, 4 and 7 get no title set here.
        action = getIntent().getIntExtra("action", -1);
        if (action == 3)
            setupTitleBar("小讲课详情", null, R.mipmap.jxcf_icon_upload, -1, View.VISIBLE, View.VISIBLE);
        else if (action == 4)
            setupTitleBar("入科培训详情", null, R.mipmap.jxcf_icon_upload, -1, View.VISIBLE, View.VISIBLE);
        else if (action == 7)
            setupTitleBar("社区宣教详情", null, R.mipmap.jxcf_icon_upload, -1, View.VISIBLE, View.VISIBLE);
        // descView is bound before super.loadData runs.
        descView = (TextView) findViewById(R.id.desc);
        super.loadData();
    }
}
