/*
 * Provides static helpers for record and archive endpoints that enqueue RecordApi calls with the
 * caller's callback. Each helper gets its proxy from getService, which keeps one RecordApi per
 * RetrofitClient generation and recreates it when the generation changes. loadRecordMembers also
 * chooses a student or teacher list path and passes it as an absolute URL built from NetConfig.ip.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.ArchiveHomeBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.network.callback.BaseCallback;

public class RecordRequests {
    /**
     * Cached proxy, replaced under the class lock whenever the RetrofitClient generation changes.
     */
    private static volatile RecordApi service;
    /**
     * The generation the cached proxy came from; getService compares it with the current one.
     */
    private static volatile int serviceVersion;

    // Recreates the service whenever the shared Retrofit instance has been rebuilt
    private static RecordApi getService() {
        synchronized (RecordRequests.class) {
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(RecordApi.class);
            }
        }
        return service;
    }

    public static void loadStudentRecords(BaseCallback callback,String id) {
        getService().getUserInfo(id).enqueue(callback);
    }
    public static void loadTeacherRecords(BaseCallback callback,String id) {
        getService().getEducationRecords(id).enqueue(callback);
    }
    public static void loadAssessments(BaseCallback callback,String id) {
        getService().getWorkRecords(id).enqueue(callback);
    }
    public static void loadSettings(BaseCallback callback,String id) {
        getService().getCertificates(id).enqueue(callback);
    }
    public static void loadSummary(BaseCallback callback,String id) {
        getService().getRewards(id).enqueue(callback);
    }
    /**
     * The int id is sent as its decimal text, so 7 becomes "7".
     */
    public static void loadRecordsByRound(BaseCallback callback,int id,String date) {
        getService().getRoutine(""+id,date).enqueue(callback);
    }
    public static void loadRecordDetail(BaseCallback callback,String recordid) {
        getService().getPaperRecords(recordid).enqueue(callback);
    }

    public static void loadRecordSummary(BaseCallback callback, String recordid) {
        getService().getEnrollmentRecords(recordid).enqueue(callback);
    }

    /**
     * Sends an empty value as the single argument to getMainPage.
     */
    public static void loadArchiveHome(BaseCallback<ArchiveHomeBean> callback) {
        getService().getMainPage("").enqueue(callback);
    }

    /**
     * type 0 selects studentlist and any other value selects teacherlist. The address is rebuilt
     * from NetConfig.ip on every call, and page and pagesize are converted to strings.
     */
    public static void loadRecordMembers(int type, int page, int pagesize,BaseCallback<BaseListBean<JoinStudents>> callback) {
        String url="http://"+NetConfig.ip+"/";
        if (type==0) {
            url+="index.php?s=Home/Record/studentlist";
        }else{
            url+="index.php?s=Home/Record/teacherlist";
        }
        getService().getJoinStudents(""+page,""+pagesize,url).enqueue(callback);
    }
}
