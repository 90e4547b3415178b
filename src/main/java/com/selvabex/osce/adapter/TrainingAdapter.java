/*
 * Shows training sessions and, in the student layout, lets the student join or leave one. A join
 * tap checks the local joincount and sends ApiRequests.joinTrain with action "1". On a successful
 * reply it marks the item joined, lowers joincount by one and rebinds the row. Leaving goes
 * through showCancelDialog, which sends action "2" and clears the joined flag. Both paths change
 * the TrainingBean in the list directly, and notifyItemChanged makes convert run again from that
 * data. Any other tap on the row opens TrainDetailActivity.
 */
package com.selvabex.osce.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.view.F_IOS_Dialog;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.TrainingBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.TrainDetailActivity;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;

import java.util.List;

/**
 * Binds training rows for both the teacher layout and the student layout. The branch is picked by
 * the layout id in mLayoutResId.
 */
public class TrainingAdapter extends BaseQuickAdapter<TrainingBean, BaseViewHolder> {

    public TrainingAdapter(int layoutResId, List<TrainingBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final TrainingBean item) {
        // mLayoutResId is the layout passed to the constructor; rows built from any other layout
        // are left unbound by convert.
        switch (mLayoutResId) {
            case R.layout.item_trianing_teacher:
                // The time keeps characters 5 up to length-3 of starttime, and the 11 characters
                // before the last 3 of stoptime. For a 19-char "yyyy-MM-dd HH:mm:ss" value, both
                // give "MM-dd HH:mm", joined by "-". Values shorter than 14 characters make
                // substring throw.
                holder
                        .setText(R.id.name, item.getTrainname())
                        .setText(R.id.organization, item.getOrganization())
                        .setText(R.id.count, item.getNumber() + " 人")
                        .setText(R.id.time, item.getStarttime().substring(5, item.getStarttime().length() - 3) + "-" + item.getStoptime().substring(item.getStoptime().length() - 14, item.getStoptime().length() - 3))
                        .setText(R.id.teacher, item.getTeachername())
                        .setText(R.id.desc, "备注:  " + item.getDesc());
                String room = item.getRoom();
                // The last character of room is dropped, so a 4-char room string shows its first
                // 3. A null or empty room clears the text, so a recycled row does not keep an
                // older value.
                if (room != null && room.length() > 0) {
                    holder.setText(R.id.room, "考站:" + room.substring(0, room.length() - 1));
                }else{
                    holder.setText(R.id.room,"");
                }
                // traintype is compared as a string; "1" and "2" share one icon, and any other
                // value sets no icon here.
                switch (item.getTraintype()) {
                    case "1":
                    case "2":
                        holder.setImageDrawable(R.id.type, mContext.getResources().getDrawable(R.mipmap.train_icon3_pei));
                        break;
                    case "3":
                        holder.setImageDrawable(R.id.type, mContext.getResources().getDrawable(R.mipmap.train_icon1_chu));
                        break;
                    case "4":
                        holder.setImageDrawable(R.id.type, mContext.getResources().getDrawable(R.mipmap.train_icon2_jiao));
                        break;
                }
                //是否有备注
                if (item.getDesc() == null || item.getDesc().trim().length() == 0) {
                    holder.setGone(R.id.desc, false);
                } else {
                    holder.setGone(R.id.desc, true);
                }
                break;
            case R.layout.item_train_student:
                // evaluate and cancle are always hidden in this layout. joinstatus shows only when
                // jointype and status2 are both 1, and the join label follows isJoined.
                holder
                        .setText(R.id.name, item.getTrainname())
                        .setText(R.id.organization, item.getOrganization())
                        .setText(R.id.count, item.getNumber() + " 人")
                        .setText(R.id.time, item.getStarttime().substring(5, item.getStarttime().length() - 3) + "-" + item.getStoptime().substring(item.getStoptime().length() - 14, item.getStoptime().length() - 3))
                        .setText(R.id.teacher, item.getTeachername())
                        .setText(R.id.desc, "备注:  " + item.getDesc())
                        .setGone(R.id.evaluate, false)
                        .setGone(R.id.cancle, false)
                        .setGone(R.id.joinstatus, item.getJointype() == 1 && item.getStatus2() == 1)
                        .setText(R.id.join, isJoined(item) ? "已加入" : "未加入");

                TextView join = (TextView) holder.getView(R.id.join);
                // isjoin 0 gets the normal icon and any other value the clicked icon.
                if (item.getIsjoin() == 0) {
                    join.setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(R.mipmap.jxcf_yes_normal),
                            null,
                            null,
                            null);
                } else {
                    join.setCompoundDrawablesWithIntrinsicBounds(
                            mContext.getResources().getDrawable(R.mipmap.jxcf_yes_click),
                            null,
                            null,
                            null);
                }
                String room1 = item.getRoom();
                if (room1 != null && room1.length() > 0) {
                    holder.setText(R.id.room, room1.substring(0, room1.length() - 1));
                }else{
                    holder.setText(R.id.room,"");
                }
                //是否有备注
                if (item.getDesc() == null || item.getDesc().trim().length() == 0) {
                    holder.setGone(R.id.desc, false);
                } else {
                    holder.setGone(R.id.desc, true);
                }
                switch (item.getTraintype()) {
                    case "1":
                    case "2":
                        holder.setImageDrawable(R.id.type, mContext.getResources().getDrawable(R.mipmap.train_icon3_pei));
                        break;
                    case "3":
                        holder.setImageDrawable(R.id.type, mContext.getResources().getDrawable(R.mipmap.train_icon1_chu));
                        break;
                    case "4":
                        holder.setImageDrawable(R.id.type, mContext.getResources().getDrawable(R.mipmap.train_icon2_jiao));
                        break;
                }
                // The same listener is set on the whole row and on the join view. A tap on join is
                // told apart by its id, and every other tap opens the detail screen.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.join) {
                            TextView join = (TextView) v;
                            if (isJoined(item)) {
                                showCancelDialog(item, holder);
                            } else {
                                // No joins left blocks the request before it is sent. The toast
                                // only appears when mContext is a BaseActivity.
                                if (item.getJoincount() <= 0) {
                                    if (mContext instanceof BaseActivity) {
                                        ((BaseActivity) mContext).showToast("加入次数不足");
                                    }
                                    return;
                                }
                                // The tid is sent as a string with action "1". When isSuccess is
                                // true, the item is updated in place and the row at its current
                                // adapter position is rebound, turning label and icon to joined.
                                // For example, joincount 2 becomes 1.
                                ApiRequests.joinTrain("" + item.getTid(), "1", new MessageFinishCallback(mContext, true) {
                                    @Override
                                    public void onSuccess(BaseBean bean) {
                                        super.onSuccess(bean);
                                        if (bean.isSuccess()) {
                                            item.setIsjoin(1);
                                            item.setJoincount(item.getJoincount() - 1);
                                            notifyItemChanged(holder.getAdapterPosition());
                                        }
                                    }
                                });
                            }
                        } else {
                            // The detail screen gets a Rounds built from the training's teacherid,
                            // status2 and tid, together with TrainDetailActivity.class.
                            Rounds rounds = new Rounds();
                            rounds.setTeacherid(item.getTeacherid());
                            rounds.setState(item.getStatus2());
                            rounds.setId(item.getTid());
                            BaseDetailActivity.start(mContext, 6, rounds, TrainDetailActivity.class);
                        }
                    }
                };
                holder.itemView.setOnClickListener(clickListener);
                holder.getView(R.id.join).setOnClickListener(clickListener);
                break;
        }

    }

    private boolean isJoined(TrainingBean item) {
        return item.getIsjoin() == 1;
    }

    /**
     * Asks for confirmation before leaving. When joincount is 0 or less, the message warns that
     * the user cannot join again, matching the join path that refuses to send once joincount is
     * not positive.
     */
    private void showCancelDialog(final TrainingBean item, final BaseViewHolder holder) {
        F_IOS_Dialog.showAlertDialogChoose(mContext, "提示", (item.getJoincount() <= 0 ? "取消后不能再次加入," : "") + "确认取消?", "否", "是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // BUTTON_POSITIVE only closes the dialog and the leave request goes
                            // out on BUTTON_NEGATIVE, so which of the "否"/"是" labels sends it
                            // depends on F_IOS_Dialog.
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                // Action "2" leaves the training; on success isjoin is reset to 0
                                // and the row is rebound so it reads 未加入 again.
                                ApiRequests.joinTrain("" + item.getTid(), "2", new MessageFinishCallback(mContext, true) {
                                    @Override
                                    public void onSuccess(BaseBean bean) {
                                        super.onSuccess(bean);
                                        if (bean.isSuccess()) {
                                            item.setIsjoin(0);
                                            notifyItemChanged(holder.getAdapterPosition());
                                        }
                                    }
                                });
                                break;
                            default:
                                // Do nothing.
                        }
                    }
                }, -1, -1, -1, -1
        );
    }
}
