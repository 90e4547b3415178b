/*
 * Shows one teacher's archive: a basic-info block plus five collapsible record lists (education,
 * work, routine, certificates, rewards), each filled by its own request keyed by the user id from
 * the launching intent. initViews reads the extras and wires the views, then initData builds the
 * lists and adapters and starts all six loads. Later local broadcasts with matching action names
 * rerun single loads. Section headers collapse and expand their section with a height animation,
 * keeping their state in view tags. When the activity is launched with an action other than 1, the
 * title button starts an approve-or-refuse flow whose successful result is broadcast as
 * action_approve_teacher.
 */
package com.selvabex.osce.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.view.F_IOS_Dialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ArchiveInfoBean;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.Beans.Rewards;
import com.selvabex.osce.Beans.Routine;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CertificateAdapter;
import com.selvabex.osce.adapter.EducationAdapter;
import com.selvabex.osce.adapter.RewardsAdapter;
import com.selvabex.osce.adapter.RoutineAdapter;
import com.selvabex.osce.adapter.WorkAdapter;
import com.selvabex.osce.api.RecordRequests;
import com.selvabex.osce.api.TeacherApi;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One onClick switch handles the six section headers, the next-month button and the title-bar
 * right button.
 */
public class ArchiveTeacherActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView headImage;
    private TextView basicInfo, nation, political, inPartyTime, gonghao;
    private TextView basicInfoNation, idNumber, postTitle, duties, dept, deptLevel;
    private TextView education, school, major, graduateTime, selfEvaluationText;
    private TextView phone, email;
    private TextView basicButton, infoButton, thesisButton, turnButton, personButton, recruitButton;
    private TextView nextMonthButton;
    private RelativeLayout baseInfoLayout;
    private RecyclerView eduRecycler, thesisRecycler, turnRecycler, personRecycler, recruitRecycler;

    private BaseQuickAdapter eduAdapter, workAdapter, routineAdapter, certificateAdapter, rewardsAdapter;
    private List<Educationrecord> educationList;
    private List<Workrecord> workList;
    private List<Routine> routineList;
    private List<Certificate> certificateList;
    private List<Rewards> rewardsList;

    private String userId;

    /**
     * routinePage is the page number the next routine request will use and only grows; retryCount
     * counts consecutive empty routine replies and ends automatic paging once it passes 5.
     */
    private int routinePage, retryCount;
    /**
     * Holds the last computed section state, View.VISIBLE (0) or View.GONE (8); it is shared by
     * all sections, while each section's own state lives in its header's tag.
     */
    int expandState = 0;
    /**
     * 1 means the plain archive view with an edit button; any other value turns the title button
     * into the approval action.
     */
    private int action;
    /**
     * Built lazily on the first approval dialog and then reused, so approving and refusing share
     * one callback.
     */
    private MessageFinishCallback approveCallback;
    private Dialog refuseDialog;

    private BroadcastReceiver actionReceiver;

    /**
     * Opens in plain archive mode by passing action 1.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, ArchiveTeacherActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("action", 1);
        context.startActivity(intent);
    }

    /**
     * Any action other than 1 opens the approval mode.
     */
    public static void startWithAction(Context context, String userId, int action) {
        Intent intent = new Intent(context, ArchiveTeacherActivity.class);
        intent.putExtra("uid", userId);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_teacher);
        initViews();
        initData();
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each action reloads one section; the routine action appends further pages
                // instead of replacing, because loadNextRoutinePage only adds data.
                switch (intent.getAction()) {
                    case "action_basic_info":
                        loadArchiveInfo();
                        break;
                    case "action_edu_info":
                        loadEducationRecords();
                        break;
                    case "action_routine_info":
                        loadNextRoutinePage();
                        break;
                    case "action_work_info":
                        loadWorkRecords();
                        break;
                    case "action_certificate_info":
                        loadCertificates();
                        break;
                    case "action_reward_info":
                        loadRewards();
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_basic_info");
        filter.addAction("action_edu_info");
        filter.addAction("action_routine_info");
        filter.addAction("action_work_info");
        filter.addAction("action_certificate_info");
        filter.addAction("action_reward_info");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        // The null check covers the case where the receiver was never created.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
    }

    private void initViews() {
        // The extras are read here, before initData sends any request that uses userId.
        userId = getIntent().getStringExtra("uid");
        action = getIntent().getIntExtra("action", 1);
        // The edit icon is visible only when the logged-in user's id equals the archive's uid; in
        // approval mode the title shows a text button instead.
        if (action == 1) {
            setTitleBar("个人档案", null, R.mipmap.jxcf_icon_edit, -1, 0,
                    MyApplication.getInstance().getUID().equals(userId) ? View.VISIBLE
                            : View.INVISIBLE);
        } else {
            setTitleBar("遴选审批", "审批", -1, -1, 0, 0);
        }


        headImage = (SimpleDraweeView) findViewById(R.id.head);
        basicInfo = (TextView) findViewById(R.id.basicinfo);
        nation = (TextView) findViewById(R.id.nation);
        political = (TextView) findViewById(R.id.political);
        inPartyTime = (TextView) findViewById(R.id.inpartytime);
        gonghao = (TextView) findViewById(R.id.gonghao);
        basicInfoNation = (TextView) findViewById(R.id.identitytype);
        idNumber = (TextView) findViewById(R.id.IDnumber);
        postTitle = (TextView) findViewById(R.id.posttitle);
        duties = (TextView) findViewById(R.id.duties);
        dept = (TextView) findViewById(R.id.dept);
        deptLevel = (TextView) findViewById(R.id.deptlevel);
        education = (TextView) findViewById(R.id.education);
        school = (TextView) findViewById(R.id.school);
        major = (TextView) findViewById(R.id.major);
        graduateTime = (TextView) findViewById(R.id.graduatetime);
        selfEvaluationText = (TextView) findViewById(R.id.self_evaluation);
        phone = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.email);
        basicButton = (TextView) findViewById(R.id.basic);
        infoButton = (TextView) findViewById(R.id.info);
        thesisButton = (TextView) findViewById(R.id.thesis);
        turnButton = (TextView) findViewById(R.id.turn);
        personButton = (TextView) findViewById(R.id.person);
        recruitButton = (TextView) findViewById(R.id.recruit);
        nextMonthButton = (TextView) findViewById(R.id.nextmouth);
        baseInfoLayout = (RelativeLayout) findViewById(R.id.base_info);
        eduRecycler = (RecyclerView) findViewById(R.id.recycler_edu);
        thesisRecycler = (RecyclerView) findViewById(R.id.recycler_thesis);
        turnRecycler = (RecyclerView) findViewById(R.id.recycler_turn);
        personRecycler = (RecyclerView) findViewById(R.id.recycler_person);
        recruitRecycler = (RecyclerView) findViewById(R.id.recycler_recruit);

        // Nested scrolling is off so each list moves with the enclosing page rather than scrolling
        // on its own.
        eduRecycler.setNestedScrollingEnabled(false);
        thesisRecycler.setNestedScrollingEnabled(false);
        turnRecycler.setNestedScrollingEnabled(false);
        personRecycler.setNestedScrollingEnabled(false);
        recruitRecycler.setNestedScrollingEnabled(false);

        basicButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        thesisButton.setOnClickListener(this);
        turnButton.setOnClickListener(this);
        personButton.setOnClickListener(this);
        recruitButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
    }

    private void initData() {
        // The lists must exist before the adapters below, which receive these same instances;
        // later loads change them in place and then notify the adapter.
        educationList = new ArrayList<>();
        workList = new ArrayList<>();
        routineList = new ArrayList<>();
        certificateList = new ArrayList<>();
        rewardsList = new ArrayList<>();
        eduRecycler.setLayoutManager(new LinearLayoutManager(this));
        thesisRecycler.setLayoutManager(new LinearLayoutManager(this));
        turnRecycler.setLayoutManager(new LinearLayoutManager(this));
        personRecycler.setLayoutManager(new LinearLayoutManager(this));
        recruitRecycler.setLayoutManager(new LinearLayoutManager(this));

        eduAdapter = new EducationAdapter(educationList, R.layout.item_archive, 0);
        workAdapter = new WorkAdapter(workList, R.layout.item_archive);
        routineAdapter = new RoutineAdapter(routineList);
        certificateAdapter = new CertificateAdapter(certificateList, R.layout.item_certificate);
        rewardsAdapter = new RewardsAdapter(rewardsList, R.layout.item_archive);

        eduRecycler.setAdapter(eduAdapter);
        thesisRecycler.setAdapter(workAdapter);
        turnRecycler.setAdapter(routineAdapter);
        personRecycler.setAdapter(certificateAdapter);
        recruitRecycler.setAdapter(rewardsAdapter);

        // All six requests start together and may finish in any order; each callback touches only
        // its own section.
        loadArchiveInfo();
        loadEducationRecords();
        loadNextRoutinePage();
        loadWorkRecords();
        loadCertificates();
        loadRewards();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.basic:
                toggleSection(v, baseInfoLayout);
                break;

            case R.id.info:
                toggleSection(v, eduRecycler);
                break;

            case R.id.thesis:
                toggleSection(v, thesisRecycler);
                break;

            case R.id.turn:
                toggleSection(v, turnRecycler);
                break;

            case R.id.person:
                toggleSection(v, personRecycler);
                break;

            case R.id.recruit:
                toggleSection(v, recruitRecycler);
                break;

            // In plain mode this opens the editing screen; in approval mode it shows the
            // approve-or-refuse choice.
            case R.id.btn_title_right:
                if (action == 1) {
                    MyInfoActivity.launch(this);
                } else {
                    showApproveDialog();
                }
                break;

            case R.id.nextmouth:
                loadNextRoutinePage();
                break;
        }
    }

    /**
     * Flips a section between collapsed and expanded and swaps the header's right arrow icon while
     * keeping its left drawable. The header tag stores the last state: no tag counts as expanded,
     * so the first click collapses; after that the stored state is XORed with View.GONE (8), so
     * tag 8 gives 8^8 = 0 (VISIBLE) and tag 0 gives 8 (GONE).
     */
    private void toggleSection(View v, View target) {
        TextView button= (TextView)v;
        Drawable drawableLeft=null;
        if(button.getCompoundDrawables().length>0){
            drawableLeft = button.getCompoundDrawables()[0];
        }
        // the tag holds the last state and toggles between GONE and VISIBLE
        if (v.getTag() == null) {
            expandState = View.GONE;
        } else {
            expandState = (int) v.getTag() ^ View.GONE;
        }

        if (expandState == View.GONE) {
            button.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null,getResources().getDrawable(R.mipmap.file_icon_down), null);
            // Before collapsing, the current full height is saved in the target's tag so the next
            // expand can animate back up to it.
            target.setTag(target.getHeight());
            // The next-month button belongs to the routine section and is hidden and shown
            // together with it.
            if (target.equals(turnRecycler)) nextMonthButton.setVisibility(View.GONE);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null,getResources().getDrawable(R.mipmap.file_icon_up), null);
            if (target.equals(turnRecycler)) nextMonthButton.setVisibility(View.VISIBLE);
        }
        v.setTag(expandState);
        // Uses the saved height when one exists and falls back to the current height when no
        // collapse has stored one yet.
        animateHeight(target, target.getTag() == null ? target.getHeight() : (int) target.getTag(), 500, expandState);
    }

    /**
     * Animates the view's layout height between 0 and the given height over dur milliseconds; the
     * update listener writes each animated value into the layout params. Collapsing only shrinks
     * the height to 0 and leaves visibility unchanged, while expanding first applies the given
     * visibility. The cast requires the view's parent to be a LinearLayout.
     */
    public void animateHeight(final View view, final int height, int dur, final int expandState) {
        final int start, end;

        if (expandState == View.GONE) {
            start = height;
            end = 0;
        } else {
            view.setVisibility(expandState);
            start = 0;
            end = height;
        }

        ObjectAnimator anim = ObjectAnimator.ofInt(view, "view", start, end).setDuration(dur);
        anim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int value = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
                        .getLayoutParams();
                lp.height = value;
                // On the final expand value the height becomes WRAP_CONTENT, so the section can
                // still grow when its content changes later, for example when more routine pages
                // arrive.
                if (value == height && expandState == View.VISIBLE) {
                    lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                view.setLayoutParams(lp);

            }
        });

    }

    private void loadArchiveInfo() {
        // A successful reply fills the header block through bindArchiveInfo; the request is keyed
        // only by userId.
        RecordRequests.loadStudentRecords(new BaseCallback<ArchiveInfoBean>(this) {
            @Override
            public void onSuccess(ArchiveInfoBean responseInfo) {
                bindArchiveInfo(responseInfo);
            }
        }, userId);
    }

    /**
     * Replaces the education records. A reply without data leaves the list unchanged.
     */
    private void loadEducationRecords() {
        RecordRequests.loadTeacherRecords(new BaseCallback<BaseListBean<Educationrecord>>(this) {
            @Override
            public void onSuccess(BaseListBean<Educationrecord> responseInfo) {
                if (StringUtils.hasData(responseInfo)) {
                    educationList.clear();
                    educationList.addAll(responseInfo.getData());
                    eduAdapter.notifyDataSetChanged();
                }
            }
        }, userId);
    }

    /**
     * Requests the page numbered routinePage and then increments it, so page numbers run 0, 1, 2
     * and onward across calls. A page with data is appended, resets the empty counter and at once
     * requests the next page; an empty reply still advances the page and retries while retryCount
     * is at most 5. Example: pages 0 to 2 have data, then six empty replies for pages 3 to 8 bring
     * retryCount to 6 and paging stops. The next-month button does not reset the counter, so after
     * a stop each press requests one more page unless that page returns data.
     */
    private void loadNextRoutinePage() {
        RecordRequests.loadRecordsByRound(new BaseCallback<BaseListBean<Routine>>(this) {
            @Override
            public void onSuccess(BaseListBean<Routine> responseInfo) {
                if (StringUtils.hasData(responseInfo)) {
                    // Added through the adapter rather than by clearing routineList, so earlier
                    // rows stay and each new page goes to the end.
                    routineAdapter.addData((Collection) responseInfo.getData());
                    retryCount = 0;
                    loadNextRoutinePage();
                } else {
                    retryCount++;
                    if (retryCount <= 5) loadNextRoutinePage();
                }
            }
        }, routinePage++, userId);
    }

    /**
     * Replaces the work records. A reply without data leaves the list unchanged.
     */
    private void loadWorkRecords() {
        RecordRequests.loadAssessments(new BaseCallback<BaseListBean<Workrecord>>(this) {
            @Override
            public void onSuccess(BaseListBean<Workrecord> responseInfo) {
                if (StringUtils.hasData(responseInfo)) {
                    workList.clear();
                    workList.addAll(responseInfo.getData());
                    workAdapter.notifyDataSetChanged();
                }
            }
        }, userId);
    }

    /**
     * Replaces the certificate records. A reply without data leaves the list unchanged.
     */
    private void loadCertificates() {
        RecordRequests.loadSettings(new BaseCallback<BaseListBean<Certificate>>(this) {
            @Override
            public void onSuccess(BaseListBean<Certificate> responseInfo) {
                if (StringUtils.hasData(responseInfo)) {
                    certificateList.clear();
                    certificateList.addAll(responseInfo.getData());
                    certificateAdapter.notifyDataSetChanged();
                }
            }
        }, userId);
    }

    /**
     * Replaces the reward records. A reply without data leaves the list unchanged.
     */
    private void loadRewards() {
        RecordRequests.loadSummary(new BaseCallback<BaseListBean<Rewards>>(this) {
            @Override
            public void onSuccess(BaseListBean<Rewards> responseInfo) {
                if (StringUtils.hasData(responseInfo)) {
                    rewardsList.clear();
                    rewardsList.addAll(responseInfo.getData());
                    rewardsAdapter.notifyDataSetChanged();
                }
            }
        }, userId);
    }

    private void bindArchiveInfo(ArchiveInfoBean o) {
        // Eight values fill the basicstr format resource. Nulls become empty strings, and the
        // student-count phrase is added only when a count is present.
        String str = String.format(
                getString(R.string.basicstr),
                StringUtils.nullToEmpty(o.getName()),
                StringUtils.nullToEmpty(o.getGonghao()),
                StringUtils.nullToEmpty(o.getKsrole()),
                StringUtils.nullToEmpty(o.getGender()),
                DateUtils.formatDate(o.getBirthdate()),
                StringUtils.nullToEmpty(o.getFacility()), StringUtils.nullToEmpty(o.getTeachingyear()), StringUtils.isEmpty(o.getStudentcount()) ? "" : "累计带教" + o.getStudentcount() + "人");
        // The formatted string is read as HTML, so markup in the resource styles the text.
        basicInfo.setText(Html.fromHtml(str));
        nation.setText(o.getNation());
        political.setText(o.getPolitical());
        basicInfoNation.setText(o.getIdtype());
        idNumber.setText(o.getIdnumber());
        inPartyTime.setText(o.getInpartytime());
        gonghao.setText(o.getGonghao());
        postTitle.setText(o.getPosttitle());
        duties.setText(o.getDuties());
        dept.setText(o.getDept());
        deptLevel.setText(o.getDeptlevel());
        education.setText(o.getEducation());
        school.setText(o.getSchool());
        major.setText(o.getMajor());
        graduateTime.setText(o.getGraduatetime());
        selfEvaluationText.setText(o.getComment());
        phone.setText(o.getCellphone());
        email.setText(o.getEmail());
        ImageLoader.loadImageSimple(o.getPic(), headImage, true);
    }

    private void showApproveDialog() {
        // Created once and reused for both outcomes; on a successful reply it broadcasts
        // action_approve_teacher to any local receiver registered for it.
        if (approveCallback == null)
            approveCallback = new MessageFinishCallback(this, true, true) {
                @Override
                public void onSuccess(BaseBean responseInfo) {
                    super.onSuccess(responseInfo);
                    if (responseInfo.isSuccess()) {
                        LocalBroadcastManager.getInstance(ArchiveTeacherActivity.this).sendBroadcast(new Intent("action_approve_teacher"));
                    }
                }
            };
        F_IOS_Dialog.showAlertDialogChoose(this,
                "提示", "审批通过!", "否", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button sends approval status 1 with an empty reason; the
                        // positive button closes this dialog and opens the refusal form instead.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                TeacherApi.approveApplication(userId, "1", "", approveCallback);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                showRefuseDialog();
                                break;
                        }
                    }
                }, -1, -1, -1, -1
        );
    }

    private void showRefuseDialog() {
        // Built once and shown again on later calls, so the reason field keeps whatever text was
        // typed before.
        if (refuseDialog == null) {
            refuseDialog = new Dialog(this, R.style.Theme_dialog);
            refuseDialog.setCanceledOnTouchOutside(false);
            Window window = refuseDialog.getWindow();
            window.setContentView(R.layout.dialog_approve_refuse);
            final EditText contentEdit = (EditText) window.findViewById(R.id.content);
            window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = contentEdit.getText().toString();
                    // An empty reason shows a toast and sends nothing; a non-empty reason is sent
                    // with status 2 through the shared approval callback.
                    if (StringUtils.isEmpty(content)) {
                        showToast("请输入拒绝原因");
                        return;
                    }
                    TeacherApi.approveApplication(userId, "2", content, approveCallback);
                }
            });
        }
        refuseDialog.show();
    }

}
