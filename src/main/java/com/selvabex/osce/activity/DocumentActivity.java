/*
 * Shows learning materials for a plan and module, one tab per document type. The type list is
 * fetched first. When it arrives, onData builds the tab titles and load states, and
 * setupDocumentPages creates a recycler, list, adapter and empty loader slot per tab, then loads
 * the current tab. Tapping a document opens a viewer or a media player chosen by file extension,
 * passing along the plan, module, tip flag and interval. Pull-to-refresh, load-more, tab taps,
 * onResume and a local "action_document_time" broadcast all lead to loadPageDocuments, which
 * requests the current tab's type.
 */
package com.selvabex.osce.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Document;
import com.selvabex.osce.Beans.DocumentType;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.cpd.CPDVideoPlayActivity;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.DocumentAdapter2;
import com.selvabex.osce.network.callback.DocumentListCallback;
import com.selvabex.osce.network.callback.DocumentTypeAdapter;
import com.selvabex.osce.showFile.LearningMaterialsActivity;
import com.selvabex.osce.util.PageScrollListener;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 文档，pdf、flv、mp4、mp3
 */
public class DocumentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MySwipeRefreshLayout refreshLayout;
    private DocumentTypeAdapter typeLoader;
    private List<DocumentType> documentTypes;
    private String[] tabTitles;
    private List<View> pageViews;
    private List<RecyclerView> pageRecyclers;
    private BaseQuickAdapter[] pageAdapters;
    private int currentPage;
    private List<Document>[] pageDocuments;
    /**
     * Per-tab state: -1 means never requested and 0 means requested. It stays null until the types
     * arrive, which loadCurrentPage checks for.
     */
    private int[] loadedStates;
    private DocumentListCallback[] pageLoaders;
    private String title;
    /**
     * Type id of the most recently requested tab, sent with each request. It is left unchanged
     * when no type exists at currentPage.
     */
    private int currentTypeId = 0;
    private String planId;
    private String moduleId;
    private BroadcastReceiver receiver;
    private boolean isTip;
    private float interval;

    public static void start(Context context, String title, String planId, String moduleId, boolean isTip, float interval) {
        Intent starter = new Intent(context, DocumentActivity.class);
        starter.putExtra("name", title);
        starter.putExtra("planid", planId);
        starter.putExtra("moduleid", moduleId);
        starter.putExtra("istip", isTip);
        starter.putExtra("interval", interval);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        initViews();
        // The pages cannot be built yet, because their count comes from the type list this request
        // returns.
        loadDocumentTypes();
    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            planId = intent.getStringExtra("planid");
            moduleId = intent.getStringExtra("moduleid");
            isTip = intent.getBooleanExtra("istip", false);
            // When the extra is absent the interval becomes 10; isTip defaults to false.
            interval = intent.getFloatExtra("interval", 10);
            title = intent.getStringExtra("name");
        }
        setTitleBar(title, "", -1, -1, 0, 4);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        viewPager.addOnPageChangeListener(new PageScrollListener(refreshLayout));
        titleRightButton.setOnClickListener(this);
        loadingDialog.show();
    }

    private void loadDocumentTypes() {
        if (typeLoader == null) {
            documentTypes = new ArrayList<>();
            // The loader is built once and shares documentTypes, so a later refresh call reuses
            // it.
            typeLoader = new DocumentTypeAdapter(this, documentTypes, null) {
                @Override
                public void onData(BaseListBean<DocumentType> listBean) {
                    // documentTypes is read only after the superclass has handled the response.
                    super.onData(listBean);
                    int size = documentTypes.size();
                    // With no types, one placeholder type named "无资料" is added, so the pager still
                    // gets one titled tab.
                    if (size == 0) {
                        DocumentType t = new DocumentType();
                        t.setName("无资料");
                        documentTypes.add(t);
                        size = documentTypes.size();
                    }
                    // loadedStates is rebuilt together with the tabs, with every entry at -1, so
                    // each tab is requested on its first view.
                    tabTitles = new String[documentTypes.size()];
                    loadedStates = new int[tabTitles.length];
                    for (int i = 0; i < size; i++) {
                        DocumentType type = documentTypes.get(i);
                        tabTitles[i] = type.getName();//标题
                        loadedStates[i] = -1;
                    }
                    setupDocumentPages();
                }
            };
        }
        typeLoader.refresh(planId, moduleId);
    }

    private void setupDocumentPages() {
        pageViews = new ArrayList<>();
        pageRecyclers = new ArrayList<>();
        pageAdapters = new BaseQuickAdapter[tabTitles.length];
        pageDocuments = new List[tabTitles.length];
        pageLoaders = new DocumentListCallback[tabTitles.length];
        // The receiver reloads the current tab whenever "action_document_time" is broadcast. It is
        // registered here, once the type list exists, and unregistered in onDestroy.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("action_document_time".equals(action)) {
                    Log.i("DocumentActivity", "onReceive: ");
                    loadPageDocuments(true);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_document_time");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        for (int i = 0; i < tabTitles.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));//添加divider

            List<Document> documents = new ArrayList<>();
            DocumentAdapter2 adapter = new DocumentAdapter2(R.layout.item_document, documents);
            adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, "您还未有学习资料", ""));//空界面
            // The loop index is copied into a final variable so each click reads the list of the
            // tab it was built for, not whichever tab is current.
            final int pageIndex = i;
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Document item = pageDocuments[pageIndex].get(position);
                    // The type is lowercased so "PDF" and "pdf" reach the same case. Office and
                    // text files go to the document viewer with mode 3; video and audio go to
                    // playMedia.
                    switch (item.getType().toLowerCase()) {
                        case "xls":
                        case "xlsx":
                        case "doc":
                        case "docx":
                        case "ppt":
                        case "pptx":
                        case "pdf":
                        case "txt":
                            LearningMaterialsActivity.start4(DocumentActivity.this, item.getUrl(), item.getName(), 3, item.getId(), item.getTime(), item.getRequired(), isTip, interval, planId, moduleId);
                            playEnterAnimation();
                            break;
                        // No break here: "flv" falls through to the "mp4" case and plays as video
                        // type 1.
                        case "flv":
                            //播放flv video
                        case "mp4":
                            //播放mp4 video
                            playMedia(item, 1);
                            break;
                        case "mp3":
                            //播放mp3 audio
                            playMedia(item, 2);
                            break;
                        default:
                            showToast("未知的文件类型");
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            pageRecyclers.add(recyclerView);
            pageViews.add(view);
            pageAdapters[i] = adapter;
            pageDocuments[i] = documents;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(this.getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabBackListener());

        //请求数据
        loadCurrentPage(true);
    }

    /**
     * Copies the document's url, id, name and time into a LiveRecord, with the required value
     * becoming the video time. It then opens the player with type 1 for video or 2 for audio.
     */
    private void playMedia(Document item, int type) {
        LiveRecord record = new LiveRecord();
        record.setVideourl(item.getUrl());
        record.setId(item.getId());
        record.setName(item.getName());
        record.setTime(item.getTime());
        record.setVideotime(item.getRequired());
        CPDVideoPlayActivity.start(DocumentActivity.this, record, type,isTip,interval,planId,moduleId);
        playEnterAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the current tab has never been requested. Before the types arrive,
        // loadedStates is null and nothing happens.
        loadCurrentPage(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null until setupDocumentPages runs, so only a registered receiver is
        // unregistered.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRefresh() {
        //加载数据
        loadCurrentPage(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right:
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        //加载更多
        loadPageDocuments(false);
    }

    /**
     * Receives tab taps from the strip. back sets currentPage to the tapped index, stops any
     * running spinner, switches the pager and loads the tab only if it was never requested.
     */
    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            currentPage = position;
            refreshLayout.setRefreshing(false);
            viewPager.setCurrentItem(position);
            loadCurrentPage(false);
        }
    }

    /**
     * true always requests the current tab. false requests only a tab still at -1, and does
     * nothing while loadedStates is null.
     */
    private void loadCurrentPage(boolean refresh) {
        if (refresh) {
            loadPageDocuments(true);
        } else {
            if (loadedStates == null) return;
            if (loadedStates[currentPage] == -1) {//未请求
                loadPageDocuments(true);
            }
        }
    }

    private void loadPageDocuments(boolean refresh) {
        // Returns early when the pages are not built yet or currentPage has no slot. Calls from
        // onResume, refresh or the broadcast before the types arrive therefore do nothing.
        if (pageLoaders == null || pageLoaders.length <= currentPage) return;
        if (pageLoaders[currentPage] == null) {
            // Each tab's loader is made on its first request and bound to that tab's list, its
            // adapter and the shared refresh layout.
            pageLoaders[currentPage] = new DocumentListCallback(this, pageDocuments[currentPage], pageAdapters[currentPage], refreshLayout);
        }
        //类型
        if (!StringUtils.isListEmpty(documentTypes) && documentTypes.size() > currentPage) {
            DocumentType type = documentTypes.get(currentPage);
            currentTypeId = type.getId();
            loadedStates[currentPage] = 0;
        }
        // Sends the plan, module and type id as a string through the loader's refresh call.
        pageLoaders[currentPage].refresh(planId, moduleId, currentTypeId + "");
    }

}
