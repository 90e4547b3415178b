/*
 * Shows vote candidates in item_vote_voter, rendered by viewType 2, 3 or 4; any other viewType
 * binds nothing. setCounts supplies limit, count and total, which are read on every bind, so rows
 * must be bound or refreshed after it is called. Until then all three are 0, percentages are 0 and
 * the vote button stays hidden. setShowIcon affects only viewType 4.
 */
package com.selvabex.osce.adapter;

import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.VoteDetailBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class VoteVoterAdapter extends BaseQuickAdapter<VoteDetailBean.Voter, BaseViewHolder> {

    private int limit;
    private int count;
    private DecimalFormat percentFormat;
    private int total;
    private int viewType;
    private boolean showIcon;

    public VoteVoterAdapter(int viewType, List<VoteDetailBean.Voter> data) {
        super(R.layout.item_vote_voter, data);
        this.viewType = viewType;
        // "##.#" prints at most one decimal and drops a trailing zero, so 23.3 prints "23.3", 50.0
        // prints "50" and 100.0 prints "100".
        percentFormat = new DecimalFormat("##.#");
    }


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
    protected void convert(BaseViewHolder holder, VoteDetailBean.Voter item) {
        // The vote button can appear only while count is greater than limit, for example count 3
        // with limit 2.
        boolean show = count > limit;
        float percent = 0;
        if (total != 0) {
            // Integer math keeps one decimal: 7 votes of total 30 gives 7000 / 30 = 233, then
            // 23.3. The progress bar later gets 23 after the int cast.
            percent = (float) (item.getVotedcount() * 1000 / total) / 10;
        }
        switch (viewType) {
            case 2:
                SimpleDraweeView pic = (SimpleDraweeView) holder.getView(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), pic,true);
                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
                progressBar.setProgress((int) percent);
                // setVisible hides with INVISIBLE, so count and rate views keep their space when
                // turned off. The vote button shows only for votable items while count exceeds
                // limit, and addOnClickListener forwards its taps to the adapter's item-child
                // click listener.
                holder
                        .setText(R.id.name, item.getTruename())
                        .setText(R.id.role, "(" + StringUtils.nullToEmpty(item.getPosttitle()) + ")")
                        .setText(R.id.gonghao, item.getGonghao())
                        .setText(R.id.dept, item.getDeptname())
                        .setText(R.id.count, item.getVotedcount() + "")
                        .setText(R.id.progress, percentFormat.format(percent) + "%")
                        .setVisible(R.id.countstr, item.isDiaplayCount())
                        .setVisible(R.id.count, item.isDiaplayCount())
                        .setVisible(R.id.progressBar, item.isDiaplayRate())
                        .setVisible(R.id.progress, item.isDiaplayRate())
                        .setVisible(R.id.vote, !item.isVotable() ? false : show)
                        .setVisible(R.id.status, item.isShowVoted())
                        .addOnClickListener(R.id.vote);
                break;
            case 3:
                SimpleDraweeView pic2 = (SimpleDraweeView) holder.getView(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), pic2,true);
                ProgressBar progressBar2 = (ProgressBar) holder.getView(R.id.progressBar);
                progressBar2.setProgress((int) percent);
                // This rendering uses setGone instead, so hidden count and rate views take no
                // space, and vote and status are always gone.
                holder
                        .setText(R.id.name, item.getTruename())
                        .setText(R.id.role, "(" + StringUtils.nullToEmpty(item.getPosttitle()) + ")")
                        .setText(R.id.gonghao, item.getGonghao())
                        .setText(R.id.dept, item.getDeptname())
                        .setText(R.id.count, item.getVotedcount() + "")
                        .setText(R.id.progress, percentFormat.format(percent) + "%")
                        .setGone(R.id.countstr, item.isDiaplayCount())
                        .setGone(R.id.count, item.isDiaplayCount())
                        .setGone(R.id.progressBar, item.isDiaplayRate())
                        .setGone(R.id.progress, item.isDiaplayRate())
                        .setGone(R.id.vote, false)
                        .setGone(R.id.status, false);
                break;
            case 4:
                SimpleDraweeView pic3 = (SimpleDraweeView) holder.getView(R.id.pic);
                ImageLoader.loadImageSimple(item.getPic(), pic3,true);
                ProgressBar progressBar3 = (ProgressBar) holder.getView(R.id.progressBar);
                // Here the rate comes from getVotedrate as a fraction scaled by 100, so 0.25 shows
                // "25%" and a bar at 25; the per-item display flags are not applied.
                progressBar3.setProgress((int) (item.getVotedrate() * 100f));
                holder
                        .setText(R.id.name, item.getTruename())
                        .setText(R.id.role, "(" + StringUtils.nullToEmpty(item.getPosttitle()) + ")")
                        .setText(R.id.gonghao, item.getGonghao())
                        .setText(R.id.dept, item.getDeptname())
                        .setText(R.id.count, item.getVotedcount() + "")
                        .setText(R.id.progress, percentFormat.format(item.getVotedrate() * 100f) + "%")
                        .setGone(R.id.vote, false)
                        .setGone(R.id.status, false)
                        .setGone(R.id.icon, showIcon);
                break;
        }
    }
}
