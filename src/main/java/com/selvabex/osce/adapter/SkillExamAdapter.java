/*
 * Binds SkillExamBean rows for two layouts. A first switch on the exam status sets the coloured
 * status label, and for finished exams it may delete stored scores. A second switch on the layout
 * id fills either the not-started fields, or the yearly fields with a progress ring. Both switches
 * run on every bind, in this order.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.Beans.dao.Dao;
import com.selvabex.osce.Beans.dao.ScoreDao;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.RingView;

import java.util.List;

/**
 * description: 技能考试信息adapter
 */
public class SkillExamAdapter extends BaseQuickAdapter<SkillExamBean,BaseViewHolder>{

    /**
     * Stays false when the two-argument constructor is used, so the field count is shown.
     */
    private boolean hideFieldCount;

    public SkillExamAdapter(int layoutResId, List<SkillExamBean> data) {
        super(layoutResId, data);
    }

    public SkillExamAdapter(int layoutResId, List<SkillExamBean> data, boolean hideFieldCount) {
        super(layoutResId, data);
        this.hideFieldCount = hideFieldCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, SkillExamBean item) {
        // Only statuses 1, 2 and 3 set the label. Any other value leaves whatever text and colour
        // the recycled view last had.
        switch (item.getStatus()){
            case 1:
                helper.setText(R.id.status, "未开始").setTextColor(R.id.status,mContext.getResources().getColor(R.color.type2));

                break;
            case 2:
                helper.setText(R.id.status, "进行中").setTextColor(R.id.status,mContext.getResources().getColor(R.color.type4));

                break;
            case 3:
                helper.setText(R.id.status, "已结束").setTextColor(R.id.status,mContext.getResources().getColor(R.color.type6));
                // For finished exams, and only when TidUtil.isTid3() is true, a ScoreDao query on
                // ExamId with this exam's eid is built and its delete runs on every bind.
                if (TidUtil.isTid3()){
                    Dao.getInstance().getScoreDao().queryBuilder()
                            .where(ScoreDao.Properties.ExamId.eq(item.getEid()), new org.greenrobot.greendao.query.WhereCondition[0])
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
                break;
        }
        // The second switch picks fields by matching mLayoutResId against layout ids. Other layouts get
        // only the status.
        switch (mLayoutResId){
            case R.layout.item_exam_notstart:
                helper.setText(R.id.name,item.getName())
                        .setText(R.id.organization,item.getOrganization())
                        .setText(R.id.count,item.getCount())
                .setText(R.id.starttime, DateUtils.formatDate(item.getStarttime()))
                .setText(R.id.endtime,DateUtils.formatDate(item.getStoptime()));
                break;
            case R.layout.item_skill_year_exam:
                helper.setText(R.id.name,item.getName())
                        .setText(R.id.teachercount,item.getTeacherscount() + "")
                        .setText(R.id.count,item.getCount())
                        .setText(R.id.starttime,DateUtils.formatDate(item.getStarttime()) + "--" + DateUtils.formatDate(item.getStoptime()))
                        .setGone(R.id.field_count_str,!hideFieldCount)
                        .setGone(R.id.field_count,!hideFieldCount)
                        .setText(R.id.field_count,item.getArrcount() + "");

                RingView ringView = (RingView) helper.getView(R.id.progress);
                // The progress fraction is scaled to a percentage and truncated, so 0.756 becomes
                // 75 and is shown as "75%". The same value is passed to the ring.
                int v = (int) (item.getProgress() * 100);
                ringView.setText(v + "%",v);
                break;
        }
    }
}
