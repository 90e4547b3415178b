/*
 * Binds each Rounds item into a list row showing teacher, time, name, place, head count, status,
 * comment count and a joined/not-joined toggle. One click listener is attached to the row and to
 * the join, evaluate and cancel views, and it acts on the clicked view's id. Join flips the item's
 * join flag and head count in memory and sends a join or leave request, evaluate opens the
 * comments screen, cancel goes through cancelRounds, and any other click opens a detail or
 * teaching screen. roundsType is fixed at construction; it picks screens and launch arguments,
 * hides joining for some types and, for type 8, rebinds several fields from the SKillEvaluateBen
 * subtype.
 */
package com.selvabex.osce.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.android.view.F_IOS_Dialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Base.BaseDetailActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.SKillEvaluateBen;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.activity.clinicalskill.ApplyObserverActivity;
import com.selvabex.osce.activity.clinicalskill.SkillEvaluationDetailActivity;
import com.selvabex.osce.activity.teachingactivitys.BaseTeachingActivity;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;

import java.util.List;

public class RoundsAdapter extends BaseQuickAdapter<Rounds, BaseViewHolder> {
    /**
     * Category of the listed items: 8 switches every skill-evaluation path in this adapter, and 4,
     * 7 and 8 hide the join button.
     */
    private int roundsType;

