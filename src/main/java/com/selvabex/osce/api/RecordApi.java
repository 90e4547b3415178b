/*
 * Declares the Retrofit endpoints for a user's archive records. Each is a form-encoded POST under
 * Home/Record, mostly keyed by an id field. Each returns either a single info or home bean or a
 * list of one record type. getJoinStudents differs by taking its whole route from @Url, with page
 * and pagesize as form fields.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.ArchiveHomeBean;
import com.selvabex.osce.Beans.ArchiveInfoBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.Beans.Enrollmentrecord;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.Beans.PaperRecord;
import com.selvabex.osce.Beans.Rewards;
import com.selvabex.osce.Beans.Routine;
import com.selvabex.osce.Beans.Workrecord;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RecordApi {
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/userinfo")
    Call<ArchiveInfoBean> getUserInfo(@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/routine")
    Call<BaseListBean<Routine>> getRoutine(@Field("page") String page, @Field("id") String id);

    @FormUrlEncoded
    @POST
    Call<BaseListBean<JoinStudents>> getJoinStudents(@Field("page") String page, @Field("pagesize") String pagesize, @Url String url);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/educationrecord")
    Call<BaseListBean<Educationrecord>> getEducationRecords(@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/workrecord")
    Call<BaseListBean<Workrecord>> getWorkRecords(@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/certificate")
    Call<BaseListBean<Certificate>> getCertificates(@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/rewards")
    Call<BaseListBean<Rewards>> getRewards(@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/paperrecord")
    Call<BaseListBean<PaperRecord>> getPaperRecords(@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/enrollmentrecord")
    Call<BaseListBean<Enrollmentrecord>> getEnrollmentRecords(@Field("id") String id);

    /**
     * placeholder is the one field a form-encoded POST needs, since this route takes no other
     * input.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/mainpage")
    Call<ArchiveHomeBean> getMainPage(@Field("placeholder") String placeholder);
}
