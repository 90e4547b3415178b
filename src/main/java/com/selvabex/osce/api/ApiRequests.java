/*
 * Static entry points that turn UI-level arguments into calls on the ApiService2 Retrofit
 * interface and enqueue them with the caller's callback, so each method returns at once and its
 * result arrives later on that callback. Every method gets the service through getService, which
 * creates it lazily and creates it again when RetrofitClient reports a different generation, so a
 * rebuilt Retrofit instance is used from the next request on. Most methods pass arguments straight
 * through. A few reshape them: int month types and page numbers become strings, booleans become
 * fixed codes, nulls in form maps become empty strings, and checkIn and loadInfoByType choose the
 * endpoint URL at run time.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.Beans.Person1;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.Beans.SkillExamDetailBean;
import com.selvabex.osce.Beans.StationDetailBean;
import com.selvabex.osce.Beans.Times;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.CaseListCallback;
import com.selvabex.osce.network.callback.CheckRecordListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.MyStudentsCallback;
import com.selvabex.osce.network.callback.ObjsCallback;
import com.selvabex.osce.network.callback.PersonCallback;
import com.selvabex.osce.network.callback.PracticeCallback;
import com.selvabex.osce.network.callback.RoomCallback;
import com.selvabex.osce.network.callback.SkillExamCallback;
import com.selvabex.osce.network.callback.TrainingListCallback;
import com.selvabex.osce.network.callback.TurnListCallback;
import com.selvabex.osce.network.callback.TurnSubjectCallback;
import com.selvabex.osce.network.callback.UserListCallback;
import com.selvabex.osce.util.StringUtils;

import java.util.HashMap;

import retrofit2.Callback;

/**
 * Has no instance state; the only state shared between calls is the cached service and the
 * generation it was built from, both guarded by the class lock in getService.
 */
public class ApiRequests {

    /**
     * Cached ApiService2 proxy, replaced whenever the recorded generation stops matching
     * RetrofitClient's.
     */
    private static volatile ApiService2 service;
    /**
     * RetrofitClient generation that the cached service was created from; getService compares it
     * on each call.
     */
    private static volatile int serviceVersion;

