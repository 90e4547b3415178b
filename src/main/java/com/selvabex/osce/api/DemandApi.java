/*
 * Declares Retrofit endpoints for score and evaluation data. Four form-encoded POSTs under
 * Home/Demand and Home/examnew return lists of Score or Evaluate beans. setScore instead takes a
 * prebuilt RequestBody as the whole request body, which lets DemandClient send a multipart form
 * with an optional file.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.Score;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DemandApi {

    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/evaluatedetail")
    Call<BaseListBean<Score>> getEvaluateDetail(@Field("id") String id, @Field("ck") String ck);


    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/scoredetail")
    Call<BaseListBean<Score>> getScoreDetail(@Field("id") String id, @Field("eid") String eid, @Field("sid") String sid, @Field("tid") String tid);


    @FormUrlEncoded
    @POST("index.php?s=Home/examnew/scoredetail")
    Call<BaseListBean<Score>> getExamScoreDetail(@Field("id") String id, @Field("eid") String eid, @Field("sid") String sid,@Field("stationid") String stationid,@Field("teacherid") String teacherid);

    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/evaluate")
    Call<BaseListBean<Evaluate>> getEvaluates(@Field("page") String page, @Field("pagesize") String pagesize, @Field("type") String type, @Field("tid") String tid, @Field("status") String status, @Field("traintype") String traintype);



    /**
     * Without FormUrlEncoded, the body's own media type becomes the request content type, for
     * example the multipart form that DemandClient.submitScore builds.
     */
    @POST("index.php?s=Home/examnew/setscore")
    Call<BaseBean> setScore(@Body RequestBody requestBody);


}
