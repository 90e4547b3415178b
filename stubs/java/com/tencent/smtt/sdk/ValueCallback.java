package com.tencent.smtt.sdk;

/**
 * Stand-in for the Tencent X5 SDK's value callback (same role as android.webkit.ValueCallback).
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
