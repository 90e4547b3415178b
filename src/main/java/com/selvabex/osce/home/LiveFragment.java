/*
 * Builds the live-broadcast home screen: a title bar, a banner ViewPager that advances on its own
 * with one dot per page, and two two-column grids of recommended and playback records.
 * onCreateView finds and wires the views, then onActivityCreated creates the record lists and
 * adapters and starts the home load through a LiveHomeCallback. That callback is given both lists
 * and adapters, and its overridden onCurrentVideoLoaded passes the same records to showBanner.
 * bannerHandler and the page-change listener drive the banner together: each page selection
 * re-arms a 3-second message, and each message moves the pager one page on. The refresh button
 * reloads only the recommended list.
 */
package com.selvabex.osce.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.utils.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.NetErrorFragment;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.LiveAppointmentActivity;
import com.selvabex.osce.activity.LiveDetailActivity;
import com.selvabex.osce.activity.LivePlayBackActivity;
import com.selvabex.osce.activity.LiveRecordMyActivity;
import com.selvabex.osce.adapter.GridDividerDecoration;
import com.selvabex.osce.adapter.LiveAdapter;
import com.selvabex.osce.network.callback.LiveHomeCallback;
import com.selvabex.osce.network.callback.LiveRecordListCallback;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends NetErrorFragment implements View.OnClickListener {


    private ViewPager viewPager;
    /**
     * One inflated banner page per entry of bannerRecords, rebuilt on every successful showBanner
     * call.
     */
    private List<View> pageViews;
    /**
     * Parallel to bannerRecords by index; onPageSelected reaches it through page index modulo the
     * banner count.
     */
    private List<ImageView> dotViews;
    private LinearLayout dotsLayout;
    private LinearLayout  refreshButton;
    private LinearLayout titleRightLayout;

    private TextView appointmentButton, moreButton;
    private TextView titleText, titleRightText;
    private RecyclerView recommendList, playbackList;

    private BaseQuickAdapter recommendAdapter;
    private BaseQuickAdapter playbackAdapter;

    /**
     * These list objects are handed to the adapters and to the loaders, so all of them read and
     * fill the same instances.
     */
    private List<LiveRecord> recommendRecords;
   private List<LiveRecord> playbackRecords;

    /**
     * Created on the first refresh and reused for later refreshes.
     */
    private LiveRecordListCallback recommendLoader;
    private LiveHomeCallback bannerLoader;
    /**
     * Copy of the last non-empty banner set; showBanner clears and refills it in place.
     */
    private List<LiveRecord> bannerRecords;


    /**
     * Column count shared by both grids.
     */
    private int spanCount = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_live, null);
        initView(view);

        return view;
    }

    @Override
    protected void initView(View view) {
        setRootView(view);
        super.initView(view);
        // INVISIBLE hides the left title button but keeps its space in the title bar.
        view.findViewById(R.id.btn_title_left).setVisibility(View.INVISIBLE);
        titleRightLayout = (LinearLayout) view.findViewById(R.id.btn_title_right);
        titleRightLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) view.findViewById(R.id.title_text);
        titleText.setText("直播");
        titleRightText = (TextView) view.findViewById(R.id.title_right_text);
        titleRightText.setText("我的直播");
        titleRightText.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        dotsLayout = (LinearLayout) view.findViewById(R.id.linear_dians);

        appointmentButton = (TextView) view.findViewById(R.id.appointment);
        refreshButton = (LinearLayout) view.findViewById(R.id.refreshdata);
        moreButton = (TextView) view.findViewById(R.id.more);

        recommendList = (RecyclerView) view.findViewById(R.id.recommend);
        playbackList = (RecyclerView) view.findViewById(R.id.playback);

        titleRightLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        appointmentButton.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lists and the first home load are set up here, after onCreateView has found the
        // RecyclerViews they attach to.
        initRecyclerViews();
        initPageListener();
    }

    protected void initRecyclerViews() {
        recommendRecords = new ArrayList<>();
        playbackRecords = new ArrayList<>();
        bannerRecords = new ArrayList<>();

        recommendList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        playbackList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

        // Nested scrolling is turned off on each grid so neither takes part as a separate
        // nested-scrolling child.
        recommendList.setNestedScrollingEnabled(false);
        playbackList.setNestedScrollingEnabled(false);

        // 4dp converted to pixels once and used as both the horizontal and vertical gap of each
        // grid.
        int dimension = DensityUtil.DipToPixels(getContext(), 4);
        recommendList.addItemDecoration(new GridDividerDecoration(getContext(), dimension, dimension));
        playbackList.addItemDecoration(new GridDividerDecoration(getContext(), dimension, dimension));
        recommendAdapter = new LiveAdapter(R.layout.item_live, recommendRecords);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes recommendRecords, the list this adapter shows; the third
                // argument is 0 here and 1 for playback items.
                LiveDetailActivity.start(getContext(), recommendRecords.get(position), 0);
                playSlideInTransition();
            }
        });
        recommendList.setAdapter(recommendAdapter);

        playbackAdapter = new LiveAdapter(R.layout.item_live, playbackRecords);
        playbackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                LiveDetailActivity.start(getContext(), playbackRecords.get(position), 1);
                playSlideInTransition();
            }
        });
        playbackList.setAdapter(playbackAdapter);
        // Clearing both loaders makes initLoader and refreshRecords build new callbacks bound to
        // the lists and adapters just created, not to any earlier set.
        bannerLoader = null;
        recommendLoader = null;
        initLoader();
    }

    private void initPageListener() {

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // restart the auto-scroll timer and highlight the dot of the selected page
                bannerHandler.removeMessages(0);
                bannerHandler.sendEmptyMessageDelayed(0, 3000);
                // Skips the dot update while no banner is loaded, which also keeps the modulo
                // below from dividing by zero.
                if (bannerRecords.size() != 0) {
                    // Shifting a non-positive index up by the count keeps i - 1 from going
                    // negative; with 3 banners, page 0 becomes 3, so dot 0 is marked selected and
                    // dots 1 and 2 are reset. Only the selected dot and its two neighbours are
                    // touched.
                    if (i <= 0) {
                        i += bannerRecords.size();
                    }
                    dotViews.get(i % bannerRecords.size()).setImageResource(R.mipmap.dian1);
                    dotViews.get((i + 1) % bannerRecords.size()).setImageResource(R.mipmap.dian2);
                    dotViews.get((i - 1) % bannerRecords.size()).setImageResource(R.mipmap.dian2);
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Dispatches on the ids whose views were given this listener in initView.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_title_right:
                LiveRecordMyActivity.start(getContext(), 1);
                break;
            case R.id.refreshdata:
                // Shows the loading indicator and reloads only the recommended list.
                refreshRecords(true);
                break;
            case R.id.more:
                LivePlayBackActivity.start(getContext());
                break;
            case R.id.appointment:
                LiveAppointmentActivity.start(getContext());
                break;
        }
    }

    private void initLoader() {

        // Created anew for each set of lists and adapters. The override keeps the base handling and then
        // rebuilds the banner from the same records.
        if (bannerLoader == null) {
            // The callback gets both lists and adapters plus the appointment button; when it
            // reports current videos, the override below runs the base handling first and then
            // builds the banner.
            bannerLoader = new LiveHomeCallback(getContext(), recommendRecords, recommendAdapter, playbackRecords, playbackAdapter, appointmentButton, null) {
                @Override
                protected void onCurrentVideoLoaded(List<LiveRecord> records) {
                    super.onCurrentVideoLoaded(records);
                    showBanner(records);
                }
            };
        }

        // Runs on every call, whether the callback was just created or reused.
        bannerLoader.loadHome();


    }

    private void refreshRecords(boolean showLoading) {

        if (recommendLoader == null) {
            recommendLoader = new LiveRecordListCallback(getContext(), recommendRecords, recommendAdapter, null);
        }
        recommendLoader.load(showLoading, "", "1");

    }

    @Override
    public void playSlideInTransition() {
        // Called right after an activity is started, so the slide animation applies to that
        // transition; getActivity() must be non-null here.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");
    }

    private void showBanner(List<LiveRecord> records) {

        // A null or empty result returns early and leaves the current banner and dots as they are.
        if (StringUtils.isEmpty(records)) {
            return;
        }
        // The dot row is emptied and hidden while the pages are rebuilt, then shown again once
        // every dot is added.
        dotsLayout.removeAllViews();
        dotsLayout.setVisibility(View.GONE);

        bannerRecords.clear();
        bannerRecords.addAll(records);

        // When the fragment has no context, the else branch empties the pages instead of building
        // new ones.
        if (records != null && getContext() != null) {

            pageViews = new ArrayList<>();
            dotViews = new ArrayList<>();

            // One 15dp-square params object is shared by every dot.
            LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(DensityUtil.DipToPixels(getContext(), 15),
                    DensityUtil.DipToPixels(getContext(), 15));
            View itemView;
            for (int i = 0; i < bannerRecords.size(); i++) {

                itemView = View.inflate(getContext(), R.layout.item_viewpage_live_banner, null);
                SimpleDraweeView videoBg = (SimpleDraweeView) itemView.findViewById(R.id.photo);
                TextView teacherNameTV = (TextView) itemView.findViewById(R.id.teachername);
                TextView gaikuangTV = (TextView) itemView.findViewById(R.id.about);
                TextView playCountTV = (TextView) itemView.findViewById(R.id.playcount);

                // Fixes the image at about 16:9 (1.78 ≈ 16/9) of its width.
                videoBg.setAspectRatio(1.78f);
                final LiveRecord record = bannerRecords.get(i);
                // prefer the cover image, fall back to the thumbnail
                String url = !StringUtils.isEmpty(record.getCoverimage()) ? record.getCoverimage() : record.getThumbnailimage();
                ImageLoader.loadImageSimple(url, videoBg, false);
                teacherNameTV.setText(record.getPresenter());
                gaikuangTV.setText(record.getDesc());
                playCountTV.setText(record.getWatchtimes() + "人看过");

                // record is final inside each iteration, so each page opens its own record.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveDetailActivity.start(getContext(), record, 0);
                        playSlideInTransition();
                    }
                });
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(dotsParams);
                // Dot 0 starts selected, matching the page the new adapter shows first.
                if (i == 0)
                    imageView.setImageResource(R.mipmap.dian1);
                else
                    imageView.setImageResource(R.mipmap.dian2);

                // 4dp of right padding spaces the dots apart.
                imageView.setPadding(0, 0, DensityUtil.DipToPixels(getContext(), 4), 0);
                pageViews.add(itemView);
                dotViews.add(imageView);
                dotsLayout.addView(imageView);

            }
            dotsLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new TabViewPagerAdpater(pageViews, true));

            // Schedules the first automatic advance; later ones are re-armed by onPageSelected.
            bannerHandler.sendEmptyMessageDelayed(0, 3000);
        } else {
            if (pageViews != null) {
                pageViews.clear();
            }
            viewPager.setAdapter(new TabViewPagerAdpater(pageViews, true));
        }
    }

    // advances the banner to the next page, wrapping around to the first
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Wraps at the end: with 3 pages, item 2 goes to 0 and item 0 goes to 1. The new
            // selection fires onPageSelected, which queues the next message and keeps the cycle
            // going.
            int cueentItem = viewPager.getCurrentItem();
            int count = viewPager.getAdapter().getCount();
            if (cueentItem >= count - 1) {
                cueentItem = 0;
            } else {
                cueentItem += 1;
            }
            viewPager.setCurrentItem(cueentItem);

        }

    };

    @Override
    public void onDestroy() {
        // A null token removes every pending message, so no advance reaches the ViewPager after
        // the fragment is destroyed.
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
