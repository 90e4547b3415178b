/*
 * Lists users in one of two layouts picked by mLayoutResId. One is a selectable row with avatar,
 * name and a masked sn; the other is an evaluation row with name, uid and a done or not-done
 * marker. Selection is read from selectedIds, the caller's list kept as the same reference, so
 * changes the caller makes show on the next bind.
 */
package com.selvabex.osce.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.UserListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class UserAdapter extends BaseQuickAdapter<UserListBean.UserBean, BaseViewHolder> {

    private TextView selectAllBox;//全选对象

    /**
     * Holds uid strings; a row counts as selected when its getUid() is contained here, compared
     * with equals.
     */
    private List<String> selectedIds;

    public UserAdapter(int layoutResId, List<UserListBean.UserBean> data, List<String> selectedIds) {
        super(layoutResId, data);
        this.selectedIds = selectedIds;
    }

    @Override
    protected void convert(BaseViewHolder holder, UserListBean.UserBean t) {
        switch (mLayoutResId) {
            case R.layout.item_user:
                SimpleDraweeView head = (SimpleDraweeView) holder.getView(R.id.pic);
                ImageLoader.loadImageSimple(t.getPic(), head,true);
                String idCard = t.getSn();
                holder
                        .setText(R.id.name, t.getName())
                        .setGone(R.id.icon, selectedIds.contains(t.getUid()))
                        .setBackgroundColor(R.id.parent, selectedIds.contains(t.getUid()) ? mContext.getResources().getColor(R.color.itembg) : mContext.getResources().getColor(R.color.recordbg));
                // An 8-char sn yields its first 6 chars, "****", then chars 4 to 7, so the kept
                // parts overlap when sn is shorter than 10.
                if (idCard!=null && idCard.length() >= 6){
                    // Keeps the first 6 and last 4 characters. An 18-char sn becomes 6 + "****" +
                    // 4. An sn shorter than 6 chars is skipped.
                    holder.setText(R.id.idcard, idCard.substring(0,6)+"****"+idCard.substring(idCard.length() - 4,idCard.length()));
                }
                break;

            case R.layout.item_user_evaluate:
                holder
                        .setText(R.id.name, t.getName())
                        .setText(R.id.id, t.getUid());
                // Only a status equal to "1" shows status and hides status1; null or any other
                // value does the reverse.
                if (t.getStatus() != null && t.getStatus().equals("1")) {
                    holder
                            .setGone(R.id.status, true)
                            .setGone(R.id.status1, false);
                } else {
                    holder
                            .setGone(R.id.status, false)
                            .setGone(R.id.status1, true);
                }
                break;
        }
    }

    public void updateSelectAll() {
        if (mLayoutResId == R.layout.item_user) {
            if (selectAllBox != null) {
                for (int i = 0; i < mData.size(); i++) {
                    String uid = mData.get(i).getUid();
                    if (!selectedIds.contains(uid)) {
                        selectAllBox.setSelected(false);
                        return;
                    }
                }
                selectAllBox.setSelected(true);
            }
        }
    }
}
