/*
 * Loads exam or practice questions into a shared list that backs a pager and a bottom view. Each
 * load method first sets whether the next response replaces the list or adds to it, then sends its
 * request with this callback. onSuccess orders the questions by type and refreshes the views, and
 * an empty response shows the no-questions state.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.activity.ExercisesActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.BottomView;

import java.util.List;

/**
 * 试题获取
 */
public class QuestionCallback extends BaseCallback<QuestionListBean> {
    private List<QuestionListBean.Question> questions;
    private PagerAdapter pagerAdapter;
    private BottomView bottomView;
    /**
     * Set by each load method before its request; true means the next response clears the list
     * before adding.
     */
    private boolean refreshing;

    public QuestionCallback(Context context, List<QuestionListBean.Question> questions, PagerAdapter pagerAdapter, BottomView bottomView) {
        super(context);
        this.questions = questions;
        this.pagerAdapter = pagerAdapter;
        this.bottomView = bottomView;
    }

    @Override
    public void onSuccess(QuestionListBean questionListBean) {
        if (refreshing) questions.clear();//如果是刷新，就清空旧数据
        if (StringUtils.hasData(questionListBean)) {
            List<QuestionListBean.Question> temp = questionListBean.getData();
            // Questions are moved into the list in ascending type order from 1 to 19, so types [2,
            // 1, 2] are appended as [1, 2, 2]. Non-positive types are dropped, and types of 20 or
            // more are never moved.
            for (int typeSearch = 1; temp.size() > 0 && typeSearch < 20; typeSearch++) {
                for (int filterIndex = 0; filterIndex < questionListBean.getData().size(); filterIndex++) {
                    QuestionListBean.Question q = temp.get(filterIndex);
                    if (q.getType() == typeSearch) {
                        temp.remove(q);
                        // The index steps back after a removal so the item that shifted into this
                        // slot is not skipped.
                        filterIndex -= 1;
                        questions.add(q);
                    } else if (q.getType() <= 0) {
                        temp.remove(q);
                        filterIndex -= 1;
                    }
                }
            }
            // Empty here; a subclass can override it to refresh further views.
            refreshViews();
            bottomView.setmDatas(questions);
            // The number is reset only on an appending load whose list ends up with at most one
            // question.
            if (!refreshing && questions.size() <= 1)//如果数据为空
                MyApplication.getInstance().setNumber(-1);
        } else {       //如果数据为空
            if (!refreshing)
                MyApplication.getInstance().setNumber(-1);
            ((ExercisesActivity) context).showNoQuestions();
        }
        // Runs on every response, empty or not.
        pagerAdapter.notifyDataSetChanged();
    }

    public void refreshViews() {
    }

    public void loadRange(String subjectName, String testId, int from, int to) {
        // The only load that keeps the existing questions and appends the new ones.
        refreshing = false;
        ExamClient.loadAppointedQuestions(subjectName, testId, from, to, this);
    }

    public void loadFiltered(String subjectName, String filter, String title, int what) {
        refreshing = true;
        ExamClient.loadQuestions(subjectName, filter, title, this, what + "");
    }

    public void loadByKey(String key) {
        refreshing = true;
        ExamClient.loadMyCollects(key, this);
    }

    public void loadByIndex(String key, int index) {
        refreshing = true;
        ExamClient.loadExamDetail(key, index + "", this);
    }
    public void loadByIndexRange(String key,int start,int end){
        refreshing=true;
        ExamClient.loadExamDetailAnswer(key, start+"",end+"",this);
    }
}
