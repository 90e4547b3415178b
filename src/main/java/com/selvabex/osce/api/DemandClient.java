/*
 * Static facade over DemandApi that enqueues each request with the caller's callback, using the
 * same generation-checked cached proxy as the other clients. The loaders pass their arguments
 * straight through, except that int values are turned into decimal strings. submitScore builds the
 * multipart body for setScore. It reads the current token from MyApplication, runs every text
 * field through DesCipher.encrypt with that token, and then attaches an optional file that is not
 * passed through DesCipher.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.ScoreCallback;
import com.selvabex.osce.util.DesCipher;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DemandClient {
    private static volatile DemandApi service;
    private static volatile int v;
    /**
     * Under the class lock, creates a new proxy when none exists or when
     * RetrofitClient.getGeneration() differs from the value recorded at the last build.
     */
    private static DemandApi api(){
        synchronized (DemandClient.class) {
            if(service==null||v!=RetrofitClient.getGeneration()){
                v=RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(DemandApi.class);
            }
        }
        return service;
    }

    /**
     * ck+"" renders the int as a decimal string, so 1 is sent as "1".
     */
    public static void loadEvaluateDetail(String id,int ck,ScoreCallback scoreCallback){
        api().getEvaluateDetail(id,ck+"").enqueue(scoreCallback);
    }


    /**
     * evaid is sent as the eid field and tid as teacherid on the examnew scoredetail route.
     */
    public static void loadExamScoreDetail(String id,String evaid,String sid,String stationid,String tid,ScoreCallback scoreCallback){
        api().getExamScoreDetail(id,evaid,sid,stationid,tid).enqueue(scoreCallback);
    }


    public static void loadScoreDetail(String id,String evaid,String sid,String tid,ScoreCallback scoreCallback){
        api().getScoreDetail(id,evaid,sid,tid).enqueue(scoreCallback);
    }


    public static void loadEvaluates(String page, String pagesize, String type, BaseCallback<BaseListBean<Evaluate>> baseCallback,String tid,String status,String traintype){
        api().getEvaluates(page,pagesize,type,tid,status,traintype).enqueue(baseCallback);
    }

    /**
     * Sends one score submission as a multipart form. Field names do not all match the parameters:
     * names goes out as sheets and total as score.
     */
    public static void submitScore(int type,String id, String eid, String evaluatedids, String modelid, String rows, String values, String names, String total,String sid,String desp,String objs,int ck,int update,File file,BaseCallback callback){
        String sign = MyApplication.getInstance().getToken();
        // Each value is passed to DesCipher.encrypt with the token as second argument. type 4 is
        // sent as "2" and any other type as its own number, so 4 gives "2" and 3 gives "3". A null
        // evaluatedids, rows, values, names, total, desp or objs becomes an empty string before
        // encryption.
        MultipartBody.Builder partBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", DesCipher.encrypt(type==4?2+"":type+"",sign))
                .addFormDataPart("id", DesCipher.encrypt(id+"",sign))
                .addFormDataPart("eid", DesCipher.encrypt(eid+"",sign))
                .addFormDataPart("evaluatedids", DesCipher.encrypt((evaluatedids==null?"":evaluatedids),sign))
                .addFormDataPart("modelid", DesCipher.encrypt(modelid+"",sign))
                .addFormDataPart("rows", DesCipher.encrypt((rows==null?"":rows),sign))
                .addFormDataPart("values", DesCipher.encrypt((values==null?"":values),sign))
                .addFormDataPart("sheets", DesCipher.encrypt((names==null?"":names),sign))
                .addFormDataPart("score", DesCipher.encrypt((total==null?"":total),sign))
                .addFormDataPart("sid", DesCipher.encrypt(sid+"",sign))
                .addFormDataPart("desp",DesCipher.encrypt((desp==null?"":desp),sign))
                .addFormDataPart("objs", DesCipher.encrypt((objs==null?"":objs),sign))
                .addFormDataPart("ck",DesCipher.encrypt((ck+""),sign))
                .addFormDataPart("update",DesCipher.encrypt((update+""),sign))
                ;
        // The image part is added only when a file is given. It holds the file's raw bytes under
        // the field image with the file's own name.
        if(file!=null){
            MediaType contentType = MediaType.parse("multipart/form-data");
            //封装请求参数
            RequestBody fileBody = RequestBody.create(contentType, file);
            partBody.addFormDataPart("image",file.getName(), fileBody);
        }
        // The built MultipartBody is the entire request body and brings its own multipart content
        // type with boundary.
        DemandClient.api().setScore(partBody.build()).enqueue(callback);
    }
}
