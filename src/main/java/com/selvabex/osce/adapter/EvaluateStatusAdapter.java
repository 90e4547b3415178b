/*
 * Binds Evaluate rows in two layouts, each chosen by the adapter's layout id. Both parse the
 * item's traintype string to pick a colour and an icon. For item_evaluate1, the status string
 * picks the result text: a score, expired or not evaluated. item_evaluate2 shows only the combined
 * name and an icon. Both colour arrays are built once in the constructor and are indexed by
 * traintype.
 */
package com.selvabex.osce.adapter;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.Evaluate;
import com.selvabex.osce.R;
import com.selvabex.osce.util.StringUtils;

import java.util.List;

public class EvaluateStatusAdapter extends BaseQuickAdapter<Evaluate,BaseViewHolder>{

    /**
     * Has six entries and is indexed directly by traintype, 0 to 5. Entry 0 is also the colour for
     * every row whose status is "2", whatever its traintype.
     */
    private int[] statusColors;
    /**
     * Has five entries and is indexed by traintype minus 1, so only traintype 1 to 5 get an icon.
     * Traintype 3 gives trainIcons[2], the "chu" icon.
     */
    private int[] trainIcons;
    private boolean trainNameOnly;

    public EvaluateStatusAdapter(int layoutResId, List<Evaluate> data, boolean trainNameOnly) {
        super(layoutResId, data);
        statusColors = new int[]{
                R.color.hometext1,
                R.color.bg1,
                R.color.bg1,
                R.color.bg2,
                R.color.bg3,
                R.color.bg1
        };
        trainIcons = new int[]{
                R.mipmap.train_icon3_pei,
                R.mipmap.train_icon3_pei,
                R.mipmap.train_icon1_chu,
                R.mipmap.train_icon2_jiao,
                R.mipmap.train_icon3_pei,
        };
        this.trainNameOnly = trainNameOnly;
    }

    @Override
    protected void convert(BaseViewHolder helper, Evaluate item) {
        switch (mLayoutResId){
            case R.layout.item_evaluate1:
                String status = item.getStatus();
                // Stays 1 when getTraintype() is not a number. Negative values and values of 6 or more are reset to 0.
                int traintype = 1;
                try {
                    traintype = Integer.parseInt(item.getTraintype());
                    if (traintype >= statusColors.length || traintype < 0){
                        traintype = 0;
                    }
                }catch (NumberFormatException e){
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                // Status "2" shows the result with "分" appended, in statusColors[0]. For example,
                // a result of "85" gives "85分". Any other status uses the traintype colour, and
                // "3" reads as expired.
                if (status.equals("2")){
                    int color = mContext.getResources().getColor(statusColors[0]);
                    helper.setTextColor(R.id.name,color)
                            .setTextColor(R.id.result,color);
                    helper.setText(R.id.result,item.getResult() + "分");
                }else{
                    helper.setTextColor(R.id.name,mContext.getResources().getColor(statusColors[traintype]))
                            .setTextColor(R.id.result,mContext.getResources().getColor(statusColors[traintype]));
                    if (status.equals("3")){
                        helper.setText(R.id.result,"已过期");
                    }else{
                        helper.setText(R.id.result,"未评价");
                    }
                }
                // Traintype 0, including values reset to 0 above, clears the icon. An unparsable
                // traintype stays 1 and shows trainIcons[0].
                if (traintype > 0 && traintype <= trainIcons.length) {
                    helper.setImageDrawable(R.id.icon,mContext.getResources().getDrawable(trainIcons[traintype-1]));
                }else{
                    helper.setImageDrawable(R.id.icon, (Drawable) null);
                }
                if (trainNameOnly){
                    helper.setText(R.id.name,item.getTrainname());
                }else{
                    helper.setText(R.id.name,item.getTrainname() + "\n" + item.getName());
                }
                String time = item.getTime();
                // The time view is shown only for a non-empty time and is set GONE otherwise.
                if (!StringUtils.isEmpty(time)){
                    helper.setGone(R.id.time,true)
                            .setText(R.id.time,time);
                }else{
                    helper.setGone(R.id.time,false)
                            .setText(R.id.time,time);
                }
                break;
            case R.layout.item_evaluate2:
                // Unlike item_evaluate1, there is no range reset here. A value outside 1 to 5 only
                // switches the separator to "--" and clears the icon. An unparsable value stays 1,
                // so it gets a newline and the first icon.
                int traintype2 = 1;
                try {
                    traintype2 = Integer.parseInt(item.getTraintype());
                }catch (NumberFormatException e){
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                if (traintype2 > 0 && traintype2 <= trainIcons.length) {
                    helper.setText(R.id.name,item.getTrainname() + "\n" + item.getName());
                    helper.setImageDrawable(R.id.icon, mContext.getResources().getDrawable(trainIcons[traintype2 - 1]));
                }else{
                    helper.setText(R.id.name,item.getTrainname() + "--" + item.getName());
                    helper.setImageDrawable(R.id.icon, (Drawable) null);
                }
                break;
        }
    }
}
