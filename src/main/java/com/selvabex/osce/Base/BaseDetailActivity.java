/*
 * Shows the detail page for one round or, when the launch action is 6, one training session, and
 * lets permitted users open its QR code, files, check records, comments and approval controls.
 * start packs the action and the Rounds bean into the Intent. initViews reads them back and binds
 * the views, then initData applies a first permission check and calls loadDetailAndThumbnails,
 * which requests the detail and the file list. Every detail response goes through bindRoundDetail,
 * which refreshes the header, the permissions and the approval list. Approving, commenting or
 * returning from the comments screen with result 200 triggers a reload, and initViews must run
 * before initData because initData uses the views and the rounds field it sets.
 */
package com.selvabex.osce.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.FileInfo;
import com.selvabex.osce.Beans.RoundDetail;
import com.selvabex.osce.Beans.Rounds;
import com.selvabex.osce.Beans.TrainRoundDetail;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.CheckRecodeActivity;
import com.selvabex.osce.activity.CommentsActivity;
import com.selvabex.osce.activity.FileCategoryActivity;
import com.selvabex.osce.activity.FileDownLoadActivity;
import com.selvabex.osce.activity.QRcode.CodeActivity;
import com.selvabex.osce.activity.teachingactivitys.BaseTeachingActivity;
import com.selvabex.osce.adapter.ApprovePersonAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.ActivityRequests;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.FileListCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.util.TidUtil;
import com.selvabex.osce.weight.CommentDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：记录页面基类
 * 包名：com.selvabex.osce.Base
 */
