package com.selvabex.osce.adapter;

import com.a.a.a.a.b_2;
import com.a.a.a.a.c.c;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.SkillStationAdmin;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Two-level list: type 0 rows are stations with progress and average, and type 1 rows are
 * projects.
 */
public class SkillStationAdminAdapter extends b_2<c, d_2> {

    /**
     * Drops trailing zeros and keeps at most two decimals, e.g. 78.456 gives "78.46" and 80.0
     * gives "80".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public SkillStationAdminAdapter(List<c> data) {
        super(data);
        a(0, R.layout.item_skill_level0);
        a(1, R.layout.item_skill_level1_admin);
    }


    @Override
    protected void a(d_2 helper, c illAdmin) {
        int itemType = illAdmin.getItemType();
        switch (itemType) {
            case 0: {
                SkillStationAdmin.StationData station = (SkillStationAdmin.StationData) illAdmin;
                // Progress is a fraction and the cast truncates, so 0.567 shows as 56%. Averages
                // below 60 are red.
                helper.a(R.id.name, station.getExamproject() + "(进度" + (int) (station.getProgress() *
                        100) + "%)")
                        .a(R.id.score, decimalFormat.format(station.getAverage()) + "分")
                        .d(R.id.score, k_2.getResources().getColor(
                                station.getAverage() < 60 ? R.color.red : R.color.homeblue
                        ));
            }
            break;
            case 1:
                SkillStationAdmin.Project project = (SkillStationAdmin.Project) illAdmin;
                helper.a(R.id.project, project.getProject())
                        .a(R.id.studentcount, project.getStudentnumber() + "人")
                        .a(R.id.teachercount, project.getTeachernumber() + "")
                        .a(R.id.score, decimalFormat.format(project.getScore()) + "")
                        .a(R.id.time, DateUtils.formatDate(project.getStarttime()) + " - " + DateUtils.formatDate(project.getEndtime()));
                break;
        }
    }
}
