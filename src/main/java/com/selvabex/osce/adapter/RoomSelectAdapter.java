/*
 * Binds rooms into rows showing a room number and an icon that marks each room as selected,
 * available or unavailable.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.RoomListBean;
import com.selvabex.osce.Beans.RoomListBean.Room;
import com.selvabex.osce.R;

import java.util.List;

public class RoomSelectAdapter extends BaseQuickAdapter<RoomListBean.Room, BaseViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list show up on the next bind.
     */
    private List<Room> selectedRooms;

    public RoomSelectAdapter(int layoutResId, List<Room> data, List<Room> selectedRooms) {
        super(layoutResId, data);
        this.selectedRooms = selectedRooms;
    }

    @Override
    protected void convert(BaseViewHolder holder, Room item) {
        holder.setText(R.id.text1, item.getRoomnumber()).setGone(R.id.icon, true);

        // Selection is checked first, using the elements' equals, so a selected room shows as
        // selected even when it is not available.
        if (selectedRooms.contains(item)) {
            holder.setImageResource(R.id.icon, R.mipmap.icon_right_selected);
        } else if (item.isAvailable()) {
            holder.setImageResource(R.id.icon, R.mipmap.tiku_icon02_unselected);
        } else {
            holder.setImageResource(R.id.icon, R.mipmap.icon_right_null);
        }
    }
}
