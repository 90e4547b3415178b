/*
 * Shows score statistics as a list of two item types chosen by StudyScore.getType. Type 1 is a
 * header row that uses item_turn_level0. Type 0 is a detail row that uses item_textview_three.
 * displayMode, set once in the constructor, decides whether detail rows show counts (0 or 1) or a
 * dated credit with a review status (2). Headers show their credit only in mode 2.
 */
package com.selvabex.osce.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.StudyScore;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

/**
 **  各种轮转 评价活动...成绩统计界面
 */

public class StudyScoreAdapter extends BaseQuickAdapter<StudyScore,BaseViewHolder>{

    int displayMode = 0; //0/1 显示次数统计  2 显示学分+审核状态

    public StudyScoreAdapter(List<StudyScore> data,int mode) {
        super(data);
        displayMode = mode;
        // The item's own type picks the layout. Only types 0 and 1 are registered, and convert
        // handles only those two.
        setMultiTypeDelegate(new MultiTypeDelegate<StudyScore>() {
            @Override
            protected int getItemType(StudyScore item) {
                return item.getType();
            }
        });
        getMultiTypeDelegate().registerItemType(1,R.layout.item_turn_level0)
            .registerItemType(0,R.layout.item_textview_three);
    }
    @Override
    protected void convert(BaseViewHolder holder, StudyScore data) {
        switch (data.getType()){
            case 0:
                // In modes 0 and 1 the date is made invisible and keeps its space, while text4 is
                // removed from the layout. Both show in mode 2.
                holder.setText(R.id.text1,data.getName())
                        .setText(R.id.text2,DateUtils.formatTime(data.getTime()))
                        .setVisible(R.id.text2,displayMode == 2)
                        .setGone(R.id.text4,displayMode == 2);
                switch (displayMode){
                    case 0:
                    case 1:
                        // The count wording depends on the row's name string. Names not listed
                        // fall to the total-and-completed form.
                        switch (data.getName()){
                            case "对别人评价":
                            case "评价活动":
                            case "理论考试":
                            case "技能考试":
                                holder.setText(R.id.text3,"共"+data.getTotalCount()+"次,完成"+data.getSuccessCount()+"次");
                                break;
                            case "轮转出科":
                                // Abnormal is derived as total minus successful. For example, a
                                // total of 5 with 3 successful shows "正常3次,异常2次".
                                holder.setText(R.id.text3,"正常"
                                        +data.getSuccessCount()+"次,异常"
                                        +(data.getTotalCount()-data.getSuccessCount())+"次");
                                break;
                            case "对我的评价":
                            case "CPD":
                            case "小测验":
                                holder.setText(R.id.text3,"共"+data.getTotalCount()+"次");
                                break;
                            default:
                                holder.setText(R.id.text3,"共"+data.getTotalCount()+"次,完成"+data.getSuccessCount()+"次");
                                break;
                        }
                        break;
                    case 2:
                        holder.setText(R.id.text3,data.getCredit()+"分");
                        // Status 0, 1 and 2 map to applying, obtained and rejected, each with its
                        // own colour. Any other value leaves text4 as it was.
                        switch (data.getStatus()){
                            case 0:
                                holder.setText(R.id.text4,"申请中")
                                        .setTextColor(R.id.text4,mContext.getResources().getColor(R.color.blue));
                                break;
                            case 1:
                                holder.setText(R.id.text4,"已获得")
                                        .setTextColor(R.id.text4,mContext.getResources().getColor(R.color.HintColor));
                                break;
                            case 2:
                                holder.setText(R.id.text4,"已拒绝")
                                        .setTextColor(R.id.text4,mContext.getResources().getColor(R.color.red));
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                LinearLayout rootView = (LinearLayout) holder.getView(R.id.rootview);
                holder.setText(R.id.name,data.getName())
                        .setText(R.id.rate, data.getCredit() + "分")
                        .setGone(R.id.rate, displayMode == 2 ? true : false)
                        .setVisible(R.id.tag,true);

                // The root view's layout params are cast to RecyclerView.LayoutParams, so the root
                // must be the item view attached to a RecyclerView. Setting them again applies the
                // 10dp bottom margin.
                RecyclerView.LayoutParams rootParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                rootParams.bottomMargin = DensityUtil.DipToPixels(mContext,10);
                rootView.setLayoutParams(rootParams);

                View nameView = holder.getView(R.id.name);
                // Only the left padding becomes 5dp. The other three sides keep their current
                // values.
                nameView.setPadding(DensityUtil.DipToPixels(mContext,5),nameView.getPaddingTop(),nameView.getPaddingRight(),nameView.getPaddingBottom());
                break;
            default:
                break;
        }
    }
}
