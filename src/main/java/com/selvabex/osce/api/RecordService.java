/*
 * Retrofit endpoints for notices, to-do lists, feedback, user groups and messages, used by
 * RecordApi2. Paths are relative to the Retrofit base URL. Every method except postFeedback posts
 * a URL-encoded form. postFeedback takes a prebuilt body and sends it as is, so its content type
 * comes from that body.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.BaseMsgList;
import com.selvabex.osce.Beans.FeedBackBean;
import com.selvabex.osce.Beans.Message;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.Beans.MyMsgBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.ToDo;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RecordService {
    /**
     * Marks one notice as read, identified by the aid field; the reply is decoded as MyMsgBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/readanno")
    Call<MyMsgBean> markAnnouncementRead(@Field("aid") String id);

    /**
     * 获取待办事项列表
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/gettodulist")
    Call<BaseMsgList<ToDo>> getTodoList(@Field("page") String pageIndex, @Field("pagesize") String pageSize);

    /**
     * 获取我的通知列表
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/announcementlist")
    Call<BaseMsgList<Msg>> getAnnouncements(@Field("page") String pageIndex, @Field("type") String messageType,
                                            @Field("pagesize") String pageSize);

    /**
     * 提交反馈
     */
    @POST("index.php?s=Home/Record/feedback")
    Call<BaseListBean<FeedBackBean>> postFeedback(@Body RequestBody body);

    /**
     * Uses the same reply type as markAnnouncementRead; the placeholder only meets the one-field
     * rule for form-encoded methods.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/announcement")
    Call<MyMsgBean> getAnnouncement(@Field("placeholder")String placeholder);

    /**
     * 获取我的反馈
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/myfeedback")
    Call<BaseListBean<FeedBackBean>> getMyFeedback(@Field("type") String type,
                                                   @Field("page") String page, @Field("pagesize") String pagesize);

    /**
     * 获取用户群
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/usergroup")
    Call<BaseListBean<SimpleBean>> getUserGroups(@Field("placeholder") String placeholder);

    /**
     * Sends the title and content with the target group id in the groupid field; the reply is
     * decoded as BaseBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/sendmessage")
    Call<BaseBean> sendMessage(@Field("groupid") String id, @Field("title") String title, @Field("content") String content);

    /**
     * 获取消息
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/msgmodel")
    Call<BaseListBean<Message>> getMessageModel(@Field("messageid") String id);

    /**
     * 首页-消息
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/homemessage")
    Call<BaseListBean<SimpleBean>> getHomeMessages(@Field("placeholder") String placeholder);
}