public class BaseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Latest detail from the server; it stays null until the first response arrives, and onClick
     * refuses every action until then.
     */
    protected RoundDetail roundDetail;
    protected TextView supervisorsText;

    protected TextView statusText;
    protected TextView evaluateCountText;
    protected TextView goCommentText;
    protected LinearLayout checkLayout;

    /**
     * List item passed in through the Intent; its id keys every request, and a null value makes
     * initData, submitApprove and loadDetailAndThumbnails return early.
     */
    protected Rounds rounds;
    private CommentDialog commentDialog;
    private CommentDialog.Builder commentDialogBuilder;
    private ImageView rightImage, rightImage1;
    private SimpleDraweeView image1, image2;
    /**
     * Thumbnail URLs of the first two type-1 files; once a slot is set, later file-list results
     * leave that image as it is.
     */
    private String thumb1Url, thumb2Url;
    /**
     * Launch action from the Intent, -1 if absent; 6 selects the training endpoints and roundType
     * 3, and any other value selects the activity endpoints.
     */
    private int action;

    /**
     * 功能：启动页面
     */
    public static void start(Context context, int action, Rounds rounds, Class targetActivity) {
        Intent intent = new Intent(context, targetActivity);
        intent.putExtra("action", action);
        intent.putExtra("bean", rounds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 120 is the one passed to CommentsActivity.startForResult from the evaluate
        // row; a 200 result reloads everything through initData so the new comment count shows.
        if (requestCode == 120 && resultCode == 200) {
            initData();
        }
    }

    protected TextView nameText, addressText, timeText, teacherText, studentCountText, descText;
    protected TextView studentsText;
    private LinearLayout applyParentLayout, applyLayout;

    protected LinearLayout documentLayout, codeLayout, evaluateLayout;
    private TextView passText, rejectText;
    /**
     * 3 for training (action 6), otherwise 1; it is sent with file, category and document requests
     * and picks the QR payload format.
     */
    private int roundType;
    private RecyclerView applyListView;
    private ApprovePersonAdapter applyAdapter;
    private List<ApprovePerson> approvePersons;
    /**
     * Approval levels the current user holds, plus -1 when the user is the creator;
     * bindApproveList shows the pass/reject bar only if the next level is among them.
     */
    private ArrayList<Integer> approveLevels;

    /**
     * Reads the launch extras, picks roundType, looks up the views and routes all clicks to
     * onClick; the approval panel and both thumbnails start hidden until data shows them.
     */
    protected void initViews() {
        this.action = getIntent().getIntExtra("action", -1);
        this.rounds = getIntent().getParcelableExtra("bean");
        if (action == 6) {
            roundType = 3;
        } else {
            roundType = 1;
        }
        nameText = (TextView) findViewById(R.id.name);
        addressText = (TextView) findViewById(R.id.address);
        timeText = (TextView) findViewById(R.id.time);
        teacherText = (TextView) findViewById(R.id.teacher_name);
        studentCountText = (TextView) findViewById(R.id.students);
        supervisorsText = (TextView) findViewById(R.id.dudao);
        studentsText = (TextView) findViewById(R.id.student);
        evaluateCountText = (TextView) findViewById(R.id.evaluatecount);
        goCommentText = (TextView) findViewById(R.id.gocomment);
        image1 = (SimpleDraweeView) findViewById(R.id.image1);
        image2 = (SimpleDraweeView) findViewById(R.id.image2);
        rightImage = (ImageView) findViewById(R.id.title_right_image);
        rightImage1 = (ImageView) findViewById(R.id.title_right_image1);
        statusText = (TextView) findViewById(R.id.status);
        checkLayout = (LinearLayout) findViewById(R.id.check);
        evaluateLayout = (LinearLayout) findViewById(R.id.linear_evaluate);
        //申请审核书的人
        applyListView = (RecyclerView) findViewById(R.id.applylist);
        passText = (TextView) findViewById(R.id.pass);
        rejectText = (TextView) findViewById(R.id.reject);
        applyParentLayout = (LinearLayout) findViewById(R.id.applyparent);
        applyLayout = (LinearLayout) findViewById(R.id.apply);
        findViewById(R.id.strut).setVisibility(View.GONE);
        applyParentLayout.setVisibility(View.GONE);
        passText.setText("通过");

        if (image1 != null) {
            image1.setVisibility(View.GONE);
        }
        if (image2 != null) {
            image2.setVisibility(View.GONE);
        }

        // Nested scrolling is turned off so the approval list scrolls with the page instead of on
        // its own.
        applyListView.setNestedScrollingEnabled(false);
        rightImage1.setImageResource(R.mipmap.jxcf_icon_copy);
        documentLayout = (LinearLayout) findViewById(R.id.linear_document);
        codeLayout = (LinearLayout) findViewById(R.id.linear_code);
        documentLayout.setOnClickListener(this);
        codeLayout.setOnClickListener(this);
        passText.setOnClickListener(this);
        rejectText.setOnClickListener(this);
        if (rightImage != null) {
            rightImage.setOnClickListener(this);
        }
        if (rightImage1 != null) {
            rightImage1.setOnClickListener(this);
        }
        if (goCommentText != null) {
            goCommentText.setOnClickListener(this);
        }

        if (evaluateLayout != null) {
            evaluateLayout.setOnClickListener(this);
        }

        checkLayout.setOnClickListener(this);
    }

    /**
     * Rebuilds the approval adapter around a fresh list, restricts the UI using the Intent bean,
     * then starts the network load; because it also runs after a comment is added, each call
     * replaces the adapter.
     */
    protected void initData() {
        if (rounds == null) {
            return;
        }
        approvePersons = new ArrayList<>();
        applyAdapter = new ApprovePersonAdapter(R.layout.item_applyperson, approvePersons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        applyListView.setLayoutManager(layoutManager);
        applyListView.setAdapter(applyAdapter);

        String userid = MyApplication.getInstance().getUID();
        // The Intent bean is checked here so edit controls are hidden before the detail arrives;
        // bindRoundDetail repeats the check with server data. Ids are compared as strings, and the
        // check entry survives for non-editors when TidUtil.isTid1 or isTid6Or8 holds.
        if (!userid.equals("" + rounds.getTeacherid()) && !userid.equals("" + rounds.getRecorderid()) &&
                !userid.equals("" + rounds.getCreatorid())) {
            // 权限控制，不是老师或者记录人，不能修改
            rightImage.setVisibility(View.INVISIBLE);
            rightImage1.setVisibility(View.INVISIBLE);

            codeLayout.setVisibility(View.GONE);

            if (!TidUtil.isTid1() && !TidUtil.isTid6Or8()) {
                checkLayout.setVisibility(View.GONE);
            }
        }
        setStatusText(rounds.getState());
        loadDetailAndThumbnails();
    }

    /**
     * Maps state 0 to 3 to under approval, not started, ongoing and ended, each with its own
     * colour; any other value leaves the previous text and colour.
     */
    private void setStatusText(int state) {
        switch (state) {
            case 0:
                statusText.setText("审批中");
                statusText.setTextColor(getResources().getColor(R.color.red));
                break;
            case 1:
                statusText.setText("未开始");
                statusText.setTextColor(getResources().getColor(R.color.type2));
                break;
            case 2:
                statusText.setText("进行中");
                statusText.setTextColor(getResources().getColor(R.color.type4));
                break;
            case 3:
                statusText.setText("已结束");
                statusText.setTextColor(getResources().getColor(R.color.HintColor));
                break;

        }
    }

    /**
     * Single sink for detail responses from either endpoint; a null bean leaves the page
     * unchanged. The status here comes from getStatu and replaces the one initData took from the
     * list item.
     */
    protected void bindRoundDetail(RoundDetail bean) {
        if (bean == null) {
            return;
        }
        roundDetail = bean;
        setStatusText(roundDetail.getStatu());

        String userid = MyApplication.getInstance().getUID();
        // Unlike initData, this branch also restores visibility for permitted users. This
        // is needed because the method runs again after every reload. User ids are compared as
        // strings.
        if (!userid.equals("" + roundDetail.getTeacherid()) && !userid.equals("" + roundDetail.getRecorderid()) &&
                !userid.equals("" + roundDetail.getCreatorid())) {
            // 权限控制，不是老师或者记录人，不能修改
            rightImage.setVisibility(View.INVISIBLE);
            rightImage1.setVisibility(View.INVISIBLE);
            codeLayout.setVisibility(View.GONE);
            if (!TidUtil.isTid1() && !TidUtil.isTid6Or8()) {
                checkLayout.setVisibility(View.GONE);
            }
        } else {
            rightImage.setVisibility(View.VISIBLE);
            rightImage1.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.VISIBLE);
        }

        // The approval panel is shown only while the status is 0; bindApproveList decides whether
        // the pass/reject bar inside it appears.
        if (roundDetail != null && roundDetail.getStatu() == 0) {
            applyParentLayout.setBackgroundResource(R.color.white);
            applyParentLayout.setVisibility(View.VISIBLE);
        } else {
            applyParentLayout.setVisibility(View.GONE);
        }

        // bindApproveList needs roundDetail already assigned above, since it reads the creator's
        // name and picture from it.
        bindApproveList(bean);
        nameText.setText(StringUtils.safeText(roundDetail.getName()));
        addressText.setText(StringUtils.safeText(roundDetail.getAddress()));
        teacherText.setText(StringUtils.safeText(roundDetail.getTeacher()));
        // Example: time "09:00" and min 30 display as "09:00  30分钟".
        timeText.setText(StringUtils.safeText(roundDetail.getTime() + "  " + roundDetail.getMin() + "分钟"));

        //设置人数显示效果
        SpannableString contentSpannable = new SpannableString(StringUtils.safeText(roundDetail.getCount()) + "人");
        // The span covers every character except the final "人", so for count "12" the text "12人"
        // shows "12" in green.
        contentSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 0, contentSpannable.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        studentCountText.setText(contentSpannable);
        if (supervisorsText != null) {
            // A blank score shows "未评"; otherwise "分" is appended, so "4.5" becomes "4.5分".
            if (StringUtils.isBlank(roundDetail.getSupervisors())) {
                supervisorsText.setText("未评");
            } else {
                supervisorsText.setText(StringUtils.safeText(roundDetail.getSupervisors()) + "分");
            }
        }
        if (studentsText != null) {
            if (StringUtils.isBlank(roundDetail.getStudents())) {
                studentsText.setText("未评");
            } else {
                studentsText.setText(StringUtils.safeText(roundDetail.getStudents()) + "分");
            }
        }

        if (evaluateCountText != null) {
            evaluateCountText.setText(StringUtils.safeText("" + roundDetail.getEvaluatecount()) + "条");
        }
    }

    @Override
    public void onClick(View v) {
        // Every action below needs the loaded detail, so clicks before the first response only
        // show a toast.
        if (roundDetail == null) {
            showToast("数据异常");
            return;
        }

        switch (v.getId()) {
            case R.id.linear_code:
                openQrCode();
                break;
            case R.id.title_right_image1:
                BaseTeachingActivity.launch(this, action, roundDetail.getId(), 1);
                playEnterAnimation();
                break;
            case R.id.check:
                if (roundDetail != null) {
                    CheckRecodeActivity.start(this, roundDetail.getId(), action);
                    playEnterAnimation();
                }
                break;
            case R.id.linear_document:
                FileDownLoadActivity.start(this, roundDetail, roundType);
                playEnterAnimation();
                break;
            case R.id.linear_evaluate:
                if (roundDetail != null) {
                    // Request code 120 is matched in onActivityResult to reload the page after
                    // returning.
                    CommentsActivity.startForResult(this, 120, roundDetail.getId(), roundDetail.getName(), 1);
                    playEnterAnimation();
                }
                break;
            case R.id.gocomment:
                showCommentDialog();
                break;
            case R.id.reject:
                submitApprove(false);
                break;
            case R.id.pass:
                submitApprove(true);
                break;
            // cancle and send are the comment dialog's buttons, which report here because
            // showCommentDialog registers this activity as their listener.
            case R.id.cancle:
                commentDialog.dismiss();
                break;
            case R.id.send:
                submitComment();
                break;
            case R.id.title_right_image:
                FileCategoryActivity.launch(this, roundDetail.getId(), roundType);
                playEnterAnimation();
                break;
        }
    }

    /**
     * Builds the QR payload and opens CodeActivity with it. For training the label is A02 unless
     * the detail is a TrainRoundDetail of type 1, which uses A01, and the code type is FFF1. For
     * other rounds the payload is id, current user id and formatted time joined by commas, e.g. id
     * 15 and user 7 give "15,7,<time>", with code type FFF3.
     */
    private void openQrCode() {
        String content, codeType;
        if (roundType == 3) {
            String A02 = this.getString(R.string.A02);
            if (roundDetail instanceof TrainRoundDetail && ((TrainRoundDetail) roundDetail).getType() == 1) {
                A02 = this.getString(R.string.A01);
            }
            content = DateUtils.formatTime("" + new Date().getTime());
            // The training code payload joins timestamp, -1, the A01/A02 label, id, name, address,
            // start and end, separated by "|" as Scan4OtherActivity.decodeTrain splits them.
            content += "|" + "-1" +
                    "|" + A02 +
                    "|" + roundDetail.getId() +
                    "|" + roundDetail.getName() +
                    "|" + roundDetail.getAddress() +
                    "|" + roundDetail.getStarttime() +
                    "|" + roundDetail.getEndtime();

            codeType = "FFF1";
        } else {
            content = roundDetail.getId() + "," + MyApplication.getInstance().getUID() + "," + DateUtils.formatTime("" + new Date().getTime());
            codeType = "FFF3";
        }
        CodeActivity.startCode(this, StringUtils.safeText(roundDetail.getName()), StringUtils.safeText(roundDetail.getTime()), StringUtils.safeText(roundDetail.getAddress()), "2.5.0", codeType, content);
        playEnterAnimation();
    }

    /**
     * Sends a pass or reject for the current user. The callback is created once and reused, and
     * its done flag blocks a second submission while one is pending, showing try_after instead. A
     * successful reply reloads the detail so the new approval state shows.
     */
    protected void submitApprove(boolean approve) {
        if (rounds == null) {
            return;
        }
        if (approveCallback == null) {
            approveCallback = new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean messageBean) {
                    super.onSuccess(messageBean);
                    if (messageBean.isSuccess()) {
                        //刷新数据
                        BaseDetailActivity.this.loadDetailAndThumbnails();
                    }
                }
            };
        }
        if (approveCallback.isDone()) {
            // Marks the callback busy before sending; further taps go to the try_after branch
            // until the flag is set back.
            approveCallback.setDone(false);
            if (action == 6) {
                ApiRequests.approveTraining("" + rounds.getId(), approve, approveCallback);
            } else {
                ActivityRequests.approveActivityResult(approveCallback, "" + rounds.getId(), approve, "");
            }
        } else {
            showToast(getString(R.string.try_after));
        }
    }

    private MessageFinishCallback approveCallback;

    /**
     * The dialog is built once and reused, so text typed earlier stays in its builder between
     * openings.
     */
    private void showCommentDialog() {
        if (commentDialog == null) {
            commentDialogBuilder = new CommentDialog.Builder(this);
            commentDialogBuilder.setClickListener(this);
            commentDialog = commentDialogBuilder.create();
        }
        commentDialog.show();
    }

    /**
     * Rebuilds the approval rows: the creator's application first, then each approved (2) and
     * rejected (3) entry in list order, then one row per level that merges the names of pending
     * (1) reviewers. It also folds the highest approved level into bean.getLevel, or -1 once
     * anyone rejects, and decides whether the current user may act next.
     */
    private void bindApproveList(RoundDetail bean) {
        // Without an apply list the existing rows stay as they are, and the pass/reject bar shows
        // only for training (action 6) when TidUtil.isTid1 holds.
        if (bean == null || approvePersons == null || bean.getApplylist() == null || roundDetail == null) {
            if (action == 6 && TidUtil.isTid1()) {
                applyLayout.setVisibility(View.VISIBLE);
            } else {
                applyLayout.setVisibility(View.GONE);
            }
            return;
        }
        approvePersons.clear();
        if (approveLevels == null) {
            approveLevels = new ArrayList<>();
        }
        approveLevels.clear();

        String userid = MyApplication.getInstance().getUID();
        // The creator is recorded as level -1, which matches the check below only when
        // bean.getLevel() is -2.
        if (userid.equals(bean.getCreatorid() + "")) {
            approveLevels.add(-1);
        }

        ApprovePerson firstRow = new ApprovePerson();
        firstRow.setName(roundDetail.getCreatorname());
        firstRow.setPic(roundDetail.getCreatorpic());
        firstRow.setTime(bean.getApplytime());
        // Content -1 marks the application row, apart from the review states 1, 2 and 3.
        firstRow.setContent(-1);
        approvePersons.add(firstRow);

        List<ApprovePerson> source = bean.getApplylist();

        // Pending reviewers grouped by level; for example, A and B pending at level 2 become one
        // row named "A,B".
        Map<Integer, String> reviewers = new HashMap<>();

        for (int i = 0; i < source.size(); i++) {
            ApprovePerson approve = source.get(i);
            if (userid.equals(approve.getId() + "")) {
                approveLevels.add(approve.getLevel());
            }

            switch (approve.getContent()) {
                case 1:
                    String reviewer = reviewers.get(approve.getLevel());
                    if (reviewer == null) {
                        reviewer = approve.getName();
                    } else {
                        reviewer += "," + approve.getName();
                    }
                    reviewers.put(approve.getLevel(), reviewer);
                    break;
                case 2:
                    approvePersons.add(approve);

                    // Once a rejection has set the level to -1 it stays -1, even if later entries
                    // are approvals; approvals at levels 1 then 2 raise the level to 2.
                    if (bean.getLevel() != -1) {
                        // 处理审批通过，但是后者审批不通过情况
                        bean.setLevel(Math.max(bean.getLevel(), approve.getLevel()));
                    }
                    break;
                case 3:
                    // 审批不通过
                    bean.setLevel(-1);
                    approvePersons.add(approve);
                    break;
            }
        }

        // One pending row per level is appended after the decided rows, in HashMap iteration
        // order, which is not sorted by level.
        for (Map.Entry<Integer, String> entry : reviewers.entrySet()) {
            ApprovePerson approvePerson = new ApprovePerson();
            approvePerson.setName(entry.getValue());
            approvePerson.setContent(1);
            approvePerson.setLevel(entry.getKey());
            approvePersons.add(approvePerson);
        }
        // The bar shows only when the user holds the level right after the highest approved one;
        // for example, with level 1 approved, a user at level 2 sees pass/reject. At -1 (rejected)
        // the bar's visibility is left unchanged.
        if (bean.getLevel() != -1) {
            if (approveLevels.indexOf(bean.getLevel() + 1) >= 0) {
                applyLayout.setVisibility(View.VISIBLE);
            } else {
                applyLayout.setVisibility(View.GONE);
            }
        }
        applyAdapter.setNewData(approvePersons);
    }

    /**
     * Sends the dialog text as an evaluation of this round; empty text shows a toast and sends
     * nothing. On success the dialog closes and initData reloads the page.
     */
    private void submitComment() {
        String content = commentDialogBuilder.getContent();
        if (StringUtils.isEmpty(content)) {
            showToast("评论不能为空");
        } else {
            ActivityRequests.evaluateSkill(new MessageFinishCallback(this, true) {
                @Override
                public void onSuccess(BaseBean messageBean) {
                    if (messageBean.isSuccess()) {
                        commentDialog.dismiss();
                        BaseDetailActivity.this.initData();
                    }
                }
            }, roundDetail.getId() + "", content, "", "");
        }
    }

    /**
     * Starts two independent requests, the detail (the training endpoint for action 6, otherwise
     * loadRoundDetail) and the file list, whose responses may arrive in either order.
     */
    private void loadDetailAndThumbnails() {
        if (rounds == null) return;
        if (action == 6) {
            ApiRequests.loadTrainingDetail("" + rounds.getId(), new BaseCallback<TrainRoundDetail>
                    (BaseDetailActivity.this) {
                @Override
                public void onSuccess(TrainRoundDetail bean) {
                    // Copies the list item's id onto the training detail, since later requests and
                    // the QR payload read roundDetail.getId().
                    if (bean != null) bean.setId(rounds.getId());
                    BaseDetailActivity.this.bindRoundDetail(bean);
                }
            });
        } else {
            loadRoundDetail();
        }

        new FileListCallback(this, null, null) {
            @Override
            public void onSuccess(BaseListBean<FileInfo> bean) {
                if (StringUtils.hasData(bean)) {
                    // Fills at most two thumbnails from type-1 files in list order and stops at
                    // the next type-1 file once both slots are taken; slots filled by an earlier
                    // load are kept.
                    for (FileInfo fileInfo : bean.getData()) {
                        if (fileInfo.getType() == 1) {
                            if (StringUtils.isEmpty(thumb1Url)) {
                                thumb1Url = fileInfo.getThumb();
                                image1.setVisibility(View.VISIBLE);
                                ImageLoader.loadImageSimple(thumb1Url, image1, false);
                            } else if (StringUtils.isEmpty(thumb2Url)) {
                                thumb2Url = fileInfo.getThumb();
                                image2.setVisibility(View.VISIBLE);
                                ImageLoader.loadImageSimple(thumb2Url, image2, false);
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }.openItem(rounds.getId(), roundType);
    }

    // 获取详情，刷新头部基本信息
    protected void loadRoundDetail() {
        // A null bean is ignored, leaving the header as it was.
        ActivityRequests.loadRoundDetail(rounds.getId() + "", new BaseCallback<RoundDetail>(this) {
            @Override
            public void onSuccess(RoundDetail bean) {
                if (bean != null) {
                    BaseDetailActivity.this.bindRoundDetail(bean);
                }
            }
        });
    }
}
