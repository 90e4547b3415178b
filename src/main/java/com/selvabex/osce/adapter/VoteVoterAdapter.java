package com.selvabex.osce.adapter;

import android.widget.ProgressBar;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.VoteDetailBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class VoteVoterAdapter extends c_2<VoteDetailBean.Voter, d_2> {

    private int limit;
    private int count;
    private DecimalFormat percentFormat;
    private int total;
    private int viewType;
    private boolean showIcon;

    public VoteVoterAdapter(int viewType, List<VoteDetailBean.Voter> data) {
        super(R.layout.item_vote_voter, data);
        this.viewType = viewType;
        percentFormat = new DecimalFormat("##.#");
    }


    /**
     * These counts must be set before binding. With the defaults of 0, show is false and every
     * percent is 0.
     */
    public void setCounts(int limit, int count, int total) {
        this.limit = limit;
        this.count = count;
        this.total = total;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    @Override
    protected void a(d_2 holder, VoteDetailBean.Voter item) {
        // Compared strictly, so count equal to limit gives false.
        boolean show = count > limit;
        float percent = 0;
        if (total != 0) {
            // Integer math truncates to one decimal place. For 1 vote of 3, 1000/3 = 333, giving
            // 33.3. The bar gets 33, and "##.#" prints "33.3", or "50" for 50.0.
            percent = (float) (item.getVotedcount() * 1000 / total) / 10;
        }
        // viewType is fixed at construction. Values other than 2, 3 and 4 bind nothing.
        switch (viewType) {
            case 2:
                SimpleDraweeView pic = (SimpleDraweeView) holder.b(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), pic,true);
                ProgressBar progressBar = (ProgressBar) holder.b(R.id.progressBar);
                progressBar.setProgress((int) percent);
                holder
                        .a(R.id.name, item.getTruename())
                        .a(R.id.role, "(" + StringUtils.nullToEmpty(item.getPosttitle()) + ")")
                        .a(R.id.gonghao, item.getGonghao())
                        .a(R.id.dept, item.getDeptname())
                        .a(R.id.count, item.getVotedcount() + "")
                        .a(R.id.progress, percentFormat.format(percent) + "%")
                        .b(R.id.countstr, item.isDiaplayCount())
                        .b(R.id.count, item.isDiaplayCount())
                        .b(R.id.progressBar, item.isDiaplayRate())
                        .b(R.id.progress, item.isDiaplayRate())
                        .b(R.id.vote, !item.isVotable() ? false : show)
                        .b(R.id.status, item.isShowVoted())
                        .a(R.id.vote);
                break;
            case 3:
                SimpleDraweeView pic2 = (SimpleDraweeView) holder.b(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), pic2,true);
                ProgressBar progressBar2 = (ProgressBar) holder.b(R.id.progressBar);
                progressBar2.setProgress((int) percent);
                holder
                        .a(R.id.name, item.getTruename())
                        .a(R.id.role, "(" + StringUtils.nullToEmpty(item.getPosttitle()) + ")")
                        .a(R.id.gonghao, item.getGonghao())
                        .a(R.id.dept, item.getDeptname())
                        .a(R.id.count, item.getVotedcount() + "")
                        .a(R.id.progress, percentFormat.format(percent) + "%")
                        .a(R.id.countstr, item.isDiaplayCount())
                        .a(R.id.count, item.isDiaplayCount())
                        .a(R.id.progressBar, item.isDiaplayRate())
                        .a(R.id.progress, item.isDiaplayRate())
                        .a(R.id.vote, false)
                        .a(R.id.status, false);
                break;
            case 4:
                SimpleDraweeView pic3 = (SimpleDraweeView) holder.b(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), pic3,true);
                ProgressBar progressBar3 = (ProgressBar) holder.b(R.id.progressBar);
                // votedrate is treated as a fraction, so 0.25 gives 25 on the bar and "25%" in the
                // text.
                progressBar3.setProgress((int) (item.getVotedrate() * 100f));
                holder
                        .a(R.id.name, item.getTruename())
                        .a(R.id.role, "(" + StringUtils.nullToEmpty(item.getPosttitle()) + ")")
                        .a(R.id.gonghao, item.getGonghao())
                        .a(R.id.dept, item.getDeptname())
                        .a(R.id.count, item.getVotedcount() + "")
                        .a(R.id.progress, percentFormat.format(item.getVotedrate() * 100f) + "%")
                        .a(R.id.vote, false)
                        .a(R.id.status, false)
                        .a(R.id.icon, showIcon);
                break;
        }
    }
}
