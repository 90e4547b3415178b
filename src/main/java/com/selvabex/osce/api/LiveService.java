/*
 * Retrofit endpoints for live features, called through LiveApi. Paths are relative to the Retrofit
 * base URL. setLiveStatus, setLiveOrder and getLiveList take their path from the caller through
 * @Url, so one declaration covers several server actions. All methods post URL-encoded forms.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.Beans.LiveRecord;
import com.selvabex.osce.Beans.LiveRecordHome;
import com.selvabex.osce.Beans.SimpleBean;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LiveService {
    @FormUrlEncoded
    @POST("index.php?s=Home/live/gettype")
    Call<BaseListBean<SimpleBean>> getCategories(@Field("placeholder")String placeholder);

    /**
     * A relative url is resolved against the base URL, so paths such as the user-in action work
     * here.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean> setLiveStatus(@Url String url, @Field("liveid") String liveid);

    @FormUrlEncoded
    @POST("index.php?s=Home/live/getlive")
    Call<BaseListBean<LiveRecord>> getLives(@Field("page") String page, @Field("pagesize") String size, @Field("type") String typeId);

    @FormUrlEncoded
    @POST("index.php?s=Home/live/comment")
    Call<BaseBean> postComment(@Field("content") String cnt, @Field("reply") String reply,
                               @Field("username") String username, @Field("userpic") String userpic,
                               @Field("liveid") String liveid);

    /**
     * Every map entry becomes a form field; values must be non-null, and LiveApi.createLive
     * ensures this.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/live/createlive")
    Call<BaseBean> createLive(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("index.php?s=Home/live/watchvideo")
    Call<BaseBean> watchVideo(@Field("liveid") String liveid);

    /**
     * The token parameter is sent under the liveid field.
     */
    @FormUrlEncoded
    @POST
    Call<BaseBean> setLiveOrder(@Field("liveid") String token,@Url String url);

    @FormUrlEncoded
    @POST("index.php?s=Home/live/getcomment")
    Call<CommentListBean> getComments( @Field("page") String page, @Field("pagesize") String size, @Field("liveid") String liveid);

    /**
     * Raw body, so the caller decodes the audience reply itself.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/live/getliveaudience")
    Call<ResponseBody> getAudience(@Field("liveid") String token);

    /**
     * Returns the same list shape for every path LiveApi.loadLiveList can choose.
     */
    @FormUrlEncoded
    @POST
    Call<BaseListBean<LiveRecord>> getLiveList(@Url String url,@Field("placeholder") String placeholder);

    /**
     * Home screen data comes back as one LiveRecordHome object instead of a list.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/live/videolivehome")
    Call<LiveRecordHome> getHome(@Field("placeholder") String placeholder);

    /**
     * 获取直播类型
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/live/getlivetype")
    Call<BaseListBean<SimpleBean>> getLiveTypes(@Field("placeholder") String placeholder);
}
