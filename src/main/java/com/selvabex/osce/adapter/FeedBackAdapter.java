/*
 * Renders feedback entries as a question with its time and a reply with its time, each followed by
 * an optional image grid. convert fills the texts and, for each non-empty image list, calls
 * addImageGrid on the matching LinearLayout; empty lists hide that grid. addImageGrid builds rows
 * of two equally weighted square images and tags each image with the whole list and its index. One
 * shared imageClickListener reads those tags and opens ImageViewPagerActivity at the tapped image,
 * so no per-image listener objects are created.
 */
package com.selvabex.osce.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.utils.DensityUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.selvabex.osce.Beans.FeedBackBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseQuickAdapter<FeedBackBean, BaseViewHolder> {
    /**
     * Images per grid row; a new row starts whenever the index is a multiple of this value, and
     * each row's weightSum of 2 is sized to match it.
     */
    private int columnCount = 2;

    public FeedBackAdapter(int layoutResId, List<FeedBackBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackBean item) {
        helper.setText(R.id.askcontent, item.getContent())
                .setText(R.id.asktime, item.getCreatetime())
                .setText(R.id.answercontent, item.getReply())
                .setText(R.id.answertime, item.getReplytime());
        ArrayList<String> images = item.getImgs();
        int position = helper.getAdapterPosition();
        // setGone with true makes the grid visible, and false hides it, so a recycled row never
        // shows images left over from another entry.
        if (!StringUtils.isEmpty(images)) {
            LinearLayout imageGrid = helper.getView(R.id.askimages);
            addImageGrid(imageGrid, images, position);
            helper.setGone(R.id.askimages, true);
        } else {
            helper.setGone(R.id.askimages, false);
        }
        // The same local is reused for the reply images, which follow the same show-or-hide rule
        // in their own grid.
        images = item.getReplyimgs();
        if (!StringUtils.isEmpty(images)) {
            LinearLayout imageGrid = helper.getView(R.id.answerimages);
            addImageGrid(imageGrid, images, position);
            helper.setGone(R.id.answerimages, true);
        } else {
            helper.setGone(R.id.answerimages, false);
        }
    }

    /**
     * Serves every image in every row; it takes the image list and index from the tags that
     * addImageGrid set, so one instance is enough.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> images = (ArrayList<String>) v.getTag(R.id.images);
            int imageViewPosition = (int) v.getTag(R.id.key);
            ImageViewPagerActivity.start(mContext, images, null, imageViewPosition);
        }
    };

    private void addImageGrid(LinearLayout grid, ArrayList<String> images, int position) {
        // Clears rows from a previous bind, since a recycled holder reuses the same LinearLayout
        // and would otherwise accumulate images.
        grid.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            // Example: with 5 images, indexes 0, 2 and 4 start rows, giving rows of 2, 2 and 1;
            // the lone last image still takes half the width because the row's weightSum is 2.
            if (i % columnCount == 0) {
                LinearLayout row = new LinearLayout(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(2);
                row.setGravity(Gravity.LEFT);
                grid.addView(row, params);
            }
            // The image always goes into the last row, which the branch above has just created
            // whenever one was needed.
            LinearLayout row = (LinearLayout) grid.getChildAt(grid.getChildCount() - 1);
            SquareImageView imageView = new SquareImageView(mContext);
            int padding = DensityUtil.DipToPixels(mContext, 2);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setBackgroundResource(R.drawable.border_white);
            imageView.setTag(R.id.images, images);
            imageView.setTag(R.id.key, i);
            imageView.setOnClickListener(imageClickListener);
            // Zero width with weight 1 splits each row evenly between its two columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            int margin = DensityUtil.DipToPixels(mContext,5);
            params.setMargins(margin,margin,margin,margin);
            row.addView(imageView, params); // 添加图片
            ImageLoader.loadImageSimple(images.get(i), imageView, false);
            GenericDraweeHierarchy hierarchy = imageView.getHierarchy();
            // CENTER_CROP fills each square cell and crops whatever overflows it.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(R.mipmap.jxcf_img_loading);
        }
    }

}
