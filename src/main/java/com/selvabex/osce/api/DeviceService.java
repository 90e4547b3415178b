/*
 * Retrofit endpoints used by DeviceApi for time sync, hospital and server address lookup, location
 * upload, device detail and several reference lists. Paths are relative to the base URL of the
 * Retrofit instance that creates the proxy, except where @Url supplies the address at call time.
 * Most methods post URL-encoded forms; getIp is a plain GET.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.DeviceListBean;
import com.selvabex.osce.Beans.IPListBean;
import com.selvabex.osce.Beans.SimpleBean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface DeviceService {
    /**
     * Returned as a raw ResponseBody, so the caller parses the reply itself.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/synctime")
    Call<ResponseBody> syncTime(@Field("placeholder") String placeholder);

    /**
     * No fixed path: the caller's baseUrl is the whole request address.
     */
    @FormUrlEncoded
    @POST
    Call<IPListBean> getIpList(@Url String baseUrl, @Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/uploadlocation")
    Call<BaseBean> uploadLocation(@Field("latitude") String lal, @Field("lontitude") String lont, @Field("time") String time,
                                  @Field("radius") String radius, @Field("addr") String addr, @Field("locationdescribe") String locationd,
                                  @Field("origininfo") String info, @Field("eventtype") String type, @Field("eventid") String id);

    /**
     * GET to the full address from the caller; the reply is decoded as a single IPListBean.Ip
     * rather than a list.
     */
    @GET()
    Call<IPListBean.Ip> getIp(@Url String url);

    @FormUrlEncoded
    @POST("index.php?s=Home/Demand/devicedetail")
    Call<DeviceListBean> getDeviceDetail(@Field("seq") String code);

    /**
     * The placeholder field on these list requests carries no data; it meets Retrofit's rule that
     * a form-encoded method has at least one field.
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/record/base")
    Call<BaseListBean<SimpleBean>> getBase(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/record/titile")
    Call<BaseListBean<SimpleBean>> getTitles(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/record/duties")
    Call<BaseListBean<SimpleBean>> getDuties(@Field("placeholder") String placeholder);

    @FormUrlEncoded
    @POST("index.php?s=Home/record/department")
    Call<BaseListBean<SimpleBean>> getDepartments(@Field("placeholder") String placeholder);

    /**
     * 获取科室列表
     */
    @FormUrlEncoded
    @POST("index.php?s=Home/cycle/deptlist")
    Call<BaseListBean<SimpleBean>> getDeptList(@Field("placeholder") String placeholder);
}
