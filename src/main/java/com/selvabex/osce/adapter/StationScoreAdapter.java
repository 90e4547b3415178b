/*
 * Renders each station score as one line, "name:  分数score    排名rank", with the name part coloured.
 */
package com.selvabex.osce.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.StationScore;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class StationScoreAdapter extends BaseQuickAdapter<StationScore, BaseViewHolder> {
    public StationScoreAdapter(int layoutResId, List<StationScore> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StationScore stationScore) {
        String str = stationScore.getName() + ":  分数" + stationScore.getScore() + "    排名" + stationScore.getRank();
        SpannableString ss = new SpannableString(str);
        // The span covers positions 0 up to the name's length, exactly the name's characters; a
        // name that StringUtils.isEmpty reports empty gets no span.
        if (!StringUtils.isEmpty(stationScore.getName())) {
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.yangshi1))
                    , 0, stationScore.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.text, ss);
    }
}
