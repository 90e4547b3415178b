package com.selvabex.osce.adapter;

import com.a.a.a.a.c_2;
import com.a.a.a.a.d_2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class CommentAdapter extends c_2<CommentListBean.Comment, d_2> {
    public CommentAdapter(List<CommentListBean.Comment> data, int layoutId) {
        super(layoutId, data);
    }

    @Override
    protected void a(d_2 viewHolder, CommentListBean.Comment comment) {
        viewHolder.a(R.id.name, comment.getNickname())
                .a(R.id.time, comment.getTimeStr()).a(R.id.content, comment.getContent());
        // R.id.image in the item layout must be a SimpleDraweeView, or this cast throws.
        SimpleDraweeView draweeView = (SimpleDraweeView) viewHolder.b(R.id.image);
        ImageLoader.loadImageSimple(comment.getPic(), draweeView, true);
    }
}
