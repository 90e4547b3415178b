/*
 * Static helpers for file transfers over FileApi, sharing the generation-checked proxy cache used
 * by the other clients. uploadActivityFile picks an Activity upload route from usageType and
 * builds a multipart body. The body holds activityid and usage passed through DesCipher.encrypt
 * with the token, an optional image part, and the main file wrapped in ProgressRequestBody. It is
 * posted to a full URL.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageCallback;
import com.selvabex.osce.network.callback.ModelListCallback;
import com.selvabex.osce.network.callback.ProgressRequestBody;
import com.selvabex.osce.util.DesCipher;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Callback;

public class FileClient {
    private static volatile FileApi service;
    private static volatile int v;
    private static FileApi api(){
        synchronized (FileClient.class) {
            if(service==null||v!=RetrofitClient.getGeneration()){
                v=RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(FileApi.class);
            }
        }
        return service;
    }

    /**
     * 下载
     * @param url
     * @param callback
     */
    public static void downloadFile(String url, Callback<ResponseBody> callback){
        // url goes through @Url, so an absolute value replaces the Retrofit base URL and a
        // relative one is resolved against it.
        api().downloadFile(url).enqueue(callback);
    }




    public static void uploadActivityFile(File file, MessageCallback fileCallback, long activityid, int usageType,File imagefFile,int usage){
        String sign = MyApplication.getInstance().getToken();
        String url = "http://"+ NetConfig.ip+"/";

        // usageType 1 selects uploadImage, 2 selects uploadVideo, and any other value, for example
        // 0 or 3, selects uploadFile.
        if(usageType==1){
            url += "index.php?s=Home/Activity/uploadImage";
        }else if(usageType==2){
            url += "index.php?s=Home/Activity/uploadVideo";
        }else {
            url += "index.php?s=Home/Activity/uploadFile";
        }

        MultipartBody.Builder drawingBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("activityid", DesCipher.encrypt(activityid+"",sign))
                .addFormDataPart("usage",DesCipher.encrypt(usage+"",sign));
        // The img part is added only when an image file is given, and its bytes are not passed
        // through DesCipher.
        if(imagefFile !=null){
            MediaType contentType = MediaType.parse("multipart/form-data");
            //封装请求参数
            RequestBody fileBody = RequestBody.create(contentType, imagefFile);
            drawingBody.addFormDataPart("img",imagefFile.getName(), fileBody);
        }
        // file must not be null, since its name is read for the part. The same fileCallback object
        // is given both to the ProgressRequestBody and to enqueue.
        ProgressRequestBody fileBody = new ProgressRequestBody(file, fileCallback);
        drawingBody.addFormDataPart("file",file.getName(), fileBody);
        api().uploadFile(drawingBody.build(),url).enqueue(fileCallback);
    }

    public static void loadModels(ModelListCallback modelListCallback, int type){
        api().getAllModels(type+"").enqueue(modelListCallback);
    }

    public static  void deleteAttachment(BaseCallback callback, String id){
        api().deleteAttachment(id).enqueue(callback);
    }
}
