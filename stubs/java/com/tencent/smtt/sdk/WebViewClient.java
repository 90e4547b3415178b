package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 SDK's page client. The stand-in WebView calls these from the system
 * WebView's client. Defaults: the WebView loads the URL itself, and nothing happens on page end.
 */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
