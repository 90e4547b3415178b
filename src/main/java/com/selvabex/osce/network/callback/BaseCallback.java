/*
 * Base for Retrofit callbacks whose body is a BaseBean. onResponse dismisses the loading dialog,
 * broadcasts that the network is available, stops the refresh indicator and marks the call done.
 * An error body is then logged and routed to onError, and a normal body goes to handleBody.
 * handleBody checks the login status and the success flag before passing the bean down the chain
 * onSuccess, onData, handleData, so subclasses can override at any of the three levels. onFailure
 * shows the error, broadcasts an outage only for connection or timeout failures, and resets the
 * same UI state.
 */
package com.selvabex.osce.network.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.activity.LoginActivity;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @className MyCallback
 */
public abstract class BaseCallback<T extends BaseBean> implements Callback<T> {

    /**
     * Drives toasts, local broadcasts and dialog dismissal; when it is a BaseActivity, that
     * activity's loadingDialog and showToast are used.
     */
    protected Context context;

    /**
     * May be null (the one-argument constructor passes null); when set, its refreshing state is
     * cleared on every response and failure.
     */
    protected MySwipeRefreshLayout refreshLayout;

    /**
     * 这个callback请求是否完成
     */
    protected boolean done;

    public BaseCallback(Context context) {
        this(context, null);
    }

    public BaseCallback(Context context, MySwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.refreshLayout = refreshLayout;
        // Starts true, so isDone reports true before any request; setDone lets a caller mark a
        // call in flight, and both onResponse and onFailure set it back to true.
        this.done = true;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismissDialog(true);
        sendNetworkStatus(true);
        // 表示请求完成了
        done = true;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        // Retrofit fills errorBody for non-2xx responses; string() consumes it, so it is read only
        // once, for the log.
        if (response.errorBody() != null) {
            try {
                Log.i("MyCallback", "onResponse: " + response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
            //解析错误
            onError();
        } else {
            // A null body makes handleBody do nothing, so no onSuccess call and no error toast
            // follow.
            handleBody(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError();
        // A ConnectException is looked for as the cause and a timeout as the throwable itself; any
        // other failure shows the toast but sends no network-status broadcast.
        if (t.getCause() instanceof ConnectException || t instanceof SocketTimeoutException) {
            //网络错误
            sendNetworkStatus(false);
        }
        dismissDialog(false);
        done = true;
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
    }

    /**
     * 用户成功的数据
     *
     * @param t
     */
    public void onSuccess(T t) {
        onData(t);
    }

    /**
     * 子类以onData或handleData之名接收同一份数据
     */
    public void onData(T t) {
        // The default chain ends in handleData, which does nothing, so a subclass must override
        // one of onSuccess, onData or handleData to use the data.
        handleData(t);
    }

    public void handleData(T t) {
    }

    protected void handleBody(T t) {
        if (t != null) {
            //判断是否需要登录
            if (t.getStatus() == -1) {
                showToast(t.getMsg());
                BaseActivity.logoutTo(context, LoginActivity.class);
                return;
            }
            //返回成功,但是有异常信息
            if (!t.isSuccess()) {
                // A failed result still continues to onSuccess after the toast, so subclasses
                // receive unsuccessful beans too.
                showToast(t.getMsg());
            }
            //解析正确业务处理
            onSuccess(t);
        }
    }

    /**
     * 网络访问错误的回调
     */
    protected void onError() {
        String err = "网络出错,请稍后再试";
        showToast(err);
    }

    /**
     * 本地广播发出网络状态
     */
    private void sendNetworkStatus(boolean b) {
        Intent intent = new Intent();
        // Receivers of this local broadcast read the boolean extra "available": true after any
        // response, false after a connection or timeout failure.
        intent.setAction("action_netstatus_available");
        intent.putExtra("available", b);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    protected void showToast(String message) {
        // Empty or null messages show nothing.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        // Posting to the UI thread lets the toast be shown whichever thread invokes the callback.
        if (context instanceof BaseActivity) {
            ((Activity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).showToast(message);
                }
            });
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void dismissDialog(boolean result) {
        if (context instanceof BaseActivity) {
            Dialog dialog = ((BaseActivity) context).loadingDialog;
            // Only a showing dialog is dismissed, so calling this when nothing is loading has no
            // effect.
            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
