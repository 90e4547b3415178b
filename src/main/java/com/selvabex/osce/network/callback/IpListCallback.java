/*
 * Requests the hospital list through DeviceApi.loadHospitals. On success it rebuilds ipMap, keyed
 * by hospital code, and shows the list in the adapter. For the entry whose code matches the stored
 * code, it applies that hospital's address, name, logos and module access to MyApplication. The
 * network-error toast of the base class is suppressed.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.IPListBean;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.api.NetConfig;
import com.selvabex.osce.api.RetrofitClient;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.StringUtils;

import java.util.Map;

public class IpListCallback extends BaseCallback<IPListBean> {

    private BaseQuickAdapter adapter;

    /**
     * Owned by the caller and cleared on each success; when codes repeat, the later entry replaces
     * the earlier one.
     */
    private Map<String, IPListBean.Ip> ipMap;


    public IpListCallback(Context context, BaseQuickAdapter adapter, Map<String, IPListBean.Ip> ipMap) {
        super(context);
        this.adapter = adapter;
        this.ipMap = ipMap;
    }

    @Override
    public void onSuccess(IPListBean listBean) {
        ipMap.clear();
        if (StringUtils.hasData(listBean)) {
            // The stored IP is read once before the loop and compared only against the entry whose
            // code matches.
            String ip = MyApplication.getInstance().getIP();
            String code = MyApplication.getInstance().getCode();
            Log.d("IPListCallBack", "onResponse: " + code);
            for (IPListBean.Ip item : listBean.getData()) {
                ipMap.put(item.getCode(), item);
                if (!StringUtils.isEmpty(code)) {
                    if (code.equals(item.getCode())){
                        Gson gson = new Gson();
                        // The client is rebuilt only when the address changes, so later requests
                        // use the new server; an unchanged address just refreshes the stored
                        // hospital details.
                        if (!ip.equals(item.getIp())) {
                            NetConfig.ip = item.getIp();
                            RetrofitClient.invalidate();
                        }
                        MyApplication.getInstance().setIP(item.getIp());
                        MyApplication.getInstance().setHospitalName(item.getName());
                        MyApplication.getInstance().setHospitalLogo(item.getLogo());
                        MyApplication.getInstance().setAppLogo(item.getApplogo());
                        // The auth list is stored as a JSON string produced by Gson.
                        MyApplication.getInstance().setModuleAccess(gson.toJson(item.getAuth()));
                    }
                }
            }
            // The adapter may be null, in which case only the map and settings are updated.
            if (adapter != null) {
                adapter.setNewData(listBean.getData());
            }
        } else {
            ((BaseActivity) context).showToast("医院列表为空");
        }
    }

    public void loadIpList() {
        DeviceApi.loadHospitals(this);
    }


    @Override
    protected void onError() {

    }
}
