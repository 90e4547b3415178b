/*
 * Shows a score header from intent extras above three swipeable pages. Each page is a list of
 * StudyScore records with its own list, adapter and StudyScoreCallback at the same index. Tab
 * label taps and page swipes both end in onPageSelected, which sets the matching icon and
 * currentTab and asks loadScores for that tab. loadScores keeps loadedFlags so each tab loads once
 * on first display, while a pull to refresh reloads the current tab. initViews must run before
 * setupScorePages, which uses the pager and icons found there.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.adapter.TabViewPagerAdpater;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.StudyScore;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.StudyScoreAdapter;
import com.selvabex.osce.network.callback.StudyScoreCallback;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private TextView scoreView, descView, tipView;
    private TextView examView, evaluateView, creditView;
    private ImageView examTabIcon, evaluateTabIcon, creditTabIcon;
    private AppCompatImageView backButton;
    private float score, total;
    private int day;
    private String text, tipText;

    private ViewPager pager;
    private MySwipeRefreshLayout refreshLayout;
    private List<View> pageViews;

    /**
     * Parallel arrays indexed by tab 0 to 2; element i of each belongs to the page at pager
     * position i.
     */
    private RecyclerView[] pageRecyclers;
    private List<StudyScore>[] pageScores;
    private BaseQuickAdapter[] pageAdapters;
    private StudyScoreCallback[] scorePresenters;

    /**
     * Sizes the arrays above; loadedFlags, the three icons and the switch cases all assume it is
     * 3.
     */
    private int tabCount = 3;
    /**
     * Changed only in onPageSelected; loadScores and loadCurrentTabScores read it to pick the tab.
     */
    private int currentTab = 0;
    /**
     * -1 means the tab has not been loaded. loadScores sets it to 0 once it starts a load, and
     * nothing sets it back.
     */
    private int[] loadedFlags = new int[]{-1, -1, -1};

    public static void start(final Context context, final float score,
                             final float total, final int day, final String text, final String tipText) {
        Intent i = new Intent(context, ScoreDetailActivity.class);
        i.putExtra("score", score);
        i.putExtra("total", total);
        i.putExtra("day", day);
        i.putExtra("text", text);
        i.putExtra("tiptext", tipText);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        initViews();
        setupScorePages();

    }

    private void initViews() {

        // Missing numeric extras default to 0, and missing strings default to null.
        score = getIntent().getFloatExtra("score", 0);
        total = getIntent().getFloatExtra("total", 0);
        day = getIntent().getIntExtra("day", 0);
        text = getIntent().getStringExtra("text");
        tipText = getIntent().getStringExtra("tiptext");

        pager = findViewById(R.id.viewpager);
        refreshLayout = findViewById(R.id.swipe);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        pager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        scoreView = findViewById(R.id.score);
        descView = findViewById(R.id.desc1);
        tipView = findViewById(R.id.desc2);
        examView = findViewById(R.id.exam);
        evaluateView = findViewById(R.id.evaluate);
        creditView = findViewById(R.id.credit);
        examTabIcon = findViewById(R.id.image1);
        evaluateTabIcon = findViewById(R.id.image2);
        creditTabIcon = findViewById(R.id.image3);
        backButton = findViewById(R.id.left_image);

        // The cast truncates toward zero, so a score of 87.9 shows as "87".
        scoreView.setText("" + (int) score);
        descView.setText(text);
        tipView.setText(tipText);

        backButton.setOnClickListener(this);
        evaluateView.setOnClickListener(this);
        examView.setOnClickListener(this);
        creditView.setOnClickListener(this);
    }

    private void setupScorePages() {
        pageViews = new ArrayList<>();
        pageAdapters = new BaseQuickAdapter[tabCount];
        pageRecyclers = new RecyclerView[tabCount];
        pageScores = new List[tabCount];
        scorePresenters = new StudyScoreCallback[tabCount];
        View page;
        RecyclerView recyclerView;
        for (int i = 0; i < tabCount; i++) {
            page = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            recyclerView = (RecyclerView) page.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            List<StudyScore> scores = new ArrayList<>();
            BaseQuickAdapter adapter = new StudyScoreAdapter(scores, i);
            // Every page shows the same no-data view while its list is empty.
            adapter.setEmptyView(createNoDataView(-1, "", ""));

            recyclerView.setAdapter(adapter);
            pageScores[i] = scores;
            pageRecyclers[i] = recyclerView;
            pageViews.add(page);
            pageAdapters[i] = adapter;
        }
        // The pager opens on page 0 without a page-selected callback, so the first icon is
        // selected here.
        examTabIcon.setSelected(true);
        pager.setAdapter(new TabViewPagerAdpater(pageViews, null));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All icons are cleared first so that exactly one stays selected after the switch.
                examTabIcon.setSelected(false);
                evaluateTabIcon.setSelected(false);
                creditTabIcon.setSelected(false);
                switch (position) {
                    case 0:
                        examTabIcon.setSelected(true);
                        currentTab = 0;
                        loadScores(false);
                        break;
                    case 1:
                        evaluateTabIcon.setSelected(true);
                        currentTab = 1;
                        loadScores(false);
                        break;
                    case 2:
                        creditTabIcon.setSelected(true);
                        currentTab = 2;
                        loadScores(false);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume currentTab is 0, so this loads the first tab. On later resumes the
        // current tab is already marked as loaded and nothing is fetched.
        loadScores(false);
    }

    @Override
    public void onRefresh() {
        loadScores(true);
    }

    // a tab is loaded once on first display; a pull to refresh always reloads it
    private void loadScores(boolean isRefresh) {
        if (isRefresh) {
            loadCurrentTabScores();
        } else if (loadedFlags[currentTab] == -1) {
            loadCurrentTabScores();
            loadedFlags[currentTab] = 0;
        }
    }

    private void loadCurrentTabScores() {
        // Each tab's callback is created on first use, bound to that tab's list and adapter and to
        // the shared refreshLayout.
        if (scorePresenters[currentTab] == null) {
            scorePresenters[currentTab] =
                    new StudyScoreCallback(this, pageScores[currentTab], pageAdapters[currentTab],
                            refreshLayout);
        }
        // Every case makes the same call, load(currentTab).
        switch (currentTab) {
            case 0:
                scorePresenters[currentTab].load(currentTab);
                break;
            case 1:
                scorePresenters[currentTab].load(currentTab);
                break;
            case 2:
                scorePresenters[currentTab].load(currentTab);
                break;


        }
    }

    @Override
    public void onClick(final View v) {
        // setCurrentItem also fires onPageSelected when the page changes, which reselects the icon
        // and loads the tab. Setting the icon here covers a tap on the tab already shown, where no
        // page change occurs.
        examTabIcon.setSelected(false);
        evaluateTabIcon.setSelected(false);
        creditTabIcon.setSelected(false);
        switch (v.getId()) {
            case R.id.exam:
                pager.setCurrentItem(0);
                examTabIcon.setSelected(true);
                break;
            case R.id.evaluate:
                pager.setCurrentItem(1);
                evaluateTabIcon.setSelected(true);
                break;
            case R.id.credit:
                pager.setCurrentItem(2);
                creditTabIcon.setSelected(true);
                break;
            case R.id.left_image:
                finishWithSlideBack();
                break;
        }
    }
}
