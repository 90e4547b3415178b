/*
 * Chooses one of three check-record endpoints from a user id and a role id passed as strings, and
 * sends the current page index and size with each.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.CheckRecodeListBean;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class CheckRecordListCallback extends PagedListCallback<CheckRecodeListBean.CheckRecodeBean,CheckRecodeListBean>{

    public CheckRecordListCallback(Context context, BaseQuickAdapter adapter,
                                   List<CheckRecodeListBean.CheckRecodeBean> items, MySwipeRefreshLayout layout) {
        super(context, items, adapter,layout);
    }

    @Override
    protected void requestPage(String... params) {
        if(params.length == 2){
            // parseInt can throw NumberFormatException, which load catches and logs, so no request
            // is made.
            int uid = Integer.parseInt(params[0]);
            // With a positive uid, role 6 goes to the training endpoint and any other role to the
            // activity endpoint. Otherwise the role is not parsed, and the fixed value "3" is sent
            // in place of a uid.
            if(uid > 0){
                int roleId = Integer.parseInt(params[1]);
                if(roleId == 6){
                    ApiRequests.loadTrainingCheckRecords(pageIndex+"",pageSize+"",uid+"",this);
                }else{
                    ActivityRequests.loadCheckRecords(pageIndex + "", pageSize + "", uid + "", this);
                }
            }else{
                ApiRequests.loadCheckRecords(pageIndex + "", pageSize + "", "3", this);
            }
        }
    }
}
