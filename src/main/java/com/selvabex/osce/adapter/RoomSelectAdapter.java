package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.selvabex.osce.Beans.RoomListBean;
import com.selvabex.osce.Beans.RoomListBean.Room;
import com.selvabex.osce.R;

import java.util.List;

public class RoomSelectAdapter extends c_2<RoomListBean.Room, d_2> {

    /**
     * The caller's list is kept by reference, not copied, so its changes appear on the next bind.
     */
    private List<Room> selectedRooms;

    public RoomSelectAdapter(int layoutResId, List<Room> data, List<Room> selectedRooms) {
        super(layoutResId, data);
        this.selectedRooms = selectedRooms;
    }

    @Override
    protected void a(d_2 holder, Room item) {
        holder.a(R.id.text1, item.getRoomnumber()).a(R.id.icon, true);

        // Selection is checked first, so a selected room shows as selected even if unavailable.
        // contains relies on Room's equals.
        if (selectedRooms.contains(item)) {
            holder.a(R.id.icon, R.mipmap.icon_right_selected);
        } else if (item.isAvailable()) {
            holder.a(R.id.icon, R.mipmap.tiku_icon02_unselected);
        } else {
            holder.a(R.id.icon, R.mipmap.icon_right_null);
        }
    }
}
