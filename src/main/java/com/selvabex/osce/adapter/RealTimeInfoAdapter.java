/*
 * Binds RealTimeInfo items into rows with a reformatted start date, the content text and a status
 * label. For status 1 the label becomes a tappable prompt that builds EvaluateParams from the item
 * and opens the evaluation screen. Other statuses show fixed text or nothing.
 */
package com.selvabex.osce.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.RealTimeInfo;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RealTimeInfoAdapter extends BaseQuickAdapter<RealTimeInfo, BaseViewHolder> {

    /**
     * Parses the source timestamp; it is created together with dateFormat on the first bind and
     * reused afterwards.
     */
    private SimpleDateFormat parseFormat;
    private SimpleDateFormat dateFormat;

    public RealTimeInfoAdapter(int layoutResId, List<RealTimeInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, final RealTimeInfo item) {
        // Both formats are created together, so checking dateFormat alone also covers parseFormat.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            parseFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        }

        // A start time in the form yyyy-MM-dd HH:mm:ss is parsed and redisplayed as year, month
        // and day. An empty or unparsable value leaves the time view as it was.
        if (!StringUtils.isEmpty(item.getStarttime())) {
            try {
                Date starttime = parseFormat.parse(item.getStarttime());
                if (starttime != null) {
                    holder.setText(R.id.time, dateFormat.format(starttime));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        holder.setText(R.id.content, item.getContent());

        // The listener is cleared first so that a recycled row from a status-1 item does not stay
        // clickable.
        holder.getView(R.id.status).setOnClickListener(null);
        switch (item.getStatus()) {
            case 0:
                holder.setText(R.id.status, "");
                break;
            case 1:
                holder.setText(R.id.status, "请评价").setTextColor(R.id.status, mContext.getResources().getColor(R.color.evaluate));
                holder.getView(R.id.status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //点击后跳转到评分activity界面，完成评分；
                        int mode = 1;
                        // Types 1 and 6 use mode 1, type 5 uses mode 3, and any other type makes
                        // the tap do nothing.
                        if (item.getType() == 1 || item.getType() == 6) {
                            mode = 1;
                        } else if (item.getType() == 5) {
                            mode = 3;
                        } else {
                            return;
                        }

                        // Numeric ids become strings by concatenation with an empty string; the
                        // final argument 3 is passed as given.
                        EvaluateParams params = new EvaluateParams(item.getId() + "", item.getModelid() + "",
                                item.getModelpath(), item.getModelsize(), item.getCk(), item.getEvaluatedid() + "", mode, 3);
                        params.setDesc1(item.getContent());
                        params.setDesc2(item.getTeachername());
                        Evaluate2Activity.startEvaluate(mContext, params);
                    }
                });
                break;
            case 2:
                holder.setText(R.id.status, "未参加").setTextColor(R.id.status, mContext.getResources().getColor(R.color.hometext1));
                break;
            case 3:
                holder.setText(R.id.status, "已参加").setTextColor(R.id.status, mContext.getResources().getColor(R.color.hometext1));
                break;
            default:
                break;
        }
    }

}
