/*
 * Static entry points that turn device, hospital, time-sync and reference-list requests into
 * asynchronous Retrofit calls. Each method gets the shared DeviceService proxy through getService,
 * builds one call from its arguments and enqueues it. Results therefore arrive only through the
 * supplied callback. getService rebuilds the proxy whenever RetrofitClient reports a new
 * generation, so later calls use the current Retrofit instance.
 */
package com.selvabex.osce.api;

import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.DeviceListCallback;
import com.selvabex.osce.network.callback.IpListCallback;
import com.selvabex.osce.network.callback.ServerIpCallback;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public class DeviceApi {
    /**
     * Cached proxy and the RetrofitClient generation it was built from; both are written only
     * inside the class lock in getService.
     */
    private static volatile DeviceService service;
    private static volatile int serviceVersion;
    private static DeviceService getService() {
        synchronized (DeviceApi.class) {
            // A null proxy or a stale generation forces recreation; e.g. a cached 3 while
            // RetrofitClient now reports 4 builds a new proxy from the current Retrofit.
            if (service == null || serviceVersion != RetrofitClient.getGeneration()) {
                serviceVersion = RetrofitClient.getGeneration();
                service = RetrofitClient.getRetrofit().create(DeviceService.class);
            }
        }
        return service;
    }
    public static void uploadLocation(BaseCallback callback,String laititude, String lontitude,
                                      String time, String radius, String address, String locationDescribe,
                                      String info, String eventType, String id) {
        getService().uploadLocation(laititude, lontitude, time, radius, address, locationDescribe,
                info, eventType, id).enqueue(callback);
    }

    /**
     * 获取所有ip
     */
    public static void loadHospitals(IpListCallback callback) {
        // The hospital list URL is passed as @Url; an absolute URL there replaces the Retrofit
        // base URL for this call only.
        getService().getIpList(MyApplication.getInstance().getHospitalListUrl(), "")
                .enqueue(callback);
    }

    /**
     * 获取ip地址
     */
    public static void loadIp(ServerIpCallback callback, String url) {
        getService().getIp(url).enqueue(callback);
    }

    public static void syncTime(Callback<ResponseBody> callback) {
        // The empty placeholder is needed because a form-encoded Retrofit method must have at
        // least one field.
        getService().syncTime("")
                .enqueue(callback);
    }

    public static void loadDeviceDetail(String seq,DeviceListCallback callback) {
        getService().getDeviceDetail(seq).enqueue(callback);
    }

    public static void loadBase(BaseCallback callback) {
        getService().getBase("").enqueue(callback);
    }

    public static void loadDepartments(BaseCallback callback) {
        getService().getDepartments("").enqueue(callback);
    }

    public static void loadDuties(BaseCallback callback) {
        getService().getDuties("").enqueue(callback);
    }

    public static void loadTitles(BaseCallback callback) {
        getService().getTitles("").enqueue(callback);
    }

    public static void loadDeptList(BaseCallback callback) {
        getService().getDeptList("").enqueue(callback);
    }
}
