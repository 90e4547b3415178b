/*
 * Shows a two-level list for a skill exam session: exam stations (type 0) with the teachers under
 * each (type 1). The constructor registers the station layout and picks one of three teacher
 * layouts by mode, so mode must stay fixed after construction. Station rows show the average or,
 * when showUnscored is on, an "未考" link to the student list. Teacher rows open Evaluate2Activity
 * or SkillYearMarkActivity with EvaluateParams built from the teacher, sessionId and groupId, and
 * formatUsedTime turns the teacher's used seconds into the text shown after the evaluation date.
 */
package com.selvabex.osce.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.SkillStation;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.activity.skillyear.SkillYearMarkActivity;
import com.selvabex.osce.activity.skillyear.SkillYearStudentsActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class SkillStationAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Display mode: 2 and 5 get their own teacher layouts, 1, 2 and 5 have their own branches in
     * convert, and 3, 4 and 6 share the default branch.
     */
    private int mode;
    private String sessionId;
    private String groupId;
    /**
     * When true, a station average of 0 is treated as not yet examined rather than as a failing
     * score.
     */
    private boolean showUnscored;
    /**
     * Set through setDesc and passed as desc1 to the marking screen from the default branch's exam
     * button; it stays null until setDesc is called.
     */
    private String desc;
    /**
     * Applied to the evaluation params only when the current user is the row's teacher, the
     * teacher has evaluated and mode is 3.
     */
    private boolean interlocutor;

    public SkillStationAdapter(List<MultiItemEntity> data, boolean showUnscored, int mode, String sessionId, String groupId, boolean interlocutor) {
        super(data);
        this.mode = mode;
        this.sessionId = sessionId;
        this.showUnscored = showUnscored;
        this.groupId = groupId;
        this.interlocutor = interlocutor;
        // Item type 0 is the station row; type 1 is the teacher row, whose layout depends on mode.
        addItemType(0, R.layout.item_skill_level0);
        if (mode == 2) {
            addItemType(1, R.layout.item_skill_level1_project);
        } else if (mode == 5) {
            addItemType(1, R.layout.item_skill_level1_single_teacher);
        } else {
            addItemType(1, R.layout.item_skill_level1);
        }

    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity illAdmin) {
        int itemType = illAdmin.getItemType();
        switch (itemType) {
            case 0: {
                final SkillStation.StationData station = (SkillStation.StationData) illAdmin;
                // E.g. with showUnscored, an average of 0 shows "未考" in homeblue; with
                // showUnscored off, an average of 0 is below 60 and shows in red.
                String text = showUnscored && station.getAverage() == 0 ? "未考" : station.getAverage() + "分";
                int colorRes = station.getAverage() >= 60 || (showUnscored && station.getAverage() == 0) ? R.color.homeblue : R.color.red;
                helper.setText(R.id.name, station.getExamproject())
                        .setText(R.id.score, text)
                        .setTextColor(R.id.score, mContext.getResources().getColor(colorRes))
                        .setGone(R.id.score, mode != 2);
                TextView scoreText = helper.getView(R.id.score);
                // Only unscored stations get the arrow and the click to the student list. The else
                // branch clears both, since a recycled row may carry them from an earlier item.
                if (showUnscored && station.getAverage() == 0) {
                    scoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.arrow_right), null);
                    scoreText.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.dp_5));
                    scoreText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SkillYearStudentsActivity.startActivity(mContext, station.getExamproject(), "",
                                    sessionId, station.getExamprojectid() + "", groupId, 2, null, false);
                        }
                    });
                } else {
                    scoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    scoreText.setOnClickListener(null);
                }
            }
            break;
            case 1: {
                final SkillStation.Teacher teacher = (SkillStation.Teacher) illAdmin;
                // True only when this teacher has evaluated, mode is 3 and the teacher id matches
                // the logged-in UID.
                boolean myEvaluate = teacher.getEvaluate() == 1 && mode == 3 && MyApplication.getInstance().getUID().equals(teacher.getId() + "");
                // Rows become clickable once the teacher has evaluated and mode is 3, 4, 5 or 6.
                // Other rows get a null listener, so a recycled row loses an earlier one.
                boolean showRight = teacher.getEvaluate() == 1 && (mode == 3 || mode == 4 || mode == 6 || mode == 5);
                if (showRight) {
                    final boolean finalMyEvaluate = myEvaluate;
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Mode 5 swaps the ids: the teacher id goes into the main id argument
                            // and groupId into desc1. Other modes put groupId there and the
                            // teacher id in desc1.
                            EvaluateParams params = new EvaluateParams(teacher.getTitleid() + "", teacher.getFormid() + "",
                                    teacher.getFormpath(), teacher.getFormsize(), 0, (mode == 5 ? teacher.getId() : groupId) + "",
                                    4, "", sessionId, helper.getAdapterPosition(), teacher.getStationid() + "", 2);
                            params.setDesc1((mode == 5 ? groupId : teacher.getId()) + "");
                            params.setIgnorenumber(teacher.getIgnoresheet());
                            if (finalMyEvaluate) {
                                params.setmIsInterlocutor(interlocutor);
                            }
                            Evaluate2Activity.startEvaluate(mContext, params);
                        }
                    });
                } else {
                    helper.itemView.setOnClickListener(null);
                }
                switch (mode) {
                    case 1:
                        // Mode 1 puts the address in the score slot under the label "地点 : " and
                        // shows score and time only after evaluation. It always shows score_other
                        // and hides exam and both icons.
                        helper.setText(R.id.name, teacher.getName() + "(" + StringUtils.safeText(teacher.getDepart()) + "   " + StringUtils.safeText(teacher.getGonghao()) + ")")
                                .setText(R.id.project, teacher.getProject())
                                .setText(R.id.time, DateUtils.formatDate(teacher.getEvaluatetime()) + "        " + formatUsedTime(teacher))
                                .setGone(R.id.score, teacher.getEvaluate() == 1)
                                .setGone(R.id.time, teacher.getEvaluate() == 1)
                                .setText(R.id.score, teacher.getAddress())
                                .setText(R.id.scorestr, "地点 : ")
                                .setText(R.id.score_other, teacher.getScore() + "分")
                                .setGone(R.id.score_other, true)
                                .setGone(R.id.exam, false)
                                .setGone(R.id.icon, false)
                                .setGone(R.id.icon_evaluate, false);
                        break;
                    case 2:
                        // Mode 2 groups teachers: time and address, with their labels, show only
                        // on a group's first teacher, and the spacer only after its last.
                        helper.setText(R.id.name, teacher.getName() + "(" + StringUtils.safeText(teacher.getDepart()) + "   " + StringUtils.safeText(teacher.getGonghao()) + ")")
                                .setGone(R.id.time, teacher.isFirst())
                                .setGone(R.id.time_str, teacher.isFirst())
                                .setGone(R.id.address, teacher.isFirst())
                                .setGone(R.id.address_str, teacher.isFirst())
                                .setGone(R.id.space, teacher.isLast())
                                .setText(R.id.time, DateUtils.formatDate(teacher.getTime()))
                                .setText(R.id.address, teacher.getAddress());
                        break;
                    case 5: {
                        String timeText = formatUsedTime(teacher);
                        // Mode 5 shows the score in the icon view, homeblue from 60 up and red
                        // below, so 59 is red and 60 is blue.
                        int scoreColor = teacher.getScore() >= 60 ? R.color.homeblue : R.color.red;
                        helper.setText(R.id.name, teacher.getName() + "(" + StringUtils.safeText(teacher.getDepart()) + "   " + StringUtils.safeText(teacher.getGonghao()) + ")")
                                .setText(R.id.project, teacher.getProject())
                                .setText(R.id.time, DateUtils.formatDate(teacher.getEvaluatetime()) + "        " + timeText)
                                .setGone(R.id.time, teacher.getEvaluate() == 1)
                                .setText(R.id.address, teacher.getAddress())
                                .setText(R.id.icon, teacher.getScore() + "分")
                                .setTextColor(R.id.icon, mContext.getResources().getColor(scoreColor));
                    }
                    break;
                    default:
                        // The exam button shows only to the row's own teacher, in mode 3, before
                        // they evaluate. The icon shows in modes 3, 4 and 6 for evaluated rows
                        // belonging to another teacher.
                        boolean examOther = teacher.getEvaluate() == 0 && mode == 3 && MyApplication.getInstance().getUID().equals(teacher.getId() + "");
                        boolean showRightOther = teacher.getEvaluate() == 1 &&
                                (mode == 3 || mode == 4 || mode == 6) && !MyApplication.getInstance().getUID().equals(teacher.getId() + "");
                        // The listener is set whatever the button's visibility. It opens the
                        // marking screen with request code 300 and the teacher's suggested time,
                        // passing desc and the project as desc1 and desc2.
                        helper.getView(R.id.exam).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (teacher != null) {
                                    EvaluateParams params = new EvaluateParams(teacher.getTitleid() + "", teacher.getFormid() + "",
                                            teacher.getFormpath(), teacher.getFormsize(), 0, groupId + "",
                                            4, "", sessionId, helper.getAdapterPosition(), teacher.getStationid() + "", 3);
                                    params.setDesc1(desc);
                                    params.setDesc2(teacher.getProject());
                                    params.setIgnorenumber(teacher.getIgnoresheet());
                                    SkillYearMarkActivity.start3((Activity) mContext, params, teacher.getSuggesttime(), 300);
                                }
                            }
                        });
                        String timeText = formatUsedTime(teacher);
                        helper.setText(R.id.name, teacher.getName() + "(" + StringUtils.safeText(teacher.getDepart()) + "   " + StringUtils.safeText(teacher.getGonghao()) + ")")
                                .setText(R.id.project, teacher.getProject())
                                .setText(R.id.time, DateUtils.formatDate(teacher.getEvaluatetime()) + "        " + timeText)
                                .setGone(R.id.score, teacher.getEvaluate() == 1)
                                .setGone(R.id.time, teacher.getEvaluate() == 1)
                                .setText(R.id.score, teacher.getAddress())
                                .setText(R.id.scorestr, "地点 : ")
                                .setText(R.id.score_other, teacher.getScore() + "分")
                                .setGone(R.id.score_other, teacher.getEvaluate() == 1)
                                .setGone(R.id.exam, examOther)
                                .setGone(R.id.icon, showRightOther)
                                .setGone(R.id.icon_evaluate, myEvaluate);
                        break;
                }
            }
            break;
        }
    }

    /**
     * Above 3600 seconds the text is "大于60分钟"; 1 or less, including 0 and negative values, gives
     * "1秒"; anything else gives zero-padded minutes and seconds.
     */
    private String formatUsedTime(SkillStation.Teacher teacher) {
        String used;
        if (teacher.getUsedtime() > 60 * 60) {
            used = "大于60分钟";
        } else {
            if (teacher.getUsedtime() <= 1) {
                used = "1秒";
            } else {
                // E.g. 125 seconds gives minute 2 and second 5, padded to "02分05秒"; exactly 3600
                // is not above the limit and gives "60分00秒".
                int minute = teacher.getUsedtime() / 60;
                int second = teacher.getUsedtime() % 60;
                if (minute < 10) {
                    used = "0" + minute + "分";
                } else {
                    used = minute + "分";
                }
                if (second < 10) {
                    used = used + "0" + second + "秒";
                } else {
                    used = used + second + "秒";
                }
            }
        }
        return used;
    }
}
