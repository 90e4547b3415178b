/*
 * Provides static helpers for the activity, skill-evaluation, record and document endpoints of
 * ActivityService. Each helper builds a request and enqueues it asynchronously, so results reach
 * the caller only through the callback it passes in. Every helper first calls getService, which
 * caches one ActivityService proxy for each RetrofitClient generation and rebuilds it when the
 * generation changes. The multipart submissions that carry text encrypt each text field with
 * DesCipher, keyed by the current MyApplication token, and add files or compressed images as extra
 * parts. Some form submissions go through a map whose null values are replaced with empty strings,
 * and a few helpers choose an endpoint or code from a type or flag.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.CheckRecordListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DesCipher;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Callback;

public class ActivityRequests {
    /**
     * Cached proxy shared by every helper; it is only assigned inside the class lock in
     * getService.
     */
    private static volatile ActivityService service;
    /**
     * The RetrofitClient generation that the cached proxy was created from; a different current
     * generation tells getService that the proxy belongs to an older Retrofit instance.
     */
    private static volatile int serviceVersion;

    // Recreates the service whenever the shared Retrofit instance has been rebuilt
    private static ActivityService getService() {
        // The check and the rebuild run under the class lock, so concurrent callers that see a new
        // generation create the proxy once instead of each replacing it.
        synchronized (ActivityRequests.class) {
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(ActivityService.class);
            }
        }
        // The field is read outside the lock; because it is volatile, the caller sees the most
        // recent assignment.
        return service;
    }

    /**
     * Submits a teaching round to teachingRoundApply as a single multipart request. Every text
     * argument becomes a form part encrypted with DesCipher, and the files in list follow as extra
     * parts.
     */
    public static void submitActivity(String activityname,
                                      String classroom,
                                      String starttime,
                                      String endtime,
                                      String teacherids,
                                      String studentids,
                                      String casenumber,
                                      String casetype,
                                      String needsay,
                                      String level,
                                      String keypoint,
                                      String correcttextmbook,
                                      String notice,
                                      String inventorymodelid,
                                      String doctorid,
                                      String forteacher,
                                      String forstudent,
                                      String teacherscore,
                                      String studentscore,
                                      String recorderscore,
                                      String activitytype,
                                      String extend,
                                      String supervisorid,
                                      String supervisorscore,
                                      String supervisorforteacher,
                                      String devicetype,
                                      List<FileInfo> list,
                                      MessageFinishCallback callback){
        // The token is read once and used as the encryption key for every text part below.
        String token=MyApplication.getInstance().getToken();
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", DesCipher.encrypt(activityname,token))
                .addFormDataPart("address", DesCipher.encrypt(classroom,token))
                .addFormDataPart("starttime", DesCipher.encrypt(starttime,token))
                .addFormDataPart("endtime", DesCipher.encrypt(endtime,token))
                .addFormDataPart("teacher", DesCipher.encrypt(teacherids,token))
                .addFormDataPart("students", DesCipher.encrypt(studentids,token))
                .addFormDataPart("casenumber", DesCipher.encrypt(casenumber,token))
                .addFormDataPart("require", DesCipher.encrypt(casetype,token))
                .addFormDataPart("key", DesCipher.encrypt(needsay,token))
                .addFormDataPart("difficulty",DesCipher.encrypt(level,token))
                .addFormDataPart("content", DesCipher.encrypt(keypoint,token))
                .addFormDataPart("question", DesCipher.encrypt(correcttextmbook,token))
                .addFormDataPart("document", DesCipher.encrypt(notice,token))
                .addFormDataPart("inventory", DesCipher.encrypt(inventorymodelid,token))
                .addFormDataPart("recorder", DesCipher.encrypt(doctorid,token))
                .addFormDataPart("forteacher", DesCipher.encrypt(forteacher,token))
                .addFormDataPart("content", DesCipher.encrypt(keypoint,token))
                .addFormDataPart("forstudent", DesCipher.encrypt(forstudent,token))
                .addFormDataPart("teacherscore", DesCipher.encrypt(teacherscore,token))
                .addFormDataPart("studentscore", DesCipher.encrypt(studentscore,token))
                .addFormDataPart("recorderscore", DesCipher.encrypt(recorderscore,token))
                .addFormDataPart("activitytype",  DesCipher.encrypt(activitytype,token))
                .addFormDataPart("extend", DesCipher.encrypt(extend,token))
                .addFormDataPart("supervisor_id",DesCipher.encrypt(supervisorid,token))
                .addFormDataPart("supervisor_score",DesCipher.encrypt(supervisorscore,token))
                .addFormDataPart("supervisor_forteacher", DesCipher.encrypt(supervisorforteacher,token))
                .addFormDataPart("devicetype", DesCipher.encrypt(devicetype,token));
        // A null list sends the form without any attachments.
        if(list!=null){
            // Part names use the list index i, not a count of the parts already added. For
            // example, if the entry at index 1 has an empty path, the parts are named img0 and
            // img2.
            for(int i=0;i<list.size();i++){
                FileInfo info=list.get(i);
                // Entries whose path StringUtils.isEmpty reports as empty get no part.
                if(!StringUtils.isEmpty(info.getPath())) {
                    RequestBody requestBody;
                    // Type 1 entries are re-encoded into compressed image bytes by ImageLoader;
                    // every other type is uploaded from the file on disk as it is.
                    if (info.getType() == 1) {
                        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), ImageLoader.compressBitmapToBytes(info.getPath(), 1024));
                    } else {
                        requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(info.getPath()));
                    }
                    // info.getName() becomes the part's filename, so the server receives the name
                    // given in FileInfo rather than the path.
                    requestBodyBuilder.addFormDataPart("img" + i, info.getName(), requestBody);
                }
            }
        }
        // enqueue returns at once; the outcome reaches callback later, on Retrofit's callback
        // executor.
        getService().applyTeachingRound(requestBodyBuilder.build()).enqueue(callback);
    }

    /**
     * Applies for a skill evaluation with a url-encoded form; these values are sent unencrypted.
     */
    public static void submitSkillEvaluation(String skillname,
                                             String skillid,
                                             String classroom,
                                             String starttime,
                                             String suggesttime,
                                             String teacherid,
                                             String studentid,
                                             String studentsscore,
                                             String forstudent,
                                             String extend,
                                             MessageFinishCallback callback){
        // Each null argument is replaced with an empty string, because Retrofit fails a call whose
        // @FieldMap holds a null value. This way every key is always sent, possibly empty.
        HashMap<String,String> map=new HashMap<>();
        map.put("project",skillname==null?"":skillname);
        map.put("projectid",skillid==null?"":skillid);
        map.put("address",classroom==null?"":classroom);
        map.put("starttime",starttime==null?"":starttime);
        map.put("suggesttime",suggesttime==null?"":suggesttime);
        map.put("teacherid",teacherid==null?"":teacherid);
        map.put("studentid",studentid==null?"":studentid);
        map.put("studentsscore",studentsscore==null?"":studentsscore);
        map.put("forstudent",forstudent==null?"":forstudent);
        map.put("extend",extend==null?"":extend);
        getService().applySkillEvaluation(map).enqueue(callback);
    }



    /**
     * Loads one page of activities, with type choosing the endpoint: 4 uses enterTrainingList, 8
     * uses the fixed skillevaluationlist method and returns early, and any other value uses
     * teachingRoundList. For example, type 4 posts to NetConfig.ip followed by the
     * enterTrainingList path.
     */
    public static void loadActivityList(int page,BaseCallback callback,String pagesize,String activitytype,int type){
        // The absolute address is rebuilt from NetConfig.ip on every call. Retrofit uses an
        // absolute @Url in place of its base URL, so a changed ip takes effect on the next call.
        String url="http://"+NetConfig.ip+"/";
        if (type==4) {
            url+="index.php?s=Home/Activity/enterTrainingList";
        }else if(type==8){
            // For type 8 the address built above is not used, because getSkillEvaluationList has
            // its own path.
            getService().getSkillEvaluationList(""+page,pagesize,activitytype,""+type).enqueue(callback);
            return;
        }else{
            url+="index.php?s=Home/Activity/teachingRoundList";
        }
        getService().getRoundList(""+page,pagesize,activitytype,""+type,url).enqueue(callback);
    }

    /**
     * Pages through the department's activity list; all values are passed as strings.
     */
    public static void loadStudentScores(BaseCallback callback,String deptid,String type,String page,String pagesize){
        getService().getActivityListForDept(deptid,type,page,pagesize).enqueue(callback);
    }
    public static void loadEvaluateList(BaseCallback callback,String teacherid,String page,String pagesize){
        getService().getSkillListForTeacher(teacherid,page,pagesize).enqueue(callback);
    }
    /**
     * Loads the teacher-side skill detail from getskilldetail4teacher for the given deptid.
     */
    public static void loadDetail(BaseCallback callback,String deptid){
        getService().getSkillDetailForTeacher(deptid).enqueue(callback);
    }
    /**
     * Same request shape as loadDetail, but sent to the department-side endpoint
     * getskilldetail4dept.
     */
    public static void loadDeptDetail(BaseCallback callback,String deptid){
        getService().getSkillDetailForDept(deptid).enqueue(callback);
    }
    /**
     * Loads the skill evaluation project for a student and teacher pair.
     */
    public static void loadPagedList(BaseCallback callback,String studentid,String teacherid){
        getService().getSkillEvaluationProject(studentid,teacherid).enqueue(callback);
    }
    /**
     * Loads the evaluation table for one project from getskillevaluationtable.
     */
    public static void loadPair(String projectid,String projectname,BaseCallback callback){
        getService().getEvaluateTable(projectid, projectname).enqueue(callback);
    }
    /**
     * evaluateid and sex are converted to decimal strings by concatenation, so sex 1 is sent as
     * "1".
     */
    public static void updatePatientInfo(long evaluateid,String patient,int sex,String casenumber,String extend,BaseCallback callback){
        getService().updatePatientInfo(""+evaluateid, patient,""+sex,casenumber,extend).enqueue(callback);
    }
    /**
     * Loads one skill evaluation by its id, converted to a decimal string.
     */
    public static void loadById(long evaluateid,BaseCallback callback){
        getService().getSkillEvaluationDetail(""+evaluateid).enqueue(callback);
    }
    /**
     * Posts a comment on a skill evaluation through commentskillevaluate; reply and at are sent as
     * decimal strings.
     */
    public static void loadPagedByParams(long evaluateid,String content,int reply,int at,BaseCallback callback){
        getService().commentSkillEvaluate(""+evaluateid,content,""+reply,""+at).enqueue(callback);
    }

    /**
     * Sends a score sheet to setScore as multipart: seven encrypted text parts, the signature file
     * as img_sign, and one compressed image part per path in good. Both sign and good must be
     * non-null, because sign.getName() and good.size() are called without checks.
     */
    public static void submitSkillScores(String evaluateid,
                                         String sheets,
                                         String rows,
                                         String cols,
                                         String values,
                                         String summarize,
                                         String evaluatedesc,
                                         List<String> good,
                                         File sign,
                                         BaseCallback callback){
        // The token is read from MyApplication again for each field. summarize and evaluatedesc
        // are concatenated with "" first, so a null becomes the text null before encryption, while
        // the other fields are passed to DesCipher as they are.
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", DesCipher.encrypt(evaluateid,MyApplication.getInstance().getToken()))
                .addFormDataPart("sheets", DesCipher.encrypt(sheets,MyApplication.getInstance().getToken()))
                .addFormDataPart("rows", DesCipher.encrypt(rows,MyApplication.getInstance().getToken()))
                .addFormDataPart("cols", DesCipher.encrypt(cols,MyApplication.getInstance().getToken()))
                .addFormDataPart("values", DesCipher.encrypt(values,MyApplication.getInstance().getToken()))
                .addFormDataPart("summarize", DesCipher.encrypt(""+summarize,MyApplication.getInstance().getToken()))
                .addFormDataPart("evaluatedesc", DesCipher.encrypt(""+evaluatedesc,MyApplication.getInstance().getToken()));
            // The signature is streamed from disk, and its filename is sign.getName(), which
            // leaves out the directory.
            RequestBody requestBody=RequestBody.create(MediaType.parse("multipart/form-data"),sign);
            requestBodyBuilder.addFormDataPart("img_sign", sign.getName(),requestBody);
            for(int i=0;i<good.size();i++){
                String path=good.get(i);
                requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), ImageLoader.compressBitmapToBytes(path,1024));
                // Parts are named img0_good, img1_good and so on, and each uses the full path as
                // its filename.
                requestBodyBuilder.addFormDataPart("img" + i + "_good", path, requestBody);
            }
            getService().setScore(requestBodyBuilder.build()).enqueue(callback);
    }
    public static void loadScore(String evaluateid,BaseCallback callback){
        getService().getSkillEvaluateScore(evaluateid).enqueue(callback);
    }
    /**
     * page and pagesize are converted to decimal strings for getSkillComments.
     */
    public static void loadRounds(BaseCallback callback,String id,int page,int pagesize){
        getService().getSkillComments(id,""+page,""+pagesize).enqueue(callback);
    }
    /**
     * Sends an empty value for the endpoint's single placeholder field.
     */
    public static void loadTeacherList(BaseCallback callback){
        getService().getSkillEvaluateTeachers("").enqueue(callback);
    }
    /**
     * Requests the student list through the same placeholder pattern as loadTeacherList.
     */
    public static void loadDeptCount(BaseCallback callback){
        getService().getSkillEvaluateStudents("").enqueue(callback);
    }
    public static void  loadRoundDetail(String roundid,BaseCallback callback){
        getService().getTeachingRoundDetail(roundid).enqueue(callback);
    }
    public static void loadRecordDetail(String roundid,BaseCallback callback){
        getService().getRecordDetail(roundid).enqueue(callback);
    }
    /**
     * Loads the inventory models, sending an empty placeholder value.
     */
    public static void loadInventory(BaseCallback callback){
        getService().getInventoryModel("").enqueue(callback);
    }
    /**
     * Joins an activity; leaveActivity below sends the same single field to the leave endpoint.
     */
    public static void joinActivity(BaseCallback callback,String activityid){
        getService().joinActivity(activityid).enqueue(callback);
    }
    public static void leaveActivity(BaseCallback callback,String activityid){
        getService().leaveActivity(activityid).enqueue(callback);
    }
    /**
     * Cancels the activity: type 8 goes to cancelskillevaluate and any other type goes to cancel.
     * Either way, activityid is the only value sent.
     */
    public static void loadActivityDetail(BaseCallback callback,String activityid,int type){
        if (type==8) {
            getService().cancelSkillEvaluate(activityid).enqueue(callback);
        }else {
            getService().cancelActivity(activityid).enqueue(callback);
        }
    }

    /**
     * Fetches an activity's files for the given usage from getFiles.
     */
    public static void submitComment(BaseCallback callback, String activityid, String usage) {
        getService().getFiles(activityid, usage).enqueue(callback);
    }

    /**
     * s, s2 and s3 map positionally onto getEvaluates' activityid, page and pagesize fields.
     */
    public static void loadEvaluates(BaseCallback callback, String s, String s2, String s3) {
        getService().getEvaluates(s,s2,s3).enqueue(callback);
    }

    /**
     * The four values are sent positionally to evaluateActivity, whose fields are named
     * activityid, content, reply and at.
     */
    public static void evaluateSkill(BaseCallback callback, String activityid, String myaccount, String myname, String content) {
        getService().evaluateActivity(activityid,myaccount,myname,content).enqueue(callback);
    }

    /**
     * Creates or modifies a record through a form posted to an absolute URL. It takes a raw
     * Callback because postFormToUrl returns an unconverted ResponseBody.
     */
    public static void submitRecord(Callback callback, String activityid, String deptname, String area, String patientname, String patietnsex, String patientbirth, String doctorid, String nursename, String diagnosisconclusion, String treatmentmethod, String summary,String recordid) {
        HashMap<String,String> map=new HashMap<>();
        String url="http://"+NetConfig.ip+"/";
        // A null or blank recordid selects addRecord and sends activityid; otherwise modifyRecord
        // is used and only recordid is sent. For example, recordid "12" posts to modifyRecord with
        // recordid "12" and no activityid.
        if (StringUtils.isBlank(recordid)) {
            url+="index.php?s=Home/Activity/addRecord";
            map.put("activityid",activityid==null?"":activityid);
        }else{
            url+="index.php?s=Home/Activity/modifyRecord";
            map.put("recordid", recordid==null?"":recordid);
        }
        // The remaining fields are shared by both endpoints; nulls become empty strings because
        // @FieldMap fails on null values.
        map.put("deptname",deptname==null?"":deptname);
        map.put("area",area==null?"":area);
        map.put("patientname",patientname==null?"":patientname);
        // The patietnsex argument is sent under the key patientsex.
        map.put("patientsex",patietnsex==null?"":patietnsex);
        map.put("patientbirth",patientbirth==null?"":patientbirth);
        map.put("doctorid",doctorid==null?"":doctorid);
        map.put("nursename",nursename==null?"":nursename);
        map.put("diagnosis",diagnosisconclusion==null?"":diagnosisconclusion);
        map.put("content",treatmentmethod==null?"":treatmentmethod);
        map.put("summary",summary==null?"":summary);
        getService().postFormToUrl(map,url).enqueue(callback);
    }

    /**
     * The arguments are reordered to match checkRecord's activityid, pagesize, page parameter
     * order.
     */
    public static void loadCheckRecords(String page, String pagesize,String activityid, CheckRecordListCallback callback) {
        getService().checkRecord(activityid,pagesize,page).enqueue(callback);
    }

    /**
     * teacherId, score and content are sent as checkRecord-style positional values to
     * addSupervisor's id, score and forteacher fields.
     */
    public static void approveActivity(BaseCallback callback, String evaluteId, String teacherId, String score, String content) {
        getService().addSupervisor(evaluteId,teacherId,score,content).enqueue(callback);
    }
    /**
     * Turns the decision into the oppinon code: agree sends "2", refuse sends "3", and reason is
     * passed through unchanged.
     */
    public static void approveActivityResult(BaseCallback callback, String evaluteId, boolean agree,String reason){
        String oppinon="";
        if (agree){
            oppinon="2";
        }else{
            oppinon="3";
        }
        getService().approveActivity(evaluteId,oppinon,reason).enqueue(callback);
    }

    /**
     * The callback is typed for a list of JoinStudents, matching the Call returned by
     * getEvaluationStudents.
     */
    public static void loadActivityStudents(BaseCallback<BaseListBean<JoinStudents>> callback, String activityid) {
        getService().getEvaluationStudents(activityid).enqueue(callback);
    }

    /**
     * Submits an activity conclusion: activityid and content are encrypted with the token, then
     * each image path becomes a compressed image part.
     */
    public static void submitConclusion(String activityid,
                                        String content,
                                        List<String> imgsPaths,
                                        BaseCallback callback){
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("activityid", DesCipher.encrypt(activityid,MyApplication.getInstance().getToken()))
                .addFormDataPart("conclisioncontent", DesCipher.encrypt(content,MyApplication.getInstance().getToken()));
        // imgsPaths must be non-null. Part names are conimg1 followed by the index, so index 0
        // gives conimg10 and index 1 gives conimg11, and each uses the path as its filename.
        for(int i=0;i<imgsPaths.size();i++){
            String path=imgsPaths.get(i);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), ImageLoader.compressBitmapToBytes(path,1024));
            requestBodyBuilder.addFormDataPart("conimg1" + i, path, requestBody);
        }
        getService().submitConclusion(requestBodyBuilder.build()).enqueue(callback);
    }

    /**
     * Fetches the activity's discussion images from getdiscussimage.
     */
    public static void cancelActivity(BaseCallback callback, String activityid) {
        getService().getDiscussImages(activityid).enqueue(callback);
    }

    /**
     * Loads activity counts for a department and type.
     */
    public static void loadSubjectDetail(BaseCallback callback, String deptId, String type) {
        getService().getActivityCountForDept(deptId,type).enqueue(callback);
    }

    /**
     * Uploads a signature as a single unencrypted part named sign, using the full path as its
     * filename. sign must be non-null.
     */
    public static void submitSign(File sign, BaseCallback callback) {
        MyApplication myApplication=MyApplication.getInstance();
        String token=myApplication.getToken();
        MultipartBody.Builder requestBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        RequestBody requestBody=RequestBody.create(MediaType.parse("multipart/form-data"),sign);
        requestBodyBuilder.addFormDataPart("sign", sign.getPath(),requestBody);
        getService().signInCycleOrg(requestBodyBuilder.build()).enqueue(callback);
    }

    /**
     * Loads the organization document list with an empty placeholder value.
     */
    public static void loadOrgDocuments(BaseCallback callback) {
        getService().getOrgDocumentList("").enqueue(callback);
    }

    /**
     * Reports reading progress for an organization document; the numeric values are handed to
     * commitProgress unchanged.
     */
    public static void commitProgress(long time, int progress, int currentPage, long documentId, long orgid, BaseCallback callback) {
        getService().commitProgress(time, progress,currentPage,documentId, orgid).enqueue(callback);
    }
}
