/*
 * Detail screen shared by several teaching activity kinds, chosen by the "action" extra, on top of
 * BaseDetailActivity. Actions 3, 4 and 7 set their own titles and field labels here. Action 7 also
 * hides the description row and the code and check layouts, and shows the record's extend value as
 * a green participant count. For other actions, extend is shown as description text.
 */
package com.selvabex.osce.activity.teachingactivitys;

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
        initViews();
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        if (action == 7) {//社区宣教
            // codeLayout and checkLayout are inherited, and for action 7 they are hidden both here
            // and again in bindRoundDetail.
            codeLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindRoundDetail(RoundDetail roundDetail) {
        super.bindRoundDetail(roundDetail);
        if (roundDetail == null) {
            return;
        }
        if (action == 7) {
            String extend = roundDetail.getExtend();
            // A missing or empty extend is shown as a count of "0".
            if (StringUtils.isEmpty(extend)) {
                extend = "0";
            }
            SpannableString content = new SpannableString(extend + "人");
            // The span ends one character early so only the number is green; for "12人", length 3,
            // it covers 0 to 2, which is "12".
            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, content.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            studentCountText.setText(content);
            codeLayout.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
        } else {
            // descText is looked up in initViews before this runs, so for actions other than 7 it
            // holds the description row.
            descText.setText(StringUtils.safeText(roundDetail.getExtend()));
        }
    }

    @Override
    protected void initViews() {
        // action must be read here first, because onCreate calls initData afterwards and
        // that method checks action.
        action = getIntent().getIntExtra("action", -1);
        if (action == 3) {//小讲课
            setTitleBar("小讲课详情", null, R.mipmap.jxcf_icon_upload, -1, 0, 0);
            ((TextView) findViewById(R.id.textView1)).setText("主  讲  人        ");
        } else if (action == 4) {//入科培训
            setTitleBar("入科培训详情", null, R.mipmap.jxcf_icon_upload, -1, 0, 0);
        } else if (action == 7) {//社区宣教
            setTitleBar("社区宣教详情", null, R.mipmap.jxcf_icon_upload, -1, 0, 0);
            ((TextView) findViewById(R.id.textView1)).setText("主  讲  人        ");
            ((TextView) findViewById(R.id.textView2)).setText("参与人数        ");
            findViewById(R.id.desc_linear).setVisibility(View.GONE);
        }
        // descText is assigned before super.initViews runs, so it is in place before the base
        // setup.
        descText = (TextView) findViewById(R.id.desc);
        super.initViews();
    }
}
