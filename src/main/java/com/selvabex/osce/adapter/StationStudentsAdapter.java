/*
 * Binds student rows for two layouts. For item_station_students, status and score decide the look
 * of the score cell, and a self score is always shown beside it. For item_skill_year_students,
 * `mode` (fixed at construction) picks which fields fill the shared name, gonghao, dept, grade,
 * scorestr, totalscore and score views. Any other layout id is not filled. showScore and
 * showSelfScore hold the colour rules shared across rows.
 */
package com.selvabex.osce.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class StationStudentsAdapter extends BaseQuickAdapter<StationStudents, BaseViewHolder> {
    private int mode;
    //  0 默认状态，显示平均分与进度
    //  1 显示考站总数与考生总数
    //  2 显示总分、平均分与自评分
    //  3 显示总分、平均分与失分
    public StationStudentsAdapter(int layoutId, List<StationStudents> data) {
        // Uses mode 0 when none is given.
        this(layoutId,data,0);
    }

    public StationStudentsAdapter(int layoutResId, List<StationStudents> data, int mode) {
        super(layoutResId, data);
        this.mode = mode;
    }

    /**
     * Shows at most two decimals and drops trailing zeros. For example, 72.456 becomes "72.46" and
     * 80.0 becomes "80".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    @Override
    protected void convert(BaseViewHolder holder, StationStudents data) {
        if(mLayoutResId == R.layout.item_station_students){
            holder.setText(R.id.name,data.getName())
                    .setText(R.id.gonghao,"("+data.getGonghao()+")")
                    .setText(R.id.dept,data.getDept()+" "+data.getGrade());
            ImageLoader.loadImageSimple(data.getPic(),(SimpleDraweeView)holder.getView(R.id.pic),true);

            TextView scoreView = (TextView)holder.getView(R.id.score);
            TextView localScoreView = (TextView)holder.getView(R.id.localscore);
            // The self score does not depend on status. It is shown for every row of this layout.
            showSelfScore(localScoreView,data.getSelfscore());

            // Statuses 1, 2 and -1 share the same score rule. A scored row shows a bold pass/fail
            // score. An unscored row shows a green "--" with a right arrow. Any other status
            // leaves both the status and score views as they were.
            switch (data.getStatus()){
                case 1:
                    holder.setText(R.id.status,"未开始")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type4));
                    if(data.getScore() > -1){
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        showScore(scoreView,data.getScore());
                    }else {
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        scoreView.setText("--");
                        scoreView.setTextColor(mContext.getResources().getColor(R.color.green));
                        // The arrow is added only for unscored rows. showScore removes it again,
                        // so a reused view never keeps a stale arrow.
                        scoreView.setCompoundDrawablesWithIntrinsicBounds(null,null
                                ,mContext.getResources().getDrawable(R.mipmap.arrow_right),null);
                        scoreView.setCompoundDrawablePadding(DensityUtil.DipToPixels(mContext,10));
                    }
                    break;
                case 2:
                    holder.setText(R.id.status,"进行中")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type4));
                    if(data.getScore() > -1){
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        showScore(scoreView,data.getScore());
                    }else {
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        scoreView.setText("--");
                        scoreView.setTextColor(mContext.getResources().getColor(R.color.green));
                        scoreView.setCompoundDrawablesWithIntrinsicBounds(null,null
                                ,mContext.getResources().getDrawable(R.mipmap.arrow_right),null);
                        scoreView.setCompoundDrawablePadding(DensityUtil.DipToPixels(mContext,10));
                    }
                    break;
                case 3:
                    holder.setText(R.id.status,"已结束")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type6));
                    // Once finished, an unscored row shows a grey "--" and its arrow is cleared.
                    // The early break leaves the switch just as the later one does.
                    if(data.getScore() == -1){
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        scoreView.setText("--");
                        scoreView.setTextColor(mContext.getResources().getColor(R.color.HintColor));
                        scoreView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
                        break;
                    }else {
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        showScore(scoreView,data.getScore());
                    }
                    break;
                case -1:
                    holder.setText(R.id.status,"下一个")
                            .setTextColor(R.id.status,mContext.getResources().getColor(R.color.type4));
                    if(data.getScore() > -1){
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        showScore(scoreView,data.getScore());
                    }else {
                        scoreView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        scoreView.setText("--");
                        scoreView.setTextColor(mContext.getResources().getColor(R.color.green));
                        scoreView.setCompoundDrawablesWithIntrinsicBounds(null,null
                                ,mContext.getResources().getDrawable(R.mipmap.arrow_right),null);
                        scoreView.setCompoundDrawablePadding(DensityUtil.DipToPixels(mContext,10));
                    }
                    break;
                default:
                    break;
            }
        }else if(mLayoutResId == R.layout.item_skill_year_students){

            switch (mode){
                case 0:
                    // The progress fraction is scaled and then truncated by the int cast. For
                    // example, 0.456 shows "45%". An average below 60 is red; otherwise homeblue.
                    holder.setText(R.id.name,data.getName())
                            .setText(R.id.gonghao,"("+StringUtils.orEmpty(data.getGonghao())+")")
                            .setText(R.id.dept,StringUtils.orEmpty(data.getDept()))
                            .setText(R.id.grade,StringUtils.orEmpty(data.getGrade())+"级")
                            .setText(R.id.score,decimalFormat.format(data.getAverage())+"分")
                            .setTextColor(R.id.score,mContext.getResources().getColor(data.getAverage() < 60? R.color.red: R.color.homeblue))
                            .setText(R.id.totalscore,data.getScore()+"\t\t\t进度 : "+(int)(data.getProgress()*100)+"%");
                    break;
                case 1:
                    holder.setText(R.id.name,data.getName())
                            .setText(R.id.gonghao,"("+StringUtils.orEmpty(data.getDept())+StringUtils.orEmpty(data.getGonghao())+")")
                            .setText(R.id.dept,"考站总数 : ")
                            .setText(R.id.grade,""+data.getStationcount())
                            .setText(R.id.scorestr,"考生总数 : ")
                            .setText(R.id.totalscore,""+data.getStudentcount())
                            .setText(R.id.score,data.getFinishcount()+"人");
                    break;
                case 2:
                    holder.setText(R.id.name,data.getName())
                            .setText(R.id.gonghao,"("+StringUtils.orEmpty(data.getGonghao())+"  "+StringUtils.orEmpty(data.getDept())+"  "+StringUtils.orEmpty(data.getGrade())+"级)")
                            .setText(R.id.dept," 总  分  : ")
                            .setText(R.id.grade,""+data.getScore())
                            .setText(R.id.scorestr,"平均分 : ")
                            .setText(R.id.totalscore,""+data.getAverage())
                            .setText(R.id.score,data.getSelfscore()+"分");
                    ((TextView)holder.getView(R.id.score)).setCompoundDrawables(null,null,null,null);
                    break;
                case 3:
                    holder.setText(R.id.name,data.getName())
                            .setText(R.id.gonghao,"("+StringUtils.orEmpty(data.getGonghao())+"  "+StringUtils.orEmpty(data.getDept())+"  "+StringUtils.orEmpty(data.getGrade())+"级)")
                            .setText(R.id.dept," 总  分  : ")
                            .setText(R.id.grade,""+data.getScore())
                            .setText(R.id.scorestr,"平均分 : ")
                            .setText(R.id.totalscore,""+data.getAverage())
                            .setText(R.id.score,"失"+data.getLosescore()+"分");

                    ((TextView)holder.getView(R.id.score)).setCompoundDrawables(null,null,null,null);
                    break;
                default:
                    break;
            }
            // Runs for every mode, including one no case matches.
            ImageLoader.loadImageSimple(data.getPic(),(SimpleDraweeView)holder.getView(R.id.pic),true);
        }
    }

    /**
     * The float is printed as is, so 85 shows "85.0分". 60 counts as a pass and shows green.
     * Drawables are cleared so a leftover arrow does not stay next to a real score.
     */
    private void showScore(TextView scoreView,float score) {
        scoreView.setText(score + "分");
        scoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (score >= 60) {
            scoreView.setTextColor(mContext.getResources().getColor(R.color.green));
        } else {
            scoreView.setTextColor(mContext.getResources().getColor(R.color.red));
        }
    }


    /**
     * Only a score above zero counts as given. Zero or a negative value shows a red "--".
     */
    private void showSelfScore(TextView scoreView,float score) {
        if (score > 0) {
            scoreView.setTextColor(mContext.getResources().getColor(R.color.green));
            scoreView.setText(score + "分");
        } else {
            scoreView.setTextColor(mContext.getResources().getColor(R.color.red));
            scoreView.setText("--");
        }
    }
}
