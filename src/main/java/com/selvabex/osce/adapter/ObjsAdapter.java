/*
 * Binds evaluation targets to rows showing name, id and one of two status views, but only when the
 * layout is item_user_evaluate.
 */
package com.selvabex.osce.adapter;

import com.selvabex.osce.Beans.ObjsBeanList;
import com.selvabex.osce.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ObjsAdapter extends BaseQuickAdapter<ObjsBeanList.Objs, BaseViewHolder> {


    public ObjsAdapter(int layoutResId, List<ObjsBeanList.Objs> data, List<String> enableo) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ObjsBeanList.Objs item) {
        if (mLayoutResId == R.layout.item_user_evaluate) {
            helper
                    .setText(R.id.name, item.getName())
                    .setText(R.id.id, item.getId());
            // A status of exactly "1" shows the status view and hides status1; null or any other
            // value shows status1 instead.
            if (item.getStatus() != null &&  item.getStatus().equals("1")){

                helper
                    .setVisible(R.id.status,true).setVisible(R.id.status1,false);
            }else {
                helper
                        .setVisible(R.id.status,false).setVisible(R.id.status1,true);
            }
        }
    }
}
