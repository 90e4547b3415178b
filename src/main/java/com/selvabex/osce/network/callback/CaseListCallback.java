/*
 * Loads cases, arranges them into parent and child groups for a tree list, and records where the
 * preselected case landed. handleData empties the shared list, builds the tree from the response,
 * hands the list to the adapter and then calls selectPosition with the index it found.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.CaseListBean;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseListCallback extends BaseCallback<CaseListBean> {
    private List<CaseListBean.Case> caseList;
    private int selectedCaseId;
    private BaseQuickAdapter caseAdapter;
    /**
     * Index in the top-level list of the root whose id equals selectedCaseId; only buildTree sets
     * it.
     */
    private int selectedIndex;

    public CaseListCallback(Context context, List<CaseListBean.Case> caseList, BaseQuickAdapter caseAdapter, MySwipeRefreshLayout layout,int selectedCaseId) {
        super(context, layout);
        this.caseList = caseList;
        this.caseAdapter = caseAdapter;
        this.selectedCaseId = selectedCaseId;
    }

    @Override
    public void handleData(CaseListBean result) {
        caseList.clear();
        if(StringUtils.hasData(result)){
            buildTree(caseList,result.getData());
        }
        caseAdapter.setNewData(caseList);
        // If no root matched, the index from an earlier response, or 0, is passed.
        selectPosition(selectedIndex);
    }

    public void selectPosition(int selectedIndex) {
    }

    public void loadCases(int type, int kindid, int parentid, int deptid) {
        ApiRequests.loadCases(type+"",kindid+"",parentid+"",deptid+"",this);
    }

    /**
     * 按 parentid 创建树形结构，最多处理四轮
     */
    private void buildTree(List<CaseListBean.Case> finalItems, List<CaseListBean.Case> originItems) {
        // Each pass moves roots (parentid 0) to finalItems and attaches items whose parent is
        // already registered; after each removal i steps back, so the element shifted into slot i
        // is not skipped. Only roots enter tempList here, so an item attaches only when its parent
        // is a root. Example: for [B with parent A, A], pass one leaves B because A is not yet
        // registered, and pass two attaches B with level A+1. Items still unplaced after four
        // passes stay in originItems and are never shown.
        int level = 0;
        Map<Integer, CaseListBean.Case> tempList = new HashMap<>();
        while (originItems.size() > 0 && level < 4) {
            for (int i = 0; i < originItems.size(); i++) {
                CaseListBean.Case item = originItems.get(i);
                if(item.getParentid() == 0){
                    tempList.put(item.getId(),item);
                    originItems.remove(item);
                    finalItems.add(item);
                    --i;
                    if(item.getId() == selectedCaseId){
                        selectedIndex = finalItems.size() - 1;
                    }
                }else{
                    if (tempList.get(item.getParentid()) != null) {
                        CaseListBean.Case tempItem = tempList.get(item.getParentid());
                        item.setLevel(tempItem.getLevel() + 1);
                        tempItem.addSubItem(item);
                        originItems.remove(item);
                        --i;
                    }
                }
            }
            level++;
        }
    }

}
