/*
 * Shows a downloaded PDF with the pdf.js viewer bundled in app assets, inside a TBS WebView, and
 * reports reading progress when the screen stops. launch packs the extras; onCreate reads them and
 * FileCache fetches the file. Once it is local, openPdfViewer loads viewer.html with the path and
 * start page. Page turns come back from JavaScript through PageBridge, which the stop report
 * reads. Two ACTION_DOWN events within zoomDelayMs ask the viewer to zoom in, and PageHandler
 * closes that window.
 */
package com.selvabex.osce.pdfview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.FileCache;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class ReadPdfWebviewActivity extends BaseActivity {

    private WebView webView;
    private FileCache documentLoader;
    private String filePath;
    private String pdfPath;
    private String documentName;
    /**
     * True while a first tap waits for a second one. It is cleared by the second tap or by
     * PageHandler after zoomDelayMs.
     */
    private boolean zoomed = false;

    /**
     * Longest gap in milliseconds between two taps that still counts as a double tap.
     */
    private int zoomDelayMs = 500;
    private PageHandler pageHandler;
    private PageBridge jsBridge;
    private long startTime;
    private long documentId;
    private long deptId;

    /**
     * The extra keys here must match the ones read in initViews and openPdfViewer.
     */
    public static void launch(Context context, String filePath, int defaultPage, int maxPage, long documentId, long deptId, String documentName) {
        Intent intent = new Intent(context, ReadPdfWebviewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("filePath", filePath);
        intent.putExtra("defaultPage", defaultPage);
        intent.putExtra("maxPage", maxPage);
        intent.putExtra("documentId", documentId);
        intent.putExtra("deptId", deptId);
        intent.putExtra("documentName", documentName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_pdf_webview);
        initViews();
        // initViews must run first, because it reads filePath and finds webView, both of
        // which the load callback uses.
        loadDocument();
    }

    private void initViews() {
        filePath = getIntent().getStringExtra("filePath");
        documentName = getIntent().getStringExtra("documentName");

        setTitleBar(documentName, null, -1, -1, 0, 4);
        webView = (WebView) findViewById(R.id.webview);
        loadingDialog.show();
    }

    private void openPdfViewer() {
        int defaultPage = getIntent().getIntExtra("defaultPage", 0);
        int maxPage = getIntent().getIntExtra("maxPage", 0);
        documentId = getIntent().getLongExtra("documentId", 0);
        deptId = getIntent().getLongExtra("deptId", 0);

        WebSettings webSettings = webView.getSettings();
        // pdf.js needs JavaScript, and file access from file URLs lets the asset page read the
        // local PDF. Universal access stays off, so file pages cannot reach other origins.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebChromeClient(new WebChromeClient());

        jsBridge = new PageBridge(defaultPage, maxPage);
        // Page script reaches the bridge under the name "android", so it calls
        // android.pageChange(n).
        webView.addJavascriptInterface(jsBridge, "android");
        // Example: pdfPath "/sdcard/a.pdf" with defaultPage 3 loads
        // viewer.html?file=/sdcard/a.pdf#page=3.
        webView.loadUrl("file:///android_asset/pdfjs/web/viewer.html?file=" + pdfPath + "#page=" + defaultPage);
        // Created on the UI thread, so its delayed messages run there, the same thread that reads
        // and writes zoomed in handleTouch.
        pageHandler = new PageHandler(this);
        webView.setOnTouchListener((v, event) -> handleTouch(v, event));
    }

    private boolean handleTouch(View v, MotionEvent event) {
        // Trace: a tap at 0 ms sets zoomed and schedules a reset at 500 ms. A second tap at 300 ms
        // clears it and zooms, while a second tap at 700 ms finds it already reset and starts a
        // new window.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(!zoomed) {
                    zoomed = true;
                    pageHandler.sendEmptyMessageDelayed(1, zoomDelayMs);
                } else {
                    zoomed = false;
                    zoomIn();
                }
                break;
        }
        // Returning false leaves the event to the WebView, so scrolling and normal touches still
        // work.
        return false;
    }

    private void zoomIn() {
        // Runs the page-side android_zoomIn function in the loaded viewer.
        webView.loadUrl("javascript:android_zoomIn()");
    }

    private void loadDocument() {
        if(documentLoader == null) {
            documentLoader = new FileCache(this);
        }
        documentLoader.setFileListener(new FileCache.OnFileReadyListener() {
            @Override
            public void onFileReady(String localPath) {
                // Must be set before openPdfViewer, which puts it into the viewer URL.
                pdfPath = localPath;
                loadingDialog.dismiss();
                openPdfViewer();
            }
        });
        documentLoader.setFailListener(new FileCache.OnDownloadFailedListener() {
            @Override
            public void onDownloadFailed() {
                // On failure only the dialog is closed; openPdfViewer never runs and jsBridge
                // stays null.
                loadingDialog.dismiss();
            }
        });
        documentLoader.loadDocument(filePath);
    }

    @Override
    protected void onStart() {
        startTime = System.nanoTime();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // 文档尚未加载完成时没有阅读进度
        if(jsBridge != null) {
            // Whole seconds since onStart are reported along with the maximum and current pages
            // held by the bridge.
            ActivityRequests.commitProgress((System.nanoTime() - startTime) / 1000000000, jsBridge.maxPage, jsBridge.pageNumber, documentId, deptId, new MessageFinishCallback(this) {
                @Override
                public void onSuccess(BaseBean response) {
                    Intent intent = new Intent("action_document_info_update");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    super.onSuccess(response);
                }
            });
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if(pageHandler != null) {
            // Removes a pending reset so it cannot run after the screen is gone.
            pageHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    public static class PageHandler extends Handler {

        /**
         * A weak reference, so a queued delayed message does not keep a finished activity in
         * memory.
         */
        WeakReference<ReadPdfWebviewActivity> activityRef;

        public PageHandler(ReadPdfWebviewActivity activity) {
            // The no-argument constructor binds the handler to the looper of the thread creating
            // it.
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A cleared reference means the activity is gone, and the message is ignored.
            if(activityRef != null && activityRef.get() != null) {
                activityRef.get().zoomed = false;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Holds the current page and the highest page seen. The page script updates it, and onStop
     * reads it.
     */
    public static class PageBridge {
        /**
         * Volatile because the bridge method runs on a WebView background thread while onStop
         * reads these fields on the UI thread.
         */
        volatile int pageNumber;
        volatile int maxPage;

        public PageBridge(int pageNumber, int maxPage) {
            this.pageNumber = pageNumber;
            this.maxPage = maxPage;
        }

        @JavascriptInterface
        public void pageChange(int newPageNumber) {
            this.pageNumber = newPageNumber;
            maxPage = Math.max(pageNumber, maxPage);
        }
    }

}
