/*
 * Shows a downloaded document in a TbsReaderView and reports reading time when the screen stops.
 * onCreate sets up the view from intent extras, then FileCache fetches filePath. When a local copy
 * is ready, the loading dialog closes and the file opens through preOpen and openFile, using a
 * temp directory on external storage. onStart records a start time, and onStop turns it into whole
 * seconds for commitProgress, which broadcasts action_document_info_update locally on success.
 */
package com.selvabex.osce.pdfview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.util.FileCache;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 *使用腾讯的pdf插件
 *
 */
public class ReadPdfActivity extends BaseActivity {

    private TbsReaderView readerView;
    private FileCache documentLoader;
    private String filePath;
    private String localPath;
    private String documentName;
    private long startTime;
    private int currentPage;
    private int maxPage;
    private long documentId;
    private long deptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_pdf);
        initViews();
        loadDocument();
    }

    private void initViews() {
        filePath = this.getIntent().getStringExtra("filePath");
        documentName = this.getIntent().getStringExtra("documentName");
        setTitleBar(documentName, null, -1, -1, 0, 4);
        readerView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {

            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
                Log.i(className, "onCallBackAction: " + integer);
            }
        });
        LinearLayout layout = (LinearLayout) findViewById(R.id.parent);
        // -1 for both sizes is MATCH_PARENT, so the reader fills the container.
        layout.addView(readerView, -1, -1);
        // Dismissed by either the file-ready listener or the failure listener in loadDocument.
        loadingDialog.show();
    }

    public void openFile(File file) {

        // A null or empty path is only logged, and nothing opens.
        if(file == null || TextUtils.isEmpty(file.toString())) {
            Log.i(className, "文件路径无效！");
        } else {
            // The reader is given this directory for its temporary files. mkdir creates only the
            // last level of the path.
            String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp";
            File bsReaderTemp = new File(tbsReaderTemp);
            if(!bsReaderTemp.exists()) {
                bsReaderTemp.mkdir();
            }
            Bundle localBundle = new Bundle();
            //文件绝对路径
            localBundle.putString("filePath", file.toString());
            //临时目录
            localBundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
            // preOpen is given the file extension. If it returns false, the file is not opened and
            // no message is shown.
            boolean result = readerView.preOpen(getFileExtension(file.toString()), false);
            if(result) {
                readerView.openFile(localBundle);
            }
        }
    }


    private void openLocalFile() {
        int defaultPage = getIntent().getIntExtra("defaultPage", 0);
        // Stored for the progress report in onStop. Before a file loads, both are still 0.
        documentId = getIntent().getLongExtra("documentId", 0);
        deptId = getIntent().getLongExtra("deptId", 0);
        Bundle localBundle = new Bundle();
        openFile(new File(localPath));
    }

    private String getFileExtension(String path) {
        // Examples: "docs/a.pdf" gives "pdf", "notes" with no dot gives "", and a trailing dot in
        // "a." gives "".
        if(StringUtils.isEmpty(path)) {
            return "";
        }
        int lastDotPosition = path.lastIndexOf('.');
        if(lastDotPosition <= -1) {
            return "";
        }
        return path.substring(lastDotPosition + 1);
    }

    private void loadDocument() {
        if(documentLoader == null) {
            documentLoader = new FileCache(this);
        }
        // Both listeners are set before loadDocument is called, so whichever result comes back
        // finds its handler in place.
        documentLoader.setFileListener(new FileCache.OnFileReadyListener() {
            @Override
            public void onFileReady(String localPath) {
                // Stored for openLocalFile, which builds the File from it.
                ReadPdfActivity.this.localPath = localPath;
                loadingDialog.dismiss();
                openLocalFile();
            }
        });
        documentLoader.setFailListener(new FileCache.OnDownloadFailedListener() {
            @Override
            public void onDownloadFailed() {
                // On failure only the dialog is closed; no document is opened.
                loadingDialog.dismiss();
            }
        });
        documentLoader.loadDocument(filePath);
    }

    @Override
    protected void onStart() {
        // nanoTime is monotonic, so changes to the wall clock do not affect the measured reading
        // time.
        startTime = System.nanoTime();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Elapsed time is integer-divided to whole seconds, so 95.4e9 ns reports 95. The report is
        // sent on every stop, including when no file was loaded.
        ActivityRequests.commitProgress((System.nanoTime() - startTime) / 1000000000, currentPage + 1, maxPage + 1, documentId, deptId, new MessageFinishCallback(this) {
            @Override
            public void onSuccess(BaseBean response) {
                Intent intent = new Intent("action_document_info_update");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                super.onSuccess(response);
            }
        });
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(readerView != null) {
            // Stops the reader when the screen is destroyed.
            readerView.onStop();
        }
        super.onDestroy();
    }
}
