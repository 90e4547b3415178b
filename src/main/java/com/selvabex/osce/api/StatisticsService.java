/*
 * Retrofit endpoints for the statistics screens, used by StatisticsApi. Each method posts a
 * URL-encoded form of group, exam, station, title, grade or label ids. Replies are decoded into
 * one of a few shapes: SimpleBean id lists, StatisticsBean or StationStudents lists, or
 * StatisticsBeanList for averages. Paths are relative to the Retrofit base URL, and path and field
 * names are sent exactly as written, including lableid and getlable4exam.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.Beans.StatisticsBean;
import com.selvabex.osce.Beans.StatisticsBeanList;
import com.selvabex.osce.Beans.StatisticsExamAndStation;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StatisticsService {
    /**
     * Lists a group's exams as SimpleBean items; the station, grade and title lists below are
     * keyed by group and exam together.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getexam4group")
    Call<BaseListBean<SimpleBean>> getExamsByGroup(@Field("groupid") String id);

    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getstation4exam")
    Call<BaseListBean<SimpleBean>> getStationsByExam(@Field("groupid") String gid, @Field("examid") String exam);

    /**
     * Labels are keyed by group, exam and station together and come back as StatisticsBean items.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getlable4exam")
    Call<BaseListBean<StatisticsBean>> getLabels(@Field("groupid") String groupId,
                                                 @Field("examid") String examId, @Field("stationid") String stationId);

    /**
     * 获取考站的学生
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getstudents4exam")
    Call<BaseListBean<StationStudents>> getStudents(@Field("groupid") String groupId, @Field("examid") String examId,
                                                   @Field("stationid") String stationId, @Field("lableid") String labelId);

    /**
     * Keyed only by the group id, unlike the other average queries, which also send a grade id.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getavgscore4stationexam")
    Call<BaseListBean<StatisticsExamAndStation>> getStationAverages(@Field("groupid") String groud_id);

    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getgrade4exam")
    Call<BaseListBean<SimpleBean>> getGradesByExam(@Field("groupid") String gid, @Field("examid") String exam);

    /**
     * Field order is group, grade, exam, and StatisticsApi reorders its arguments to match; the
     * parameter named titleId fills the gradeid field.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getavgscore4student")
    Call<StatisticsBeanList> getStudentAverages(@Field("groupid") String gid,@Field("gradeid") String titleId,
                                     @Field("examid") String exid);

    /**
     * Uses the same filters as getStudents but with titleid in place of stationid, and returns the
     * same StationStudents shape.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getlosescorestudents4title")
    Call<BaseListBean<StationStudents>> getLostScoreStudents(@Field("groupid") String groupId,
                                                             @Field("examid") String examId, @Field("titleid") String titleId,
                                                             @Field("lableid") String labelId);

    /**
     * 获取我的考核成绩与平均分
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getmyscoreandavgscore4exam")
    Call<BaseListBean<StatisticsBean>> getMyExamScore(@Field("examid") String examId);

    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/gettitle4exam")
    Call<BaseListBean<SimpleBean>> getTitlesByExam(@Field("groupid") String gid, @Field("examid") String exam);

    /**
     * The examid value arrives through the parameter named goal.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getlosescore4student")
    Call<BaseListBean<StatisticsBean>> getLostScores(@Field("groupid") String gid, @Field("examid") String goal, @Field("titleid") String title);

    /**
     * Returns a StatisticsBeanList, the same shape as getStudentAverages.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getavgscore4group")
    Call<StatisticsBeanList> getGroupAverages(@Field("groupid") String groupId, @Field("gradeid") String examId);

    /**
     * Per-title counterpart of getMyExamScore, narrowed by titleid.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/statistics/getmyscoreandavgscore4title")
    Call<BaseListBean<StatisticsBean>> getMyTitleScore(@Field("examid") String examId, @Field("titleid") String titleId);
}
