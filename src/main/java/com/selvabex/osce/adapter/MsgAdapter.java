package com.selvabex.osce.adapter;

import android.app.Activity;
import android.view.View;

import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.Beans.ToDo;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.Evaluate2Activity;
import com.selvabex.osce.activity.MsgListActivity;
import com.selvabex.osce.activity.skillyear.SkillYear4TeacherActivity;
import com.selvabex.osce.activity.teachingactivitys.ApproveRejectActivity;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.api.RecordApi2;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<Msg, BaseViewHolder> {

    public MsgAdapter(int layoutResId, List<Msg> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Msg item) {
        String eventCode = item.getEventcode();

        // The icon is found in two steps. A string resource named "Image_" plus the event code
        // holds a mipmap name, which is then looked up. getIdentifier returns 0 when that string
        // does not exist; then the default settings icon stays and the detail link is hidden.
        String iconEventCode = "Image_" + eventCode;
        int resid = mContext.getResources().getIdentifier(iconEventCode, "string", "com.selvabex.osce");
        int mipmap_id = R.mipmap.news_icon_setting;
        if (resid > 0) {
            String iconName = mContext.getResources().getString(resid);
            mipmap_id = mContext.getResources().getIdentifier(iconName, "mipmap", "com.selvabex.osce");
        }

        // The detail link is registered as a child click, so it reaches the adapter's item-child
        // click listener instead of being handled here.
        helper
                .setText(R.id.text_title, item.getName())
                .setText(R.id.time, DateUtils.formatDate(item.getCreattime()))
                .setImageResource(R.id.icon, mipmap_id)
                .setVisible(R.id.show_detail, resid > 0)
                .addOnClickListener(R.id.show_detail);

        //消息
        if (mLayoutResId == R.layout.item_msg) {
            helper.setText(R.id.text_content, item.getContent());
            //把未读置为已读
            if (item.getStatus() == 0) {
                // This runs on every bind while the status is still 0. Only after the server call
                // succeeds is the local status set to 1, which stops later binds from repeating
                // it.
                RecordApi2.markAnnouncementRead(item.getId() + "", new BaseCallback<BaseBean>(mContext) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        //把未读置为已读
                        item.setStatus(1);
                    }
                });
            }
        }

        //待办
        else if (mLayoutResId == R.layout.item_todo) {
            // Pending rows (status 0) get a red header with yellow action text; handled rows get a
            // gray header with white text.
            int color;
            //待处理
            if (item.getStatus() == 0) {
                helper.setBackgroundRes(R.id.top_parent, R.drawable.circle_red_top);
                color = mContext.getResources().getColor(R.color.yellow);
            }
            //已处理
            else {
                helper.setBackgroundRes(R.id.top_parent, R.drawable.circle_gray_top);
                color = mContext.getResources().getColor(R.color.white);
            }

            helper.setTextColor(R.id.event1, color);
            helper.setTextColor(R.id.event2, color);

            final ToDo todo = (ToDo) item;
            switch (todo.getType()) {
                case 1:
                    bindToDo(helper, todo);
                    break;
                case 2:
                    bindExamToDo(helper, todo);
                    break;
                case 3:
                    bindEvaluateToDo(helper, todo);
                    break;
            }
        }

    }

    /**
     * Fills the two description lines and the reject/approve buttons for an approval item. The E02
     * event code shows the report time and the reporting person; other codes show the creator and
     * the department.
     */
    private void bindToDo(BaseViewHolder helper, final ToDo todo) {
        // The position is captured at bind time and handed to approve.
        final int position = helper.getAdapterPosition();
        if (mContext.getString(R.string.E02).equals(todo.getEventcode())) {
            helper
                    .setText(R.id.desc1_str, "报错时间 : ")
                    .setText(R.id.desc1, DateUtils.formatDate(todo.getCreattime()))
                    .setText(R.id.desc2_str, "报错人员 : ")
                    .setText(R.id.desc2, StringUtils.safeText(todo.getInitiatorname()) + "( " + StringUtils.safeText(todo.getInitiatorgonghao()) + " " + StringUtils.safeText(todo.getInitiatordept()) + " )");
        } else {
            // In this branch desc1 holds the name with staff number and department, and desc2
            // holds the department alone.
            helper
                    .setText(R.id.desc1_str, "创建人 : ")
                    .setText(R.id.desc2, todo.getInitiatordept())
                    .setText(R.id.desc2_str, "科    室 : ")
                    .setText(R.id.desc1, StringUtils.safeText(todo.getInitiatorname()) + "( " + StringUtils.safeText(todo.getInitiatorgonghao()) + " " + StringUtils.safeText(todo.getInitiatordept()) + " )");
        }


        //待处理
        if (todo.getStatus() == 0) {
            helper.setText(R.id.event1, "拒绝")
                    .setText(R.id.event2, "通过")
                    .setVisible(R.id.event1, true)
                    .setVisible(R.id.event2, true);

            //待办
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single listener serves both buttons and tells them apart by view id:
                    // event1 rejects and event2 approves.
                    switch (v.getId()) {
                        case R.id.event1:
                            approve(todo, false, position);
                            break;
                        case R.id.event2:
                            approve(todo, true, position);
                            break;
                    }
                }
            };
            helper.getView(R.id.event1).setOnClickListener(onClickListener);
            helper.getView(R.id.event2).setOnClickListener(onClickListener);

        } else {//已处理
            helper.setText(R.id.event2,
                    mContext.getString(R.string.E02).equals(todo.getEventcode()) ? "已处理" : "已审批"
            ).setVisible(R.id.event1, false).setVisible(R.id.event2, true);
            // Clearing the listener keeps a recycled view from holding a handler bound to an
            // earlier item.
            helper.getView(R.id.event2).setOnClickListener(null);
        }
    }


    /**
     * Routes an approve or reject choice by event code. Approving calls the matching request with
     * the shared callback. Rejecting opens ApproveRejectActivity with an id, the item name and a
     * kind code: 2 for A06, 1 for B04 to B08, 3 for E02. Any other event code does nothing.
     */
    private void approve(ToDo todo, boolean result, final int item) {
        final String eventcode = todo.getEventcode();
        final long eventid = todo.getEventid();

        // Shared by all three request paths. After the base handling, it refreshes the host list
        // only when the response reports success and the host is MsgListActivity.
        MessageFinishCallback callback = new MessageFinishCallback(mContext, true) {
            @Override
            public void onSuccess(BaseBean baseBean) {
                super.onSuccess(baseBean);
                if (baseBean.isSuccess() && mContext instanceof MsgListActivity) {
                    ((MsgListActivity) mContext).onRefresh();
                }
            }
        };


        //待办-审批
        if (mContext.getString(R.string.A06).equals(eventcode)) {
            if (result) {
                ApiRequests.approvePractice(result ? "0" : "1", eventid + "", "", callback);

            } else
                ApproveRejectActivity.start((Activity) mContext,
                        eventid + "", todo.getName(), 2);
        }//活动
        else if (mContext.getString(R.string.B04).equals(todo.getEventcode()) ||
                mContext.getString(R.string.B05).equals(todo.getEventcode()) ||
                mContext.getString(R.string.B06).equals(todo.getEventcode()) ||
                mContext.getString(R.string.B07).equals(todo.getEventcode()) ||
                mContext.getString(R.string.B08).equals(todo.getEventcode())) {
            if (result) {
                ActivityRequests.approveActivityResult(callback,
                        eventid + "", true, "");
            } else {
                ApproveRejectActivity.start((Activity) mContext,
                        eventid + "", todo.getName(), 1);
            }
        }
        //报错
        else if (mContext.getString(R.string.E02).equals(todo.getEventcode())) {
            if (result) {
                // Error-report items use eventid2 rather than eventid, both here and when opening
                // the rejection screen.
                Api.queryTripleB(callback, todo.getEventid2() + "",
                        result ? "1" : "2", "");
            } else {
                ApproveRejectActivity.start((Activity) mContext,
                        todo.getEventid2() + "", todo.getName(), 3);
            }
        }
    }


    /**
     * Exam to-dos show the start time and address. A pending one gets a "监考" button that opens
     * SkillYear4TeacherActivity with the item name and event id. A finished one shows "已结束" with
     * no handler.
     */
    private void bindExamToDo(BaseViewHolder helper, final ToDo todo) {
        helper
                .setText(R.id.desc1_str, "考试时间 : ")
                .setText(R.id.desc1, DateUtils.formatDate(todo.getEventstarttime()))
                .setText(R.id.desc2_str, "考试地点 : ")
                .setText(R.id.desc2, todo.getEventaddress());

        //待处理
        if (todo.getStatus() == 0) {

            helper.setText(R.id.event2, "监考").setVisible(R.id.event1, false).setVisible(R.id.event2, true);
            helper.getView(R.id.event2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SkillYear4TeacherActivity.start(mContext, todo.getName(), todo.getEventid() + "");
                }
            });
        } else {
            helper.setText(R.id.event2, "已结束").setVisible(R.id.event1, false).setVisible(R.id.event2, true);
            helper.getView(R.id.event2).setOnClickListener(null);
        }
    }

    /**
     * Evaluation to-dos show the activity name and the person being evaluated; a pending one opens
     * the evaluation screen.
     */
    private void bindEvaluateToDo(BaseViewHolder helper, final ToDo todo) {
        helper
                .setText(R.id.desc1_str, "活动名称 : ")
                .setText(R.id.desc1, todo.getEventname())
                .setText(R.id.desc2_str, "被评价人 : ")
                .setText(R.id.desc2, StringUtils.safeText(todo.getInitiatorname()) + "( " + StringUtils.safeText(todo.getInitiatorgonghao()) + " " + StringUtils.safeText(todo.getInitiatordept()) + " )");

        //待处理
        if (todo.getStatus() == 0) {
            final int position = helper.getAdapterPosition();
            // Activity event codes B04 to B08 give evaluation type 3; every other code gives 1.
            final int type = mContext.getString(R.string.B04).equals(todo.getEventcode()) ||
                    mContext.getString(R.string.B05).equals(todo.getEventcode()) ||
                    mContext.getString(R.string.B06).equals(todo.getEventcode()) ||
                    mContext.getString(R.string.B07).equals(todo.getEventcode()) ||
                    mContext.getString(R.string.B08).equals(todo.getEventcode()) ?
                    3 : 1;
            helper.setText(R.id.event2, "评价").setVisible(R.id.event1, false).setVisible(R.id.event2, true);
            helper.getView(R.id.event2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Packs the event, model and initiator data, the type chosen above and a fixed
                    // 3; the bound position travels along with them.
                    EvaluateParams params = new EvaluateParams("" + todo.getEventid(),
                            todo.getModelid() + "", todo.getModelpath(), todo.getModelsize(),
                            todo.getCk(), todo.getInitiatorid() + "", type, 3);
                    params.setDesc1(todo.getName());
                    params.setDesc2(todo.getInitiatorname());
                    params.setPosition(position);
                    // Started for result with request code 103, so the host activity's result
                    // handling gets the outcome.
                    Evaluate2Activity.startEvaluateForResult((Activity) mContext, 103, params);
                }
            });
        } else {
            helper.setText(R.id.event2, "已评价").setVisible(R.id.event1, false).setVisible(R.id.event2, true);
            helper.getView(R.id.event2).setOnClickListener(null);
        }
    }

}
