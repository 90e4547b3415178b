/*
 * Loads a table of students' station scores, choosing the request purely by how many parameters
 * are passed, and inherits list handling from PagedListCallback.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.StatisticsApi;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * @ClassName: StationStudentsCallBack
 * @Description: 获取学生站时成绩table
 */
public class StationStudentsCallBack extends PagedListCallback<StationStudents, BaseListBean<StationStudents>> {

    public StationStudentsCallBack(Context context, BaseQuickAdapter adapter, List<StationStudents> beansList, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, beansList, adapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... params) {
        // Counts 1 and 2 pass every parameter, count 3 passes only the first two, count 4 passes
        // all four and count 5 passes the first four. Any other count issues no request.
        if(params.length==1){
            Api.queryKey(this, params[0]);
        }else if(params.length==2){
            Api.queryByPairC(this, params[0], params[1]);
        }else if(params.length==3){
            Api.queryByPairB(this, params[0], params[1]);
        }else if(params.length==4){
            StatisticsApi.loadStudents(this, params[0],params[1],params[2],params[3]);
        }else if(params.length==5){
            StatisticsApi.loadLostScoreStudents(this, params[0],params[1],params[2],params[3]);
        }
    }
}
