/*
 * Shows a full-screen, swipeable viewer for a list of image URLs, opened at a given index through
 * start. onCreate reads the URL lists from the intent, builds the pager and one navigation dot per
 * image, and highlights the dot of the selected page as the user swipes. The inner adapter asks
 * createPageView for each page. createPageView inflates a frame that holds a zoomable photo view
 * and a hidden progress view. loadImage then loads the full image through Fresco, with the
 * thumbnail, when present, as a low-resolution request. Any tap on a photo or on its view closes
 * the activity.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.view.MutipleTouchViewPager;
import com.android.view.TasksCompletedView_jindu;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.selvabex.osce.R;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;
import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

/**
 * 图片查看器
 */

public class ImageViewPagerActivity extends Activity implements View.OnClickListener, OnPhotoTapListener, OnViewTapListener {

    /**
     * The URL list is required. The thumbnail list may be null or shorter than the URL list,
     * because createPageView checks each position before using it. currentIdx picks the first page
     * shown and its highlighted dot.
     */
    public static void start(Context context, ArrayList<String> imgUrls,ArrayList<String> thumbimgs, int currentIdx) {
        Intent intent = new Intent(context, ImageViewPagerActivity.class);
        intent.putStringArrayListExtra("img", imgUrls);
        intent.putStringArrayListExtra("thumbimgs", thumbimgs);
        intent.putExtra("index", currentIdx);
        context.startActivity(intent);
    }
    // 原始图片路径
    private List<String> imageUrls = new ArrayList<>();

    // 缩略图
    private List<String> thumbUrls = new ArrayList<>();

    // 当前索引
    private int currentIndex = 0;

    // 刷新图片列表
    private Handler refreshHandler = new Handler() {
        // dispatchMessage is overridden directly, so every message, whatever its what code,
        // triggers the adapter's refresh, which rebuilds the live pages.
        @Override
        public void dispatchMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    // UI
    private PhotoDraweeView photoView;
    private MutipleTouchViewPager pager;

    // 适配器，负责左右滑动图片
    private PhotoPagerAdapter adapter;

    // 显示图片集合
    private PhotoDraweeView[] photoViews;

    /**
     * Progress view of each page, indexed by page position like photoViews; filled in
     * createPageView and not cleared when a page is destroyed.
     */
    private TasksCompletedView_jindu[] progressViews;

    // 导航圆点容器
    private ViewGroup dotsContainer;
    // 导航圆点集合
    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);

        // 获取参数
        Intent intent = getIntent();
        // start stores the lists with putStringArrayListExtra, and an ArrayList is Serializable,
        // so they come back as serializable extras. A missing URL list ends the activity here,
        // before any view that indexes into it is built.
        imageUrls = (List<String>) intent.getSerializableExtra("img");
        thumbUrls = (List<String>) intent.getSerializableExtra("thumbimgs");
        if (imageUrls == null) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        // Defaults to the first image when no index was passed.
        currentIndex = intent.getIntExtra("index", 0);

        // 初始化控件
        initViews();

        // 填充ViewPager的数据适配器
        setupPager();

        // 设置监听
        setPageListener();

