/*
 * Handles a plain status response. On success it can toast the server message and close the
 * screen, each controlled by a flag set at construction; both are off by default. A failed
 * response causes no action here.
 */
package com.selvabex.osce.network.callback;

import android.app.Activity;
import android.content.Context;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;

/**
 * Finish the activity when done
 *
 */

public class MessageFinishCallback extends BaseCallback<BaseBean> {
    private boolean showMessage = false;
    private boolean finishOnSuccess = false;


    public MessageFinishCallback(Context context) {
        super(context);
    }

    public MessageFinishCallback(Context context, boolean showMsg) {
        super(context);
        this.showMessage = showMsg;
    }

    public MessageFinishCallback(Context context, boolean showMsg, boolean finishNow) {
        super(context);
        this.showMessage = showMsg;
        this.finishOnSuccess = finishNow;
    }

    @Override
    public void onSuccess(BaseBean baseBean) {
        // Each step also checks the context type, so a context that is not an activity just skips
        // it.
        if (baseBean.isSuccess()) {
            if (showMessage && context instanceof BaseActivity) {
                ((BaseActivity) context).showToast(baseBean.getMsg());
            }
            if (finishOnSuccess && context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
}
