/*
 * Shows a case-discussion detail screen on top of BaseDetailActivity, adding a case number field
 * and filling the inherited description view from the detail's extend value.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.utils.StringUtils;

public class CaseDetailActivity extends BaseDetailActivity {

    private TextView casenumberView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_detail);
        initView();
        initData();
    }



    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void showDetail(RoundDetail roundDetail) {
        // The base class fills its own fields first; a null detail leaves both texts here
        // unchanged.
        super.showDetail(roundDetail);
        if (null != roundDetail) {
            casenumberView.setText(StringUtils.safeText(roundDetail.getCasenumber()));
            descView.setText(StringUtils.safeText(roundDetail.getExtend()));
        }
    }

    @Override
    protected void initView() {
        setupTitleBar("病例讨论详情", null, R.mipmap.jxcf_icon_upload, -1, 0, 0);
        casenumberView = (TextView) findViewById(R.id.casenumber);
        // descView is inherited and is assigned here before super.initView() runs.
        descView = (TextView) findViewById(R.id.desc);
        super.initView();
    }

}
