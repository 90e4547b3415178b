/*
 * Lists the voters of a vote for an admin view. Each row shows the voter's name with dept and
 * grade, the candidate chosen, the vote time, a vote count and a voted or not-voted badge.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.VoteDetailAdminBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class VoteDetailAdminAdapter extends BaseQuickAdapter<VoteDetailAdminBean.Voter, BaseViewHolder> {

    private int mode;

    public VoteDetailAdminAdapter(int layoutResId, List<VoteDetailAdminBean.Voter> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder holder, VoteDetailAdminBean.Voter t) {
        // nullToEmpty keeps null fields from printing as "null". The candidate text is blank when
        // votedtruename is empty, and the count is blank at 0. The badge stacks its two characters
        // with a newline, is shown only when mode is 5, and is colored homeblue when voted.
        holder
                .setText(R.id.voter,
                        StringUtils.nullToEmpty(t.getVotertruename()) + " (" + StringUtils.nullToEmpty(t.getVoterdeptname()) + " " + StringUtils.nullToEmpty(t.getVotergrade()) + "级)"
                )
                .setText(R.id.candidate,
                        StringUtils.isEmpty(t.getVotedtruename()) ? "" : StringUtils.nullToEmpty(t.getVotedtruename()) + " (" + StringUtils.nullToEmpty(t.getVoteddeptname()) + " " + StringUtils.nullToEmpty(t.getVotedposttitle()) + ")"
                )
                .setText(R.id.time, DateUtils.formatDateTime(t.getVotetime()))
                .setText(R.id.count, t.getVotedcount() == 0 ? "" : "" + t.getVotedcount())
                .setText(R.id.status, t.isVoted() ? "已\n投" : "未\n投")
                .setGone(R.id.status, mode == 5)
                .setBackgroundRes(R.id.status, t.isVoted() ? R.color.homeblue : R.color.un_vote);
    }
}
