/*
 * Binds a draggable list of Option items that mixes editable tiles with header rows, choosing the
 * layout for each item from its item type. Two flags set by the caller control the tiles: edit
 * mode shows a bordered frame and a corner tag, and delete mode forces that tag to the delete
 * icon. The setters only store the flag, so rows reflect a change only after the caller refreshes
 * the adapter.
 */
package com.selvabex.osce.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.R;

import java.util.List;

public class OptionEditAdapter extends BaseItemDraggableAdapter<Option, BaseViewHolder> {

    /**
     * When true, tiles get a gray border and a visible tag icon whose image depends on deleteMode
     * and the item status.
     */
    private boolean editMode;
    private boolean deleteMode;   //true 时无论状态如何都显示删除图标

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public OptionEditAdapter(List<Option> data) {
        super(data);
        //根据类型作区分
        setMultiTypeDelegate(new com.chad.library.adapter.base.util.MultiTypeDelegate<Option>() {
            @Override
            protected int getItemType(Option item) {
                return item.getItemType();
            }
        });
        //根据类型，两种子Item布局
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_option_edit)
                .registerItemType(1, R.layout.item_turn_level0);
    }

    @Override
    protected void convert(BaseViewHolder holder, Option item) {
        switch (item.getItemType()) {
            case 0:
                holder.setGone(R.id.space, false).setGone(R.id.tag, editMode).setText(R.id.text, item.getText()).setImageResource(R.id.icon, item.getId());
                AppCompatImageView imageView = (AppCompatImageView) holder.getView(R.id.tag);
                FrameLayout view = (FrameLayout) holder.getView(R.id.rootview);

                if (editMode) {
                    view.setBackgroundResource(R.drawable.border_gray1);

                    // Delete mode takes precedence over the status-based choice below.
                    if (deleteMode) {
                        imageView.setImageResource(R.drawable.delete_svg);
                        return;
                    }

                    // An even status shows the add icon and an odd status the delete icon. A
                    // negative odd status gives -1 here, which leaves the image unchanged.
                    switch (item.getStatus() % 2) {
                        case 0:
                            imageView.setImageResource(R.drawable.add_svg);
                            break;
                        case 1:
                            imageView.setImageResource(R.drawable.delete_svg);
                            break;
                        default:
                            break;

                    }
                } else {
                    // Outside edit mode the border is removed; the tag is already hidden by the
                    // setGone call above.
                    view.setBackground(null);
                }
                break;
            case 1:
                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.rootview);
                holder.setText(R.id.name, item.getText());
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
                // Ten density-independent pixels are converted to pixels for the current screen
                // before being set as the bottom margin.
                params.bottomMargin = DensityUtil.DipToPixels(mContext, 10);
                linearLayout.setLayoutParams(params);
                holder.setVisible(R.id.tag, true);
                break;
            default:
                break;
        }

    }
}
