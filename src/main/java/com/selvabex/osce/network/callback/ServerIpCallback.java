/*
 * Looks up the server for a hospital code through DeviceApi.loadIp. On success it switches
 * NetConfig.ip, rebuilds RetrofitClient and stores the hospital's address, name, code, logos and
 * module access. It then broadcasts action_get_server_success. A null body or any error broadcasts
 * action_get_server_fail instead of showing a toast.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.selvabex.osce.Beans.IPListBean;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.api.RetrofitClient;
import com.selvabex.osce.application.MyApplication;

/**
 * 获取服务器地址
 */
public class ServerIpCallback extends BaseCallback<IPListBean.Ip> {

    public ServerIpCallback(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(IPListBean.Ip bean) {
        Gson gson = new Gson();
        NetConfig.ip = bean.getIp();
        // Invalidating after changing NetConfig.ip makes the next request use the new server.
        RetrofitClient.invalidate();
        MyApplication.getInstance().setIP(bean.getIp());
        MyApplication.getInstance().setHospitalName(bean.getName());
        MyApplication.getInstance().setCode(bean.getCode());
        MyApplication.getInstance().setHospitalLogo(bean.getLogo());
        MyApplication.getInstance().setAppLogo(bean.getApplogo());
        MyApplication.getInstance().setModuleAccess(gson.toJson(bean.getAuth()));
        Log.i("IPCallBack", "onResponse: success");
        Intent intent = new Intent("action_get_server_success");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    protected void handleBody(IPListBean.Ip bean) {
        if (bean != null) {
            onSuccess(bean);
        } else {
            onError();
        }
    }

    @Override
    protected void onError() {
        Log.i("IPCallBack", "bodyError: fail");
        Intent intent = new Intent("action_get_server_fail");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void fetchServer(String code) {
        DeviceApi.loadIp(this, code);
    }
}
