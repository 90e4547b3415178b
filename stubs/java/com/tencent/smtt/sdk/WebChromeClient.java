package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 SDK's chrome client. The app overrides nothing in it; the stand-in
 * WebView answers it with the system's default android.webkit.WebChromeClient.
 */
public class WebChromeClient {
}
