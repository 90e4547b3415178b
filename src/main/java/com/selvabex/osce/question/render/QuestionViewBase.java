/*
 * Provides the shared base for question renderers. Each subclass fills a row view in bindQuestion
 * and uses these helpers for the lock check, leading icons, and stem text mixed with images. The
 * fields hold the answer panel visibility (set at construction or by setVisibility2), the question
 * type (5 means review mode), the context and three icon arrays indexed by option position. Answer
 * results go out through an optional OnStateChangeListener via dispatchStateChange.
 * renderStemWithImages keeps its image counter in an instance field that each call resets.
 */
package com.selvabex.osce.question.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.utils.DensityUtil;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.activity.ImageViewPagerActivity;
import com.selvabex.osce.util.ImageLoader;

import java.util.ArrayList;

public abstract class QuestionViewBase {

    protected Drawable[] defaultIcons;
    protected Drawable[] highlightIcons;
    protected Drawable[] extraIcons;

    /**是否显示答案,相关控件*/
    protected int visibility;

    /**
     * 5 means review mode (see isReviewMode); the subclasses also check for 6.
     */
    protected int questionType;
    /**
     * Holds a single listener: setOnStateChangeListener replaces any earlier one, and null turns
     * dispatch off.
     */
    private OnStateChangeListener stateChangeListener;

    protected Context context;

    public QuestionViewBase(int visible, int questionType, Context context,
                            Drawable[] defaultIcon, Drawable[] highlightIcon, Drawable[] extraIcon) {
        this.visibility = visible;
        this.questionType = questionType;
        this.context = context;
        this.defaultIcons = defaultIcon;
        this.highlightIcons = highlightIcon;
        this.extraIcons = extraIcon;
    }


    /**
     * 用户作答结果发生变化.
     *
     * @param hasAnswer 是否答对
     * @param question  该题目
     */
    public void dispatchStateChange(boolean hasAnswer, QuestionListBean.Question question) {
        // Does nothing when no listener is set.
        if (stateChangeListener != null)
            stateChangeListener.onStateChanged(hasAnswer, question);
    }

    public interface OnStateChangeListener {
        /**
         * 用户作答结果发生变化.
         *
         * @param hasAnswer 是否答对
         * @param question  该题目
         */

        void onStateChanged(boolean hasAnswer, QuestionListBean.Question question);
    }

    /**
     * 答案是否不可修改
     *
     * @param question 当前题目
     * @return 答案已被锁定
     */
    protected boolean isAnswerLocked(QuestionListBean.Question question) {
        // A question is locked once its state is non-zero, except in review mode, which never
        // locks it.
        return question.getState() != 0 && !isReviewMode();
    }

    /**
     * 只是当前训练是否为 回顾类型
     *
     * @return 是否为 回顾类型
     */
    protected boolean isReviewMode() {
        return questionType == 5;
    }

