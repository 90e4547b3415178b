/*
 * Loads clinical-skill totals at one of three scopes. For the department and subject scopes it
 * shows a one-line header above the list with the department name and the total count. The number
 * of params picks the endpoint and also sets the name that handleData later prints, so requestPage
 * must run before the response is handled.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.ClinicalSkillTotal;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class ClinicalSkillListCallback extends PagedListCallback<ClinicalSkillTotal.Total, ClinicalSkillTotal> {
    private String departmentName;
    public ClinicalSkillListCallback(Context context, List<ClinicalSkillTotal.Total> items, BaseQuickAdapter listAdapter, MySwipeRefreshLayout layout) {
        super(context, items, listAdapter, layout);
    }

    @Override
    protected void requestPage(String... params) {
        // One param gives the overall detail with no header text. Two params give the department
        // detail titled by params[1]. Three give the subject detail for params[0] and params[1],
        // titled by params[2].
        if (params.length == 1) {
            ActivityRequests.loadDetail(this, params[0]);
            departmentName = null;
        } else if (params.length == 2) {
            ActivityRequests.loadDeptDetail(this, params[0]);
            departmentName = params[1];
        } else if (params.length == 3) {
            ActivityRequests.loadSubjectDetail(this, params[0], params[1]);
            departmentName = params[2];
        }
    }

    @Override
    public void handleData(ClinicalSkillTotal result) {
        super.handleData(result);
        // The header is written only after a successful response with a non-empty name, so for the
        // overall scope an existing header keeps its old text.
        if (!StringUtils.isEmpty(departmentName) && result != null && result.isSuccess()) {
            //根据部门添加内容
            LinearLayout infoContainer = listAdapter.getHeaderLayout();
            // The header TextView is built once, centered with 5 dp of vertical padding converted
            // to pixels, and is reused on later loads as child 0 of the header layout.
            if(infoContainer == null){
                TextView textView = new TextView(context);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(context.getResources().getColor(R.color.HintColor));
                int paddingV = DensityUtil.DipToPixels(context, 5);
                textView.setPadding(0, paddingV, 0, paddingV);
                listAdapter.addHeaderView(textView);
                infoContainer = listAdapter.getHeaderLayout();
            }
            TextView infoText = (TextView) infoContainer.getChildAt(0);
            // The label reads as the discipline's count of assessment activities, followed by the
            // total from the response.
            infoText.setText(departmentName + "学科的评估活动次数 : " + result.getTotalcount());
        }

    }

}
