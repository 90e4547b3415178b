/*
 * Declares the backend endpoints the app calls, one method per server action, almost all as POST
 * to an index.php route named in the s query parameter. Retrofit turns each method into a Call
 * from the shared instance in RetrofitClient, so every request passes through that client's
 * SignInterceptor before it is sent. Most methods are form-encoded, so their arguments become
 * FormBody fields, which the interceptor encrypts and puts after its own signing fields. The
 * methods that take a raw RequestBody are rewritten only when that body is multipart. Replies are
 * decoded into the bean types by the Gson converter factory, except where the return type is
 * ResponseBody.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.Attendance;
import com.selvabex.osce.Beans.AttendanceListBean;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CheckCount;
import com.selvabex.osce.Beans.ExamError;
import com.selvabex.osce.Beans.InfoBean;
import com.selvabex.osce.Beans.LeaveBean;
import com.selvabex.osce.Beans.LoginBean;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.Beans.SkillFinishTitle;
import com.selvabex.osce.Beans.SkillStation;
import com.selvabex.osce.Beans.SkillStationAdmin;
import com.selvabex.osce.Beans.StatiBean;
import com.selvabex.osce.Beans.StationStudents;
import com.selvabex.osce.Beans.StudyScoreList;
import com.selvabex.osce.Beans.TeacherStationBean;
import com.selvabex.osce.Beans.UserCenterBean;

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

/**
 * Retrofit checks each method's annotations the first time that method is called, so a broken
 * declaration fails at call time with an IllegalArgumentException, not at compile time.
 */
public interface ApiService {
    //登录
    @POST("index.php?s=Home/Index/login")
    @FormUrlEncoded
    Call<LoginBean> login(@Field("tel") String tel,
                          @Field("password") String password);

    /**
     * Shares its route with uploadVerification but sends a form. The argument rzName travels in
     * the tel field, rzCode in code and rzPhone in password, so callers must pass the values in
     * that order.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/renzheng")
    Call<BaseBean> verifyIdentity(@Field("tel") String rzName,
                                  @Field("code") String rzCode,
                                  @Field("password") String rzPhone);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/leaveapply")
    Call<BaseBean> applyLeave(@Field("type") String type,
                              @Field("starttime") String starttime,
                              @Field("endtime") String endtime,
                              @Field("reason") String reason);

    /**
     * page and pagesize are plain strings, so the caller does any numeric formatting before the
     * call.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/mystudentclockinlist")
    Call<BaseListBean<Attendance>> getMyClockInList(@Field("day") String day,
                                      @Field("year") String year,
                                      @Field("month") String month,
                                      @Field("page") String page,
                                      @Field("pagesize") String pagesize);

    /**
     * The wire names are the fixed strings in the annotations, so renaming a Java parameter
     * changes nothing on the server side. For example, distance is still sent as range and
     * longitude as lontitude.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/clockin")
    Call<BaseBean> clockIn(@Field("type") String signType,
                           @Field("latitude") String latitude,
                           @Field("lontitude") String lontitude,
                           @Field("range") String distance,
                           @Field("address") String address,
                           @Field("addressdetail") String addressDetail);

    /**
     * Each map entry becomes one form field and is encrypted by the interceptor like any other
     * field. Retrofit rejects a null key or a null value in the map with an
     * IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/edituserinfo")
    Call<BaseBean> editUserInfo(@FieldMap HashMap<String, String> params);

    /**
     * Raw body: the interceptor adds signing parts only when this is a MultipartBody, and it
     * copies the caller's parts without encrypting them. Any other body type is sent unchanged.
     */
    @POST("index.php?s=Home/Demand/userpic")
    Call<BaseBean> uploadUserPic(@Body RequestBody requestBody);

