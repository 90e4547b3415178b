/*
 * Loads the message categories through RecordApi2.loadAnnouncement. It copies each category into
 * types, fills in the content and creation time of the first message in its matching list, and
 * drops categories with no message. The remaining list is then handed to the adapter.
 */
package com.selvabex.osce.network.callback;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.Beans.MyMsgBean;
import com.selvabex.osce.api.RecordApi2;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

import retrofit2.Call;

/**
 * @className MyMsgCallback
 */
public class MyMsgCallback extends BaseCallback<MyMsgBean> {

    private BaseQuickAdapter adapter;

    //这里只显示有最后显示信息的type
    private List<MyMsgBean.Type> types;

    public MyMsgCallback(Context context, List<MyMsgBean.Type> types, BaseQuickAdapter adapter) {
        super(context);
        this.types = types;
        this.adapter = adapter;
    }

    @Override
    public void onFailure(Call<MyMsgBean> call, Throwable t) {
        super.onFailure(call, t);
    }

    @Override
    public void onSuccess(MyMsgBean response) {
        if (StringUtils.hasData(response)) {
            types.clear();
            //设置最后一条信息显示
            types.addAll(response.getData());
            // When an entry is removed, i is decremented so the element that shifts into position
            // i is still checked. For types [0, 5, 1], type 5 has no matching case and is removed,
            // and type 1 is checked next.
            for (int i = 0; i < types.size(); i++) {
                //设置最后一条信息显示以及时间
                MyMsgBean.Type type = types.get(i);
                Msg msg = null;
                // Types 0, 1 and 2 read the first element of sysmsg, trainingmsg and activitymsg;
                // any other type, or an empty list, leaves msg null.
                switch (type.getType()) {
                    case 0:
                        if (response.getSysmsg() != null && response.getSysmsg().size() > 0) {
                            msg = response.getSysmsg().get(0);
                        }
                        break;
                    case 1:
                        if (response.getTrainingmsg() != null && response.getTrainingmsg().size() > 0) {
                            msg = response.getTrainingmsg().get(0);
                        }
                        break;
                    case 2:
                        if (response.getActivitymsg() != null && response.getActivitymsg().size() > 0) {
                            msg = response.getActivitymsg().get(0);
                        }
                        break;
                }
                if (msg != null) {
                    type.setLastmsg(msg.getContent());
                    type.setLasttime(msg.getCreattime());
                } else {
                    types.remove(i);
                    i--;
                }
            }
            // When the response has no data, the list and adapter keep their previous contents.
            adapter.setNewData(types);
        }
    }

    public void loadMsgTypes() {
        RecordApi2.loadAnnouncement(this);
    }

}
