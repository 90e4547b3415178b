/*
 * Binds a two-level timeline. Item type 0 is a period header with a title date and credit. Item
 * type 1 is an entry with weekday and day, name, a type icon and an optional score or journal
 * line. formatTime turns the stored "yyyy-MM-dd HH:mm" string into either header text or the
 * weekday-and-day text. It returns "" when the string is empty or does not parse.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvabex.osce.Beans.TurnListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TurnListAdapter extends BaseMultiItemQuickAdapter<TurnListBean.Turn, BaseViewHolder> {

    /**
     * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so
     * slot 0 is never reached by those values.
     */
    private String[] weekDays = new String[]{"未知", "周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Indexed by the entry's type, so only types 0 to 5 have an icon; 0 and 1 share the first
     * image.
     */
    private int[] icons = new int[]{
            R.mipmap.lun_icon4_pei,
            R.mipmap.lun_icon4_pei,
            R.mipmap.lun_icon5_test,
            R.mipmap.train_icon1_chu,
            R.mipmap.lun_icon6_paper,
            R.mipmap.lun_icon7_kaoqin,
    };

    public TurnListAdapter(List<TurnListBean.Turn> data) {
        super(data);
        addItemType(0, R.layout.item_turn_level0);
        addItemType(1, R.layout.item_turn_level1);
    }

    @Override
    protected void convert(BaseViewHolder holder, TurnListBean.Turn turn) {
        switch (turn.getItemType()) {
            case 0:
                holder
                        .setText(R.id.name, formatTime(turn.getTime(), true) + "    " + turn.getName())
                        .setText(R.id.rate, "学分 : " + turn.getCredit());
                break;

            case 1:
                // qikan and score are hidden first, so a recycled row from another type does not
                // keep them. The switch below then shows the one this type needs: type 1 the
                // evaluation score, types 2 and 3 the exam score, type 4 the journal, other types
                // neither.
                holder
                        .setText(R.id.time, formatTime(turn.getTime(), false))
                        .setText(R.id.name, turn.getName())
                        .setText(R.id.action, turn.getName())
                        .setGone(R.id.qikan, false)
                        .setGone(R.id.score, false)
                        .setImageResource(R.id.icon, icons[turn.getType()]);
                switch (turn.getType()) {
                    case 1:
                        holder
                                .setGone(R.id.score, true)
                                .setText(R.id.score, "学分 +" + turn.getCredit() + "   评价分" + turn.getScore() + "分");
                        break;
                    case 2:
                        holder
                                .setGone(R.id.score, true)
                                .setText(R.id.score, "学分 +" + turn.getCredit() + "   考试分" + turn.getScore() + "分");
                        break;
                    case 3:
                        holder
                                .setGone(R.id.score, true)
                                .setText(R.id.score, "学分 +" + turn.getCredit() + "   考试分" + turn.getScore() + "分");
                        break;
                    case 4:
                        holder
                                .setGone(R.id.qikan, true)
                                .setText(R.id.qikan, turn.getJournal());
                        break;
                }
                break;
        }
    }


    private String formatTime(String dateTime, boolean forTitle) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String formatCstr = "";
        if (StringUtils.isEmpty(dateTime)) {
            return "";
        }
        try {
            Date date = formatter.parse(dateTime);

            Calendar calendar = Calendar.getInstance();
            // Header mode gives "本月" when the time falls in the current month and year. Otherwise
            // it gives the year plus a zero-padded month, so month 3 of another year reads as that
            // year followed by "年03月".
            if (forTitle) {
                //比较要查询时间月份和当前时间的月份是否相同
                calendar.setTime(new Date());
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                int currentYear = calendar.get(Calendar.YEAR);
                calendar.setTime(date);
                int month = calendar.get(Calendar.MONTH) + 1;
                int year = calendar.get(Calendar.YEAR);
                if (currentMonth == month && currentYear == year) {
                    formatCstr = "本月";
                } else {
                    formatCstr = year + "年" + (month < 10 ? "0" + month : month) + "月";
                }
            } else {
                //时间格式化为：周一\n08-07
                calendar.setTime(date);
                // A Monday gives DAY_OF_WEEK 2, so weekDays[2] is "周一", and day 5 of month 8 is
                // padded to "08-05" on the next line.
                int wk = calendar.get(Calendar.DAY_OF_WEEK);
                String weekDay = weekDays[wk];
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                formatCstr = weekDay + "\n" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
            }
            calendar.setTime(date);
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return formatCstr;
    }

}
