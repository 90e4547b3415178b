/*
 * Binds a live or recorded session to one of four row layouts, chosen by the layout resource the
 * adapter was built with. Every branch loads a picture into the photo view, using the cover image
 * when the thumbnail string is empty, then fills its own text fields. The appointment layout
 * labels a session that starts today as 今天 and hands taps on its button to the adapter's child
 * click listener. The record layout also sets a status icon.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LiveAdapter extends BaseQuickAdapter<LiveRecord, BaseViewHolder> {

    /**
     * Parses start times in yyyy-MM-dd HH:mm:ss form; it is created on first use in the
     * appointment branch and reused for later rows.
     */
    private SimpleDateFormat dateFormat;

    public LiveAdapter(int layoutResId, List<LiveRecord> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRecord item) {
        // The branch depends on the adapter's layout, not on the item, so every row of one adapter
        // takes the same branch; a layout not listed here binds nothing.
        switch (mLayoutResId) {
            case R.layout.item_live:
                SimpleDraweeView playIcon = helper.getView(R.id.photo);

                ImageLoader.loadImageSimple(StringUtils.isEmpty(item.getThumbnailimage()) ? item.getCoverimage() : item.getThumbnailimage()
                        , playIcon, false);
                // Video length in seconds becomes mm:ss by padding each part to two digits, e.g.
                // 125 gives "2" and "5", shown as 02:05; lengths of 100 minutes or more keep three
                // minute digits.
                String minutes = item.getVideotime() / 60 + "";
                String seconds = item.getVideotime() % 60 + "";
                if (minutes.length() < 2) {
                    minutes = "0" + minutes;
                }
                if (seconds.length() < 2) {
                    seconds = "0" + seconds;
                }
                helper.setText(R.id.teachername, item.getPresenter()).setText(R.id.about, item.getDesc()).setText(R.id.time, minutes + ":" + seconds).setText(R.id.playcount, item.getWatchtimes() + "人看过");
                break;
            case R.layout.item_my_live:
                SimpleDraweeView myLivePlayIcon = helper.getView(R.id.photo);
                ImageLoader.loadImageSimple(StringUtils.isEmpty(item.getThumbnailimage()) ? item.getCoverimage() : item.getThumbnailimage()
                        , myLivePlayIcon, false);
                helper.setText(R.id.time, DateUtils.formatDateTime(item.getStarttime())).setText(R.id.about, item.getDesc()).setText(R.id.name, item.getName()).setText(R.id.count, item.getWatchtimes() + "");
                break;
            case R.layout.item_appointment:
                SimpleDraweeView liveIcon = helper.getView(R.id.photo);
                ImageLoader.loadImageSimple(StringUtils.isEmpty(item.getThumb()) ? item.getCoverimage() : item.getThumb(), liveIcon, false);
                // Today's year, month and day are read before this same Calendar is reset to the
                // start time below, so they must be captured first.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Default day label, kept when the start time is not today or cannot be parsed.
                String starttime = DateUtils.formatDay(item.getStarttime());
                if (dateFormat == null) {
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                }
                try {
                    calendar.setTime(dateFormat.parse(item.getStarttime()));
                    if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) && day == calendar.get(Calendar.DAY_OF_MONTH)) {
                        starttime = "今天";
                    }
                } catch (ParseException e) {
                    // A parse failure is only logged; the row still binds with the formatted day.
                    e.printStackTrace();
                }
                // An order flag of 0 shows 预约 and any other value 已预约; addOnClickListener sends
                // taps on that button to the listener registered on the adapter.
                helper.setText(R.id.name, item.getName()).setText(R.id.teachername, item.getTeacher() + "\n" + item.getOrdernum() + "人预约").setText(R.id.day, starttime).setText(R.id.time, DateUtils.formatTime(item.getStarttime()))
                        .setText(R.id.appointment, item.getOrder() == 0 ? "预约" : "已预约").addOnClickListener(R.id.appointment);
                break;
            case R.layout.item_live_record:
                SimpleDraweeView liveRecordIcon = helper.getView(R.id.photo);
                // The range shows the full start date and time but only the time part of the stop.
                helper.setText(R.id.name, item.getName()).setText(R.id.time, DateUtils.formatDateTime(item.getStarttime()) + " - " + DateUtils.formatTime(item.getStoptime())).setText(R.id.about, item.getDesc()).setText(R.id.number, "" + item
                        .getAudience());
                ImageLoader.loadImageSimple(StringUtils.isEmpty(item.getThumbnailimage()) ? item.getCoverimage() : item.getThumbnailimage(), liveRecordIcon, false);
                // Status 0, 1 and 2 pick the not started, playing and ended icons; for any other
                // value no icon resource is set here.
                switch (item.getStatus()) {
                    case 0:
                        helper.setImageResource(R.id.pic, R.mipmap.live_unstart);
                        break;
                    case 1:
                        helper.setImageResource(R.id.pic, R.mipmap.live_playing);
                        break;
                    case 2:
                        helper.setImageResource(R.id.pic, R.mipmap.live_end);
                        break;
                }
                break;
        }
    }
}
