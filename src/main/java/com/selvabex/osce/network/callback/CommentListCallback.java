/*
 * Pages through comments from one of four sources and shows the server's total count in a separate
 * TextView, which callers can raise locally with incrementCount.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.CpdClient;
import com.selvabex.osce.api.LiveApi;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class CommentListCallback extends PagedListCallback<CommentListBean.Comment,CommentListBean>{

    private int totalCount;
    private TextView countView;

    public CommentListCallback(Context context, BaseQuickAdapter adapter, List<CommentListBean.Comment> items,
                               MySwipeRefreshLayout layout, TextView countView) {
        super(context, items, adapter,layout);
        this.countView = countView;
    }

    @Override
    public void handleData(CommentListBean result) {
        super.handleData(result);
        if(StringUtils.hasData(result)){
            // Updated only when the response carries data, so an empty page keeps the previous
            // total.
            totalCount = result.getTotalcount();
            countView.setText(totalCount + "条");
        }
    }

    public void incrementCount(){
        // Increments first and then shows the value, so 12 becomes "13条" without a reload; the
        // next response with data overwrites it.
        countView.setText(++totalCount + "条");
    }

    @Override
    protected void requestPage(String... params) {
        if(params.length == 2){
            //第一个参数决定评论的来源
            switch (params[0]){
                case "1":
                    ActivityRequests.loadEvaluates(this,params[1],pageIndex + "",pageSize + "");
                    break;
                case "2":
                    CpdClient.loadComments(this,params[1],pageIndex + "",pageSize + "");
                    break;
                case "3":
                    LiveApi.loadComments(this,params[1],pageIndex + "",pageSize + "");
                    break;
                case "4":
                    ActivityRequests.loadRounds(this,params[1],pageIndex,pageSize);
                    break;

            }
        }
    }
}
