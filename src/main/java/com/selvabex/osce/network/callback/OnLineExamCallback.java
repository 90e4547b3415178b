/*
 * Loads exam lists page by page, with the number of arguments choosing between the online exam
 * list and the students of an exam.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 考试列表
 *
 */
public class OnLineExamCallback extends PagedListCallback<OnLineExam, BaseListBean<OnLineExam>> {

    public OnLineExamCallback(Context context, BaseQuickAdapter listAdapter, List<OnLineExam> items, MySwipeRefreshLayout swipeRefreshLayout) {
        super(context, items, listAdapter, swipeRefreshLayout);
    }

    @Override
    protected void requestPage(String... strings) {
        // In both cases the page index and size go as strings, and only the first argument's value
        // is sent; the second argument only selects the call.
        if (strings.length == 1) {
            ExamClient.loadOnlineExams(pageIndex + "", pageSize + "", strings[0], this);
        } else if (strings.length == 2) {
            ExamClient.loadExamStudents(pageIndex + "", pageSize + "", strings[0], this);
        }
    }
}
