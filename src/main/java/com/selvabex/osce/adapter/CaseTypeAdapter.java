package com.selvabex.osce.adapter;

import android.view.View;

import com.a.a.a.a.b_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CaseTypeListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.AddCaseActivity;
import com.selvabex.osce.activity.LookCaseActivity;

import java.util.List;

/**
 * Two-level list of case types. pageType and pageId are passed unchanged to the add and list
 * pages.
 */
public class CaseTypeAdapter extends b_2<CaseTypeListBean.CaseType, d_2> {
    //传给病例页面的参数
    private int pageType;
    private int pageId;

    public CaseTypeAdapter(List<CaseTypeListBean.CaseType> data, int pageType, int pageId) {
        super(data);
        //为各级条目设置布局
        a(0, R.layout.item_casetype_level0);
        a(1, R.layout.item_casetype_level1);
        this.pageType = pageType;
        this.pageId = pageId;
    }

    @Override
    protected void a(final d_2 helper, final CaseTypeListBean.CaseType item) {
        switch (item.getItemType()) {
            case 0:
                helper.a(R.id.text1, item.getName());
                // The arrow reflects the expanded state at bind time.
                if(item.isExpanded()){
                    helper.a(R.id.icon, R.mipmap.lunzhuan_icon_down);
                }else{
                    helper.a(R.id.icon, R.mipmap.lunzhuan_icon_right);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = helper.getAdapterPosition();
                        if(item.isExpanded()){
                            e(pos);
                        }else {
                            // A result of zero or less is treated as no child types and reported
                            // with a toast instead.
                            int size = d(pos);
                            if(size <= 0){
                                ((BaseActivity)k_2).showToast("该类型没有子类");
                            }
                        }
                    }
                });
                break;
            case 1:
                helper.a(R.id.text1, item.getName());
                helper.a(R.id.text2, item.getCount()+"/"+item.getTotalcount());
                // The host must be a BaseActivity for the enter animation. The page label joins
                // the name and count, e.g. "Name    3/10".
                helper.b(R.id.text3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击添加病例，进入添加病例页面
                        AddCaseActivity.start(k_2, pageType, pageId, item.getParentid(), item.getId(), item.getName()+"    "+item.getCount()+"/"+item.getTotalcount());
                        ((BaseActivity)k_2).playEnterAnimation();
                    }
                });
                // Tapping anywhere else on the row opens the case list for the same parent and
                // type ids.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击病例类型，跳转进入相应病例列表页面
                        LookCaseActivity.start(k_2, pageType, pageId, item.getParentid(), item.getId());
                        ((BaseActivity)k_2).playEnterAnimation();
                    }
                });
                break;
        }

    }
}
