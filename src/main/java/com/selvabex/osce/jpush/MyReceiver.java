/*
 * Handles JPush and network broadcasts by branching on the intent action. Live-streaming custom
 * messages are relayed as app-wide broadcasts whose action depends on the message text. A tapped
 * notification opens MsgListActivity, and connectivity changes become a local broadcast carrying
 * network availability. The other JPush actions are only logged.
 */
package com.selvabex.osce.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selvabex.osce.activity.MsgListActivity;
import com.selvabex.osce.util.NetUtil;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras bundle is read once up front and then used by each branch.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " +
                    bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE) + "extra" + bundle.getString(JPushInterface.EXTRA_EXTRA) + "msg_content" + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // 直播相关的自定义消息，按消息内容转发广播
            String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
            // Only custom messages with content type "live" are relayed. The message body picks
            // the action and the extra string is carried along unchanged, so message "comment"
            // becomes action_message_evaluate_change. Any other body is dropped.
            if ("live".equals(contentType)) {
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                if ("info".equals(message)) {
                    sendBroadcastMessage(context, bundle.getString(JPushInterface.EXTRA_EXTRA), "action_message_count_change");
                } else if ("comment".equals(message)) {
                    sendBroadcastMessage(context, bundle.getString(JPushInterface.EXTRA_EXTRA), "action_message_evaluate_change");
                } else if ("streamstatus".equals(message)) {
                    sendBroadcastMessage(context, bundle.getString(JPushInterface.EXTRA_EXTRA), "action_message_status_change");
                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            // The 1 ends up as the "type" extra of the started activity.
            startActivityFromBroadcast(context, MsgListActivity.class, 1);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // Availability is checked again through NetUtil rather than read from this broadcast's
            // extras.
            sendNetworkStatus(context);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * 把透传消息和参数跳转到对应的activity
     *
     * @param context      上下文
     */
    public void startActivityFromBroadcast(Context context, Class msgActClass, int count) {
        // A null class does nothing.
        if (msgActClass != null) {
            Intent mIntent = new Intent(context, msgActClass);

            mIntent.putExtra("type", count);
            //点击通知跳转时，判断本地是否有存在此Activity
            //有此activity，启动它
            //没有，新建
            int flag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP reuses
            // an instance already in the task by closing the activities above it.
            mIntent.setFlags(flag);
            context.startActivity(mIntent);
        }
    }


    /**
     * Publishes action_netstatus_available through LocalBroadcastManager, so only receivers
     * registered inside this process hear it. The "available" extra is true or false as NetUtil
     * reports.
     */
    private void sendNetworkStatus(Context context) {
        Intent netIntent = new Intent();
        netIntent.setAction("action_netstatus_available");
        boolean netAvailable = NetUtil.isNetworkAvailable(context);

        netIntent.putExtra("available", netAvailable);
        LocalBroadcastManager.getInstance(context).sendBroadcast(netIntent);
    }

    /**
     * 发送广播
     */
    private void sendBroadcastMessage(Context context, String str, String TAG) {
        // Unlike sendNetworkStatus, this goes through context.sendBroadcast, so any receiver
        // registered for the action can get it. The payload is carried under "data".
        Intent intent = new Intent();
        intent.setAction(TAG);
        intent.putExtra("data", str);
        context.sendBroadcast(intent);
    }
}
