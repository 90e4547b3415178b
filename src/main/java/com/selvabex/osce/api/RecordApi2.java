/*
 * Static wrappers for notices, to-do items, feedback, user groups and group messages. Each method
 * creates its call on the RecordService proxy from getService and enqueues it with the given
 * callback. submitFeedback works differently: it encrypts its text fields with the login token,
 * reads each image into bytes on the calling thread, and sends everything as one multipart body.
 * The proxy is recreated whenever RetrofitClient's generation changes.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.FeedBackAdapter;
import com.selvabex.osce.network.callback.MsgListCallback;
import com.selvabex.osce.network.callback.MyMsgCallback;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RecordApi2 {
    /**
     * Cached proxy plus the generation it came from; the two are rewritten together under the
     * class lock.
     */
    private static volatile RecordService service;
    private static volatile int serviceVersion;
    private static RecordService getService() {
        synchronized (RecordApi2.class) {
            // e.g. a proxy built at generation 2 while the client now reports 3 is replaced by a
            // new one.
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(RecordService.class);
            }
        }
        return service;
    }
    /**
     * 获取通知列表
     */
    public static void loadAnnouncements(String messageType, MsgListCallback callback,
                                         String pageIndex, String pageSize) {
        // Argument order follows the service: page index first, then type, then size.
        getService().getAnnouncements(pageIndex, messageType, pageSize).enqueue(callback);
    }

    /**
     * 获取待办事项列表
     */
    public static void loadTodoList(BaseCallback callback, String page, String size) {
        getService().getTodoList(page, size).enqueue(callback);
    }

    /**
     * 标记通知已读
     */
    public static void markAnnouncementRead(String id, BaseCallback callback) {
        getService().markAnnouncementRead(id).enqueue(callback);
    }

    public static void loadAnnouncement(MyMsgCallback callback) {
        getService().getAnnouncement("")
                .enqueue(callback);
    }

    /**
     * 获取我的反馈;
     */
    public static void loadMyFeedback(String type,int page, int size, FeedBackAdapter adapter) {
        // Page numbers become strings by concatenation; e.g. page 2 and size 10 are sent as "2"
        // and "10".
        getService().getMyFeedback(type, "" + page, "" + size).enqueue(adapter);
    }

    /**
     * 提交反馈信息;
     */
    public static void submitFeedback(List<String> urls,int type,
                                      String header, String content, String params, BaseCallback callback) {
        // The current token is the key for every encrypted part, including the numeric type.
        String token = MyApplication.getInstance().getToken();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", DesCipher.encrypt(header, token))
                .addFormDataPart("content", DesCipher.encrypt(content, token))
                .addFormDataPart("params", DesCipher.encrypt(params, token))
                .addFormDataPart("type", DesCipher.encrypt(""+type, token));
        // Adds one part per image, named imgs0, imgs1 and so on, with the local path as the
        // filename. An empty list adds no image parts; a null list throws before anything is sent.
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // ImageLoader runs synchronously before the request is queued, so a long list delays
            // the caller.
            byte[] img = ImageLoader.compressBitmapToBytes(url, 200);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), img);
            builder.addFormDataPart("imgs" + i, url,requestBody);
        }
        getService().postFeedback(builder.build()).enqueue(callback);
    }

    /**
     * 获取用户群
     */
    public static void loadUserGroups(BaseCallback callback) {
        getService().getUserGroups("").enqueue(callback);
    }

    /**
     * 获取公告消息
     */
    public static void loadMessage(String messageId, BaseCallback callback) {
        getService().getMessageModel(messageId).enqueue(callback);
    }

    /**
     * 发送消息给用户群
     */
    public static void sendMessage(String id, String title, String
            content, BaseCallback callback) {
        getService().sendMessage(id, title, content).enqueue(callback);
    }

    /**
     * 首页-消息
     */
    public static void loadHomeMessages(BaseCallback callback) {
        getService().getHomeMessages("").enqueue(callback);
    }
}
