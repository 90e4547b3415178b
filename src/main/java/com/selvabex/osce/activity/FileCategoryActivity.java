/*
 * Lets the user pick local files from the media store in four tabs, documents, images, video and
 * audio, then either returns the selection to the caller or starts an upload service with it. Each
 * tab has a FileTreeAdapter over a list of group headers whose sub-items are the files, and all
 * adapters share one selectedFiles list. loadData runs scanFiles, whose ThumbnailTask computes
 * nothing in the background and calls requestAndQuery on the UI thread; that either asks for
 * READ_EXTERNAL_STORAGE or calls queryFiles to fill the tab's list. loadedFlags records each tab
 * as unqueried (-1), queried (0) or waiting on the permission (1), and the search bar filters the
 * current tab's files by name.
 */
package com.selvabex.osce.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.adapter.TabViewPagerAdpater;
import com.android.view.PagerSlidingTabStrip;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.FileTreeAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.service.UploadService;
import com.selvabex.osce.util.ThumbnailTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileCategoryActivity extends BaseActivity implements View.OnClickListener, BaseActivity.SearchListener {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<View> pageViews;
    private List<RecyclerView> recyclerViews;
    /**
     * Each tab's list holds group headers; the actual files hang off them as sub-items.
     */
    private List<FileInfo>[] fileLists;
    private BaseQuickAdapter[] adapters;
    /**
     * One list shared by all four adapters and seeded from the "selectData" extra, so earlier
     * picks show as selected on every tab.
     */
    private ArrayList<FileInfo> selectedFiles;
    private String[] titles = new String[]{"文档", "图片", "视频", "音频"};

    private int currentIndex = 0;
    /**
     * Per tab: -1 not yet queried, 0 queried or query started, 1 permission requested and still
     * pending.
     */
    private int[] loadedFlags = new int[]{-1, -1, -1, -1};
    /**
     * Indexed by tab: documents query the generic files table, the other tabs their own media
     * table.
     */
    private Uri[] contentUris = new Uri[]{
            MediaStore.Files.getContentUri("external"),
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI};
    /**
     * Only the documents tab has an extension filter; a null entry makes queryFiles add no LIKE
     * terms.
     */
    private String[][] extensions = new String[][]{{".doc", ".docx", ".pdf", ".xls", ".xlsx", ".ppt", ".pptx"},
            null,
            null,
            null};
    /**
     * Maps a category name to its group header so files of one category land under one header;
     * cleared before each scan and each query.
     */
    private Map<String, FileInfo> fileGroups;
    /**
     * -1 when launched through launchForResult, which onClick uses to return the selection instead
     * of uploading.
     */
    private long categoryId;
    private int usage;
    /**
     * Created on the first search, one slot per tab; holds the matches shown in place of the tab's
     * groups.
     */
    private List<FileInfo>[] searchResults;


    /**
     * Upload mode: the id and usage are forwarded to UploadService when the user confirms.
     */
    public static void launch(Context context, long id, int usage) {
        Intent intent = new Intent(context, FileCategoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("usage", usage);
        context.startActivity(intent);
    }

    /**
     * Selection mode: no "id" extra is set, so categoryId stays -1 and confirming returns the
     * picks under "files" with result code 451.
     */
    public static void launchForResult(Activity activity, int requestCode, ArrayList<FileInfo> selectData) {
        Intent intent = new Intent(activity, FileCategoryActivity.class);
        intent.putExtra("selectData", selectData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catefory);
        initLayout();
        setupFilePages();
        // The first onResume always scans tab 0 because its flag starts at -1, and that scan's
        // task dismisses this dialog.
        loadingDialog.show();

    }

    private void initLayout() {
        categoryId = getIntent().getLongExtra("id", -1);
        usage = getIntent().getIntExtra("usage", -1);
        setTitleBar("选择文件", "确定", -1, -1, 0, 0);
        setupSearchBar(255);
        titleRightButton.setOnClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerSlidingTabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        setSearchListener(this);
    }

    private void setupFilePages() {
        pageViews = new ArrayList<>();
        recyclerViews = new ArrayList<>();
        adapters = new BaseQuickAdapter[titles.length];
        fileLists = new List[titles.length];
        selectedFiles = getIntent().getParcelableArrayListExtra("selectData");
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        for (int i = 0; i < titles.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_viewpager_simple,
                    null);
            ArrayList<FileInfo> files = new ArrayList<>();
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
            FileTreeAdapter adapter = new FileTreeAdapter(files, i, recyclerView, selectedFiles);
            if (i == 1) {
                // The images tab uses a four-column grid so thumbnails tile across the row.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
                adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                        int level = ((FileInfo) adapter.getItem(i)).getLevel();
                        // Maps level to span count: level 0 gives 4, a full row, and level 1 gives
                        // 1, one of four columns.
                        return -level * 3 + 4;
                    }
                });
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
            }
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Redraws the current tab's adapter once scrolling stops.
                        adapters[currentIndex].notifyDataSetChanged();
                    }
                }
            });
            fileLists[i] = files;
            recyclerViews.add(recyclerView);
            pageViews.add(view);
            adapters[i] = adapter;
        }
        viewPager.setAdapter(new TabViewPagerAdpater(pageViews, titles));
        tabStrip.setTextColor(getResources().getColor(R.color.TextColor));
        tabStrip.setViewPager(viewPager);
        tabStrip.setListener(new FileCategoryTabBackListener());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Non-forced: scans only a tab that has not been queried, or one waiting on a permission
        // that is now granted.
        loadData(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 1 is the request code used by requestAndQuery.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 梳理文件变量
                    loadedFlags[currentIndex] = 0;
                    // Queries the current tab directly instead of going through scanFiles, then
                    // redraws its adapter.
                    queryFiles(FileCategoryActivity.this, contentUris[currentIndex],
                            extensions[currentIndex],
                            fileLists[currentIndex], currentIndex);
                    adapters[currentIndex].notifyDataSetChanged();
                } else {
                    // On denial the flag stays at 1, so a later loadData can retry once the
                    // permission has been granted.
                    Toast toast = MyApplication.getInstance().getmToast();
                    toast.setText("权限不足");
                    toast.show();
                }
                return;
        }
    }

    /**
     * Example: on first visit without the permission the flag becomes 1 and the system dialog
     * appears; granting it leads onRequestPermissionsResult to run the query.
     */
    private void requestAndQuery(int i) {
        // 检查读取存储卡权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Flag 1 lets loadData retry this tab if the permission is granted outside the dialog.
            loadedFlags[i] = 1;
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else queryFiles(FileCategoryActivity.this, contentUris[i],
                extensions[i],
                fileLists[i], i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right:
                // -1 means the screen was opened for a result, so the selection goes back to the
                // caller instead of being uploaded.
                if (categoryId == -1) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("files", selectedFiles);
                    setResult(451, intent);
                } else startUpload();
                // Finishes in both modes.
                finishWithSlideBack();
                break;
            default:
                break;
        }
    }

    class FileCategoryTabBackListener implements PagerSlidingTabStrip.MyTabBack {
        @Override
        public void back(int position) {
            currentIndex = position;
            viewPager.setCurrentItem(position);
            loadData(false);
        }
    }

    @Override
    public void onSearchSubmit(String query) {
        loadingDialog.show();
        // The search arrays are allocated on the first search only.
        if (null == searchResults) searchResults = new ArrayList[titles.length];
        if (null == searchResults[currentIndex]) searchResults[currentIndex] = new ArrayList<>();
        // Cleared so repeated searches on one tab do not accumulate matches.
        searchResults[currentIndex].clear();
        for (int i = 0; i < fileLists[currentIndex].size(); i++) {
            // Only sub-items of each group are matched, so headers never appear in the results;
            // contains makes this a case-sensitive substring match.
            List<FileInfo> info = fileLists[currentIndex].get(i).getSubItems();
            if (null != info)
                for (FileInfo child : info) {
                    if (child.getName().contains(query)) {
                        searchResults[currentIndex].add(child);
                    }
                }
        }
        // The adapter now shows the results list; onSearchCancel puts back the tab's original list
        // object.
        adapters[currentIndex].setNewData(searchResults[currentIndex]);
        loadingDialog.dismiss();
    }

    @Override
    public void onSearchCancel() {
        adapters[currentIndex].setNewData(fileLists[currentIndex]);
    }

    /**
     * Example: a tab left at 1 after a denial, with the permission later granted in settings, is
     * rescanned on the next resume because the second condition now holds.
     */
    private void loadData(boolean isSilent) {
        if (isSilent) {
            scanFiles(true);
        } else if (loadedFlags[currentIndex] == -1 || (loadedFlags[currentIndex] == 1
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)) {
            scanFiles(true);
            // Set to 0 right after the scan starts; when the task runs requestAndQuery without the
            // permission, the flag goes back to 1.
            loadedFlags[currentIndex] = 0;
        }
    }

    private void scanFiles(final boolean needLoading) {
        if (null == fileGroups) {
            fileGroups = new HashMap<>();
        }
        // Cleared so group headers are rebuilt for this scan.
        fileGroups.clear();
        loadingDialog.show();
        // Captured so the task queries the tab that was current when it started, even if the user
        // switches before it finishes.
        final int type = currentIndex;
        Log.i("FileCategoryActivity", "loadData: type = " + type);
        new ThumbnailTask(this) {

            @Override
            protected Bitmap doInBackground(Long... params) {
                return loadThumbnail(params);
            }

            @Override
            protected void onPostExecute(Bitmap thumbnail) {
                onThumbnailLoaded(thumbnail);
            }

            @Override
            protected Bitmap loadThumbnail(Long... params) {
                // No bitmap is produced, so onPostExecute always receives null.
                return null;
            }

            protected void onThumbnailLoaded(Bitmap thumbnail) {
                loadingDialog.dismiss();
                // The query runs here on the UI thread, which owns the adapters' lists.
                requestAndQuery(type);
                // Redraws the tab that was queried, after its list has been filled.
                adapters[type].notifyDataSetChanged();

            }

        }.execute(0L);
    }


    /**
     * Packs the selection, categoryId and usage under "list", "id" and "usage" for UploadService.
     */
    private void startUpload() {
        Intent intent = new Intent(this, UploadService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", selectedFiles);
        bundle.putLong("id", categoryId);
        bundle.putInt("usage", usage);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Reads the cursor from its last row to its first, groups each file under a header for its
     * category, and adds new headers to fileInfoList as they first appear.
     */
    public void queryFiles(Context context, Uri queryUri,
                           String[] extension,
                           List<FileInfo> fileInfoList, int i) {
        // 扫描files文件库
        String[] projection = {MediaStore.Files.FileColumns.DATA, // 0
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE, // 3
                MediaStore.Files.FileColumns.DISPLAY_NAME, // 4
                MediaStore.Files.FileColumns._ID, // 5
                i == 3 ? MediaStore.Audio.AudioColumns.ARTIST :
                        "bucket_display_name", // 6
        };


        // Builds an OR of DATA LIKE terms, one per extension; for documents that is "… LIKE
        // '%.doc' OR … LIKE '%.docx' OR …" through ".pptx".
        String selection = "";
        if (null != extension) {
            for (int loop = 0; loop < extension.length; loop++) {
                if (0 != loop)
                    selection += " OR ";
                selection += MediaStore.Files.FileColumns.DATA + " LIKE '%" + extension[loop] + "'";
            }
        }
        ContentResolver resolver = context.getContentResolver();
        fileGroups.clear();
        // Sorted by modification date, so walking back from the last row visits the newest files
        // first.
        Cursor cursor = resolver.query(queryUri, projection, selection, null, MediaStore.Files.FileColumns.DATE_MODIFIED);

        // A null cursor leaves the list unchanged.
        if (null == cursor) {
            return;
        }

        String category, name;
        if (cursor.moveToLast()) {
            do {
                FileInfo fileInfo;
                String path = cursor.getString(0);
                name = cursor.getString(4);
                category = "";
                // Documents are grouped by extension into EXCEL, WORD, PPT or PDF, and the other
                // tabs by column 6, the artist for audio and the bucket name otherwise.
                if (i == 0 && null != path) {
                    if (path.endsWith(".xls")
                            || path.endsWith(".xlsx")) {
                        category = "EXCEL";
                    } else if (path.endsWith(".doc")
                            || path.endsWith(".docx")) {
                        category = "WORD";
                    } else if (path.endsWith(".ppt")
                            || path.endsWith(".pptx")) {
                        category = "PPT";
                    } else if (path.endsWith(".pdf")) {
                        category = "PDF";
                    }
                } else {
                    category = cursor.getString(6);
                }
                // A null or "<unknown>" category is grouped under "未知".
                category = null == category |
                        "<unknown>".equals(category) ?
                        "未知" : category;
                // Without a display name, the file name is taken as the text after the last "/" in
                // the path.
                if (null == name)
                    name = path.substring(path.lastIndexOf("/") + 1, path.length());

                // The first file seen in a category creates its header, so headers appear in order
                // of each group's newest file.
                fileInfo = fileGroups.get(category);
                if (null == fileInfo) {
                    fileInfo = new FileInfo(category);
                    fileInfoList.add(fileInfo);
                    fileGroups.put(category, fileInfo);
                }
                // Each file records its path, name, size, modification date and id, the last three
                // read as ints from columns 1, 2 and 5, plus the tab index.
                fileInfo.addSubItem(new FileInfo(path,
                        name,
                        cursor.getInt(1),
                        cursor.getInt(2),
                        1,
                        cursor.getInt(5), i));
            } while (cursor.moveToPrevious());
        }


        // Closed once all rows have been read.
        cursor.close();
    }
}
