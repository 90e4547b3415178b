/*
 * Wraps server requests in static methods. Each public method builds its arguments, gets the
 * shared ApiService proxy through getService and enqueues the Retrofit call with the caller's
 * callback, so results arrive only through that callback and never as a return value. The proxy is
 * cached and rebuilt whenever RetrofitClient reports a new generation. Most methods forward their
 * arguments unchanged. Others reorder them, gather form fields into a HashMap, pick a path suffix
 * from a section number, or build multipart bodies whose text fields pass through
 * DesCipher.encrypt with the application token before files or compressed images are attached.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.InfoCallback;
import com.selvabex.osce.network.callback.LoginCallback;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.MessageCallback;
import com.selvabex.osce.network.callback.UserCenterCallback;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;

public class Api {
    /**
     * Cached Retrofit proxy. It is volatile so a value written under the lock in getService is
     * visible to threads that read it afterwards.
     */
    private static volatile ApiService service;
    /**
     * RetrofitClient generation that service was built from; any mismatch with the current
     * generation forces a rebuild.
     */
    private static volatile int version;

    /**
     * Creates the proxy on first use and again whenever RetrofitClient.getGeneration() differs
     * from version. For example, with version 3 and generation 4 it stores 4 and creates a new
     * proxy from RetrofitClient.getRetrofit(). The check and rebuild share the class lock, so
     * concurrent callers trigger one rebuild per generation change.
     */
    private static ApiService getService() {
        synchronized (Api.class) {
            if (service == null || version != RetrofitClient.getGeneration()) {
                version = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(ApiService.class);
            }
        }
        return service;
    }

    /**
     * Forwards username and pswMd5 to login unchanged; nothing is hashed or encrypted here.
     */
    public static void queryUserInfo(String username, String pswMd5, LoginCallback callback) {
        getService().login(username, pswMd5).enqueue(callback);
    }

    /**
     * The order is reversed: modifyPassword receives newPsw first and userNum second, the opposite
     * of this method's parameters.
     */
    public static void updateInfo(String userNum, String newPsw, MessageFinishCallback callback) {
        getService().modifyPassword(newPsw, userNum).enqueue(callback);
    }

    public static void loadBasicInfo(UserCenterCallback callback) {
        getService().getUserCenter("").enqueue(callback);
    }

    /**
     * Sends two text fields and two files in one multipart form. number goes under sn and psdMd
     * under username, each passed through DesCipher.encrypt with the token MyApplication holds at
     * the moment of the call.
     */
    public static void uploadImages(String psdMd, String number, File frontImg, File backImg, MessageCallback callback) {
        String token = MyApplication.getInstance().getToken();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sn", DesCipher.encrypt(number, token))
                .addFormDataPart("username", DesCipher.encrypt(psdMd, token));

        // File-backed bodies read the file only when OkHttp writes the request, so both files must
        // still exist when the enqueued call actually runs.
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), frontImg);
        RequestBody requestBody2 = RequestBody.create(MediaType.parse("multipart/form-data"), backImg);
        // frontImg always goes under img1 and backImg under img2; each file's full path is sent as
        // the part filename.
        builder.addFormDataPart("img1", frontImg.getPath(), requestBody1);
        builder.addFormDataPart("img2", backImg.getPath(), requestBody2);

        getService().uploadVerification(builder.build()).enqueue(callback);
    }

    /**
     * Forwards the three strings to verifyIdentity in the same order.
     */
    public static void fetchRecord(String oldPsw, String newPsw, String userNum, MessageFinishCallback callback) {
        getService().verifyIdentity(oldPsw, newPsw, userNum).enqueue(callback);
    }


    public static void loadDefaultList(InfoCallback callback) {
        getService().getMyInfo("").enqueue(callback);
    }

    /**
     * Same file-backed body as uploadImages but with a single part named img, so the file must
     * stay in place until the request is sent.
     */
    public static void uploadImage(File path, MessageFinishCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //只上传一张
        RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), path);
        builder.addFormDataPart("img", path.getPath(), requestBody1);

        getService().uploadUserPic(builder.build()).enqueue(callback);
    }

    public static void fetchDetail(String applicaionadmin, String content, String starttime, String endttime, MessageFinishCallback callback) {
        getService().applyLeave(applicaionadmin, content, starttime, endttime).enqueue(callback);
    }

    public static void loadDefaultDetail(BaseCallback callback) {
        getService().getLeaveReasons("").enqueue(callback);
    }

    /**
     * Forwards type and date to getLeaveApprovers unchanged.
     */
    public static void queryDetail(String type, String date, BaseCallback callback) {
        getService().getLeaveApprovers(type, date).enqueue(callback);
    }

    /**
     * Forwards to getLeaveList; saveRecordDetail below forwards lid and the three time strings to
     * getLeaveDetail.
     */
    public static void saveRecord(String type, String startdate, String endtime, BaseCallback callback) {
        getService().getLeaveList(type, startdate, endtime).enqueue(callback);
    }

    public static void saveRecordDetail(String lid, String date, String startTime, String endTime, BaseCallback callback) {
        getService().getLeaveDetail(lid, date, startTime, endTime).enqueue(callback);
    }

    public static void fetchItem(String lid, MessageFinishCallback callback) {
        getService().cancelLeave(lid).enqueue(callback);
    }

    public static void fetchPaged(String first, String second, MessageFinishCallback callback) {
        getService().approveLeave(first, second).enqueue(callback);
    }

    public static void loadAttendance(String first, String second, String third, BaseCallback callback) {
        getService().getClockInList(first, second, third).enqueue(callback);
    }

    /**
     * Reorders the strings so third goes first, then first and second. The two ints become decimal
     * strings by concatenation, e.g. firstNumber 1 and secondNumber 20 are sent as "1" and "20".
     */
    public static void fetchPage(String first, String second, String third, int firstNumber, int secondNumber, BaseCallback callback) {
        getService().getMyClockInList(third, first, second, "" + firstNumber, "" + secondNumber).enqueue(callback);
    }

    /**
     * The six strings reach clockIn in the same order they are received.
     */
    public static void submitSixFields(String myGetNetLocal, String bdMessage, String isInRank, String bdPlace, String bdType, String bdInfo, MessageFinishCallback callback) {
        getService().clockIn(myGetNetLocal, bdMessage, isInRank, bdPlace, bdType, bdInfo).enqueue(callback);
    }

    public static void loadCheckCounts(String first, String second, BaseCallback callback) {
        getService().getClockInCountByMonth(first, second).enqueue(callback);
    }

    /**
     * Maps the 20 profile arguments onto server form keys, e.g. nativeMap to nativeplace,
     * workplace to facility, linkphone to workphone and travelphone to familyphone.
     */
    public static void submitPersonalInfo(String username,String sex,String birthday,String nation,String nativeMap,String idType,String idnum,String workplace,String major,String department,String education,String zhicheng,String zhiwu,String phone,String user_email,String work_address,String time,String promotedtime,String linkphone,String travelphone,MessageFinishCallback messageFinishCallback){

        HashMap<String,String> params = new HashMap<>();
        params.put("name",username);
        params.put("gender",sex);
        params.put("birthdate",birthday);
        params.put("nation",nation);
        params.put("nativeplace",nativeMap);
        params.put("idtype",idType);
        params.put("idnumber",idnum);
        params.put("facility",workplace);
        // Only major, dept, posttitle and duties turn a null into an empty string. Every other
        // value goes into the map as given, null included.
        params.put("major",major==null?"":major);
        params.put("dept",department==null?"":department);
        params.put("grade",education);
        params.put("posttitle",zhicheng==null?"":zhicheng);
        params.put("duties",zhiwu == null?"":zhiwu);
        params.put("cellphone",phone);
        params.put("email",user_email);
        params.put("address",work_address);
        params.put("timeinjob",time);
        params.put("timeinpromotion",promotedtime);
        params.put("workphone",linkphone);
        params.put("familyphone",travelphone);
        getService().editUserInfo(params).enqueue(messageFinishCallback);
    }

    /**
     * college is sent as school, rem as education, specialty as major and number as certnumber,
     * while myID fills id.
     */
    public static void submitEducation(String myID,String starttime, String endtime, String college, String rem, String specialty, String number,MessageFinishCallback messageFinishCallback){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",myID);
        params.put("starttime",starttime);
        params.put("endtime",endtime);
        params.put("school",college);
        params.put("education",rem);
        params.put("major",specialty);
        params.put("certnumber",number);
        getService().editEducationRecord(params).enqueue(messageFinishCallback);
    }

    /**
     * keywords is sent under the magazine key and createtime under time.
     */
    public static void submitPublication(String myID,String createtime, String title, String keywords, MessageFinishCallback messageFinishCallback){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",myID);
        params.put("time",createtime);
        params.put("title",title);
        params.put("magazine",keywords);
        getService().editPaperRecord(params).enqueue(messageFinishCallback);
    }

    /**
     * Each argument fills one key in parameter order: id, time, certtype, certnumber, certscope,
     * certcategory, doctortype.
     */
    public static void submitCertificate(String edit_certificate_id, String createtime, String zhengshuleixing, String zhengshuhao, String enable_area, String doctor_category, String doctor_type, MessageFinishCallback messageFinishCallback){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",edit_certificate_id);
        params.put("time",createtime);
        params.put("certtype",zhengshuleixing);
        params.put("certnumber",zhengshuhao);
        params.put("certscope",enable_area);
        params.put("certcategory",doctor_category);
        params.put("doctortype",doctor_type);
        getService().editCertificate(params).enqueue(messageFinishCallback);
    }

    /**
     * createtime is sent under desc rather than a time key; the two remaining values go under
     * school and major.
     */
    public static void submitTraining(String edit_train_id, String createtime, String zhuanyeleibie, String zhuanyepeixun, MessageFinishCallback messageFinishCallback){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",edit_train_id);
        params.put("desc",createtime);
        params.put("school",zhuanyeleibie);
        params.put("major",zhuanyepeixun);
        getService().editEnrollmentRecord(params).enqueue(messageFinishCallback);
    }

    /**
     * Keys do not follow parameter order: watchId becomes id, edit_award_id becomes desc,
     * edit_watch becomes name and edit_award_name becomes date.
     */
    public static void submitAward(String edit_watch, String edit_award_name, String edit_award_id, String watchId, MessageFinishCallback messageFinishCallback){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",watchId);
        params.put("desc",edit_award_id);
        params.put("name",edit_watch);
        params.put("date",edit_award_name);
        getService().editRewards(params).enqueue(messageFinishCallback);
    }

    /**
     * userID fills id and sanatorium fills address. As in submitPersonalInfo, a null zhicheng or
     * zhiwu is sent as an empty string.
     */
    public static void submitWorkExperience(String startTime, String endTime, String sanatorium, String zhicheng, String zhiwu, String userID, MessageFinishCallback messageFinishCallback){
        HashMap<String,String> params = new HashMap<>();
        params.put("id",userID);
        params.put("startdate",startTime);
        params.put("enddate",endTime);
        params.put("address",sanatorium);
        params.put("posttitle",zhicheng==null?"":zhicheng);
        params.put("duties",zhiwu==null?"":zhiwu);
        getService().editWorkRecord(params).enqueue(messageFinishCallback);
    }

    /**
     * Posts rawString to a path chosen by sectionType, where 0 to 4 select the five edit endpoints
     * below. For example, 2 gives index.php?s=Home/record/editmajor. Any other value leaves suffix
     * empty, and the request still goes out.
     */
    public static void editRecordSection(String rawString, BaseCallback callback, int sectionType) {
        String suffix = "";
        switch (sectionType){
            case 0:
                suffix = "index.php?s=Home/Demand/editinfo";
                break;
            case 1:
                suffix = "index.php?s=Home/record/editscholarship";
                break;
            case 2:
                suffix = "index.php?s=Home/record/editmajor";
                break;
            case 3:
                suffix = "index.php?s=Home/record/editparttime";
                break;
            case 4:
                suffix = "index.php?s=Home/record/editotherwork";
                break;
        }
        getService().postContent(rawString, suffix).enqueue(callback);
    }

    /**
     * Read counterpart of editRecordSection with the same numbering, e.g. 3 selects getparttime.
     * Case 0 reads record/selfevaluation while the edit side writes Demand/editinfo. Unknown
     * values leave suffix empty. The callback receives the raw ResponseBody, so parsing is left to
     * the caller.
     */
    public static void fetchRecordSection(Callback<ResponseBody> callback, int sectionType){
        String suffix = "";
        switch (sectionType){
            case 0:
                suffix = "index.php?s=Home/record/selfevaluation";
                break;
            case 1:
                suffix = "index.php?s=Home/record/getscholarship";
                break;
            case 2:
                suffix = "index.php?s=Home/record/getmajor";
                break;
            case 3:
                suffix = "index.php?s=Home/record/getparttime";
                break;
            case 4:
                suffix = "index.php?s=Home/record/getotherwork";
                break;
        }
        getService().fetchFromUrl("", suffix).enqueue(callback);
    }

    /**
     * number goes first and psdMd second, matching editGraduation's parameter order.
     */
    public static void submitGraduation(String number, String psdMd, BaseCallback callback) {
        getService().editGraduation(number, psdMd).enqueue(callback);
    }

    /**
     * Takes a plain Callback<ResponseBody> instead of a BaseCallback and reads through
     * getGraduation.
     */
    public static void loadSelfEvaluation(Callback<ResponseBody> callback) {
        getService().getGraduation("").enqueue(callback);
    }

    public static void loadDefaultInfo(BaseCallback callback) {
        getService().getExamDetail("").enqueue(callback);
    }

    public static void loadDefaultRecord(BaseCallback callback) {
        getService().getEvaluateDetail("").enqueue(callback);
    }

    public static void loadDefaultStatus(BaseCallback callback) {
        getService().getCreditDetail("").enqueue(callback);
    }

    /**
     * This method and the fetchBy and queryBy methods below only forward their strings, in the
     * order shown, to the ApiService call they name; callback comes first in their parameter
     * lists.
     */
    public static void fetchByKey(BaseCallback callback, String skillid) {
        getService().getExamList(skillid).enqueue(callback);
    }
    public static void fetchByCode(BaseCallback callback,String skillid){
        getService().getAdminExamList(skillid).enqueue(callback);
    }
    public static void fetchByPair(BaseCallback callback,String skillid,String date){
        getService().getExamDetailForStudent(skillid,date).enqueue(callback);
    }
    public static void fetchByPairAlt(BaseCallback callback,String skillid,String stationid){
        getService().getAdminExamDetailForStudent(skillid,stationid).enqueue(callback);
    }
    public static void fetchByTriple(BaseCallback callback,String skillid,String teacheruid,String pid){
        getService().getStudentEvaluation(skillid,teacheruid,pid).enqueue(callback);
    }
    public static void fetchByQuad(BaseCallback callback,String examid,String teacherid,String stationid,String teaName){
        getService().clearExamScore(examid,teacherid,stationid,teaName).enqueue(callback);
    }
    public static void queryByPair(BaseCallback callback,String examid,String stationid){
        getService().getExamDetailByStation(examid,stationid).enqueue(callback);
    }
    public static void queryByPairB(BaseCallback callback,String type,String param){
        getService().getAllTeachers(type,param).enqueue(callback);
    }
    public static void queryByPairC(BaseCallback callback,String type,String param){
        getService().getAllStudents(type,param).enqueue(callback);
    }
    public static void loadDefaultList2(BaseCallback callback){
        getService().getAllBases("").enqueue(callback);
    }
    public static void loadDefaultOverview(BaseCallback callback){
        getService().getAllDepts("").enqueue(callback);
    }
    public static void  queryTripleAlt(BaseCallback callback,String examid,String teacherid,String third){
        getService().getExamErrorList(examid,teacherid,third).enqueue(callback);
    }
    public static void queryByQuad(BaseCallback callback,String examid,String type,String title,String dwmc){
        getService().getAnnualExamDetailByTitle(examid,type,title,dwmc).enqueue(callback);
    }
    public static void queryPair(BaseCallback callback,String examid,String teacherid){
        getService().getExamDetailByTeacher(examid,teacherid).enqueue(callback);
    }
    public static void queryTriple(BaseCallback callback,String examid,String stationid,String teacherid){
        getService().getProjectTeachers(examid,stationid,teacherid).enqueue(callback);
    }
    public static void queryKey(BaseCallback callback,String examid){
        getService().getMyExamStudents(examid).enqueue(callback);
    }
    public static void queryKeyAlt(BaseCallback callback,String examid){
        getService().getExamStudentList(examid).enqueue(callback);
    }
    /**
     * Forwards to getStationProjectStudents; queryTriple is the method that calls
     * ApiService.getProjectTeachers.
     */
    public static void getProjectTeachers(BaseCallback callback,String examid,String stationid,String userid){
        getService().getStationProjectStudents(examid,stationid,userid).enqueue(callback);
    }
    public static void queryCode(BaseCallback callback,String examid){
        getService().getExamErrorDetail(examid).enqueue(callback);
    }
    public static void queryTripleB(BaseCallback callback,String examid,String type,String uid){
        getService().fixExamError(examid,type,uid).enqueue(callback);
    }
    public static void saveMyModules(BaseCallback callback,String uid){
        getService().editHomeFunctions(uid).enqueue(callback);
    }

    /**
     * Builds a multipart form for uploadApplyCredit: seven text fields, then one part per image
     * path. desc is sent under address, type under credittype, score under credit and pid under
     * content.
     */
    public static void uploadActivity(String name, String starttime, String endtime, String desc, String type, String score, String pid, List<String> images, BaseCallback callback) {
        // Token is read once, so every field in this request is encrypted with the same value.
        String token = MyApplication.getInstance().getToken();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("starttime", DesCipher.encrypt(starttime, token))
                .addFormDataPart("endtime", DesCipher.encrypt(endtime, token))
                .addFormDataPart("name", DesCipher.encrypt(name, token))
                .addFormDataPart("address", DesCipher.encrypt(desc, token))
                .addFormDataPart("credittype", DesCipher.encrypt(type, token))
                .addFormDataPart("credit", DesCipher.encrypt(score, token))
                .addFormDataPart("content", DesCipher.encrypt(pid, token));

        // Parts are numbered from zero in list order, e.g. two paths give img0 and img1. An empty
        // list sends only the text fields; images itself must not be null.
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i);
            // Each image is compressed by ImageLoader.compressBitmapToBytes here, before the call
            // is queued, unlike the file-backed parts in uploadImages. The path string doubles as
            // the part filename.
            final RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), ImageLoader.compressBitmapToBytes(path, 1024));
            builder.addFormDataPart("img" + i, path, requestBody1);
        }

        getService().uploadApplyCredit(builder.build()).enqueue(callback);
    }
}
