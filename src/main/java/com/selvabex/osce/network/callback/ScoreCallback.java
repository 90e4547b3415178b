/*
 * Holds the score list for an evaluation or marking screen. It refreshes the list from one of four
 * requests: by round key, by key and state, a detailed exam score or a summary. Each request posts
 * back to this callback, which replaces the scores and asks the screen to redraw them.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Score;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.activity.Evaluate4SkillActivity;
import com.selvabex.osce.activity.MarkActivity;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.DemandClient;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * 跟考核结果相关的回调
 *
 */
public class ScoreCallback extends BaseCallback<BaseListBean<Score>> {
    /**
     * Shared with the caller and refilled in place, so the caller's reference sees each new
     * result.
     */
    private List<Score> scores;

    public ScoreCallback(Context context, List<Score> items) {
        super(context);
        scores = items;
    }

    @Override
    public void onSuccess(BaseListBean<Score> scoreBaseListBean) {
        // An empty response keeps the old scores and skips the score display update.
        if (StringUtils.hasData(scoreBaseListBean)) {
            scores.clear();
            scores.addAll(scoreBaseListBean.getData());
            // Only these three activities get a score display refresh; other contexts get only the
            // updated list.
            if (context instanceof Evaluate2Activity) {
                ((Evaluate2Activity) context).showScores();
            } else if (context instanceof MarkActivity) {
                ((MarkActivity) context).showScores();
            } else if (context instanceof Evaluate4SkillActivity) {
                ((Evaluate4SkillActivity) context).showScores();
            }
        }
    }

    public void loadByKey(String roundKey) {
        ActivityRequests.loadScore(roundKey, this);
    }

    /**
     * The state is sent as given along with the key.
     */
    public void loadByKeyType(String key, int state) {
        DemandClient.loadEvaluateDetail(key, state, this);
    }

    /**
     * Sends the same subject, exam key, round key and type as the summary, plus one further key.
     */
    public void loadDetail(String subject, String
            examkey, String roundkey, String type, String calkey) {
        DemandClient.loadExamScoreDetail(subject, examkey, roundkey, type, calkey, this);
    }

    public void loadSummary(String subject, String examkey, String roundkey, String type) {
        DemandClient.loadScoreDetail(subject, examkey, roundkey, type, this);
    }
}