    // recreate the service whenever the Retrofit client has been rebuilt
    private static ApiService2 getService() {
        // The test and both assignments happen under one lock, so a thread that sees a stale
        // service replaces it before any other thread can test. Example: recorded 3, getGeneration
        // returns 4, so the version becomes 4 and a new proxy is created; later calls that also
        // see 4 reuse that proxy.
        synchronized (ApiRequests.class) {
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(ApiService2.class);
            }
        }
        // Returns the instance that was current when the lock was released.
        return service;
    }

    public static void loadTrainings(String status, String traintype, String page, String pagesize,
                                     String type, TrainingListCallback finishCallback) {
        // All five strings are sent unchanged as form fields with the same names; the caller
        // formats page and pagesize.
        getService().getTrainings(status, traintype, page, pagesize, type)
                .enqueue(finishCallback);
    }

    public static void loadStudentExamDetail(String eid, BaseCallback<SkillExamDetailBean> finishCallback) {
        // eid is the only field; the body is converted to SkillExamDetailBean and handed to the
        // callback.
        getService().getStudentExamDetail(eid).enqueue(finishCallback);

    }

    public static void loadTeacherExamDetail(String eid, BaseCallback<StationDetailBean> finishCallback) {
        // Same eid field as the student variant, but a different endpoint whose response becomes a
        // StationDetailBean.
        getService().getTeacherExamDetail(eid).enqueue(finishCallback);
    }

    public static void checkIn(String sourceuid, String time, String activityId, String
            deviceid, String phone, String latitude,
                               String lontitude, String radius, String addr, String locationDescribe,
                               BaseCallback<Times> finishCallback
    ) {
        // The URL is built here as an absolute address from NetConfig.ip and passed through @Url,
        // so for this call it replaces the base URL that Retrofit would otherwise use.
        String url;
        HashMap<String, String> map = new HashMap<>();
        String baseUrl = "http://" + NetConfig.ip + "/";
        // without a source user the check-in goes through the location endpoint
        if (StringUtils.isEmpty(sourceuid)) {
            // In this branch activityId is sent under "idlist" together with method "1"; the other
            // branch sends it as "activityid" next to sourceuid.
            url = baseUrl + "index.php?s=Home/Demand/checkwithlocation";
            map.put("idlist", activityId);
            map.put("method", "1");
        } else {
            url = baseUrl + "index.php?s=Home/Activity/checkin";
            map.put("sourceuid", sourceuid);
            map.put("activityid", activityId);
        }
        // Each null becomes "" because Retrofit's @FieldMap throws IllegalArgumentException on a
        // null value; a null latitude, for example, is sent as an empty "latitude" field instead
        // of failing the call.
        map.put("time", time == null ? "" : time);
        map.put("deviceid", deviceid == null ? "" : deviceid);
        map.put("phone", phone == null ? "" : phone);
        map.put("latitude", latitude == null ? "" : latitude);
        map.put("lontitude", lontitude == null ? "" : lontitude);
        map.put("radius", radius == null ? "" : radius);
        map.put("addr", addr == null ? "" : addr);
        map.put("locationdescribe", locationDescribe == null ? "" : locationDescribe);

        // The map supplies the form body and url supplies the full target, so the endpoint chosen
        // above decides where the request goes.
        getService().checkIn(map, url).enqueue(finishCallback);
    }

    public static void loadCheckRecords(String page, String pagesize, String type,
                                        CheckRecordListCallback finishCallback) {
        // page, pagesize and type go out as form fields with the same names.
        getService().getCheckRecords(page, pagesize, type).enqueue(finishCallback);

    }

    public static void loadTrainingCheckRecords(String page, String pagesize, String tid,
                                                CheckRecordListCallback finishCallback) {
        // tid is sent under the key "tid".
        getService().getTrainingCheckRecords(page, pagesize, tid).enqueue(finishCallback);
    }

    public static void loadCkUsers(String tid, ObjsCallback objsCallback) {
        // The training id is sent as "tid"; the response becomes an ObjsBeanList.
        getService().getCkUserList(tid).enqueue(objsCallback);

    }

    //loadMyTurn information(subject)
    public static void loadMyCycles(TurnSubjectCallback callback) {
        // Sends "" as the placeholder field, because a form-encoded Retrofit method must declare
        // at least one field even when the endpoint needs no input.
        getService().getMyCycles("").enqueue(callback);
    }

    //load cycle detail
    public static void loadCycleDetail(String planId, String cycleId, BaseCallback
                                                       object, String year, String month,
                                       int monthType) {
        // monthType is turned into text by concatenation, for example 2 becomes "2"; the callback
        // sits in the middle of this method's parameters, so callers must follow this order.
        getService().getCycleDetail(planId, cycleId, year, month, "" + monthType)
                .enqueue(object);
    }

    /**
     * load current cycle month detail
     */
    public static void loadCurrentCycleDetail(BaseCallback baseCallback) {
        // The empty placeholder is all that is sent; the response becomes a TurnDetail.
        getService().getCurrentCycleDetail("").enqueue(baseCallback);
    }

    public static void loadCaseTypes(String planId, String cycleId, BaseCallback callback) {
        // Calls getTrainingPlan, whose response becomes a CaseTypeListBean; the callback is a raw
        // BaseCallback, so the compiler does not check its type argument against that bean.
        getService().getTrainingPlan(planId, cycleId).enqueue(callback);
    }

    public static void createPractice(String title, String startTime, String
            stopTime, String des, String typeId, MessageFinishCallback callback) {
        // title is sent as "content" and typeId as "projectid"; startTime, stopTime and des keep
        // their own keys.
        getService().createPractice(title, startTime, stopTime, des, typeId)
                .enqueue(callback);
    }

    public static void cancelPractice(String pid, MessageFinishCallback callback) {
        // pid is the only field sent.
        getService().cancelPractice(pid).enqueue(callback);
    }

    public static void loadPractices(String status, PracticeCallback callback) {
        // status is the only field; the response is a list of Practice.
        getService().getPractices(status).enqueue(callback);
    }

    public static void loadSkillList(String status, int page, int pagesize,
                                     PracticeCallback callback) {
        // page and pagesize are turned into text, for example 1 and 20 become "1" and "20", and
        // status is sent under the key "type".
        getService().getSkillList(status, "" + page, "" + pagesize).enqueue
                (callback);
    }

    public static void approvePractice(String status, String pid, String result,
                                       MessageFinishCallback
                                               callback) {
        // status is sent as "approvestatus", next to pid and result.
        getService().approvePractice(status, pid, result).enqueue(callback);
    }

    public static void addCase(String planId, String cycleId, String
            typeId, String requireId, String name, String
            number, String main,
                               String typeName, String doctor, String des, BaseCallback
                                       callback) {
        // Nulls become "" for the same @FieldMap reason as in checkIn; typeName is sent under
        // "second" and des under "desc".
        HashMap<String, String> map = new HashMap<>();
        map.put("planid", planId == null ? "" : planId);
        map.put("cycleid", cycleId == null ? "" : cycleId);
        map.put("typeid", typeId == null ? "" : typeId);
        map.put("requireid", requireId == null ? "" : requireId);
        map.put("name", name == null ? "" : name);
        map.put("number", number == null ? "" : number);
        map.put("main", main == null ? "" : main);
        map.put("second", typeName == null ? "" : typeName);
        map.put("doctor", doctor == null ? "" : doctor);
        map.put("desc", des == null ? "" : des);
        getService().addCase(map).enqueue(callback);
    }

    public static void loadCases(String planId, String cycleId, String typeId, String
            requireId, CaseListCallback
                                         callback) {
        // The four ids pass through in the order the service declares them.
        getService().getCases(planId, cycleId, typeId, requireId).enqueue(callback);
    }

    public static void loadCycleRecords(String ctrl, String year, String month,
                                        TurnListCallback
                                                callback) {
        // The ctrl argument is sent in the "page" field.
        getService().getCycleRecords(ctrl, year, month).enqueue(callback);
    }

    public static void getTeachers(PersonCallback Callback, String cycleid) {
        // Only cycleid is sent; the callback comes first in this method's parameters.
        getService().getDeptTeachers(cycleid).enqueue(Callback);
    }

    public static void appointTeacher(BaseCallback callback, String cycleId, String
            planId,
                                     String year, String month, String teacherId,
                                     String studentId, int monthType) {
        // The service takes planId, cycleId, year, teacherId, month, studentId, an order different
        // from this method's, so the arguments are reordered here; passing them in this method's
        // own order would send the cycle id as the plan id.
        getService().assignTeacher(planId, cycleId, year, teacherId, month, studentId,
                "" + monthType).enqueue(callback);
    }

    public static void cancelTeacher(BaseCallback callback, String cycleId, String
            planId, String year, String month, String id, int monthType) {
        // Reorders arguments the same way as appointTeacher, and monthType is turned into text the
        // same way.
        getService().cancelTeacher(planId, cycleId, year, month, id, "" + monthType)
                .enqueue(callback);
    }


    public static void loadUserTeacher(Callback callback) {
        // Takes a raw retrofit2 Callback; the response is converted to a Teacher.
        getService().getUserTeacher("").enqueue(callback);
    }

    public static void loadTeacherList(PersonCallback callback) {
        getService().getTeacherList("").enqueue(callback);

    }

    public static void loadDepartmentUsers(PersonCallback callback, boolean isDept) {
        // isDept true sends role "3", false sends "2"; loadDepartmentMembers and
        // loadDepartmentStudents use the same mapping.
        getService().getDepartmentTeachers(isDept ? "3" : "2").enqueue(callback);
    }

    public static void loadGroupMembers(String group, BaseCallback callback) {
        getService().getGroupMembers(group).enqueue(callback);
    }

    public static void loadDepartmentMembers(BaseCallback callback, boolean isDept) {
        getService().getDepartmentMembers(isDept ? "3" : "2").enqueue(callback);
    }

    public static void loadDepartmentStudents(BaseCallback callback, boolean isDept) {
        getService().getDepartmentStudents(isDept ? "3" : "2").enqueue(callback);
    }

    public static void loadTrainingUsers(String trainingId, UserListCallback callback) {
        // trainingId is sent under the key "tid".
        getService().getTrainingUsers(trainingId).enqueue(callback);
    }

    public static void loadMyCycleStudents(MyStudentsCallback callback) {
        getService().getMyCycleStudents("").enqueue(callback);
    }

    public static void loadRooms(String type, String starttime, String endtime,
                                 RoomCallback callback) {
        // type is sent under "tid", with the start and end times as given.
        getService().getRooms(type, starttime, endtime).enqueue(callback);
    }

    public static void applyTrain(String name,
                                  String type,
                                  String startTime,
                                  String endTime,
                                  String forTeacher,
                                  String forStudents,
                                  String teachers,
                                  String suoervisors,
                                  String students,
                                  String teacherscore,
                                  String supervisorscore,
                                  String studentsscore,
                                  String forsupervisors,
                                  String rooms,
                                  BaseCallback callback
    ) {
        // Nulls become "" so @FieldMap accepts the map; the suoervisors argument fills the
        // "supervisors" key.
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name == null ? "" : name);
        map.put("type", type == null ? "" : type);
        map.put("startTime", startTime == null ? "" : startTime);
        map.put("endTime", endTime == null ? "" : endTime);
        map.put("forteacher", forTeacher == null ? "" : forTeacher);
        map.put("forstudents", forStudents == null ? "" : forStudents);
        map.put("teachers", teachers == null ? "" : teachers);
        map.put("supervisors", suoervisors == null ? "" : suoervisors);
        map.put("students", students == null ? "" : students);
        map.put("teacherscore", teacherscore == null ? "" : teacherscore);
        map.put("supervisorscore", supervisorscore == null ? "" : supervisorscore);
        map.put("studentsscore", studentsscore == null ? "" : studentsscore);
        map.put("forsupervisors", forsupervisors == null ? "" : forsupervisors);
        map.put("rooms", rooms == null ? "" : rooms);

        getService().applyTrain(map).enqueue(callback);
    }

    public static void loadInvigilateList(String status, SkillExamCallback callback) {
        getService().getInvigilateList(status).enqueue(callback);
    }

    public static void loadOsceList(String status, String page, String pagesize,
                                    SkillExamCallback callback) {
        // status, page and pagesize go out as strings, unchanged.
        getService().getOsceList(status, page, pagesize).enqueue(callback);
    }

    public static void loadGroupList(BaseCallback callback) {
        // Only the empty placeholder is sent; the response is a list of SimpleBean.
        getService().getGroupList("").enqueue(callback);
    }

    public static void loadTrainTypes(BaseCallback
                                              callback) {
        getService().getTrainTypes("").enqueue(callback);
    }

    public static void loadTrainingDetail(String trainingId, BaseCallback
            callback) {
        // trainingId is sent as "id"; the response becomes a TrainRoundDetail.
        getService().getTrainingDetail(trainingId).enqueue(callback);
    }


    /**
     * load train students
     */
    public static void loadTrainingStudents(BaseCallback<BaseListBean<JoinStudents>> callback,
                                            String
                                                    trainingId) {
        // trainingId is sent as "id"; the callback's type matches the list of JoinStudents
        // returned.
        getService().getTrainingStudents(trainingId).enqueue(callback);
    }

    /**
     * load train project list
     */
    public static void loadTrainProjects(BaseCallback<BaseListBean<SimpleBean>>
                                                 callback) {
        getService().getTrainProjects("").enqueue(callback);
    }

    public static void loadMemberDetails(String year, String month, String deptid, String type,
                                         BaseCallback<BaseListBean<Person1>> callback) {
        getService().getMemberDetail(year, month, deptid, type).enqueue(callback);
    }

    public static void loadNumbers(String year, String month, String planId, String cycleId, String id,
                                   BaseCallback callback
    ) {
        // The service wants id first and year and month last, so the arguments are reordered from
        // this method's year-first order.
        getService().getNumber(id, planId, cycleId, year, month).enqueue(callback);
    }

    public static void inputNumber(String year, String month, String planId, String cycleId, String id,
                                   String number, BaseCallback callback
    ) {
        // Same reordering as loadNumbers, with number placed right after id.
        getService().inputNumber(id, number, planId, cycleId, year, month).enqueue(callback);

    }

    public static void applyExitExam(String year, String month, String planId,
                                        String cycleId, String id,
                                        String montyType, BaseCallback callback) {
        // The arguments already match the service order; montyType is sent under "monthtype".
        getService().applyExam(year, month, planId, cycleId, id, montyType)
                .enqueue(callback);
    }

    public static void submitAssessment(String year, String month, String planId, String cycleId, String id,
                                 String idlist, String scorelist, BaseCallback
                                   callback) {
        // idlist and scorelist are passed on as single strings; nothing here checks that their
        // entries line up.
        getService().submitAssessment(id, planId, cycleId, year, month, idlist, scorelist)
                .enqueue(callback);
    }


    public static void loadAssessment(String year, String month, String planId, String cycleId, String id,
                                      BaseCallback callback) {
        getService().getAssessment(id, planId, cycleId, year, month)
                .enqueue(callback);
    }


    public static void loadArrange(String examId, String id, BaseCallback
            callback) {
        // examId and id switch places: the service takes id first and sends examId under "examid".
        getService().getArrange(id, examId).enqueue(callback);
    }

    public static void loadOnlineExamDetail(String examId, String id, BaseCallback
            callback) {
        // Switches examId and id the same way as loadArrange, for the online exam endpoint.
        getService().getOnlineExamDetail(id, examId).enqueue(callback);
    }


    public static void loadEvaluateProgress(String year, String month, String montyType, String
            planid, String cycleid, String id,
                                            BaseCallback callback) {
        // The order matches the service, and montyType again maps to "monthtype".
        getService().getEvaluateProgress(year, month, montyType, planid, cycleid, id).enqueue(callback);
    }

    public static void joinTrain(String id, String type, BaseCallback callback) {
        // id is sent under "trainid".
        getService().joinTrain(id, type).enqueue(callback);
    }

    public static void getStudents(String id, String year, String month,
                                        BaseCallback callback) {
        // id is sent under the key "deptid".
        getService().getDeptStudents(id, year, month).enqueue(callback);
    }

    public static void approveTraining(String id, boolean pass, BaseCallback callback) {
        // pass true sends status "1", false sends "2".
        getService().approveTraining(id, pass ? "1" : "2").enqueue(callback);
    }

    public static void loadInfoByType(String type, BaseCallback
            callback) {
        // Holds a relative path that Retrofit resolves against its base URL; any type other than
        // "1" to "4" leaves it as "", and a null type makes the string switch throw
        // NullPointerException before any request is made.
        String url = "";
        switch (type) {
            case "1":
                url = "index.php?s=Home/examnew/gettrainandexaminfo";
                break;
            case "2":
                url = "index.php?s=Home/practice/getpracticeinfo";
                break;
            case "3":
                url = "index.php?s=Home/examnew/getoutinfo";
                break;
            case "4":
                url = "index.php?s=Home/activity/getactivityinfo";
                break;
        }
        // The chosen path goes in through @Url, with the empty placeholder as the only form field.
        getService().getRealTimeInfo(url, "").enqueue(callback);
    }


}
