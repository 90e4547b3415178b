/*
 * Loads the evaluation forms for an exam through FileClient.loadModels and shows them with a
 * placeholder first entry.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.ModelBean;
import com.selvabex.osce.Beans.ModelListBean;
import com.selvabex.osce.api.FileClient;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

/**
 * @className ModelListCallback
 * @描述 加载评价表列表
 */
public class ModelListCallback extends BaseCallback<ModelListBean> {

    private BaseQuickAdapter adapter;

    private List<ModelBean> models;

    public ModelListCallback(Context context, List<ModelBean> models, BaseQuickAdapter adapter) {
        super(context);
        this.models = models;
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(ModelListBean bean) {
        // Only a response with data replaces the list: index 0 becomes the "无评价表" entry with an
        // empty id, and the server's models follow it. A response without data leaves the previous
        // list and adapter untouched.
        if (StringUtils.hasData(bean)) {
            this.models.clear();
            ModelBean model = new ModelBean();
            model.setModelname("无评价表");
            model.setModelid("");
            models.add(model);
            models.addAll(bean.getData());
            adapter.setNewData(models);
        }
    }

    public void loadModel(int examCode) {
        FileClient.loadModels(this, examCode);
    }
}
