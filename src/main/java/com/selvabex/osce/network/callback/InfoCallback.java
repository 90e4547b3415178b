/*
 * Handles InfoBean responses using only the base logic, because the onSuccess override takes no
 * action with the data.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.selvabex.osce.Beans.InfoBean;

public class InfoCallback extends BaseCallback<InfoBean> {

    public InfoCallback(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(InfoBean infoBean) {

    }
}
