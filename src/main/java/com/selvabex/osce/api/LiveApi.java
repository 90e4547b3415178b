/*
 * Static wrappers for live-video features: categories, live lists, comments, audience, entering
 * and leaving, booking and creating lives. Each method builds a call on the LiveService proxy from
 * getService and enqueues it, so results reach only the callback. Several methods choose the
 * endpoint path in code and pass it as @Url, which lets one interface method serve several server
 * actions. The proxy is rebuilt whenever RetrofitClient's generation changes.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;

import java.util.HashMap;

import retrofit2.Callback;

public class LiveApi {
    /**
     * Proxy cache tied to the RetrofitClient generation it was created from; both fields are
     * written only under the class lock.
     */
    private static volatile LiveService service;
    private static volatile int serviceVersion;
    private static LiveService getService() {
        synchronized (LiveApi.class) {
            // Rebuild when the proxy is missing or the generation has moved on since it was
            // created.
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(LiveService.class);
            }
        }
        return service;
    }
    public static void loadCategories(BaseCallback callback) {
        getService().getCategories("")
                .enqueue(callback);
    }

    public static void loadLives(String page, String size, String type, BaseCallback callback) {
        getService().getLives(page, size, type)
                .enqueue(callback);
    }

    public static void loadComments(BaseCallback callback, String liveId, String page, String size) {
        // Reorders the arguments, because the service takes page, size, then liveId.
        getService().getComments(page, size,liveId)
                .enqueue(callback);
    }

    public static void postComment(BaseCallback callback, String comment, String reply, String username, String userpic, String liveId) {
        getService().postComment(comment, reply, username, userpic, liveId)
                .enqueue(callback);
    }

    public static void enterOrLeaveLive(BaseCallback callback, String liveStutas, String liveId) {
        // "0" picks the enter path and "1" the leave path; any other status keeps the empty
        // string, and the call is still sent with it.
        String url = "";
        if ("0".equals(liveStutas)) {
            url = "index.php?s=Home/live/userin";
        } else if ("1".equals(liveStutas)) {
            url = "index.php?s=Home/live/userleave";
        }
        getService().setLiveStatus(url, liveId)
                .enqueue(callback);
    }

    /**
     * called when user watches a live video
     */
    public static void watchVideo(BaseCallback callback, String liveId) {
        getService().watchVideo(liveId)
                .enqueue(callback);
    }

    public static void loadAudience(Callback callback,String liveId) {
        getService().getAudience(liveId)
                .enqueue(callback);
    }

    public static void orderLive(Callback callback, String token, int type) {
        // Only 0 books the live; every other type value cancels a booking. The live id travels in
        // the token parameter.
        String url = type == 0 ? "index.php?s=Home/live/orderlive" : "index.php?s=Home/live/cancelorderlive";
        getService().setLiveOrder(token, url)
                .enqueue(callback);
    }

    public static void loadHome(Callback callback) {
        getService().getHome("")
                .enqueue(callback);
    }

    public static void loadLiveList(Callback callback, int type) {
        // Types 1 to 6 each select one list endpoint; e.g. 3 picks guessyoulike. Other values
        // leave the path empty.
        String url = "";
        switch (type) {
            case 1:
                url = "index.php?s=Home/live/hotvideo";
                break;
            case 2:
                url = "index.php?s=Home/live/historyvideo";
                break;
            case 3:
                url = "index.php?s=Home/live/guessyoulike";
                break;
            case 4:
                url = "index.php?s=Home/live/myorderlive";
                break;
            case 5:
                url = "index.php?s=Home/live/canorderlive";
                break;
            case 6:
                url = "index.php?s=Home/live/getlivebycreator";
                break;
        }
        getService().getLiveList(url, "")
                .enqueue(callback);
    }

    /**
     * 开直播、新建直播
     */
    public static void createLive(String type, String theme, String content , String beginTime, String endTime,
                                String teacherId, String score, String descript, String devices,
                                boolean isPublic, MessageFinishCallback callback) {
        // Each nullable text argument becomes "" because Retrofit's @FieldMap rejects null values.
        // The keys are the server's form field names; e.g. theme goes under name and content under
        // address.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type == null ? "" : type);
        map.put("name", theme == null ? "": theme);
        map.put("address", content == null ? "": content);
        map.put("starttime", beginTime == null ? "": beginTime);
        map.put("endtime", endTime == null ? "": endTime);
        map.put("teacherid", teacherId == null ? "": teacherId);
        map.put("devices", devices == null ? "": devices);
        map.put("score", score == null ? "" : score);
        map.put("content", descript == null ? "" : descript);
        // The mapping is inverted: a public live sends "0" and a non-public one sends "1".
        map.put("public", isPublic ? "0" : "1");
        getService().createLive(map).enqueue(callback);
    }

    /**
     * 获取直播类型
     */
    public static void loadLiveTypes(Callback callback) {
        getService().getLiveTypes("")
                .enqueue(callback);
    }
}
