/*
 * Binds CPD study plan rows, one list row per plan. Each bind fills the name, creator, type and
 * year, a score shown as score over total, a vertical status label with its own background, and a
 * ring showing the progress percentage.
 */
package com.selvabex.osce.adapter;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.CPDStudyPlan;
import com.selvabex.osce.R;
import com.selvabex.osce.weight.RingView;

import java.util.List;

public class CPDStudyPlanAdapter extends BaseQuickAdapter<CPDStudyPlan, BaseViewHolder> {

    public CPDStudyPlanAdapter(int layoutResId, List<CPDStudyPlan> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CPDStudyPlan data) {
        // The span is set while the builder holds only the score, so only the score is green. For
        // example, a score of 8 with a total of 10 shows "8/10" with just "8" coloured.
        SpannableStringBuilder scoreBuilder = new SpannableStringBuilder(data.getScore() + "");
        scoreBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.green))
                , 0, scoreBuilder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended at the span's end is not covered, so
        // "/total" keeps the default colour.
        scoreBuilder.append("/" + data.getTotalscore());
        holder.setText(R.id.name, data.getName())
                .setText(R.id.teacher, data.getCreator())
                .setText(R.id.type, data.getTypename())
                .setText(R.id.year, data.getYear())
                .setText(R.id.score, scoreBuilder);

        TextView statusView = (TextView) holder.getView(R.id.status);
        int colorRes;
        String text;
        // Only statuses 2, 3 and 4 have their own colour and label. Any other value, 1 or 0
        // included, falls to the default "未开始" case. Each label puts one character per line so it
        // reads vertically.
        switch (data.getStatus()) {
            case 2:
                colorRes = R.color.start;
                text = "进\n行\n中";
                break;
            case 3:
                colorRes = R.color.end;
                text = "已\n结\n束";
                break;
            case 4:
                colorRes = R.color.finished;
                text = "已\n完\n成";
                break;
            default:
                colorRes = R.color.unstart;
                text = "未\n开\n始";
                break;
        }
        statusView.setText(text);
        statusView.setBackgroundResource(colorRes);

        RingView ringView = (RingView) holder.getView(R.id.progress);
        ringView.setStartscale(-90);
        ringView.setLineSpace(DensityUtil.DipToPixels(mContext, 5));
        // Progress is used twice: as the number in the "进度" label with a percent sign, and as the
        // value the ring draws.
        ringView.setText("进度\n" + data.getProgress() + "%", data.getProgress());
    }

}
