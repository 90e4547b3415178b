/*
 * Declares the Retrofit endpoints for activities, skill evaluations, records and organization
 * documents. Every endpoint is a POST, resolved against the base URL of the Retrofit instance that
 * creates the proxy, except the two that take an absolute @Url so the caller can choose the path
 * at run time. Most methods are form-encoded with named fields, while the four uploads take a
 * ready-made multipart RequestBody. Each method returns an unstarted Call for the request helpers
 * to enqueue, and its type parameter names the bean that the response body is converted to.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CheckRecodeListBean;
import com.selvabex.osce.Beans.ClinicalSkillTotal;
import com.selvabex.osce.Beans.CommentListBean;
import com.selvabex.osce.Beans.DepartDocument;
import com.selvabex.osce.Beans.ExcelBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.Beans.MoreTeacher;
import com.selvabex.osce.Beans.RecordDetail;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.SKillEvaluateBen;
import com.selvabex.osce.Beans.Score;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.SkillEvaluateDetail;
import com.selvabex.osce.Beans.SkillProject;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ActivityService {


    /**
     * Sends reading progress as time, progress and currentPage, together with the document and
     * organization ids.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Cycle/commitprogress")
    Call<BaseBean> commitProgress(@Field("time") long time,
                                           @Field("progress") int progress,
                                           @Field("currentPage") int currentPage,
                                           @Field("documentId") long documentId,
                                           @Field("orgid") long orgid);



    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getskilldetail4teacher")
    Call<ClinicalSkillTotal> getSkillDetailForTeacher(@Field("deptid") String deptid);

    /**
     * Looks up the evaluation project for a student and teacher pair.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/skillevaluationproject")
    Call<SkillProject> getSkillEvaluationProject(@Field("studentid") String studentid,
                                                 @Field("teacherid")String teacherid);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getskilllist4teacher")
    Call<BaseListBean<SKillEvaluateBen>> getSkillListForTeacher(@Field("teacherid") String teacherid,
                                                                @Field("page") String page,
                                                                @Field("pagesize") String pagesize);
    /**
     * The fields are declared in the order type, page, pagesize, activitytype, and callers'
     * arguments map onto them in that order.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/skillevaluationlist")
    Call<BaseListBean<SKillEvaluateBen>> getSkillEvaluationList(@Field("type") String type,
                                                                @Field("page") String page,
                                                                @Field("pagesize") String pagesize,
                                                                @Field("activitytype") String activitytype);

    @FormUrlEncoded
    @POST
    Call<BaseListBean<Rounds>> getRoundList(@Field("type") String apitype,
                                                                @Field("page") String page,
                                                                @Field("pagesize") String pagesize,
                                                                @Field("activitytype") String activitytype,
                                                                 @Url String url);

    /**
     * Each map entry becomes one form field; a null value makes Retrofit fail the call, so callers
     * fill the map with strings only.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/skillevaluationapply")
    Call<BaseBean> applySkillEvaluation(@FieldMap HashMap<String,String> map);

    /**
     * Returns the raw ResponseBody, so no converter runs and the caller has to read and close the
     * body itself.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> postFormToUrl(@FieldMap HashMap<String,String> map,@Url String url);
    /**
     * Not form-encoded: the caller builds the complete multipart body, and the request takes its
     * content type from that body.
     */
    @POST("index.php?s=Home/Activity/teachingRoundApply")
    Call<BaseBean> applyTeachingRound(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getskilldetail4dept")
    Call<ClinicalSkillTotal> getSkillDetailForDept(@Field("deptid") String deptid);

    /**
     * Returns the evaluation table rows as a list of ExcelBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getskillevaluationtable")
    Call<BaseListBean<ExcelBean>> getEvaluateTable(@Field("projectid") String projectid,
                                           @Field("projectname")String projectname);

    /**
     * The evaluation is identified by the form field evaluateid.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getskillcomment")
    Call<CommentListBean> getSkillComments(@Field("evaluateid") String id, @Field("page") String page, @Field("pagesize") String pagesize);
    /**
     * Pages through a department's activities filtered by type.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getactivitylist4dept")
    Call<BaseListBean<SKillEvaluateBen>> getActivityListForDept(@Field("deptid") String deptid,
                                                                  @Field("type") String type,
                                                                  @Field("page") String page,
                                                                  @Field("pagesize") String pagesize);

    /**
     * All five values are sent as strings; the caller converts the numeric id and sex.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/patientinformation")
    Call<BaseBean> updatePatientInfo(@Field("evaluateid") String evaluateid,
                                                          @Field("patient") String patient,
                                                          @Field("sex") String sex,
                                                          @Field("casenumber")String casenumber,
                                                          @Field("extend")String extend);

    /**
     * Multipart body built by submitSkillScores, containing encrypted text parts plus the image
     * parts.
     */
    @POST("index.php?s=Home/Activity/setscore")
    Call<BaseBean> setScore(@Body RequestBody body);

    /**
     * The evaluation id is sent under the field name id.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/skillevaluationdetail")
    Call<SkillEvaluateDetail> getSkillEvaluationDetail(@Field("id") String evaluateid);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getFiles")
    Call<BaseListBean<FileInfo>> getFiles(@Field("activityid") String activityid, @Field("usage") String usage);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getEvaluates")
    Call<CommentListBean> getEvaluates(@Field("activityid") String activityid,@Field("page") String page,@Field("pagesize") String pagesize);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/commentskillevaluate")
    Call<BaseBean> commentSkillEvaluate(@Field("evaluateid") String evaluateid,
                                                         @Field("content") String content,
                                                         @Field("reply") String reply,
                                                         @Field("at") String at);

    /**
     * Multipart body built by submitConclusion.
     */
    @POST("index.php?s=Home/Activity/sunmitconclision")
    Call<BaseBean> submitConclusion(@Body RequestBody body);

    /**
     * Cancels a skill evaluation by evaluateid; cancelActivity below cancels other activities.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/cancelskillevaluate")
    Call<BaseBean> cancelSkillEvaluate(@Field("evaluateid") String evaluateid);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getactivityscount4dept")
    Call<ClinicalSkillTotal> getActivityCountForDept(@Field("deptid") String deptid,
                                                               @Field("type") String type);

    /**
     * The fields are declared as activityid, pagesize, page, and callers must pass their arguments
     * in that order.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/checkrecord")
    Call<CheckRecodeListBean> checkRecord(@Field("activityid") String activityid,
                                                          @Field("pagesize") String pagesize,
                                                          @Field("page") String page);

    /**
     * Posts an evaluation of an activity as four positional fields.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/Evaluate")
    Call<BaseBean> evaluateActivity(@Field("activityid") String activityid,
                                                         @Field("content") String content,
                                                         @Field("reply") String reply,
                                                         @Field("at") String at);

    /**
     * Multipart body holding only the signature part.
     */
    @POST("index.php?s=Home/Cycle/signincycleorg")
    Call<BaseBean> signInCycleOrg(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getSkillEvaluateTeachers")
    Call<MoreTeacher> getSkillEvaluateTeachers(@Field("placeholder") String placeholder);

    /**
     * oppinon carries the decision code that the caller chooses.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/approveactivity")
    Call<BaseBean> approveActivity(@Field("activityid") String activityid,
                                    @Field("oppinon") String oppinon,
                                    @Field("reason") String reason);

    /**
     * The supervisor id is sent under the field name id.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/addSupervisor")
    Call<BaseBean> addSupervisor(@Field("activityid") String activityid,
                                                      @Field("id") String supervisor_id,
                                                      @Field("score") String score,
                                                      @Field("forteacher") String forteacher);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getSkillEvaluateStudents")
    Call<MoreTeacher> getSkillEvaluateStudents(@Field("placeholder") String placeholder);

    /**
     * Returns the scores for one evaluation as a list of Score.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getskillevalutescore")
    Call<BaseListBean<Score>> getSkillEvaluateScore(@Field("id") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/teachingRoundDetail")
    Call<RoundDetail> getTeachingRoundDetail(@Field("roundid") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/recordDetail")
    Call<RecordDetail> getRecordDetail(@Field("recordid") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/inventoryModel")
    Call<BaseListBean<SimpleBean>> getInventoryModel(@Field("placeholder") String placeholder);

    /**
     * Joins an activity; leaveActivity and cancelActivity send the same single activityid field.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/joinActivity")
    Call<BaseBean> joinActivity(@Field("activityid") String id);
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/leaveActivity")
    Call<BaseBean> leaveActivity(@Field("activityid") String id);
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/cancel")
    Call<BaseBean> cancelActivity(@Field("activityid") String id);

    /**
     * Lists the students taking part in an activity.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/evaluationstudents")
    Call<BaseListBean<JoinStudents>> getEvaluationStudents(@Field("activityid") String activityid);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getdiscussimage")
    Call<BaseListBean<FileInfo>> getDiscussImages(@Field("activityid") String activityid);

    /**
     * Lists organization documents, with the empty placeholder field again.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Cycle/orgdocumentlist")
    Call<DepartDocument> getOrgDocumentList(@Field("placeholder") String placeholder);
}
