package com.selvabex.osce.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.a.a.a.a.f.a_2;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.StudyScore;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.util.List;

/**
 **  各种轮转 评价活动...成绩统计界面
 */

public class StudyScoreAdapter extends c_2<StudyScore,d_2>{

    int displayMode = 0; //0/1 显示次数统计  2 显示学分+审核状态

    /**
     * getType values 1 and 0 are paired with the two layouts below. The bind switch uses the same
     * values, so any other type gets no layout here and binds nothing.
     */
    public StudyScoreAdapter(List<StudyScore> data,int mode) {
        super(data);
        displayMode = mode;
        a(new a_2<StudyScore>() {
            @Override
            protected int a(StudyScore item) {
                return item.getType();
            }
        });
        s().a(1,R.layout.item_turn_level0)
            .a(0,R.layout.item_textview_three);
    }
    @Override
    protected void a(d_2 holder, StudyScore data) {
        switch (data.getType()){
            case 0:
                // displayMode == 2 is passed for the time and text4 views, because only that mode
                // fills them.
                holder.a(R.id.text1,data.getName())
                        .a(R.id.text2,DateUtils.formatTime(data.getTime()))
                        .b(R.id.text2,displayMode == 2)
                        .a(R.id.text4,displayMode == 2);
                switch (displayMode){
                    case 0:
                    case 1:
                        // The wording depends on the exact category name. Any unlisted name gets
                        // the total and completed wording.
                        switch (data.getName()){
                            case "对别人评价":
                            case "评价活动":
                            case "理论考试":
                            case "技能考试":
                                holder.a(R.id.text3,"共"+data.getTotalCount()+"次,完成"+data.getSuccessCount()+"次");
                                break;
                            case "轮转出科":
                                // Abnormal is total minus success, so 10 total with 7 successes
                                // shows 3 abnormal.
                                holder.a(R.id.text3,"正常"
                                        +data.getTotalCount()+"次,异常"
                                        +(data.getTotalCount()-data.getSuccessCount())+"次");
                                break;
                            case "对我的评价":
                            case "CPD":
                            case "小测验":
                                holder.a(R.id.text3,"共"+data.getTotalCount()+"次");
                                break;
                            default:
                                holder.a(R.id.text3,"共"+data.getTotalCount()+"次,完成"+data.getSuccessCount()+"次");
                                break;
                        }
                        break;
                    case 2:
                        holder.a(R.id.text3,data.getCredit()+"分");
                        // Statuses 0, 1 and 2 map to applying, obtained and refused. Any other
                        // value leaves text4 without new text or colour.
                        switch (data.getStatus()){
                            case 0:
                                holder.a(R.id.text4,"申请中")
                                        .d(R.id.text4,k_2.getResources().getColor(R.color.blue));
                                break;
                            case 1:
                                holder.a(R.id.text4,"已获得")
                                        .d(R.id.text4,k_2.getResources().getColor(R.color.HintColor));
                                break;
                            case 2:
                                holder.a(R.id.text4,"已拒绝")
                                        .d(R.id.text4,k_2.getResources().getColor(R.color.red));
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
                // Header rows get a 10 dp bottom margin and a 5 dp left padding on the name, and
                // the other paddings are kept.
                LinearLayout rootView = (LinearLayout) holder.b(R.id.rootview);
                holder.a(R.id.name,data.getName())
                        .a(R.id.rate, data.getCredit() + "分")
                        .a(R.id.rate, displayMode == 2 ? true : false)
                        .b(R.id.tag,true);

                // This cast requires the root view's layout params to be
                // RecyclerView.LayoutParams; otherwise it throws ClassCastException.
                RecyclerView.LayoutParams rootParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
                rootParams.bottomMargin = DensityUtil.DipToPixels(k_2,10);
                rootView.setLayoutParams(rootParams);

                View nameView = holder.b(R.id.name);
                nameView.setPadding(DensityUtil.DipToPixels(k_2,5),nameView.getPaddingTop(),nameView.getPaddingRight(),nameView.getPaddingBottom());
                break;
            default:
                break;
        }
    }
}
