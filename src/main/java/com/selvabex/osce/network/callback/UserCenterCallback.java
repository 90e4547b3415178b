/*
 * On refresh, requests the user-center basic info through Api.loadBasicInfo, with the reply
 * arriving in onSuccess.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.selvabex.osce.Beans.UserCenterBean;
import com.selvabex.osce.api.Api;

/**
 * 获取用户中心首页数据
 */
public class UserCenterCallback extends BaseCallback<UserCenterBean>
{
    public UserCenterCallback(Context context)
    {
        super(context);
    }

    @Override
    public void onSuccess(UserCenterBean bean)
    {

    }

    public void refresh()
    {
        Api.loadBasicInfo(this);
    }
}
