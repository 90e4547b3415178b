package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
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
public class SkillExamAdapter extends c_2<SkillExamBean,d_2>{

    private boolean hideFieldCount;

    public SkillExamAdapter(int layoutResId, List<SkillExamBean> data) {
        super(layoutResId, data);
    }

    public SkillExamAdapter(int layoutResId, List<SkillExamBean> data, boolean hideFieldCount) {
        super(layoutResId, data);
        this.hideFieldCount = hideFieldCount;
    }

    @Override
    protected void a(d_2 helper, SkillExamBean item) {
        // Statuses 1, 2 and 3 set both the text and the colour. Any other value leaves R.id.status
        // as the previous binding left it.
        switch (item.getStatus()){
            case 1:
                helper.a(R.id.status, "未开始").d(R.id.status,k_2.getResources().getColor(R.color.type2));

                break;
            case 2:
                helper.a(R.id.status, "进行中").d(R.id.status,k_2.getResources().getColor(R.color.type4));

                break;
            case 3:
                helper.a(R.id.status, "已结束").d(R.id.status,k_2.getResources().getColor(R.color.type6));
                // For finished exams, and only when TidUtil.isTid3() is true, a ScoreDao query on
                // ExamId with this exam's eid is built and its b() calls run on every bind.
                if (TidUtil.isTid3()){
                    Dao.getInstance().getScoreDao().queryBuilder()
                            .a(ScoreDao.Properties.ExamId.a(item.getEid()), new org.greenrobot.greendao.c.i[0])
                            .b()
                            .b();
                }
                break;
        }
        // The second switch picks fields by matching l_2 against layout ids. Other layouts get
        // only the status.
        switch (l_2){
            case R.layout.item_exam_notstart:
                helper.a(R.id.name,item.getName())
                        .a(R.id.organization,item.getOrganization())
                        .a(R.id.count,item.getCount())
                .a(R.id.starttime, DateUtils.formatDate(item.getStarttime()))
                .a(R.id.endtime,DateUtils.formatDate(item.getStoptime()));
                break;
            case R.layout.item_skill_year_exam:
                // field_count takes the hideFieldCount flag first and then the arrcount text.
                helper.a(R.id.name,item.getName())
                        .a(R.id.teachercount,item.getTeacherscount() + "")
                        .a(R.id.count,item.getCount())
                        .a(R.id.starttime,DateUtils.formatDate(item.getStarttime()) + "--" + DateUtils.formatDate(item.getStoptime()))
                        .a(R.id.field_count_str,!hideFieldCount)
                        .a(R.id.field_count,!hideFieldCount)
                        .a(R.id.field_count,item.getArrcount() + "");

                RingView ringView = (RingView) helper.b(R.id.progress);
                // Progress is a fraction cut down to a whole percent, e.g. 0.456 gives 45.
                int v = (int) (item.getProgress() * 100);
                ringView.setText(v + "%",v);
                break;
        }
    }
}