    public RoundsAdapter(int layoutResId, List<Rounds> data, int roundsType) {
        super(layoutResId, data);
        this.roundsType = roundsType;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Rounds rounds) {
        //头像，查房名称，查房时间，查房教室，老师，人数
        helper.setText(R.id.teacher_name, rounds.getTeachername())
                .setText(R.id.time, rounds.getTime())
                .setText(R.id.rounds_name, rounds.getName())
                .setText(R.id.address, rounds.getAddress())
                .setText(R.id.count, rounds.getCount() + "人");
        ImageLoader.loadImageSimple(rounds.getPic(), (SimpleDraweeView) helper.getView(R.id.head), true);
        // Built anew on each bind so it captures this row's holder and item; the clicked view's id
        // decides the action.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.join: {
                        TextView burn = (TextView) view;
                        // A join value of 2 means joined, so a click on a joined row leaves, and
                        // any other value joins.
                        if (rounds.getJoin() == 2) {
                            //1,未加入
                            rounds.setJoin(1);
                            burn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.jxcf_yes_normal), null, null, null);
                            burn.setText("未加入");
                            // The count changes in memory before the request is sent, so the row
                            // shows the new number at once.
                            rounds.setCount(rounds.getCount() - 1);
                            ActivityRequests.leaveActivity(new MessageFinishCallback(mContext, true), rounds.getId() + "");
                        } else {
                            //2,已加入
                            rounds.setJoin(2);
                            burn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.jxcf_yes_click), null, null, null);
                            burn.setText("已加入");
                            rounds.setCount(rounds.getCount() + 1);
                            ActivityRequests.joinActivity(new MessageFinishCallback(mContext, true), rounds.getId() + "");
                        }
                        // Rebinds the row through convert, which re-reads join and count from the
                        // model and redraws the toggle and the "人" count.
                        notifyItemChanged(helper.getAdapterPosition());
                    }
                    break;
                    case R.id.evaluate:
                        // Type 8 passes 4 as the last argument and every other type passes 1.
                        CommentsActivity.start(mContext, rounds.getId(), rounds.getName(), roundsType == 8 ? 4 : 1);
                        ((BaseActivity) mContext).playEnterAnimation();
                        break;
                    case R.id.cancle:
                        cancelRounds(rounds);

                        break;
                    // Reached by the whole-row click and by any other view wired to this listener.
                    default: {
                        Class targetClass = null;
                        if (roundsType == 8) {
                            targetClass = SkillEvaluationDetailActivity.class;
                        }
                        if (targetClass != null) {
                            BaseDetailActivity.start(mContext, roundsType, rounds, targetClass);
                        } else if (rounds.getState() == 0) {
                            BaseTeachingActivity.launch(mContext, roundsType, rounds.getId(), 2);
                        } else {
                            BaseTeachingActivity.launch(mContext, roundsType, rounds.getId(), 3);
                        }
                        ((BaseActivity) mContext).playEnterAnimation();
                        break;
                    }
                }
            }
        };
        helper.itemView.setOnClickListener(onClickListener);
        // Maps states 0 to 5 to a label and a colour; any other state sets nothing on the status
        // view.
        switch (rounds.getState()) {
            case 0:
                helper.setText(R.id.status, "审批中")
                        .setTextColor(R.id.status, mContext.getResources().getColor(R.color.type2));
                break;
            case 1:
                helper.setText(R.id.status, "未开始")
                        .setTextColor(R.id.status, mContext.getResources().getColor(R.color.type2));
                break;
            case 2:
                helper.setText(R.id.status, "进行中")
                        .setTextColor(R.id.status, mContext.getResources().getColor(R.color.type4));
                break;
            case 3:
                helper.setText(R.id.status, "已结束")
                        .setTextColor(R.id.status, mContext.getResources().getColor(R.color.HintColor));
                break;
            case 4:
                helper.setText(R.id.status, "已拒绝")
                        .setTextColor(R.id.status, mContext.getResources().getColor(R.color.red));
                break;
            case 5:
                helper.setText(R.id.status, "已撤回")
                        .setTextColor(R.id.status, mContext.getResources().getColor(R.color.red));
                break;
            default:

                break;
        }
        // Compared as strings against ids converted with + "", so a teacher id of 15 matches a UID
        // of "15".
        String uid = MyApplication.getInstance().getUID();
        // setGone(id, true) shows the view: cancel appears only for the row's teacher or creator,
        // and only while the state is below 2, that is 0 or 1.
        if (uid.equals(rounds.getTeacherid() + "") || uid.equals(rounds.getCreatorid() + "")) {
            if (rounds.getState() < 2) {
                helper.setGone(R.id.cancle, true);
            } else {
                helper.setGone(R.id.cancle, false);
            }
        } else {
            helper.setGone(R.id.cancle, false);
        }


        // Teacher, recorder and supervisor never see join; other users see it while the state is
        // below 2, unless roundsType is 4, 7 or 8.
        if (uid.equals(rounds.getTeacherid() + "") || uid.equals(rounds.getRecorderid() + "") || uid.equals(rounds.getSupervisorid() + "")) {
            helper.setGone(R.id.join, false);
        } else {
            if (rounds.getState() < 2)
                helper.setGone(R.id.join, true);
            else
                helper.setGone(R.id.join, false);
            //这些类型不显示加入
            if (roundsType == 4 || roundsType == 7 || roundsType == 8)
                helper.setGone(R.id.join, false);
        }
        TextView burn = helper.getView(R.id.join);
        helper.getView(R.id.join).setOnClickListener(onClickListener);
        helper.getView(R.id.evaluate).setOnClickListener(onClickListener);
        helper.getView(R.id.cancle).setOnClickListener(onClickListener);

        // A zero count shows the word "评论"; any other count shows the number itself, e.g. 3 shows
        // "3".
        helper.setText(R.id.evaluate, rounds.getEvaluatecount() == 0 ? "评论" : rounds.getEvaluatecount() + "");
        // Sets the toggle from the model on every bind, since a recycled row may still show a
        // previous item's state.
        if (rounds.getJoin() == 2) {
            burn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.jxcf_yes_click), null, null, null);
            burn.setText("已加入");
        } else {
            burn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.jxcf_yes_normal), null, null, null);
            burn.setText("未加入");
        }

        // For type 8 every item must be a SKillEvaluateBen, or the cast throws ClassCastException.
        // The student's picture, name and formatted start time replace the teacher values set
        // above, and the count slot shows the examining teacher under the label "考核老师: ".
        if (roundsType == 8) {
            SKillEvaluateBen skillEvaluateBen = (SKillEvaluateBen) rounds;
            ImageLoader.loadImageSimple(skillEvaluateBen.getStudentpic(), (SimpleDraweeView) helper.getView(R.id.head), true);
            helper.setText(R.id.time, DateUtils.formatDate(skillEvaluateBen.getStarttime()))
                    .setText(R.id.teacher_name, skillEvaluateBen.getStudentname())
                    .setText(R.id.count, skillEvaluateBen.getTeachername())
                    .setText(R.id.count_desc, "考核老师: ");
        }
    }

    /**
     * Shows a two-button confirm dialog: the positive button only closes it, while the negative
     * button closes it and calls loadActivityDetail with the item's id and roundsType.
     */
    public void cancelRounds(final Rounds rounds) {
        F_IOS_Dialog.showAlertDialogChoose(mContext, "提示", "确认撤销并回到编辑页面?",
                "否", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                ActivityRequests.loadActivityDetail(new MessageFinishCallback(mContext, true) {
                                    @Override
                                    public void onSuccess(BaseBean baseBean) {
                                        // Only a response reporting success removes the item and
                                        // opens the editing screen.
                                        if (baseBean.isSuccess()) {
                                            // indexOf finds the item by equals; a negative index
                                            // means it is no longer listed, so nothing is removed
                                            // or notified.
                                            int index = mData.indexOf(rounds);
                                            if (index >= 0) {
                                                mData.remove(index);
                                                notifyItemRemoved(index);
                                            }
                                            // Types other than 8 reopen the teaching screen with
                                            // 1; type 8 starts the apply screen for a result, with
                                            // request code 104 and ApplyObserverActivity as the
                                            // target.
                                            if (roundsType != 8) {
                                                BaseTeachingActivity.launch(context, roundsType, rounds.getId(), 1);
                                            } else {
                                                BaseApplyActivity.launchForResultWithId((BaseActivity) context, roundsType, rounds.getId(), 104, ApplyObserverActivity.class);
                                            }
                                            ((BaseActivity) context).playEnterAnimation();
                                        }
                                    }
                                }, rounds.getId() + "", roundsType);
                                break;
                        }
                    }
                }, -1, -1, -1, -1);
    }
}
