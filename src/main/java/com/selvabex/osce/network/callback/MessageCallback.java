/*
 * Receives a BaseBean reply and, when toasting is enabled, shows its message on the hosting
 * activity; upload progress passed to onResult is ignored.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.api.FileApi;

/**
 * 消息返回数据响应，若消息成功，显示返回消息
 */

public class MessageCallback extends BaseCallback<BaseBean> implements FileApi.ResultListener
{
    //控制是否显示返回提示信息
    private boolean showToast = false;

    public MessageCallback(Context context)
    {
        super(context);
    }

    @Override
    public void onResult(long byteWritten, long totalSize, boolean done)
    {

    }

    @Override
    public void onSuccess(BaseBean msg)
    {
        // The toast needs all three: the flag, a successful reply, and a context that is a
        // BaseActivity, since the cast to BaseActivity is what reaches showToast.
        if (showToast && msg.isSuccess() && context instanceof BaseActivity)
        {
            ((BaseActivity) context).showToast(msg.getMsg());
        }
    }
}
