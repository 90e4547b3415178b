/*
 * Pages through clinical teachers, passing two filter params with the current page index and size
 * to the teacher endpoint.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.ClinicalTeacher;
import com.selvabex.osce.api.TeacherApi;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

public class ClinicalTeacherListCallback extends PagedListCallback<ClinicalTeacher,BaseListBean<ClinicalTeacher>>{

    public ClinicalTeacherListCallback(Context context, List<ClinicalTeacher> items, BaseQuickAdapter listAdapter, MySwipeRefreshLayout layout) {
        super(context, items, listAdapter, layout);
    }

    @Override
    protected void requestPage(String... params) {
        // Any other number of params sends no request, so the list stays as it was.
        if(params.length == 2){
            TeacherApi.loadTeachers(params[0],params[1],pageIndex + "",pageSize + "",this);
        }
    }
}
