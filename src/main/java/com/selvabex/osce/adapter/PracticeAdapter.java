/*
 * Binds Practice items for two screens selected by layout id. The teacher list shows the
 * applicant, the time range, a relative apply time and the approval status. The personal record
 * list shows feedback and a cancel action for pending entries. One click listener per row routes a
 * tap either to the next screen, chosen by the hosting activity, or, for the action button, to a
 * shared confirm dialog. Confirming sends a cancel request for the practice held in
 * selectedPractice and, on success, marks it status 4 and redraws the list.
 */
package com.selvabex.osce.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.Practice;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.ApplyTrainPracticeActivity;
import com.selvabex.osce.activity.PracticeApproveActivity;
import com.selvabex.osce.activity.PracticeRecodeActivity;
import com.selvabex.osce.activity.PracticeTeacherActivity;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.ConfirmDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PracticeAdapter extends BaseQuickAdapter<Practice, BaseViewHolder> {

    /**
     * Reused across binds so no calendar is allocated per row; it is created on the first
     * teacher-layout bind.
     */
    private Calendar calendar;
    /**
     * The current year and day of year are captured only once, when calendar is created, so the
     * today and yesterday checks always use the date of that first bind.
     */
    private int currentYear;
    private int currentDay;
    /**
     * The practice whose action button was tapped last; the dialog's confirm handler reads it both
     * when the request is sent and when the result arrives.
     */
    private Practice selectedPractice;

    private ConfirmDialog.Builder dialogBuilder;
    /**
     * Built lazily on the first action tap and reused for every later one.
     */
    private ConfirmDialog dialog;

    public PracticeAdapter(int layoutResId, List<Practice> data) {
        super(layoutResId, data);
    }

    /**
     * Builds the cancel dialog. A confirm tap starts the request, and any click delivered to this
     * listener then dismisses the dialog if it is showing.
     */
    private void showCancelDialog() {
        dialogBuilder = new ConfirmDialog.Builder(mContext);
        dialogBuilder.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.confirm) {
                    // The pid is sent as a string. The callback reads the field again, so it
                    // updates whichever practice selectedPractice holds when the response arrives.
                    ApiRequests.cancelPractice(selectedPractice.getPid() + "", new MessageFinishCallback(mContext, true) {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            if (baseBean.isSuccess()) {
                                // Status 4 renders as the withdrawn state in both layouts and
                                // hides the action button in the record layout. The whole list is
                                // refreshed because the row position is not kept.
                                selectedPractice.setStatus(4);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog = dialogBuilder.create();
        dialogBuilder.setContent("确定要撤回吗?");
        dialogBuilder.setCancelText("取消");
        dialogBuilder.setConfirmText("确定");
    }

    @Override
    protected void convert(final BaseViewHolder holder, final Practice practice) {
        // Created on every bind so that it captures this row's practice and holder.
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the action button counts as a row tap. The destination
                // depends on the host activity, and a host other than the two checked ignores the
                // tap.
                if (v.getId() != R.id.action) {
                    //需要判断是否是教师界面的批注
                    if (mContext instanceof PracticeTeacherActivity) {
                        // The adapter position is read at click time rather than bind time; 310 is
                        // passed through as given.
                        PracticeApproveActivity.start((Activity) mContext, practice, holder.getAdapterPosition(), 310);
                    } else if (mContext instanceof PracticeRecodeActivity) {
                        ApplyTrainPracticeActivity.launchWithPractice(mContext, practice);
                    }
                } else {
                    selectedPractice = practice;
                    // The dialog exists only after the first action tap, so it is built here
                    // before it is used.
                    if (dialog == null) {
                        showCancelDialog();
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }

            }
        };
        // The row itself always gets the listener; the action button gets it only for pending
        // records, below.
        holder.itemView.setOnClickListener(listener);

        switch (mLayoutResId) {
            case R.layout.item_practice_teacher:
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.pic);
                ImageLoader.loadImageSimple(practice.getApplypic(), simpleDraweeView, true);
                holder.setText(R.id.name, practice.getApplyname()).setText(R.id.content, practice.getContent()).setText(R.id.time, DateUtils.formatDate
                        (practice.getStarttime()) + "-" + DateUtils.formatTime(practice.getStoptime()));

                if (calendar == null) {
                    calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    currentYear = calendar.get(Calendar.YEAR);
                    currentDay = calendar.get(Calendar.DAY_OF_YEAR);
                }

                calendar.setTimeInMillis(DateUtils.toMillis(practice.getSqtime()));
                int year = calendar.get(Calendar.YEAR);
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                // The same year and day shows only the time, and one day earlier in the same year
                // shows the yesterday label, e.g. today day 45 and apply day 44. Across a year
                // boundary the years differ, so the previous year's last day falls to the full
                // short date-time.
                if (currentYear == year && dayOfYear == currentDay) {
                    holder.setText(R.id.applytime, DateUtils.formatTime(practice.getSqtime()));
                } else if (currentYear == year && currentDay - dayOfYear == 1) {
                    holder.setText(R.id.applytime, "昨天");
                } else {
                    holder.setText(R.id.applytime, DateUtils.formatShortDateTime(practice.getSqtime()));
                }

                TextView statusText = (TextView) holder.getView(R.id.status);

                SpannableString span;
                // Status 5 and the default case colour the last two characters of the label, while
                // 4 and 1 stay plain. Any other status, including 2, 3 and 6, reads as approved.
                switch (practice.getStatus()) {
                    case 5:
                        span = new SpannableString("审核拒绝");
                        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.type8)), span.length() - 2, span.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    case 4:
                        span = new SpannableString("已撤回");
                        break;
                    case 1:
                        span = new SpannableString("等待审核");
                        break;
                    default:
                        span = new SpannableString("审核通过");
                        span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.type2)), span.length() - 2, span.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;

                }
                statusText.setText(span);
                break;

            case R.layout.item_practicerecode:

                // The start drops its last three characters. From the stop, only the five
                // characters before the last three are kept, so a stop ending in hh:mm:ss yields
                // hh:mm.
                holder.setText(R.id.name, practice.getContent()).setText(R.id.time, practice.getStarttime().substring(0, practice.getStarttime().length() - 3)
                        + "-" + practice.getStoptime().substring(practice.getStoptime().length() - 8, practice.getStoptime().length() - 3));
                // The feedback row shows only when the approval info is non-empty.
                if (!StringUtils.isEmpty(practice.getSpinfor())) {
                    holder.setGone(R.id.linear_feedback, true).setText(R.id.feedback, practice.getSpinfor());
                } else {
                    holder.setGone(R.id.linear_feedback, false);
                }

                // Only status 1 shows the action button and binds the listener to it. The other
                // listed statuses hide it, and unlisted statuses leave the status and action views
                // as last bound.
                switch (practice.getStatus()) {
                    case 1:
                        holder.setText(R.id.status, "未审核").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type7)).setText(R.id.action, "  撤回" +
                                "  ").setGone(R.id.action, true);
                        holder.getView(R.id.action).setOnClickListener(listener);
                        break;
                    case 2:
                        holder.setText(R.id.status, "未开始").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type2)).setGone(R.id.action, false);
                        break;
                    case 3:
                        holder.setText(R.id.status, "已结束").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type6)).setGone(R.id.action, false);
                        break;
                    case 4:
                        holder.setText(R.id.status, "已撤回").setTextColor(R.id.status, mContext.getResources().getColor(R.color.HintColor)).setGone(R.id.action, false);
                        break;
                    case 5:
                        holder.setText(R.id.status, "已拒绝").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type8)).setGone(R.id.action, false);
                        break;
                    case 6:
                        holder.setText(R.id.status, "进行中").setTextColor(R.id.status, mContext.getResources().getColor(R.color.type1)).setGone(R.id.action, false);
                        break;

                }
                break;
            default:
                break;
        }
    }
}
