/*
 * Loads the members of a training, an activity or a record, choosing the request from the
 * parameters. After each result it refreshes the select-all icon when the adapter is a
 * JoinStudentsAdapter, so the icon matches the new rows.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.adapter.JoinStudentsAdapter;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.api.RecordRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class JoinStudentsCallBack extends PagedListCallback<JoinStudents, BaseListBean<JoinStudents>> {
    public JoinStudentsCallBack(Context context, List<JoinStudents> beansList, BaseQuickAdapter adapter,MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, beansList, adapter, swipeRefreshLayout);
    }

    @Override
    public void handleData(BaseListBean<JoinStudents> resultBean) {
        super.handleData(resultBean);

        // Runs after the base class has handled the rows, so the icon reflects the updated list.
        if(listAdapter instanceof JoinStudentsAdapter){
            ((JoinStudentsAdapter)listAdapter).refreshSelectAllIcon();
        }
    }

    @Override
    protected void requestPage(String... params) {
        // With two parameters the second is a type code: 6 loads training students and any other
        // value loads activity students. Only the single-parameter record branch passes pageIndex
        // and pageSize. A non-numeric code or id makes parseInt throw.
        if(params.length==2){
            if(Integer.parseInt(params[1])== 6) {
                ApiRequests.loadTrainingStudents(this,params[0]);
            }else {
                ActivityRequests.loadActivityStudents(this,params[0]);
            }
        }else if(params.length==1){
            RecordRequests.loadRecordMembers(Integer.parseInt(params[0]),pageIndex,pageSize,this);
        }
    }
}
