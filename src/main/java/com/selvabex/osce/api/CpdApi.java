/*
 * Declares the Retrofit endpoints for the CPD section. Every method form-encodes its arguments
 * into a POST to an index.php route under Home/CPD and returns a Call that does nothing until it
 * is enqueued or executed. Read routes return list wrappers of bean types, or CPDTrainList and
 * CommentListBean for trainings and comments. The apply, createcomment and updatelearntime routes
 * return a plain BaseBean result. CpdClient obtains the implementation through Retrofit.create.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CPDEvaluate;
import com.selvabex.osce.Beans.CPDExam;
import com.selvabex.osce.Beans.CPDStudyPlan;
import com.selvabex.osce.Beans.CPDTimes;
import com.selvabex.osce.Beans.CPDTrainList;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.Beans.Document;
import com.selvabex.osce.Beans.DocumentType;
import com.selvabex.osce.Beans.SimpleBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CpdApi {
    /**
     * The placeholder field carries no arguments of its own; Retrofit refuses a form-encoded
     * method with no field, so this otherwise parameterless request still needs one.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/plantypes")
    Call<BaseListBean<SimpleBean>> getPlanTypes(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/moduledocumenttypes")
    Call<BaseListBean<DocumentType>> getModuleDocumentTypes(@Field("planid") String planid, @Field("moduleid") String moduleid);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/documents")
    Call<BaseListBean<Document>> getDocuments(@Field("planid") String planid, @Field("moduleid") String moduleid, @Field("typeid") String typeid);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/gettrain")
    Call<CPDTrainList> getTrainList(@Field("type") String type, @Field("planid") String planid, @Field("moduleid") String moduleid, @Field("major") String major);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/studyplan")
    Call<BaseListBean<CPDStudyPlan>> getStudyPlans(@Field("type") String type);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/getexam")
    Call<BaseListBean<CPDExam>> getExams(@Field("planid") String planid, @Field("moduleid") String moduleid);


    /**
     * page and pagesize are declared as strings, so callers must format numeric paging values
     * before calling.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/getcomment")
    Call<CommentListBean> getComments(@Field("id") String id,@Field("page") String page,@Field("pagesize") String pagesize);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/apply")
    Call<BaseBean> applyForTraining(@Field("projectid") String projectid, @Field("recordid") String recordid, @Field("timeid") String timeid,@Field("type")String type);

    /**
     * The element type is written fully qualified because Module is not among the imports above.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/planmodules")
    Call<BaseListBean<com.selvabex.osce.Beans.Module>> getPlanModules(@Field("planid") String planid);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/geteval")
    Call<BaseListBean<CPDEvaluate>> getEvaluations(@Field("planid") String planid, @Field("moduleid") String moduleid);


    /**
     * reply is posted as its own form field next to content, and id selects the target of the
     * comment.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/createcomment")
    Call<BaseBean> createComment(@Field("id") String id, @Field("content") String content,
                                 @Field("reply")String reply);


    /**
     * The module value goes out under the field name mouldid, not moduleid as in the other CPD
     * routes. seconds is sent as a string.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/updatelearntime")
    Call<BaseBean> updateLearnTime(@Field("id") String id, @Field("planid") String planid, @Field("mouldid") String mouldid, @Field("seconds") String seconds);

    @FormUrlEncoded
    @POST("index.php?s=Home/CPD/gettime")
    Call<BaseListBean<CPDTimes>> getTimes(@Field("projectid") String projectid);
}
