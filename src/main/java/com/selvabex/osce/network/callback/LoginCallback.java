/*
 * Finishes a login. setLoginInfo must be called before the request so the phone, password and push
 * tags are set. When the response carries a uid, onSuccess stores the credentials, token, uid,
 * role, user name and module keys in MyApplication. It then registers a push alias made from the
 * hospital code plus the uid, opens MainActivity and closes the current activity.
 */
package com.selvabex.osce.network.callback;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.IPListBean;
import com.selvabex.osce.Beans.LoginBean;
import com.selvabex.osce.activity.MainActivity;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.jpush.JPushTagAlias;

import java.util.LinkedHashSet;
import java.util.List;

public class LoginCallback extends BaseCallback<LoginBean> {
    private String phone;
    private String password;
    /**
     * Push tags passed unchanged to JPushTagAlias; insertion order is kept by the LinkedHashSet.
     */
    private LinkedHashSet<String> tags;

    public LoginCallback(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(LoginBean bean) {
        // Without a uid, nothing is stored and no navigation happens; any server message has
        // already been toasted by the base handleBody.
        if (bean != null && bean.getData() != null && bean.getData().getUid() != null) {
            MyApplication.getInstance().setPhone(phone);
            MyApplication.getInstance().setPassword(password);
            MyApplication.getInstance().setToken(bean.getData().getToken());
            MyApplication.getInstance().setUID(bean.getData().getUid());
            MyApplication.getInstance().setTid(bean.getData().getRole());
            MyApplication.getInstance().setUserName(bean.getData().getUsername());
            saveModuleAccess(bean);
            String code = MyApplication.getInstance().getCode();
            //设置别名
            JPushTagAlias.setAliasAndTags(context, code + bean.getData().getUid(), tags);
            // context must be an Activity that is also a BaseActivity, because it is cast to both
            // to finish and animate.
            MainActivity.startWithExam(true, context);
            ((Activity) context).finish();
            ((BaseActivity) context).playEnterAnimation();
        }
    }

    /**
     * Joins the key of each auth entry with commas: keys "a" and "b" build "a,b," and the last
     * comma is dropped, giving "a,b". An empty auth list stores "", and a null list stores
     * nothing.
     */
    public void saveModuleAccess(LoginBean bean) {
        if (bean != null && bean.getData() != null && bean.getData().getUid() != null) {
            List<IPListBean.Access> list = bean.getData().getAuth();
            if (list != null) {
                String module = "";
                for (IPListBean.Access access : list) {
                    module = module + access.key + ",";
                }
                // The check stops substring from getting a negative end when the list is empty.
                if (module.length() > 0) {
                    module = module.substring(0, module.length() - 1);
                }
                Log.i("LoginBeanCallBack", "onResponse: module = " + module);
                MyApplication.getInstance().setMyModuleAccess(module);
            }
        }
    }

    public void setLoginInfo(String phone, String password, LinkedHashSet<String> tags) {
        this.phone = phone;
        this.password = password;
        this.tags = tags;
    }
}
