/*
 * Retrofit interface for the server endpoints the app calls; ApiRequests obtains an implementation
 * through RetrofitClient.getRetrofit().create. Each method posts a form-encoded body to an
 * index.php?s=Home/... route. The @Field names set the keys sent on the wire, and the return
 * type's argument sets the bean that the response body is converted into. Two methods take their
 * route at call time through @Url, and three take a whole @FieldMap. A method only builds a Call;
 * nothing is sent until a caller enqueues or executes it.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.AssessListBean;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.CaseListBean;
import com.selvabex.osce.Beans.CaseTypeListBean;
import com.selvabex.osce.Beans.CheckRecodeListBean;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.Beans.MyStudentsListBean;
import com.selvabex.osce.Beans.ObjsBeanList;
import com.selvabex.osce.Beans.OnLineExam;
import com.selvabex.osce.Beans.OutDepartmentExam;
import com.selvabex.osce.Beans.Person;
import com.selvabex.osce.Beans.Person1;
import com.selvabex.osce.Beans.Practice;
import com.selvabex.osce.Beans.RealTimeInfo;
import com.selvabex.osce.Beans.RoomListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.SimpleBeanExtend;
import com.selvabex.osce.Beans.SkillExamBean;
import com.selvabex.osce.Beans.SkillExamDetailBean;
import com.selvabex.osce.Beans.StationDetailBean;
import com.selvabex.osce.Beans.Teacher;
import com.selvabex.osce.Beans.Times;
import com.selvabex.osce.Beans.TrainRoundDetail;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.Beans.TurnDetail;
import com.selvabex.osce.Beans.TurnListBean;
import com.selvabex.osce.Beans.TurnSubject;
import com.selvabex.osce.Beans.UserListBean;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiService2 {
    /**
     * get the case types of the training plan
     *
     * @param planid
     * @param cycleid
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/getMyTraningPlan")
    Call<CaseTypeListBean> getTrainingPlan(@Field("planid") String planid, @Field
            ("cycleid") String cycleid);


    /**
     * get user check records
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/mycheckrecord")
    Call<CheckRecodeListBean> getCheckRecords(@Field("page") String page, @Field("pagesize") String pagesize,
                                              @Field("type") String type);

    /**
     * Sends the plan, cycle, type and requirement ids as four fields; the response becomes a
     * CaseListBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/getMyCase")
    Call<CaseListBean> getCases(@Field("planid") String planid, @Field("cycleid") String cycleid,
                                @Field("typeid") String typeid, @Field("requireid") String requireid
    );

    /**
     * All five filters and paging values are strings; the response is a BaseListBean of
     * TrainingBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/mytraining")
    Call<BaseListBean<TrainingBean>> getTrainings(
            @Field("status") String status,
            @Field("traintype") String traintype, @Field("page") String page, @Field("pagesize") String pagesize,
            @Field("type") String type);


    /**
     * monthtype arrives as text because ApiRequests turns its int into a string.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/cancelteacher")
    Call<BaseBean> cancelTeacher(@Field("planid") String planId, @Field("cycleid")
            String cycleId, @Field("year") String year, @Field("month") String month, @Field("id") String id,
                                 @Field("monthtype") String monthtype
    );

    /**
     * teacherid sits between year and month here, so callers must pass arguments in exactly this
     * position order.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/assignteacher")
    Call<BaseBean> assignTeacher(@Field("planid") String planId, @Field("cycleid") String cycleId,
                                 @Field("year") String year, @Field("teacherid") String teacherId,
                                 @Field("month") String month, @Field("studentid") String studentId,
                                 @Field("monthtype") String monthtype
    );


    /**
     * @param stringStringHashMap form fields of the case
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/addCase")
    Call<BaseBean> addCase(@FieldMap HashMap<String, String> stringStringHashMap);

    @FormUrlEncoded
    @POST
    Call<Times> checkIn(@FieldMap HashMap<String, String> map, @Url String url
    );

    /**
     * The same "eid" key as getTeacherExamDetail, but a different route and a SkillExamDetailBean
     * response.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/examnew/examdetailforstudent")
    Call<SkillExamDetailBean> getStudentExamDetail(@Field("eid") String eid);

    /**
     * The teacher view of an exam; the response becomes a StationDetailBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/examnew/examdetailforteacher")
    Call<StationDetailBean> getTeacherExamDetail(@Field("eid") String eid);

    /**
     * The Java parameter eid is sent under the key "examid".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/getarrange")
    Call<OutDepartmentExam> getArrange(@Field("id") String id, @Field("examid") String eid);

    /**
     * The parameter named type holds a training id and is sent as "tid".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/trainingcheckrecord")
    Call<CheckRecodeListBean> getTrainingCheckRecords(@Field("page") String page, @Field("pagesize")
            String pagesize, @Field("tid") String type);

    /**
     * Four filter fields; the response is a list of Person1.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/memberdetail")
    Call<BaseListBean<Person1>> getMemberDetail(@Field("year") String year,
                                                @Field("month") String month,
                                                @Field("deptid") String deptid,
                                                @Field("type") String type
    );

    /**
     * Returns the same TurnDetail type as getCurrentCycleDetail, but for an explicit plan, cycle,
     * year and month.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/cycledetail")
    Call<TurnDetail> getCycleDetail(@Field
                                            ("planid") String planid, @Field("cycleid") String cycleid, @Field
                                            ("year") String year, @Field("month") String month, @Field
                                            ("monthtype") String montytype
    );

    /**
     * Six fields; the parameter montytype is sent as "monthtype".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/applyexam")
    Call<BaseBean> applyExam(@Field("year") String year, @Field("month") String month
            , @Field("planid") String planid, @Field("cycleid") String cycleid, @Field("id") String id,
                             @Field("monthtype") String montytype
    );

    /**
     * idlist and scorelist are each one string field, not repeated fields.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/assessment")
    Call<BaseBean> submitAssessment(@Field("id") String id, @Field("planid") String planid,
                                    @Field("cycleid") String cycleid, @Field("year")
                                            String year, @Field("month") String month,
                                    @Field("idlist") String idlist, @Field("scorelist") String scorelist
    );

    /**
     * Each map key becomes a form key exactly as written, so the key names chosen in
     * ApiRequests.applyTrain are what the server receives.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/applytrain")
    Call<BaseBean> applyTrain(@FieldMap HashMap<String, String> map);

    /**
     * The parameter trainId is sent as "tid"; the response becomes an ObjsBeanList.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/ckuserlist")
    Call<ObjsBeanList> getCkUserList(@Field("tid") String trainId);


    /**
     * id comes first and examid second; ApiRequests switches its own arguments to match.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/examnew/getonlineexamdetail")
    Call<OnLineExam> getOnlineExamDetail(@Field("id") String id, @Field("examid") String examid);

    /**
     * The "type" field carries the value that ApiRequests calls status.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/practice/skilllist")
    Call<BaseListBean<Practice>> getSkillList(@Field("type") String type, @Field("page") String page,
                                              @Field("pagesize") String pagesize);

    /**
     * "content" carries the title and "projectid" carries the type id.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/practice/create")
    Call<BaseBean> createPractice(@Field("content") String
                                          content, @Field("starttime") String starttime, @Field
                                          ("stoptime") String stoptime, @Field("desc") String des, @Field
                                          ("projectid") String projectid
    );

    /**
     * number comes second, after id, and before the plan and period fields.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/inputnumber")
    Call<BaseBean> inputNumber(
            @Field("id") String id,
            @Field("number") String number,
            @Field("planid") String planid,
            @Field("cycleid") String cycleid,
            @Field("year") String year,
            @Field("month") String month
    );


    /**
     * Declares a "placeholder" field because a form-encoded method needs at least one field;
     * callers fill it with "". The other placeholder methods below follow the same rule.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/mycycle")
    Call<BaseListBean<TurnSubject>> getMyCycles(@Field("placeholder") String placeholder);

    /**
     * The parameter trainId is sent as "trainid".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/jointrain")
    Call<BaseBean> joinTrain(@Field("trainid") String trainId, @Field("type") String type);

    /**
     * status is sent as "approvestatus".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/practice/approve")
    Call<BaseBean> approvePractice(@Field("approvestatus") String status, @Field("pid") String pid,
                                   @Field("result") String result);

    /**
     * Returns the numbers as a list of SimpleBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/getnumber")
    Call<BaseListBean<SimpleBean>> getNumber(
            @Field("id") String id,
            @Field("planid") String planid,
            @Field("cycleid") String cycleid,
            @Field("year") String year,
            @Field("month") String month);

    /**
     * Six fields; the response is a list of Evaluate.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Cycle/evaluateprogress")
    Call<BaseListBean<Evaluate>> getEvaluateProgress(
            @Field("year") String year,
            @Field("month") String month,
            @Field("monthtype") String montytype,
            @Field("planid") String planid,
            @Field("cycleid") String cycleid,
            @Field("id") String id
    );

    /**
     * Takes only the placeholder; the response becomes a TurnDetail.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/currentcycledetail")
    Call<TurnDetail> getCurrentCycleDetail(@Field("placeholder") String
                                                   placeholder);

    /**
     * status receives "1" or "2" from ApiRequests.approveTraining.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/record/approvaltraining")
    Call<BaseBean> approveTraining(@Field("trainingid") String trainingid,
                                   @Field("status") String status);

    /**
     * The parameter ctrl is sent under the key "page".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/mycyclerecord")
    Call<TurnListBean> getCycleRecords(@Field("page") String ctrl,
                                       @Field("year") String year,
                                       @Field("month") String month);

    /**
     * Five identifying fields; the response becomes an AssessListBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/getassessment")
    Call<AssessListBean> getAssessment(@Field("id") String id, @Field("planid")
            String planid,
                                       @Field("cycleid") String
                                               cycleid, @Field("year") String year, @Field("month") String month
    );


    /**
     * pid is the only field.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/practice/cancel")
    Call<BaseBean> cancelPractice(@Field("pid") String pid);

    @FormUrlEncoded
    @POST
    Call<BaseListBean<RealTimeInfo>> getRealTimeInfo(@Url String url, @Field("placeholder") String placeholder);

    /**
     * The parameter traintype is sent as "tid".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/getroom")
    Call<RoomListBean> getRooms(@Field("tid") String traintype, @Field("starttime") String
            starttime, @Field("endtime") String endtime
    );


    /**
     * status is the only field; the response is a list of Practice.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/practice/lists")
    Call<BaseListBean<Practice>> getPractices(@Field("status") String status);

    /**
     * Paged list; status, page and pagesize are all strings.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/getoscelist4admin  ")
    Call<BaseListBean<SkillExamBean>> getOsceList(@Field("status") String status, @Field("page") String page,
                                                  @Field("pagesize") String pagesize);

    /**
     * The parameter named pagesize carries the cycle id under "cycleid".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/depteacherlist")
    Call<BaseListBean<Person>> getDeptTeachers(@Field("cycleid") String pagesize);

    /**
     * Sends deptid, year and month; the response is a list of SimpleBeanExtend.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/deptstudent")
    Call<BaseListBean<SimpleBeanExtend>> getDeptStudents(@Field("deptid") String deptid,
                                                         @Field("year") String year,
                                                         @Field("month") String month
    );

    /**
     * Returns a single Teacher object rather than a list.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/getUserTeacher")
    Call<Teacher> getUserTeacher(@Field("placeholder") String placeholder);

    /**
     * Placeholder-only request for the groups, returned as a list of SimpleBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/grouplist")
    Call<BaseListBean<SimpleBean>> getGroupList(
            @Field("placeholder") String placeholder);

    /**
     * Placeholder-only request for the training types, returned as a list of SimpleBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/gettraintype")
    Call<BaseListBean<SimpleBean>> getTrainTypes(
            @Field("placeholder") String placeholder);

    /**
     * status is the only field; the response is a list of SkillExamBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/invigilatelist")
    Call<BaseListBean<SkillExamBean>> getInvigilateList(@Field("status") String status);

    /**
     * Placeholder-only request; the response is a list of Person.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/getteacherlist")
    Call<BaseListBean<Person>> getTeacherList(
            @Field("placeholder") String placeholder);

    /**
     * get department teachers by role
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getDepartmentTeachers")
    Call<BaseListBean<Person>> getDepartmentTeachers(@Field("role") String role);

    /**
     * get group members
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/groupmemberlist")
    Call<BaseListBean<Person>> getGroupMembers(@Field("gid") String gid);

    /**
     * get department members by role
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getDepartmentMembers")
    Call<BaseListBean<Person>> getDepartmentMembers(@Field("role") String role);

    /**
     * get department students by role
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/getDepartmentStudents")
    Call<BaseListBean<Person>> getDepartmentStudents(@Field("role") String role);

    /**
     * The parameter named role holds a training id and is sent as "tid".
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/traininguserlist")
    Call<UserListBean> getTrainingUsers(
            @Field("tid") String role);

    /**
     * Placeholder-only request; the response becomes a MyStudentsListBean.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/mycyclestudent")
    Call<MyStudentsListBean> getMyCycleStudents(@Field("placeholder")
                                                        String placeholder);

    /**
     * get training round detail
     *
     * @param trainingId
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/trainingdetail")
    Call<TrainRoundDetail> getTrainingDetail(@Field("id") String trainingId);

    /**
     * get training students
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Record/trainingstudents ")
    Call<BaseListBean<JoinStudents>> getTrainingStudents(@Field("id") String id);

    /**
     * get train project list
     *
     * @param placeholder
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Practice/trainproject")
    Call<BaseListBean<SimpleBean>> getTrainProjects
    (@Field("placeholder") String placeholder);
}
