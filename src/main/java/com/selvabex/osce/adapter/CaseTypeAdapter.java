/*
 * Binds a two-level expandable list of case types that leads to the add-case and case-list
 * screens. Type 0 rows show a name and an arrow matching their expanded state, and tapping one
 * expands or collapses it. Type 1 rows show count progress. Their add button opens AddCaseActivity
 * and the row itself opens LookCaseActivity, both with the pageType and pageId given to the
 * constructor plus the item's parent id and id. The context must be a BaseActivity for the toast
 * and enter-animation casts.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.CaseTypeListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.AddCaseActivity;
import com.selvabex.osce.activity.LookCaseActivity;

import java.util.List;

public class CaseTypeAdapter extends BaseMultiItemQuickAdapter<CaseTypeListBean.CaseType, BaseViewHolder> {
    //传给病例页面的参数
    private int pageType;
    /**
     * Both values are stored once at construction and passed unchanged to every screen started
     * from a level 1 row.
     */
    private int pageId;

    public CaseTypeAdapter(List<CaseTypeListBean.CaseType> data, int pageType, int pageId) {
        super(data);
        //为各级条目设置布局
        addItemType(0, R.layout.item_casetype_level0);
        addItemType(1, R.layout.item_casetype_level1);
        this.pageType = pageType;
        this.pageId = pageId;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CaseTypeListBean.CaseType item) {
        switch (item.getItemType()) {
            case 0:
                helper.setText(R.id.text1, item.getName());
                // The arrow is set from the expanded flag at bind time: down when expanded, right
                // when collapsed.
                if(item.isExpanded()){
                    helper.setImageResource(R.id.icon, R.mipmap.lunzhuan_icon_down);
                }else{
                    helper.setImageResource(R.id.icon, R.mipmap.lunzhuan_icon_right);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pos = helper.getAdapterPosition();
                        if(item.isExpanded()){
                            collapse(pos);
                        }else {
                            // expand returns how many child rows it inserted; 0 or less means the
                            // type has no children, so only a toast is shown.
                            int size = expand(pos);
                            if(size <= 0){
                                ((BaseActivity)mContext).showToast("该类型没有子类");
                            }
                        }
                    }
                });
                break;
            case 1:
                helper.setText(R.id.text1, item.getName());
                helper.setText(R.id.text2, item.getCount()+"/"+item.getTotalcount());
                // The add-case screen also gets a title built as name, four spaces, then
                // "count/totalcount", for example "Type A    2/5".
                helper.getView(R.id.text3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击添加病例，进入添加病例页面
                        AddCaseActivity.start(mContext, pageType, pageId, item.getParentid(), item.getId(), item.getName()+"    "+item.getCount()+"/"+item.getTotalcount());
                        ((BaseActivity)mContext).playEnterAnimation();
                    }
                });
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击病例类型，跳转进入相应病例列表页面
                        LookCaseActivity.start(mContext, pageType, pageId, item.getParentid(), item.getId());
                        ((BaseActivity)mContext).playEnterAnimation();
                    }
                });
                break;
        }

    }
}
