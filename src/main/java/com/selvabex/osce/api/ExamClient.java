/*
 * Static facade over ExamApi. Each method builds one request and enqueues it with the given
 * callback, so results arrive asynchronously and nothing is returned. The ExamApi proxy is cached
 * and rebuilt whenever RetrofitClient.getGeneration() changes. Most methods pass strings straight
 * through, with these exceptions: loadAppointedQuestions converts ints to strings, startOrStopExam
 * picks one of two routes, and the two save methods gather their values into a map with nulls
 * replaced by empty strings.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.MockTestListCallback;
import com.selvabex.osce.network.callback.OnLineExamCallback;
import com.selvabex.osce.network.callback.QuestionCallback;
import com.selvabex.osce.network.callback.SubjectTreeCallback;
import com.selvabex.osce.network.callback.TitleListCallback;

import java.util.HashMap;

public class ExamClient {
    private static volatile ExamApi service;
    private static volatile int v;
    /**
     * Under the class lock, builds a new proxy when none exists yet or when the generation has
     * changed since the last build, and records the new generation in v.
     */
    private static ExamApi api(){
        synchronized (ExamClient.class) {
            if(service==null||v!= RetrofitClient.getGeneration()){
                v= RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(ExamApi.class);
            }
        }
        return service;
    }
    public static void loadMockTests(String page,String pagesize,MockTestListCallback mockTestListCallback){
        api().getMockTests(page,pagesize).enqueue(mockTestListCallback);
    }


    public static void loadOnlineExams(String page,String pagesize,String type,OnLineExamCallback onLineExamCallback){
        api().getOnlineExams(page,pagesize,type).enqueue(onLineExamCallback);
    }


    /**
     * type is passed on as the examid field of getAllStudentsForExam.
     */
    public static void  loadExamStudents(String page,String pagesize,String type,OnLineExamCallback onLineExamCallback){
        api().getExamStudents(page,pagesize,type).enqueue(onLineExamCallback);
    }

    public static void loadSubjects(String parentId,String type,SubjectTreeCallback subjectTreeCallback){
        api().getSubjects(parentId,type).enqueue(subjectTreeCallback);
    }

    public static void loadAllSubjects(SubjectTreeCallback subjectTreeCallback){
        // An empty string fills the placeholder field needed by the form-encoded getallxueke
        // route.
        api().getAllSubjects("").enqueue(subjectTreeCallback);
    }

    public static void updateMySubject(String id,String type,BaseCallback subjectTreeCallback){
        api().updateMySubject(id,type).enqueue(subjectTreeCallback);

    }

    public static void loadTitleTypes(TitleListCallback titleListCallback,String subjectid){
        api().getTitleTypes(subjectid).enqueue(titleListCallback);
    }

    public static void loadQuestions(String titletype,String maxcount,String subjectid,QuestionCallback questionCallback,String from){
        api().getTitles(titletype,maxcount,subjectid,from).enqueue(questionCallback);
    }


    /**
     * start and pagesize become decimal strings, so start 20 and pagesize 10 send startindex=20
     * and pagesize=10.
     */
    public static void loadAppointedQuestions(String titletype,String subjectid,int start,int pagesize,QuestionCallback questionCallback){
        api().getAppointedTitles(titletype,subjectid,start+"",pagesize+"").enqueue(questionCallback);
    }

    public static void updateMyCollect(String id,String action,String type,MessageFinishCallback callback){
        api().updateMyCollect(id,action,type).enqueue(callback);
    }

    public static void loadMyCollects(String type,QuestionCallback questionCallback){
        api().getMyCollects(type).enqueue(questionCallback);
    }

    /**
     * ksId comes first here but is passed second, because getExamDetail takes type and then ks_id.
     */
    public static void loadExamDetail(String ksId,String type,QuestionCallback questionCallback){
        api().getExamDetail(type,ksId).enqueue(questionCallback);
    }

    /**
     * Same reordering as loadExamDetail, with id passed last.
     */
    public static void loadExamDetailAnswer(String ksId,String type,String id,QuestionCallback questionCallback){
        api().getExamDetailAnswer(type,ksId,id).enqueue(questionCallback);
    }

    /**
     * isStart true posts to examnew/start and false to examnew/stop, with identical fields. The
     * raw BaseCallback type lets one callback be enqueued on either Call, whether it yields
     * SimpleBaseBean or BaseBean.
     */
    public static void startOrStopExam(String examid,String studentid,String stationid,boolean isStart,BaseCallback baseCallback){
        if(isStart){
            api().startExam(examid, studentid, stationid).enqueue(baseCallback);
        }else {
            api().stopExam(examid, studentid, stationid).enqueue(baseCallback);
        }

    }

    /**
     * Each argument is stored under a form field of the same name. A null becomes an empty string,
     * because a null value in a FieldMap makes Retrofit reject the request. HashMap has no fixed
     * iteration order, so the form fields may be written in any order.
     */
    public static void saveExamResult(String subjectid,String totalscore,String titlelist,String answer,String errorlist,String score,String usetime ,String titlecount,String correctrate,String testname,MessageFinishCallback messageFinishCallback){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("subjectid",subjectid==null?"":subjectid);
        hashMap.put("totalscore",totalscore==null?"":totalscore);
        hashMap.put("titlelist",titlelist==null?"":titlelist);
        hashMap.put("answer",answer==null?"":answer);
        hashMap.put("errorlist",errorlist==null?"":errorlist);
        hashMap.put("score",score==null?"":score);
        hashMap.put("usetime",usetime==null?"":usetime);
        hashMap.put("titlecount",titlecount==null?"":titlecount);
        hashMap.put("correctrate",correctrate==null?"":correctrate);
        hashMap.put("testname",testname==null?"":testname);
        api().saveExamResult(hashMap).enqueue(messageFinishCallback);
    }



    /**
     * Keys differ from parameter names: stationid becomes ks_id, answer becomes answerlist and
     * typeid becomes exam_type. Nulls become empty strings for the same FieldMap reason as in
     * saveExamResult.
     */
    public static void saveExamStudentDetail(String stationid,String answer,String errorlist,String score,String typeid,MessageFinishCallback messageFinishCallback){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("ks_id",stationid==null?"":stationid);
        hashMap.put("score",score==null?"":score);
        hashMap.put("answerlist",answer==null?"":answer);
        hashMap.put("exam_type",typeid==null?"":typeid);
        hashMap.put("errorlist",errorlist==null?"":errorlist);
        api().saveExamStudentDetail(hashMap).enqueue(messageFinishCallback);

    }
}
