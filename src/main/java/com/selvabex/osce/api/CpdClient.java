/*
 * Wraps CpdApi in static helpers that build one request and enqueue it at once, so results reach
 * the passed callback asynchronously and no method returns a value. A single CpdApi proxy is
 * cached in a static field. It is rebuilt whenever RetrofitClient.getGeneration() returns a value
 * other than the one recorded at the last build, so a Retrofit instance replaced inside
 * RetrofitClient is picked up on the next call.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.CommentListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;

public class CpdClient {
    private static volatile CpdApi service;
    private static volatile int v;
    /**
     * Check and rebuild happen under the class lock, so two threads cannot both build a proxy for
     * the same generation value. v is updated in the same step, so the next call sees a match and
     * reuses the proxy.
     */
    private static CpdApi api(){
        synchronized (CpdClient.class) {
            if(service==null || v!=RetrofitClient.getGeneration()){
                v=RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(CpdApi.class);
            }
        }
        return service;
    }

    public static void loadPlanTypes(BaseCallback callback){
        // An empty string fills the placeholder field that the form-encoded route requires.
        api().getPlanTypes("").enqueue(callback);
    }

    public static void loadStudyPlans(String type, BaseCallback callback){
        api().getStudyPlans(type).enqueue(callback);
    }

    public static void loadPlanModules(BaseCallback callback,String planid){
        api().getPlanModules(planid).enqueue(callback);
    }

    public static void loadModuleDocumentTypes(BaseCallback callback,String planid,String moduleid){
        api().getModuleDocumentTypes(planid,moduleid).enqueue(callback);
    }

    public static void loadDocuments(BaseCallback callback,String planid,String moduleid,String typeid){
        api().getDocuments(planid,moduleid,typeid).enqueue(callback);
    }

    public static void loadTrainList(BaseCallback callback,String type,String planId,String moduleId,String major){
        api().getTrainList(type,planId,moduleId,major).enqueue(callback);
    }

    public static void loadTimes(BaseCallback callback,String projectId){
        api().getTimes(projectId).enqueue(callback);
    }

    /**
     * type is sent as the planid field and projectid as the moduleid field of getexam.
     */
    public static void loadExams(BaseCallback callback,String type,String projectid){
        api().getExams(type,projectid).enqueue(callback);
    }

    /**
     * As in loadExams, type fills planid and projectid fills moduleid on the geteval route.
     */
    public static void loadEvaluations(BaseCallback callback,String type,String projectid){
        api().getEvaluations(type,projectid).enqueue(callback);
    }

    public static void applyForTraining(String projectid,String recordid,String timeid,String type,MessageFinishCallback messageFinishCallback){
        api().applyForTraining(projectid,recordid,timeid,type).enqueue(messageFinishCallback);
    }

    public static void updateLearnTime(String id,String planid,String mouldid,String seconds,MessageFinishCallback messageFinishCallback){
        api().updateLearnTime(id,planid,mouldid,seconds).enqueue(messageFinishCallback);
    }

    /**
     * planid is posted as the id field of getcomment, together with the page and page-size strings
     * unchanged.
     */
    public static void loadComments(CommentListCallback messageCallback,String planid,String page, String pagesize){
        api().getComments(planid,page,pagesize).enqueue(messageCallback);
    }

    /**
     * planid goes out as the id field of createcomment, and content and reply are passed through
     * unchanged.
     */
    public static void createComment(MessageFinishCallback callback,String planid,String content, String reply){
        api().createComment(planid,content,reply).enqueue(callback);
    }
}
