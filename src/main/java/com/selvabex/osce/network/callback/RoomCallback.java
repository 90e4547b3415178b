/*
 * Marks rooms free or busy for a chosen time range and shows one row per room. setTimeRange must
 * be called before a response arrives. onSuccess then collapses the booking rows by room id,
 * checking each booking against the range.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.RoomListBean;
import com.selvabex.osce.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RoomCallback extends BaseCallback<RoomListBean> {
    private List<RoomListBean.Room> rooms;
    private BaseQuickAdapter adapter;
    /**
     * These hold text in the form yyyy-MM-dd HH:mm plus ":00"; parse stops after the minutes, so
     * the added seconds are not read.
     */
    private String startTime, endTime;

    public RoomCallback(Context context, List<RoomListBean.Room> items, BaseQuickAdapter listAdapter) {
        super(context);
        rooms = items;
        adapter = listAdapter;
    }

    @Override
    public void onSuccess(RoomListBean roomListBean) {
        if (StringUtils.hasData(roomListBean)) {
            rooms.clear();
            Map<String, RoomListBean.Room> availableMap = computeAvailability(roomListBean.getData());
            // The rows come from a HashMap, so their order is not the server's order.
            for (Map.Entry<String, RoomListBean.Room> entry : availableMap.entrySet())
                rooms.add(entry.getValue());
            adapter.setNewData(rooms);
        }
    }

    private Map<String, RoomListBean.Room> computeAvailability(List<RoomListBean.Room> data) {
        Iterator<RoomListBean.Room> it = data.iterator();
        Map<String, RoomListBean.Room> availabilityMap = new HashMap<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            long start = sdf.parse(startTime).getTime();
            long end = sdf.parse(endTime).getTime();
            while (it.hasNext()) {
                RoomListBean.Room room = it.next();
                // Each row starts out free. Only the first row seen for a room id is kept, and
                // later rows for that id can only mark the kept row busy.
                room.setAvailable(true);
                RoomListBean.Room temp;
                if (availabilityMap.containsKey(room.getRoomid())) {
                    temp = availabilityMap.get(room.getRoomid());
                } else temp = room;
                if (temp.isAvailable()) {
                    // A booking that lacks either time never blocks the room.
                    if (room.getStarttime() != null && room.getEndtime() != null) {
                        long rs = sdf.parse(room.getStarttime()).getTime();
                        long re = sdf.parse(room.getEndtime()).getTime();
                        // The overlap test is strict. For a range 09:00 to 10:00, a booking from
                        // 08:00 to 09:00 ends exactly at the start and leaves the room free, while
                        // 09:30 to 11:00 marks it busy.
                        if (rs < end && re > start)
                            temp.setAvailable(false);
                    }
                }
                availabilityMap.put(temp.getRoomid(), temp);
            }
        } catch (ParseException e) {
            // On a bad time, the rooms processed so far are still returned and shown.
            Toast.makeText(context, "解析时间异常", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return availabilityMap;
    }

    public void setTimeRange(String s, String e) {
        startTime = s + ":00";
        endTime = e + ":00";
    }
}
