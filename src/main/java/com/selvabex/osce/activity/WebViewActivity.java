/*
 * Shows the page from the intent's "url" extra in a WebView with JavaScript and file access turned
 * on. A loading dialog stays up until progress reaches 100, and page titles are copied into the
 * title bar. A load error sets loadFailed and swaps in the empty state, and refresh_btn clears the
 * flag and reloads. The back key and the left title button step back through history or close the
 * screen. The right "关闭" button closes directly and is shown only while there is history to go
 * back through.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.R;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String url;
    /**
     * Shared by the error callback and the progress callback so a failed page stays hidden when
     * progress later reaches 100.
     */
    private boolean loadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
        loadWebPage();
    }

    /**
     * 设置标题栏
     */
    private void initViews() {
        setTitleBar("", "关闭", -1, -1, 0, View.INVISIBLE);

        webView = (WebView) findViewById(R.id.webview);

        titleLeftButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
    }

    private void loadWebPage() {
        // Shown before loading starts; onProgressChanged dismisses it at 100.
        loadingDialog.show();
        url = getIntent().getStringExtra("url");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // The flag is set before the view is hidden so the progress callback does not make
                // the WebView visible again.
                loadFailed = true;
                showEmptyState();
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleText.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    loadingDialog.dismiss();

                    if (!loadFailed) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    // The close button appears only when back navigation would otherwise just step
                    // through pages, giving a one-tap exit.
                    if (webView.canGoBack()) {
                        titleRightButton.setVisibility(View.VISIBLE);
                    } else {
                        titleRightButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            // Returning false after goBackOrFinish stops the default back handling from also
            // closing the activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.refresh_btn:
                loadingDialog.show();

                // Clears the failure flag so a successful reload shows the page again once
                // progress reaches 100.
                loadFailed = false;
                webView.loadUrl(url);

                showContentState();
                break;
            case R.id.btn_title_left:
                goBackOrFinish();
                break;
            case R.id.btn_title_right:
                finishWithSlideBack();
                break;
        }
    }

    private void goBackOrFinish() {
        // Goes back one page while history exists, and closes the screen only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithSlideBack();
        }
    }
}
