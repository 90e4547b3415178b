/*
 * Receives the JPush SDK's asynchronous result for alias operations and logs its error code and
 * sequence, the number given when the request was sent, such as 3 in JPushTagAlias.
 */
package com.selvabex.osce.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Jpush的一个回调参数
 */
public class CallBackReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.i("CallBackReceiver", "onAliasOperatorResult: " + "errorcode " + jPushMessage.getErrorCode() + " sequence " + jPushMessage.getSequence());
    }
}
