/*
 * Shows two tabbed pages of subjects. Each page has its own RecyclerView, adapter, subject list
 * and lazily created SubjectTreeCallback loader, all held in arrays indexed by page. The loader
 * fills a page's list and adapter. currentPage picks which slot loadPage works on, and the tab
 * listener updates it before anything is loaded. Only the second page lets the user swipe an item
 * to send an update request. When opened with from == 1, a dialog may offer to continue an earlier
 * exercise.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Subject;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.SubjectAdapter;
import com.selvabex.osce.adapter.SubjectListAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.api.ExamClient;
import com.selvabex.osce.application.MyApplication;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.SubjectTreeCallback;

import java.util.ArrayList;
import java.util.List;

public class QuestionStockActivity extends BaseActivity
{
    /**
     * The length of this array sets how many pages, adapters, lists and loaders setupSubjectPages
     * builds; adapters are only created for indices 0 and 1.
     */
    private String[] tabTitles = {"标准题库", "我的题库"};

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    private BaseQuickAdapter[] pageAdapters;
    /**
     * Index of the visible tab. Only TabSelectListener changes it, and loadPage and refresh use it
     * to pick a slot in every per-page array.
     */
    private int currentPage = 0;
    /**
     * One loader per page, created on that page's first loadPage and reused for every later load.
     */
    private SubjectTreeCallback[] pageLoaders;
    //-1 表示该页尚未加载
    private int[] pageLoadedFlags = new int[]{-1, -1};

    /**
     * Each entry is the same list object its page's adapter was built with. The loader fills it,
     * so loaded subjects appear in that adapter, and the swipe listener reads it to find the
     * swiped subject's id.
     */
    private List<Subject>[] subjectLists;
    /**
     * Launch mode read from the "from" extra. It is passed into both adapters, and
     * showContinueDialog only acts when it is 1.
     */
    private int from = 0;

    public static void start(Context context, int from) {
        Intent intent = new Intent(context, QuestionStockActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Same as start, but the caller gets a result back under requestCode.
     */
    public static void startForResult(Activity activity, int from, int requestCode) {
        Intent intent = new Intent(activity, QuestionStockActivity.class);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_stock);

        initViews();
        setupSubjectPages();
    }

    private void initViews() {
        setTitleBar("题库", "", -1, -1, 0, 4);
        tabStrip = (PagerSlidingTabStrip)findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
    }

    /**
     * Builds every page, wires the tab strip to the pager, then loads the first page. The loop
     * must fill all the arrays before loadPage runs, because the loader is built from subjectLists
     * and pageAdapters.
     */
    private void setupSubjectPages() {
        from = getIntent().getIntExtra("from", 0);

        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        pageAdapters = new BaseQuickAdapter[tabTitles.length];
        subjectLists = new List[tabTitles.length];
        pageLoaders = new SubjectTreeCallback[tabTitles.length];

        for (int i = 0; i < tabTitles.length; i++) {
            View v = getLayoutInflater().inflate(R.layout.item_viewpager_standard_question, null);
            RecyclerView mRecyclerView = (RecyclerView)v.findViewById(R.id.parent);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));

            BaseQuickAdapter mRecyclerAdapter = null;
            List<Subject> mList = new ArrayList<>();

            // Page 0 uses SubjectAdapter; page 1 uses SubjectListAdapter, which also gets an
            // empty-state view and swipe support.
            if (i == 0) {
                mRecyclerAdapter = new SubjectAdapter(mList, from);
            } else if (i == 1) {
                mRecyclerAdapter = new SubjectListAdapter(R.layout.item_textview1, mList, from);

                mRecyclerAdapter.setEmptyView(createNoDataView(-1, null, null));

                com.chad.library.adapter.base.listener.OnItemSwipeListener onItemChildClickListener = new com.chad.library.adapter.base.listener.OnItemSwipeListener() {
                    @Override
                    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                        // The swipe position i indexes subjectLists[1], so that list must stay in
                        // step with the adapter's rows. The subject id is sent as a string
                        // together with the fixed argument "2".
                        ExamClient.updateMySubject("" + subjectLists[1].get(i).getId(),
                                "2",
                                new MessageFinishCallback(QuestionStockActivity.this, true));
                    }

                    @Override
                    public void clearView(RecyclerView.ViewHolder viewHolder, int i) {

                    }

                    @Override
                    public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int i) {

                    }

                    @Override
                    public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float v, float v1, boolean b) {

                    }
                };
                SubjectListAdapter adapter = (SubjectListAdapter)mRecyclerAdapter;
                ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
                // Items can only be swiped toward the start edge.
                callback.setSwipeMoveFlags(ItemTouchHelper.START);
                ItemTouchHelper ith = new ItemTouchHelper(callback);
                ith.attachToRecyclerView(mRecyclerView);
                // Swiping is turned on for this adapter only; the listener set next receives the
                // swiped position.
                adapter.enableSwipeItem();
                adapter.setOnItemSwipeListener(onItemChildClickListener);
            }

            mRecyclerView.setAdapter(mRecyclerAdapter);
            subjectLists[i] = mList;

            recyclerViews.add(mRecyclerView);
            pageViews.add(v);
            pageAdapters[i] = mRecyclerAdapter;
        }

        // The pager shows the inflated page views in order, with tabTitles as their labels.
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabSelectListener());

        // currentPage is still 0 here, so only the first tab loads now. loadPage sets
        // pageLoadedFlags[0] to 0, so going back to tab 0 later does not load it again.
        loadPage("-2");
        // Shown after the first load has started, so the list fills in behind the dialog.
        showContinueDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing unless from == 1 and the application's stored number is 0 or more. It reads the
     * stored subject name, id and title type from MyApplication.
     */
    private void showContinueDialog() {
        if (from != 1) {
            return;
        }
        final int number = MyApplication.getInstance().getNumber();
        final String subjectName = MyApplication.getInstance().getSubjectName();

        if (number < 0) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_dialog).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_continue);

        ((TextView)window.findViewById(R.id.subject)).setText(subjectName);

        View.OnClickListener mClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons dismiss the dialog first. Only confirm then starts
                // ExercisesActivity with the stored subject, title type, number and name.
                dialog.dismiss();
                switch (v.getId()) {
                    case R.id.close:
                        break;
                    case R.id.confirm:
                        ExercisesActivity.startBySubject(QuestionStockActivity.this,
                                1,
                                MyApplication.getInstance().getSubjectId(),
                                MyApplication.getInstance().getTitleType(), number, subjectName);
                        break;
                }
            }
        };

        window.findViewById(R.id.close).setOnClickListener(mClickListener);
        window.findViewById(R.id.confirm).setOnClickListener(mClickListener);
    }

    //切换tab
    class TabSelectListener implements PagerSlidingTabStrip.MyTabBack
    {

        @Override
        public void back(final int position)
        {
            // currentPage must be set before refresh, because loadPage reads it to choose the
            // page's list, adapter and loader.
            currentPage = position;
            viewPager.setCurrentItem(position);
            refresh(false);
        }
    }

    /**
     * With force set it always reloads the current page. Otherwise it loads only while the page's
     * flag is still -1, so each tab loads once on its first visit. For example, the first switch
     * to tab 1 loads it, and later switches do not.
     */
    private void refresh(boolean force) {
        if (force) {
            loadPage("-2");
        } else if (pageLoadedFlags[currentPage] == -1) {
            loadPage("-2");
            pageLoadedFlags[currentPage] = 0;
        }
    }

    /**
     * Builds the loader for currentPage from that page's list, adapter and the inherited
     * loadingDialog if none exists yet. It marks the page as loaded, then asks the loader to load
     * that page index under parentSubjectId.
     */
    private void loadPage(String parentSubjectId) {
        if (pageLoaders[currentPage] == null) {
            pageLoaders[currentPage] =  new SubjectTreeCallback(this, subjectLists[currentPage], pageAdapters[currentPage], loadingDialog);
        }
        pageLoadedFlags[currentPage] = 0;
        pageLoaders[currentPage].load(currentPage, parentSubjectId);
    }

}
