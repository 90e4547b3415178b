/*
 * Holds one lazily built Retrofit instance shared by the services, plus a generation counter that
 * lets holders of service proxies detect when that instance has been discarded. getRetrofit builds
 * the instance on first use and again after each invalidate. Both methods are synchronized, so two
 * threads never build it at the same time.
 */
package com.selvabex.osce.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import com.selvabex.osce.g.convert.GsonConverterFactory;

import retrofit2.Retrofit;

public class RetrofitClient {
    private static volatile Retrofit retrofit;

    // 单调递增的代际计数器，每次重置时加一
    // 外部 Service 通过比较 version 判断是否需要重建
    private static volatile int generation = 0;

    static {
        // These native libraries load once, when the class is first used. If any is missing, class
        // initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("isac");
        System.loadLibrary("wxmtg");
        System.loadLibrary("AudioProcessing");
        System.loadLibrary("WisdomBox");
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new SignInterceptor())
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
            // NetConfig.ip is read only here, so a changed address takes effect after the next
            // invalidate.
            retrofit = new Retrofit.Builder()
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl("http://" + NetConfig.ip + "/")
                    .build();
        }
        return retrofit;
    }

    /** 获取当前代际计数，供外部 Service 判断是否需要重建 */
    public static int getGeneration() {
        return generation;
    }

    /**
     * 清除 Retrofit 实例并递增代际计数器。
     * 比对代际的 Service 会在下次使用时自动重建。
     */
    public static synchronized void invalidate() {
        // Only the reference is dropped; Calls and proxies created earlier keep using the old
        // instance.
        retrofit = null;
        generation++;
    }


}
