/*
 * A Fresco SimpleDraweeView whose hierarchy gets a fixed 5 dp corner radius in every constructor
 * through init, so loaded images are drawn with rounded corners.
 */
package com.android.view;

import android.content.Context;
import android.util.AttributeSet;

import com.android.utils.DensityUtil;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 圆角图片
 */
public class ChamferImageView extends SimpleDraweeView {

    public ChamferImageView(Context context) {
        super(context);
        init();
    }

    public ChamferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChamferImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The radius is converted per device density; at density 3, 5 dp becomes 15 px.
        getHierarchy().setRoundingParams(
                RoundingParams.fromCornersRadius(DensityUtil.DipToPixels(getContext(), 5)));
    }
}
