/*
 * Binds each comment row to the commenter's nickname, time text and content, and loads the
 * commenter's picture into a Fresco SimpleDraweeView through ImageLoader.
 */
package com.selvabex.osce.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentListBean.Comment, BaseViewHolder> {
    /**
     * Takes the data list before the layout id, the reverse of the base constructor's order.
     */
    public CommentAdapter(List<CommentListBean.Comment> data, int layoutId) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, CommentListBean.Comment comment) {
        viewHolder.setText(R.id.name, comment.getNickname())
                .setText(R.id.time, comment.getTimeStr()).setText(R.id.content, comment.getContent());
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.getView(R.id.image);
        ImageLoader.loadImageSimple(comment.getPic(), draweeView, true);
    }
}
