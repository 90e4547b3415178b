/*
 * Shows a round's attachments in four tabbed lists and downloads chosen files through the system
 * DownloadManager. The round and a usage code arrive as extras, and usage picks which id of the
 * round is used. FileListCallback receives the shared adapters and fileLists arrays and loads into
 * them. Downloads go through enqueueDownload, which queues files in pendingFiles, asks for storage
 * permission and hands each file to DownloadManager, recording its id in downloadingFiles. A
 * scheduled task polls every tracked id once per second and posts each result to a main-thread
 * Handler that updates the matching item in the visible tab, while a local broadcast receiver
 * shows upload progress and reloads the lists on request.
 */
package com.selvabex.osce.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.FileDownloadAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.diff.FileInfoDiffCallback;
import com.selvabex.osce.network.callback.FileListCallback;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.ListItemAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FileDownLoadActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private RoundDetail roundDetail;
    private String[] tabTitles = {"文档", "图片", "视频", "音频"};
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Index of the tab last chosen through the tab strip; the download Handler only updates items
     * in fileLists[currentTab].
     */
    private int currentTab = 0;
    private BaseQuickAdapter[] adapters;
    /**
     * One list per tab, each the same list object handed to that tab's adapter, so changing an
     * entry here changes what the adapter shows.
     */
    private List<FileInfo>[] fileLists;
    /**
     * -1 until the first non-forced load has been started, then 0; see refreshFiles.
     */
    private int loadState = -1;
    private FileListCallback loader;
    private long roundId;
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver uploadReceiver;
    private LinearLayout uploadLayout;
    private TextView uploadText;
    private ProgressBar uploadProgress;
    private ImageView uploadIcon;

    private DownloadManager downloadManager;
    /**
     * Maps a DownloadManager id to the FileInfo it downloads. It is created lazily together with
     * downloadManager, read by the polling thread and changed on the main thread, hence a
     * ConcurrentHashMap.
     */
    private Map<Long, FileInfo> downloadingFiles;
    /**
     * 2 selects the round's record id as roundId, any other value its plain id; the code is also
     * passed to FileListCallback and FileCategoryActivity.
     */
    private int usage;
    /**
     * Files waiting for storage permission; every access is synchronized on this list.
     */
    private List<FileInfo> pendingFiles;
    /**
     * Runs pollTask; replaced by a new pool whenever a download is enqueued while it is null or
     * shut down.
     */
    public ScheduledExecutorService executor;


    /**
     * Both extras are read back in initViews; a missing usage reads as -1, which takes the
     * non-record branch.
     */
    public static void start(Context context, RoundDetail roundDetail, int usage) {
        Intent starter = new Intent(context, FileDownLoadActivity.class);
        starter.putExtra("bean", roundDetail);
        starter.putExtra("usage", usage);
        context.startActivity(starter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catefory);
        initViews();
        setupFilePages();
        registerUploadReceiver();
    }

    private void initViews() {
        roundDetail = getIntent().getParcelableExtra("bean");
        usage = getIntent().getIntExtra("usage", -1);
        setTitleBar("附件", "", -1, -1, View.VISIBLE, View.INVISIBLE);
        // Without a round, roundId stays 0 and the title bar keeps the settings from the call
        // above.
        if (roundDetail != null) {
            if (usage == 2) {
                roundId = roundDetail.getRecordid();

            } else {
                roundId = roundDetail.getId();
            }
            // The uid is compared as text with each role id turned into a string; a match with
            // teacher, recorder or creator re-sets the title bar with icon_test_plus2 and its last
            // visibility argument VISIBLE.
            String currentUserId = MyApplication.getInstance().getUID();
            if (currentUserId.equals(roundDetail.getTeacherid() + "")
                    || currentUserId.equals(roundDetail.getRecorderid() + "")

                    || currentUserId.equals(roundDetail.getCreatorid() + "")) {
                setTitleBar("附件", "", R.mipmap.icon_test_plus2, -1, View.VISIBLE, View.VISIBLE);
            }

        }
        findViewById(R.id.linear_bg).setVisibility(View.GONE);
        // The right title button's listener is set for every user; onClick opens
        // FileCategoryActivity from it.
        titleRightButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        uploadLayout = (LinearLayout) findViewById(R.id.upload);
        uploadText = (TextView) findViewById(R.id.text);
        uploadProgress = (ProgressBar) findViewById(R.id.progress);
        uploadIcon = (ImageView) findViewById(R.id.icon);
        // Tapping the icon hides the upload banner and the icon itself, which also makes the
        // upload receiver ignore later broadcasts.
        uploadIcon.setOnClickListener(this);

    }


    /**
     * Builds one page, list and adapter per tab; must run after initViews because it uses
     * viewPager, tabStrip and roundDetail.
     */
    private void setupFilePages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[tabTitles.length];
        fileLists = new List[tabTitles.length];
        pendingFiles = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            View v = this.getLayoutInflater().inflate(R.layout.item_viewpager_simple, null);
            List<FileInfo> fileInfoList = new ArrayList<>();
            RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
            FileDownloadAdapter adapter;
            // Tab 1 lays items out in a two-column grid with item_imageview rows; every other tab
            // uses a vertical list of item_file rows. The tab index is also passed to the adapter.
            if (i == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
                adapter = new FileDownloadAdapter(fileInfoList, R.layout.item_imageview, i, roundDetail);
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                adapter = new FileDownloadAdapter(fileInfoList, R.layout.item_file, i, roundDetail);
            }
            // Each adapter gets its own empty view, shown while its list has no items.
            adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, "还没有该类型的附件", ""));
            recyclerView.setItemAnimator(new ListItemAnimator());
            recyclerView.setAdapter(adapter);
            // Keeping the adapter's own list here lets FileListCallback and the download Handler
            // change items the adapter already displays.
            fileLists[i] = fileInfoList;
            recyclerViews.add(recyclerView);
            pageViews.add(v);
            adapters[i] = adapter;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, tabTitles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new TabBackListener());
    }

    /**
     * Loads only on the first resume; later resumes keep the lists as they are, since
     * refreshFiles(false) does nothing once loadState is 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshFiles(false);

    }

    /**
     * Keeps currentTab in step with the tab strip and pages the ViewPager; the refresh call loads
     * only if nothing has been loaded yet.
     */
    class TabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            currentTab = position;
            viewPager.setCurrentItem(position);
            refreshFiles(false);

        }
    }

    /**
     * The receiver object is built once and reused, and it listens only for local broadcasts with
     * the action action_upload_file.
     */
    private void registerUploadReceiver() {
        if (uploadReceiver == null) {
            broadcastManager = LocalBroadcastManager.getInstance(this);
            uploadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Once the user has tapped the icon away, every later broadcast is ignored,
                    // including the reload on isnext.
                    if (uploadIcon.getVisibility() == View.GONE) return;
                    int progress = intent.getIntExtra("progress", -1);
                    int finished = intent.getIntExtra("count", -1);
                    int remain = intent.getIntExtra("remain", -1);
                    intent.getIntExtra("type", 0);
                    boolean iscomplete = intent.getBooleanExtra("iscomplete", false);
                    boolean isnext = intent.getBooleanExtra("isnext", false);
                    // The counter reads finished/total with total = finished + remain; for count 2
                    // and remain 3 the text ends in 2/5. The span colors the first six characters,
                    // the prefix before the numbers.
                    SpannableString spannableString = new SpannableString("上传中..." + finished + "/" + (finished + remain));
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yangshi1)),
                            0,
                            6,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    uploadText.setText(spannableString);
                    uploadProgress.setProgress(progress);
                    // The banner stays visible until a broadcast carries iscomplete true.
                    uploadLayout.setVisibility(iscomplete ? View.GONE : View.VISIBLE);
                    // isnext forces a reload so newly uploaded files appear in the lists.
                    if (isnext) {
                        refreshFiles(true);

                    }


                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_upload_file");
        broadcastManager.registerReceiver(uploadReceiver, intentFilter);
    }

    /**
     * Called from onDestroy; the null check covers an activity whose receiver was never created.
     */
    private void unregisterUploadReceiver() {
        if (uploadReceiver != null)
            broadcastManager.unregisterReceiver(uploadReceiver);
    }


    /**
     * SwipeRefreshLayout callback; reloads regardless of loadState.
     */
    @Override
    public void onRefresh() {
        refreshFiles(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:

                FileCategoryActivity.launch(this, roundId, usage);
                playEnterAnimation();
                break;
            case R.id.icon:
                uploadLayout.setVisibility(View.GONE);
                uploadIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * force always reloads; otherwise a load starts only while loadState is -1, so the first call
     * loads and every later non-forced call does nothing.
     */
    private void refreshFiles(boolean force) {
        if (force) {
            loadFiles();
        } else {
            if (loadState == -1) {
                loadFiles();
                loadState = 0;
            }
        }

    }

    /**
     * The callback is created once and keeps the adapters and fileLists arrays, so every reload
     * goes into the same lists; openItem gets the roundId chosen in initViews and the usage code.
     */
    private void loadFiles() {
        if (loader == null) {
            loader = new FileListCallback(this, adapters, fileLists);
        }
        loader.openItem(roundId, usage);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 1 comes from requestStorageAndDownload; WRITE at index 0 and READ at index 1 must
            // both be granted before downloads start.
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    enqueuePendingDownloads();
                } else {
                    // On denial the files stay in pendingFiles and are sent with the next drain.
                    Toast toast = MyApplication.getInstance().getmToast();
                    toast.setText("请打开文件读写权限");
                    toast.show();
                }
                break;
        }

    }

    /**
     * Asks for storage permission with request code 1, whose answer is handled in
     * onRequestPermissionsResult; the else branch drains the queue at once.
     */
    private void requestStorageAndDownload() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1);

        } else {
            enqueuePendingDownloads();

        }

    }

    /**
     * Entry point for starting a download. The lock is held across the permission check, and
     * because Java monitors are reentrant, the nested synchronized block in
     * enqueuePendingDownloads can run on the same thread.
     */
    public void enqueueDownload(FileInfo fileInfo) {
        synchronized (pendingFiles) {
            pendingFiles.add(fileInfo);
            requestStorageAndDownload();
        }
    }

    /**
     * Drains pendingFiles. An entry whose path does not start with "http" is dropped with a toast
     * and the remaining files are still processed.
     */
    private void enqueuePendingDownloads() {
        synchronized (pendingFiles) {
            Iterator<FileInfo> fileInfoIterator = pendingFiles.iterator();
            while (fileInfoIterator.hasNext()) {
                FileInfo info = fileInfoIterator.next();
                // DownloadManager and downloadingFiles are created together when the first file is
                // drained, so downloadingFiles is null until then.
                if (downloadManager == null) {
                    downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadingFiles = new ConcurrentHashMap<>();
                }
                String path = info.getPath();
                if (path.startsWith("http")) {
                    Uri uri = Uri.parse(path);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    request.allowScanningByMediaScanner();
                    // Files larger than 1024 × 1024 = 1,048,576 bytes may download only over
                    // Wi-Fi: a 2,000,000-byte file is Wi-Fi only, while a 500,000-byte file may
                    // also use mobile data.
                    long mb = 1024 * 1024;//byte转成MB
                    if (info.getSize() > mb) {
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                    } else {
                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager
                                .Request.NETWORK_MOBILE);
                    }
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    // The target path is FileCache's download root, a slash, then the file's name.
                    request.setDestinationUri(Uri.fromFile(new File(FileCache.getAppRootPath(this, "download") + "/" + info.getName())));
                    // The returned id keys downloadingFiles, which is how poll results find their
                    // FileInfo again.
                    long id = downloadManager.enqueue(request);
                    downloadingFiles.put(id, info);
                    // A new pool is created only when none is running, so repeated downloads share
                    // one polling task that first runs at once and then every second.
                    if (executor == null || executor.isShutdown()) {
                        executor = Executors.newScheduledThreadPool(3);
                        executor.scheduleAtFixedRate(pollTask, 0, 1, TimeUnit.SECONDS);
                    }
                    // Removing through the iterator keeps the loop valid while it empties the
                    // queue.
                    fileInfoIterator.remove();
                } else {
                    showToast("下载地址无效");
                    fileInfoIterator.remove();
                }
            }
        }

    }

    /**
     * Runs on the executor thread. Once no downloads are tracked it shuts the executor down, which
     * ends the periodic schedule; the next enqueue starts a new one.
     */
    Runnable pollTask = new Runnable() {
        public void run() {
            if (downloadingFiles.size() <= 0) {
                executor.shutdown();
            }
            queryAllDownloads();
        }
    };

    /**
     * Iterating the ConcurrentHashMap's key set tolerates the Handler removing entries on the main
     * thread at the same time.
     */
    private void queryAllDownloads() {
        for (long id : downloadingFiles.keySet()) {
            queryDownloadStatus(id);
        }

    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread and may touch views and adapters. message.obj is the array from
     * queryDownloadStatus: bytes done, total bytes, status, download id.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            long[] info = (long[]) message.obj;
            // The FileInfo is looked up with indexOf in the current tab's list only; if it is not
            // there, nothing changes and the id stays tracked, so it is polled again.
            int index = fileLists[currentTab].indexOf(downloadingFiles.get(info[3]));
            if (index >= 0) {
                FileInfo fileInfo = fileLists[currentTab].get(index);
                // Status maps to downloadstate as paused 4, pending 1, running 2, successful 3,
                // failed 5. Only successful and failed drop the id from downloadingFiles, which
                // lets pollTask stop once every download has ended.
                switch ((int) info[2]) {
                    case DownloadManager.STATUS_PAUSED:
                        fileInfo.setDownloadstate(4);
                        break;
                    case DownloadManager.STATUS_PENDING:
                        fileInfo.setDownloadstate(1);

                        break;
                    case DownloadManager.STATUS_RUNNING:
                        fileInfo.setDownloadstate(2);

                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        fileInfo.setDownloadstate(3);
                        downloadingFiles.remove(info[3]);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        fileInfo.setDownloadstate(5);
                        downloadingFiles.remove(info[3]);
                        break;
                    // Status 0, the default when the query found no row, leaves the state
                    // unchanged; the adapter is still refreshed below.
                    default:
                        break;

                }
                // After the state change the current tab's adapter is refreshed so the item shows
                // its new state.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FileInfoDiffCallback(fileLists[currentTab],
                        fileLists[currentTab]), false);
                diffResult.dispatchUpdatesTo(adapters[currentTab]);
                adapters[currentTab].notifyDataSetChanged();

            }
        }
    };

    /**
     * Called from the polling thread once per tracked id each second.
     */
    public void queryDownloadStatus(long downloadId) {

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        int bytesDownloaded = 0;
        int bytesTotal = -1;
        int status = 0;
        // The defaults -1, -1 and status 0 remain when the cursor has no row, and a message is
        // still sent.
        long[] info = new long[]{-1, -1, 0, downloadId};
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesDownloaded = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesTotal = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                info[0] = bytesDownloaded;
                info[1] = bytesTotal;
                info[2] = status;
            }
        } finally {
            // The cursor is closed even if a column lookup throws.
            if (c != null) {
                c.close();
            }
        }
        // Sending a Message moves the result from the executor thread to messageHandler on the
        // main thread.
        Message msg = Message.obtain();
        msg.obj = info;
        messageHandler.sendMessage(msg);


    }

    /**
     * shutdownNow stops further polls; downloads already handed to DownloadManager are not
     * cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterUploadReceiver();
        if (executor != null) {
            executor.shutdownNow();
        }

    }
}
