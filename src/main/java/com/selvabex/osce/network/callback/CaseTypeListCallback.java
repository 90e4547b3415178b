/*
 * Loads case types for a level and parent, builds them into a tree for an expandable list and
 * hands the shared list to the adapter. Roots stay in the top-level list, and every other type
 * hangs under its parent.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.CaseTypeListBean;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseTypeListCallback extends BaseCallback<CaseTypeListBean> {
    private List<CaseTypeListBean.CaseType> caseTypes;
    private BaseQuickAdapter typeAdapter;

    public CaseTypeListCallback(Context context, List<CaseTypeListBean.CaseType> caseTypes, BaseQuickAdapter typeAdapter, MySwipeRefreshLayout layout) {
        super(context, layout);
        this.caseTypes = caseTypes;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public void handleData(CaseTypeListBean result) {
        caseTypes.clear();
        if(StringUtils.hasData(result)){
            buildTree(caseTypes,result.getData());
        }
        typeAdapter.setNewData(caseTypes);
    }

    public void loadTypes(int level, int parentId) {
        // Both ints are sent as decimal strings.
        ApiRequests.loadCaseTypes(level+"",parentId+"",this);
    }

    /**
     * 按 parentid 创建树形结构，最多处理四轮
     */
    private void buildTree(List<CaseTypeListBean.CaseType> finalItems, List<CaseTypeListBean.CaseType> originItems) {
        // Extra passes matter only when a child comes before its parent in the response. A chain
        // listed root first attaches fully in one pass, while a chain listed deepest first gains
        // one level per pass, so levels past the fourth stay unattached. The response list itself
        // is consumed by the removals.
        int level = 0;
        Map<Integer, CaseTypeListBean.CaseType> tempList = new HashMap<>();
        while (originItems.size() > 0 && level < 4) {
            for (int i = 0; i < originItems.size(); i++) {
                CaseTypeListBean.CaseType item = originItems.get(i);
                // Roots (parentid 0) and attached children go into tempList, so deeper levels get
                // attached too.
                if(item.getParentid() == 0){
                    tempList.put(item.getId(),item);
                    finalItems.add(item);
                    originItems.remove(item);
                    --i;
                }else{
                    if (tempList.get(item.getParentid()) != null) {
                        CaseTypeListBean.CaseType tempItem = tempList.get(item.getParentid());
                        // A child's level is one more than its parent's, and roots keep the level
                        // they arrived with.
                        item.setLevel(tempItem.getLevel() + 1);
                        tempItem.addSubItem(item);
                        tempList.put(item.getId(),item);
                        originItems.remove(item);
                        --i;
                    }
                }
            }
            level++;
        }
    }

}