    /**
     * 给 TextView 加入前导图片
     */
    public void setLeadingIcon(TextView textView, Drawable icon) {


        // Copies the text into a spannable so the icon can cover its first character; empty text
        // is set back without an icon.
        SpannableString ss = new SpannableString(textView.getText());
        // Scales the icon to one line height while keeping its aspect ratio, in integer math: a
        // 40x20 icon on a 30px line becomes 60x30.
        icon.setBounds(0, 0, textView.getLineHeight() * icon.getIntrinsicWidth() / icon.getIntrinsicHeight(),
                textView.getLineHeight());
        ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);// 创建要插入的图片icon
        if (ss.length() > 0)
            ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }

    private int imageIndex;

    /**
     * 将带有imgsrc图像地址的问题、选项、答案渲染成图文并茂的样子
     */
    public void renderStemWithImages(final TextView textView, String string, Drawable icon, ViewGroup imageLinear) {
        // Counts the images sent to the image area during this call, so each click opens the pager
        // at that image's place in urlList.
        imageIndex = -1;
        // Shared by every image click listener made in this call; later images still extend it, so
        // the pager gets the complete list.
        final ArrayList<String> urlList = new ArrayList<>();

        /**
         *  在开头加几个空格
         */
        string = "  " + string;
        /**将img标签变成空格**/
        SpannableString ss = new SpannableString(string.replaceAll("(<imgsrc[\\s\\S]*?>)", " "));

        // 题目设置前导图标
        if (icon != null) {
            // The icon is sized like in setLeadingIcon and covers the first of the two spaces put
            // in front of the text, so no real character is hidden.
            icon.setBounds(0, 0, textView.getLineHeight() * icon.getIntrinsicWidth() / icon.getIntrinsicHeight(),
                    textView.getLineHeight());
            ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);// 创建要插入的图片icon
            ss.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The text is shown at once with every tag replaced by a space; the images found below are
        // attached afterwards, and inline ones arrive asynchronously.
        textView.setText(ss);// 绑定到TextView

        /**
         * 逐个处理问题中的img标签
         */
        String imgSrc;
        // Each pass takes the first tag left in string and removes it, so the method returns once
        // no '<imgsrc="' remains.
        while (true) {
            final int start = string.indexOf("<imgsrc=\"");
            if (-1 == start)
                return;

            // end is the first '">' after the tag start, so for '<imgsrc="a.png">' imgSrc becomes
            // 'a.png'.
            int end = string.substring(start, string.length()).indexOf("\">", 0) + start;
            imgSrc = string.substring(start, end).replace("<imgsrc=\"", "");
            // A tag at the very end of the remaining text goes to the image area instead of
            // inline. Removing it can make the previous tag the last one, so a run of trailing
            // tags all go there.
            if (string.endsWith(imgSrc + "\">")) {//结尾的图片单独显示在图片区域
                urlList.add(imgSrc);
                string = string.replaceFirst("(<imgsrc[\\s\\S]*?>)", "");
                final SimpleDraweeView imageView = new SimpleDraweeView(context);
                int padding = DensityUtil.DipToPixels(context, 5);
                int paddingV = DensityUtil.DipToPixels(context, 10);
                imageView.setPadding(padding, paddingV, padding, paddingV);
                LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 0x03 is the value of Gravity.LEFT.
                layout.gravity = 0x03;
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                imageLinear.addView(imageView, layout);
                ImageLoader.loadImage(imgSrc, imageView, new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        adjustImageSize(id, imageInfo, animatable);
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                        skipIntermediateImage(id, imageInfo);
                    }

                    public void adjustImageSize(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        if (imageInfo == null) {
                            return;
                        }
                        LinearLayout.LayoutParams imageLayout = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                        // The aspect ratio lets the view work out its height from the width chosen
                        // below.
                        imageView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                        imageLayout.width = imageInfo.getWidth();
                        // Small images are widened by 30% per step, at least 1px per step, until
                        // they are 100px or wider: 40 becomes 52, 67, 87, 113.
                        while (imageLayout.width < 100)
                            imageLayout.width = Math.max(imageLayout.width + 1, (int) (imageLayout.width * 1.3));
                        imageView.setLayoutParams(imageLayout);
                    }

                    public void skipIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }
                }, false);
                // Captured as a final copy for this listener, because imageIndex keeps changing as
                // more images are added.
                imageIndex++;
                final int clickedIndex = imageIndex;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewPagerActivity.start(context, urlList, null, clickedIndex);
                    }
                });
                imageLinear.setVisibility(View.VISIBLE);
                continue;
            }
            /**
             * 将img标签替换为空格,图片内嵌到文字中
             */
            string = string.replaceFirst("(<imgsrc[\\s\\S]*?>)", " ");
            String url = imgSrc;
            // An inline image replaces the space left by its tag. start was measured before that
            // replacement, and every earlier inline tag was also cut to one space, so the position
            // matches the displayed text.
            ImageLoader.prefetchImage(url, new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // Fresco may release the bitmap handed to this callback once it returns, so a
                    // copy is kept; the config falls back to ARGB_8888 when the source reports
                    // none.
                    bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                    // Bitmaps shorter than 50px get the density from DensityUtil set as their own.
                    if(bitmap.getHeight()<50)
                        bitmap.setDensity(DensityUtil.getDensity(context));
                    // Starts from the TextView's current text, so the leading icon and spans added
                    // by earlier callbacks are kept.
                    SpannableString ss = new SpannableString(textView.getText());
                    ImageSpan span = new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);// 创建要插入的图片icon
                    if (ss.length() > 0)
                        ss.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    textView.setText(ss);
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                }
            });
        }
    }

    /**
     * Only affects later binds, because each bindQuestion applies this value to the panel; views
     * already bound keep their state.
     */
    public void setVisibility2(int visibility) {
        this.visibility = visibility;
    }

    /**
     * 初始化题型试图.将一个题型对应的视图数据绑定到 question
     */
    public abstract void bindQuestion(View convertView, QuestionListBean.Question question);

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

}