        //设置滚动的按钮
        dots = new ImageView[imageUrls.size()];
        // Builds one dot per image with 10 px margins on each side. Only the dot at currentIndex
        // starts highlighted; e.g. with 4 images and index 2, the third dot uses dian1 and the
        // others use dian2.
        for(int i=0;i<dots.length;i++){
            ImageView imageView=new ImageView(this);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin=10;
            layoutParams.rightMargin=10;
            imageView.setLayoutParams(layoutParams);
            dots[i]=imageView;
            if(i==currentIndex){
                dots[i].setBackgroundResource(R.drawable.dian1);
            }else {
                dots[i].setBackgroundResource(R.drawable.dian2);
            }
            //加入到容器中
            dotsContainer.addView(imageView);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        pager = (MutipleTouchViewPager) findViewById(R.id.vpPhotos);
        dotsContainer=(ViewGroup) findViewById(R.id.viewGroup);
        // Puts a gap the size of the activity's horizontal margin between adjacent pages while
        // swiping.
        pager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin));
    }

    /**
     * 填充ViewPager的数据适配器
     */
    private void setupPager() {
        // Both arrays have one slot per image, so createPageView can store each page's views at
        // its position.
        photoViews = new PhotoDraweeView[imageUrls.size()];
        progressViews = new TasksCompletedView_jindu[imageUrls.size()];
        // The adapter is created once and shares imageUrls as its list, so getCount equals the
        // sizes of the arrays above while that list is unchanged.
        if (adapter == null)
            adapter = new PhotoPagerAdapter(imageUrls, this);

        // Keeps up to two pages on each side of the current one alive, so neighbouring images are
        // already loaded when the user swipes to them.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        // This jump happens before setPageListener attaches the listener, so onPageSelected does
        // not fire for the opening page; that is why onCreate highlights its dot itself.
        pager.setCurrentItem(currentIndex);
    }

    /**
     * 设置监听
     */
    private void setPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // The modulo keeps the index inside the dot array. With getCount equal to the list
                // size it leaves the position unchanged, e.g. page 3 of 5 highlights dot 3.
                // currentIndex then tracks the visible page.
                highlightDot(arg0%imageUrls.size());
                currentIndex = arg0;
            }
        });
    }
    // 设置选择的导航按钮
    private void highlightDot(int position) {
        for(int i=0;i<dots.length;i++){
            if(i==position){
                dots[i].setBackgroundResource(R.drawable.dian1);
            }else {
                dots[i].setBackgroundResource(R.drawable.dian2);
            }
        }
    }

    /**
     * Clicks, photo taps and taps outside the photo all simply close the viewer.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        finish();
    }



    /**
     * Pager adapter whose pages are views built by the activity's createPageView. The view
     * returned for a page is also its key object, and isViewFromObject compares the two by
     * identity.
     */
    public class PhotoPagerAdapter extends PagerAdapter{
        /**
         * Number of upcoming getItemPosition calls that must report POSITION_NONE;
         * notifyDataSetChanged sets it.
         */
        private int pendingRefresh = 0;
        // 图片地址集合
        private List<String> imageUrls;

        // Activity
        private Activity activity;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return addPage(container, position);
        }

        public PhotoPagerAdapter(List<String> imageUrls, Activity activity) {
            this.imageUrls = imageUrls;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        /**
         * The page fills the pager in both directions. The returned view is the object that
         * destroyItem later removes.
         */
        public View addPage(ViewGroup container, int position) {
            // 创建新的页面
            View pageView = createPageView(container.getContext(), position);

            // 添加到容器
            container.addView(pageView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return pageView;
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms one POSITION_NONE answer per image before the pager rechecks its pages. The
            // super call is what makes the pager call getItemPosition for each live page.
            pendingRefresh = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // While the counter is positive, each call uses up one answer and tells the pager to
            // drop and re-instantiate that page. E.g. with 3 images, the first 3 calls after a
            // refresh return POSITION_NONE; later calls fall back to the PagerAdapter default,
            // POSITION_UNCHANGED.
            if (pendingRefresh > 0) {
                pendingRefresh--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Only detaches the view; the entries in photoViews and progressViews still point at
            // it.
            container.removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private View createPageView(Context context, int position) {
        // A new zoomable view is made for each page and also stored in photoView, which therefore
        // refers to the page created last. Tapping it closes the viewer through this activity's
        // listeners.
        photoView =new PhotoDraweeView(context);
        photoView.setOnPhotoTapListener(this);
        photoView.setOnViewTapListener(this);
        View rootView = View.inflate(context,R.layout.item_see_imageview, null);
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.framelayout);
        TasksCompletedView_jindu progressView = (TasksCompletedView_jindu) rootView.findViewById(R.id.jindu);
        progressView.setProgress(0);
        // Index 0 puts the photo beneath the layout's other children, so the progress view draws
        // on top of it once shown.
        frameLayout.addView(photoView,0);
        progressView.setVisibility(View.GONE);
        // The thumbnail is used only when the list exists, has an entry for this position and that
        // entry is non-empty. Otherwise the full image loads without a low-resolution request.
        if(thumbUrls != null && thumbUrls.size()>position && !StringUtils.isEmpty(thumbUrls.get(position))) {
            loadImage(imageUrls.get(position), photoView, thumbUrls.get(position) );
        }else {
            loadImage(imageUrls.get(position), photoView, null );
        }
        photoViews[position] = photoView;
        progressViews[position] = progressView;
        // The frame found inside the inflated layout, not the inflated root, becomes the page view
        // handed to the pager.
        return frameLayout;
    }

    /**
     * 加载图片
     * @param url
     * @param simpleDraweeView
     */
    private void loadImage(String url, final PhotoDraweeView simpleDraweeView, String thumbimg){
        //加载网络图片的类型的图片
        String str = ImageLoader.encodeUrl(url);
        // An empty encoded URL skips the controller setup, so nothing is loaded for that page.
        if (!StringUtils.isEmpty(str)) {
            // Passing the view's current controller lets Fresco reuse it instead of creating a new
            // one.
            PipelineDraweeControllerBuilder builder =Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(str))
                    .setOldController(simpleDraweeView.getController());
            if(!StringUtils.isEmpty(str))builder.setLowResImageRequest(ImageRequest.fromUri(thumbimg));
                   builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    onImageSet(id, imageInfo, animatable);
                }

                public void onImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null || simpleDraweeView == null) {
                        return;
                    }
                    // Hands the decoded width and height to the photo view, so its zoom and
                    // scaling work on the real image size.
                    simpleDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }
            })
                    ;
            // Installing the controller on the view starts the request.
            simpleDraweeView.setController(builder.build());
        }
    }
}