    /**
     * The placeholder field is there because a form-encoded method must declare at least one
     * field. It also makes the body a FormBody, so the interceptor can add the signing fields.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/myinfo")
    Call<InfoBean> getMyInfo(@Field("placeholder") String placeholder);

    /**
     * Uses the same placeholder pattern as getMyInfo; only the route and the reply type differ.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/ucenter")
    Call<UserCenterBean> getUserCenter(@Field("placeholder") String placeholder);

    /**
     * Argument order: the new password comes first and the old one second.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Index/modifypwd")
    Call<BaseBean> modifyPassword(@Field("newpwd") String newpwd,
                                  @Field("oldpwd") String oldpwd);

    /**
     * type, page and pagesize are sent as given; the reply is decoded as a list bean of LeaveBean
     * entries.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/leavelist")
    Call<BaseListBean<LeaveBean>> getLeaveList(@Field("type") String type,
                                               @Field("page") String page,
                                               @Field("pagesize") String pagesize);

    /**
     * Although it fetches a detail, the reply is typed as a list bean of LeaveBean, not as a
     * single LeaveBean, so callers read the entry out of the list.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/leavedetail")
    Call<BaseListBean<LeaveBean>> getLeaveDetail(@Field("id") String id,
                                                 @Field("year") String year,
                                                 @Field("month") String month,
                                                 @Field("day") String day);

    /**
     * The record is passed as a map, so the set of fields sent depends only on what the caller
     * puts in it.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/record/editeducationrecord")
    Call<BaseBean> editEducationRecord(@FieldMap HashMap<String, String> params);

    /**
     * Shares its route with verifyIdentity but sends a body the caller builds. The interceptor
     * signs that body only if it is a MultipartBody.
     */
    @POST("index.php?s=Home/Demand/renzheng")
    Call<BaseBean> uploadVerification(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/leavereason")
    Call<BaseListBean<SimpleBean>> getLeaveReasons(@Field("placeholder") String placeholder);

    /**
     * The approvers are requested for a time span, given by the same starttime and endtime field
     * names that applyLeave uses.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/leaveapprover")
    Call<BaseListBean<ApprovePerson>> getLeaveApprovers(@Field("starttime") String starttime,
                                                        @Field("endtime") String endtime);

    /**
     * Unlike getMyClockInList, this one is not paged and its reply is a single AttendanceListBean
     * rather than a generic list bean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/clockinlist")
    Call<AttendanceListBean> getClockInList(@Field("id") String id,
                                            @Field("year") String year,
                                            @Field("month") String month);

    /**
     * Four ids select one title at one station of one exam for one student; all four are encrypted
     * form fields.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamdetailbytitle")
    Call<SkillStation> getAnnualExamDetailByTitle(@Field("studentid") String studentid,
                                                  @Field("eid") String eid,
                                                  @Field("stationid") String stationid,
                                                  @Field("titleid") String titleid);

    @FormUrlEncoded
    @POST("index.php?s=Home/record/editpaperrecord")
    Call<BaseBean> editPaperRecord(@FieldMap HashMap<String, String> params);

    /**
     * Another raw-body upload; the same multipart-only signing rule as uploadUserPic applies.
     */
    @POST("index.php?s=Home/demand/applycredit")
    Call<BaseBean> uploadApplyCredit(@Body RequestBody requestBody);

    @FormUrlEncoded
    @POST("index.php?s=Home/Record/leavecancel")
    Call<BaseBean> cancelLeave(@Field("leaveid") String leaveid);

    /**
     * The opinion text goes in the oppinon field, which is the exact name sent on the wire.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/approveleave")
    Call<BaseBean> approveLeave(@Field("leaveid") String leaveid,
                                @Field("oppinon") String oppinon);

    /**
     * The second argument is sent under the field name stationed, and the reply is a list of
     * SkillStation.Teacher entries.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamstationprojectstudent")
    Call<BaseListBean<SkillStation.Teacher>> getStationProjectStudents(@Field("eid") String eid,
                                                                       @Field("stationed") String stationed,
                                                                       @Field("titleid") String titleid);

    /**
     * The score to clear is identified by student, exam and title, and the reason travels with it
     * in the same form.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamclearscore")
    Call<BaseBean> clearExamScore(@Field("studentid") String studentid,
                                     @Field("eid") String eid,
                                     @Field("titleid") String titleid,
                                     @Field("reason") String reason);


    @FormUrlEncoded
    @POST("index.php?s=Home/record/editcertificate")
    Call<BaseBean> editCertificate(@FieldMap HashMap<String, String> params);

    /**
     * Returned as a raw ResponseBody. Retrofit's built-in converters handle that type before the
     * Gson factory is consulted, so the caller parses the content itself.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/record/graduation")
    Call<ResponseBody> getGraduation(@Field("placeholder") String placeholder);

    /**
     * Only year and month are sent, and the reply is a list of CheckCount entries for that month.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/mystudentclockinlistbymonth")
    Call<BaseListBean<CheckCount>> getClockInCountByMonth(@Field("year") String year,
                                                          @Field("month") String month);

    /**
     * Paged the same way as the leave list: type, then page and pagesize as strings.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamgeterrorlist")
    Call<BaseListBean<ExamError>> getExamErrorList(@Field("type") String type,
                                                   @Field("page") String page,
                                                   @Field("pagesize") String pagesize);

    @FormUrlEncoded
    @POST("index.php?s=Home/record/editenrollmentrecord")
    Call<BaseBean> editEnrollmentRecord(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/detailexam")
    Call<StatiBean> getExamDetail(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST
    Call<BaseBean> postContent(@Field("content") String content, @Url String url);

    /**
     * The result and reason for an error entry are sent together, keyed by errorid.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamfixerror")
    Call<BaseBean> fixExamError(@Field("errorid") String errorid,
                                @Field("result") String result,
                                @Field("reason") String reason);

    @FormUrlEncoded
    @POST("index.php?s=Home/record/editworkrecord")
    Call<BaseBean> editWorkRecord(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/detailevaluate")
    Call<StatiBean> getEvaluateDetail(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> fetchFromUrl(@Field("placeholder") String placeholder, @Url String url);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamevaluteforstudent")
    Call<SkillFinishTitle> getStudentEvaluation(@Field("studentid") String studentid,
                                                @Field("eid") String eid,
                                                @Field("titleid") String titleid);

    @FormUrlEncoded
    @POST("index.php?s=Home/record/editrewards")
    Call<BaseBean> editRewards(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/detailcredit")
    Call<StudyScoreList> getCreditDetail(@Field("placeholder") String placeholder);

    /**
     * Unlike the other edit methods, this one sends two fixed fields instead of a map.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/record/editgraduation")
    Call<BaseBean> editGraduation(@Field("time") String time,
                                  @Field("certnumber") String certnumber);

    /**
     * Takes examprojectid where most exam lookups take a station or title id; the reply is a
     * SkillStation.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamprojectteachers")
    Call<SkillStation> getProjectTeachers(@Field("studentid") String studentid,
                                                 @Field("eid") String eid,
                                                 @Field("examprojectid") String examprojectid);

    /**
     * Whatever set of functions the caller wants is packed into one string before the call.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/edithomefunction")
    Call<BaseBean> editHomeFunctions(@Field("functions") String functions);

    /**
     * The group and the exam select the station view, which is decoded as SkillStationAdmin.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamdetailbystation")
    Call<SkillStationAdmin> getExamDetailByStation(@Field("groupid") String groupid,
                                                   @Field("eid") String eid);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamlist ")
    Call<BaseListBean<SkillExamBean>> getExamList(@Field("status") String status);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamallteacher")
    Call<BaseListBean<StationStudents>> getAllTeachers(@Field("groupid") String groupid,
                                                       @Field("eid") String eid);

    /**
     * Admin counterpart of getExamList, with the same status field and reply type.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/adminannualexamlist")
    Call<BaseListBean<SkillExamBean>> getAdminExamList(@Field("status") String status);

    /**
     * Same arguments as getAllTeachers and the same StationStudents list type.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamallstudent")
    Call<BaseListBean<StationStudents>> getAllStudents(@Field("groupid") String groupid,
                                                       @Field("eid") String eid);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/getallbase")
    Call<BaseListBean<SimpleBean>> getAllBases(@Field("placeholder") String placeholder);

    /**
     * Looks an exam up by teacher instead of by student.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamdetailbyteacher")
    Call<SkillStation> getExamDetailByTeacher(@Field("teacherid") String teacherid,
                                              @Field("eid") String eid);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/getalldept")
    Call<BaseListBean<SimpleBean>> getAllDepts(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamdetailforstudent")
    Call<SkillStation> getExamDetailForStudent(@Field("studentid") String studentid,
                                               @Field("eid") String eid);

    /**
     * A single errorid is sent, and the reply is decoded straight into ExamError rather than a
     * list.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamgeterrordetail")
    Call<ExamError> getExamErrorDetail(@Field("errorid") String errorid);

    //管理员端查看某个考试的某个学生
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/adminannualexamdetailforstudent")
    Call<SkillStation> getAdminExamDetailForStudent(@Field("studentid") String studentid,
                                                    @Field("eid") String eid);

    //教师端，获取本人负责的学生
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexammystudent")
    Call<TeacherStationBean> getMyExamStudents(@Field("eid") String eid);

    /**
     * The exam id alone selects the list, which is decoded as Person entries.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/demand/annualexamstudentlist")
    Call<BaseListBean<Person>> getExamStudentList(@Field("eid") String eid);
}
