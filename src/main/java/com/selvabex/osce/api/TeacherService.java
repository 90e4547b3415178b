/*
 * Retrofit endpoints for the teacher-selection flow, called through TeacherApi. Each is a
 * URL-encoded POST relative to the Retrofit base URL.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.ClinicalTeacher;
import com.selvabex.osce.Beans.TeacherInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TeacherService {
    /**
     * Paged teacher list filtered by app type and department; every value, including the page
     * numbers, is sent as a string.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/getteacher")
    Call<BaseListBean<ClinicalTeacher>> getTeachers(@Field("type") String appType, @Field("deptid") String deptId,
                                                       @Field("page") String page, @Field("pagesize") String pageSize);

    /**
     * Apply and cancel carry no data of their own beyond the placeholder field that form encoding
     * requires.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/apply")
    Call<BaseBean> applyForTeacher(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/cancel")
    Call<BaseBean> cancelApply(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/approve")
    Call<BaseBean> approveApplication(@Field("teacherid") String applyUserId,
                                      @Field("ispassed") String passApproval, @Field("reason") String reason);

    /**
     * Returns a single TeacherInfo object rather than a list.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/myinfo")
    Call<TeacherInfo> getMyInfo(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/ChooseTeacher/myapproverecord")
    Call<BaseListBean<ApprovePerson>> getApproveRecords(@Field("placeholder") String placeholder);
}
