/*
 * Binds a two-level admin view of an exam. Station rows (type 0) show the project, its progress
 * percentage and its average score. Project rows (type 1) show student and teacher counts, score
 * and the start-to-end time range, with scores sharing one "#.##" format.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.SkillStationAdmin;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SkillStationAdminAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Keeps at most two decimals and drops trailing zeros: 72.5 shows "72.5", 80.0 shows "80" and
     * 72.456 shows "72.46".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public SkillStationAdminAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_skill_level0);
        addItemType(1, R.layout.item_skill_level1_admin);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity illAdmin) {
        int itemType = illAdmin.getItemType();
        switch (itemType) {
            case 0: {
                SkillStationAdmin.StationData station = (SkillStationAdmin.StationData) illAdmin;
                // Progress is a fraction scaled by 100 and truncated by the int cast, so 0.456
                // shows "(进度45%)".
                helper.setText(R.id.name, station.getExamproject() + "(进度" + (int) (station.getProgress() *
                        100) + "%)")
                        .setText(R.id.score, decimalFormat.format(station.getAverage()) + "分")
                        .setTextColor(R.id.score, mContext.getResources().getColor(
                                station.getAverage() < 60 ? R.color.red : R.color.homeblue
                        ));
            }
            break;
            case 1:
                SkillStationAdmin.Project project = (SkillStationAdmin.Project) illAdmin;
                helper.setText(R.id.project, project.getProject())
                        .setText(R.id.studentcount, project.getStudentnumber() + "人")
                        .setText(R.id.teachercount, project.getTeachernumber() + "")
                        .setText(R.id.score, decimalFormat.format(project.getScore()) + "")
                        .setText(R.id.time, DateUtils.formatDate(project.getStarttime()) + " - " + DateUtils.formatDate(project.getEndtime()));
                break;
        }
    }
}
