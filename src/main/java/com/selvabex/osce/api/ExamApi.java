/*
 * Declares the Retrofit endpoints for the question bank and exams. Every route is a POST under
 * index.php: most go to Home/exam, while start, stop and getAllStudentsForExam go to Home/examnew.
 * Most methods take named form fields. saveExamResult and saveExamStudentDetail instead take a
 * HashMap whose entries all become form fields, so the caller chooses the field set. Results come
 * back as question, title, subject, mock-test or online-exam beans, or as a plain BaseBean for
 * updates.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.MockTestListBean;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.Beans.QuestionListBean;
import com.selvabex.osce.Beans.SimpleBaseBean;
import com.selvabex.osce.Beans.Subject;
import com.selvabex.osce.Beans.TitleListBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExamApi {

    /**
     * The placeholder field exists because Retrofit requires at least one field on a form-encoded
     * method; ExamClient sends an empty string in it.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/getallxueke")
    Call<BaseListBean<Subject>> getAllSubjects(@Field("placeholder") String placeholder);
    /**
     * 获取科目列表
     * @param subjectid
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/getxueke")
    Call<BaseListBean<Subject>> getSubjects(@Field("parentId") String subjectid,@Field("type") String type);

    /**
     * 更新我的收藏
     * @param ids
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/updateMycollect")
    Call<BaseBean> updateMyCollect(@Field("titleid") String ids,@Field("action") String action,@Field("type") String type);

    /**
     * 查询题库
     * @param titletype
     * @param number
     * @param subjectid
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/gettitle")
    Call<QuestionListBean> getTitles(@Field("titletype") String titletype, @Field("maxcount") String number, @Field("subjectid") String subjectid, @Field("from")String type);

    /**
     * 保存考试结果
     * @param hashMap
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/saveexamresult")
    Call<BaseBean> saveExamResult(@FieldMap HashMap<String, String> hashMap);


    /**
     * 查询题库类型
     * @param subjectid
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/gettitletype")
    Call<TitleListBean> getTitleTypes(@Field("subjectid") String subjectid);

    /**
     * 更新我的科目
     * @param id
     * @param t
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/myxueke")
    Call<BaseBean> updateMySubject(@Field("subjectid") String id, @Field("type") String t);


    /**
     * 试题详情之解析
     * @param type
     * @param ksId
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/examdetailanswer")
    Call<QuestionListBean> getExamDetailAnswer(@Field("type") String type, @Field("ks_id") String ksId, @Field("id") String id);

    /**
     * 指定题目
     * @param titletype
     * @param subjectid
     * @param start
     * @param pagesize
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/appointtitle")
    Call<QuestionListBean> getAppointedTitles(@Field("titletype") String titletype, @Field("subjectid") String subjectid,@Field("startindex")String start,@Field("pagesize")String pagesize);


    /**
     * Each map entry becomes one form field. Retrofit rejects a null value in a FieldMap, so
     * callers must replace nulls, as ExamClient does with empty strings.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/examstudentdetail")
    Call<BaseBean> saveExamStudentDetail(@FieldMap HashMap<String, String> hashMap);

    /**
     * type is the only field sent, and the result reuses QuestionListBean, the same wrapper
     * returned by gettitle and examdetail.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/getMycollect")
    Call<QuestionListBean> getMyCollects(@Field("type") String type);

    /**
     * Parameters come as type and then ks_id; ExamClient.loadExamDetail takes ksId first and swaps
     * them when calling.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/examdetail")
    Call<QuestionListBean> getExamDetail(@Field("type") String type, @Field("ks_id") String ksId);

    /**
     * start returns a SimpleBaseBean while the matching stop returns a BaseBean, though both send
     * the same three fields. studentid and stationid are filled from the parameters named id and
     * ksId.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/examnew/start")
    Call<SimpleBaseBean> startExam(@Field("examid") String examid, @Field("studentid") String id, @Field("stationid") String ksId);

    /**
     * 模拟考试
     * @param page
     * @param pagesize
     * @return
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/mocktests")
    Call<MockTestListBean> getMockTests(@Field("page") String page, @Field("pagesize") String pagesize);

    /**
     * Same three fields as startExam, posted to the examnew stop route.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/examnew/stop")
    Call<BaseBean> stopExam(@Field("examid") String examid, @Field("studentid") String id, @Field("stationid") String ksId);


    /**
     * The status field is filled from the parameter named type; page and pagesize are strings.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/exam/examonline")
    Call<BaseListBean<OnLineExam>> getOnlineExams(@Field("page") String page, @Field("pagesize") String pagesize,@Field("status") String type);


    /**
     * The examid field is filled from the parameter named type, and the result uses the same
     * OnLineExam list type as getOnlineExams.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/examnew/getAllStudentsForExam")
    Call<BaseListBean<OnLineExam>> getExamStudents(@Field("page") String page, @Field("pagesize") String pagesize,@Field("examid") String type);



}
