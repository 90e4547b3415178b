/*
 * Fetches one of three statistics views and flattens it into a single row list for the adapter: a
 * title row (last argument 1) followed by its count rows. load records the chosen type and sends
 * the matching request; onSuccess reads the same type to decide how to cast and unpack the reply,
 * so load must run before that reply arrives. The scores list is cleared and refilled on each
 * reply, then passed to the adapter with setNewData.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.StatiBean;
import com.selvabex.osce.Beans.StudyScore;
import com.selvabex.osce.Beans.StudyScoreList;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.List;

/**
 * 默认，我的出科成绩 获取数据
 */
public class StudyScoreCallback extends BaseCallback<BaseBean>
{
    private List<StudyScore> scores;//成绩数据
    private BaseQuickAdapter listener;//数据更新监听
    /**
     * Set only by load; it stays 0 until load runs.
     */
    private int type;//0:默认我的出科，1：出科记录，2：学分状况

    /**
     * The refresh layout goes to the base class; type is not set here, so load picks the request.
     */
    public StudyScoreCallback(Context context, List<StudyScore> scores, BaseQuickAdapter listener, MySwipeRefreshLayout refreshLayout)
    {
        super(context, refreshLayout);
        this.scores = scores;
        this.listener = listener;
    }

    @Override
    public void onSuccess(BaseBean bean)
    {
        switch (type)
        {
            // A type 0 reply must be a StatiBean; it yields the department exam title with up to
            // three success/total rows, then the other exams title with up to two rows, skipping
            // any null part.
            case 0:
                scores.clear();
                StatiBean sbean = ((StatiBean) bean);
                // A null bean or null data still reaches setNewData below, so the adapter gets an
                // empty list.
                if(sbean!=null&&sbean.getData()!=null)
                {
                    if(sbean.getData().getDepart()!=null)
                    {
                        scores.add(new StudyScore("出科考试",1));

                        if(sbean.getData().getDepart().cycle!=null)
                            scores.add(new StudyScore("轮转出科",0,sbean.getData().getDepart().cycle.success,sbean.getData().getDepart().cycle.total));
                        if(sbean.getData().getDepart().theory!=null)
                            scores.add(new StudyScore("理论考试",0,sbean.getData().getDepart().theory.success,sbean.getData().getDepart().theory.total));
                        if(sbean.getData().getDepart().technical!=null)
                            scores.add(new StudyScore("技能考试",0,sbean.getData().getDepart().technical.success,sbean.getData().getDepart().technical.total));
                    }
                    if(sbean.getData().getOther()!=null)
                    {
                        scores.add(new StudyScore("其他考试",1));

                        if(sbean.getData().getOther().CPD!=null)
                            scores.add(new StudyScore("CPD",0,sbean.getData().getOther().CPD.success,sbean.getData().getOther().CPD.total));
                        if(sbean.getData().getOther().test!=null)
                            scores.add(new StudyScore("小测验",0,sbean.getData().getOther().test.success,sbean.getData().getOther().test.total));
                    }
                }
                listener.setNewData(scores);
                break;
            // Type 1 uses the same StatiBean shape but reads the department evaluation and
            // teaching quality groups; each group title appears only when that group is present.
            case 1:
                scores.clear();
                StatiBean tbean = ((StatiBean) bean);
                if(tbean!=null&&tbean.getData()!=null)
                {
                    if(tbean.getData().getDepart()!=null)
                    {
                        scores.add(new StudyScore("出科评价",1));

                        if(tbean.getData().getDepart().cycle!=null)
                            scores.add(new StudyScore("轮转出科",0,tbean.getData().getDepart().cycle.success,tbean.getData().getDepart().cycle.total));
                        if(tbean.getData().getDepart().forothers!=null)
                            scores.add(new StudyScore("对别人评价",0,tbean.getData().getDepart().forothers.success,tbean.getData().getDepart().forothers.total));
                        if(tbean.getData().getDepart().forme!=null)
                            scores.add(new StudyScore("对我的评价",0,tbean.getData().getDepart().forme.success,tbean.getData().getDepart().forme.total));
                    }
                    if(tbean.getData().getQuality()!=null)
                    {
                        scores.add(new StudyScore("教学质量评价",1));

                        if(tbean.getData().getQuality().evaluate!=null)
                            scores.add(new StudyScore("评价活动",0,tbean.getData().getQuality().evaluate.success,tbean.getData().getQuality().evaluate.total));
                        if(tbean.getData().getQuality().forothers!=null)
                            scores.add(new StudyScore("对别人评价",0,tbean.getData().getQuality().forothers.success,tbean.getData().getQuality().forothers.total));
                        if(tbean.getData().getQuality().forme!=null)
                            scores.add(new StudyScore("对我的评价",0,tbean.getData().getQuality().forme.success,tbean.getData().getQuality().forme.total));
                    }
                }
                listener.setNewData(scores);
                break;
            // A type 2 reply must be a StudyScoreList; each of the three credit kinds always gets
            // a title row, carrying its credit when it has details and 0.0 otherwise.
            case 2:
                scores.clear();
                StudyScoreList list = ((StudyScoreList) bean);
                if (list != null&&list.getData()!=null)
                {
                    // With details present, the title is followed by those detail rows; e.g. a
                    // first-class credit of 6.5 with two details gives three rows, while no
                    // details gives a single title row of 0.0.
                    if(list.getData().getFirstcredit()!=null&&!StringUtils.isEmpty(list.getData().getFirstcredit().details))
                    {
                        scores.add(new StudyScore("国家一类学分",list.getData().getFirstcredit().credit,1));
                        scores.addAll(list.getData().getFirstcredit().details);
                    }
                    else
                        scores.add(new StudyScore("国家一类学分",0.0F,1));
                    if(list.getData().getSecondcredit()!=null&&!StringUtils.isEmpty(list.getData().getSecondcredit().details))
                    {
                        scores.add(new StudyScore("国家二类学分",list.getData().getSecondcredit().credit,1));
                        scores.addAll(list.getData().getSecondcredit().details);
                    }
                    else
                        scores.add(new StudyScore("国家二类学分",0.0F,1));
                    if(list.getData().getHospitalcredit()!=null&&!StringUtils.isEmpty(list.getData().getHospitalcredit().details))
                    {
                        scores.add(new StudyScore("院内学分",list.getData().getHospitalcredit().credit,1));
                        scores.addAll(list.getData().getHospitalcredit().details);
                    }
                    else
                        scores.add(new StudyScore("院内学分",0.0F,1));
                }
                listener.setNewData(scores);
                break;
        }
    }

    /**
     * Stores the type before the request so the reply is parsed by the matching branch; types
     * other than 0, 1 and 2 send nothing.
     */
    public void load(int type)
    {
        this.type = type;
        switch (type)
        {
            case 0:
                Api.loadDefaultInfo(this);//默认
                break;
            case 1:
                Api.loadDefaultRecord(this);//出科记录
                break;
            case 2:
                Api.loadDefaultStatus(this);//学分状况
                break;
        }
    }
}
