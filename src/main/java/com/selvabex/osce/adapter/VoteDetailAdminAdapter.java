package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.VoteDetailAdminBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class VoteDetailAdminAdapter extends c_2<VoteDetailAdminBean.Voter, d_2> {

    private int mode;

    public VoteDetailAdminAdapter(int layoutResId, List<VoteDetailAdminBean.Voter> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    @Override
    protected void a(d_2 holder, VoteDetailAdminBean.Voter t) {
        // The voter line reads "name (dept grade级)". Null parts become empty strings rather than
        // "null".
        holder
                .a(R.id.voter,
                        StringUtils.nullToEmpty(t.getVotertruename()) + " (" + StringUtils.nullToEmpty(t.getVoterdeptname()) + " " + StringUtils.nullToEmpty(t.getVotergrade()) + "级)"
                )
                .a(R.id.candidate,
                        StringUtils.isEmpty(t.getVotedtruename()) ? "" : StringUtils.nullToEmpty(t.getVotedtruename()) + " (" + StringUtils.nullToEmpty(t.getVoteddeptname()) + " " + StringUtils.nullToEmpty(t.getVotedposttitle()) + ")"
                )
                .a(R.id.time, DateUtils.formatDateTime(t.getVotetime()))
                .a(R.id.count, t.getVotedcount() == 0 ? "" : "" + t.getVotedcount())
                .a(R.id.status, t.isVoted() ? "已\n投" : "未\n投")
                .a(R.id.status, mode == 5)
                .c(R.id.status, t.isVoted() ? R.color.homeblue : R.color.un_vote);
    }
}
