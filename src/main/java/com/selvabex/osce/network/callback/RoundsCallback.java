/*
 * Loads rounds of activities, evaluations or student scores, with the argument count choosing
 * which. Each response is reordered by state before the paging base adds it to the list. The mode
 * given at construction changes how states are read.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RoundsCallback extends PagedListCallback<Rounds, BaseListBean<Rounds>> {
    /**
     * In mode 8, every state is shifted up by one before sorting.
     */
    private int mode;

    public RoundsCallback(Context context, BaseQuickAdapter listAdapter, List<Rounds> items, MySwipeRefreshLayout swipeRefreshLayout, int mode) {
        super(context, items, listAdapter, swipeRefreshLayout);
        this.mode = mode;
    }

    @Override
    public void onSuccess(BaseListBean<Rounds> roundsBaseListBean) {
        if (StringUtils.hasData(roundsBaseListBean)) {
            List<Rounds> rounds = roundsBaseListBean.getData();
            // The response's own list is reordered in place before the base sees it.
            sortByState(rounds);
            roundsBaseListBean.setData(rounds);
        }
        super.onSuccess(roundsBaseListBean);
    }

    private void sortByState(List<Rounds> rounds) {
        List<Rounds> copies = new ArrayList<>();
        copies.addAll(rounds);
        rounds.clear();
        // Passes collect states 2, 1, 0, 3, 4 and 5 in turn, keeping the response order within
        // each state; rows with any other state are dropped.
        int findingState = 2;
        MyApplication.getInstance().getUID();
        // states are collected in the order 2, 1, 0, 3, 4, 5
        while (copies.size() > 0 && findingState < 6) {
            for (int checkingIndex = 0; checkingIndex < copies.size(); checkingIndex++) {
                Rounds r = copies.get(checkingIndex);
                // The first pass is the only one with findingState 2, and it sees every row, so in
                // mode 8 each state is raised exactly once. For example, states [0, 1, 4] become
                // [1, 2, 5] and come out as [2, 1, 5].
                if (mode == 8 && findingState == 2) {
                    r.setState(r.getState() + 1);
                }
                if (r.getState() == findingState) {
                    rounds.add(r);
                    copies.remove(checkingIndex);
                    // The index steps back so the row that moved into this slot is still checked.
                    checkingIndex -= 1;
                }
            }
            switch (findingState) {
                case 1:
                    findingState = 0;
                    break;
                case 2:
                    findingState = 1;
                    break;
                case 3:
                    findingState = 4;
                    break;
                case 4:
                    findingState = 5;
                    break;
                case 5:
                    // A value of 6 ends the loop.
                    findingState = 6;
                    break;
                case 0:
                    findingState = 3;
                    break;
                default:
                    findingState = 7;
                    break;
            }
        }
    }

    @Override
    protected void requestPage(String... strings) {
        // With two arguments, both are parsed as ints and throw NumberFormatException if not
        // numeric; with three, only the first two are sent.
        if (strings.length == 2) {
            ActivityRequests.loadActivityList(Integer.parseInt(strings[0]), this, pageIndex + "", pageSize + "", Integer.parseInt(strings[1]));
        } else if (strings.length == 1) {
            ActivityRequests.loadEvaluateList(this, strings[0], pageIndex + "", pageSize + "");
        } else if (strings.length == 3) {
            ActivityRequests.loadStudentScores(this, strings[0], strings[1], pageIndex + "", pageSize + "");
        }
    }
}
