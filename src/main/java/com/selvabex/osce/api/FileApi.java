/*
 * Declares file-transfer endpoints. downloadFile and uploadFile take their URL through @Url
 * instead of a fixed path, while getallmodel and delAttachment are ordinary form POSTs.
 * ResultListener is a callback type for transfer progress.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.ModelListBean;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FileApi {

    @GET
    Call<ResponseBody> downloadFile(@Url String url);
    @POST
    Call<BaseBean> uploadFile(@Body RequestBody requestBody,@Url String url);

    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/getallmodel")
    Call<ModelListBean> getAllModels(@Field("type") String type);

    @FormUrlEncoded
    @POST("index.php?s=Home/Activity/delAttachment")
    Call<BaseBean> deleteAttachment(@Field("attachmentid")String attachmentid);

    interface ResultListener{
        /**
         * 文件传输进度回调
         * @param bytesWrite  已处理的字节数
         * @param contentLength  文件的总字节数
         * @param done 是否完成
         */
        void onResult(long bytesWrite, long contentLength, boolean done);
    }
}
