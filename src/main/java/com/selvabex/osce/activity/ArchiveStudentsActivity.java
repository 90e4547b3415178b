/*
 * Shows one user's archive, chosen by the uid extra, as collapsible sections: basic information,
 * education, theses, rotations, certificates and enrollment records. Every section except the
 * basic information has a list that initData creates and hands to its adapter. Its loader requests
 * data for uid and then either refills that list or, for rotations, appends page after page. The
 * loaders run once on creation and again when a matching local broadcast arrives, so other screens
 * can make a single section reload. Header buttons collapse or expand a section with a height
 * animation. The title-bar edit button is shown only on the signed-in user's own archive and opens
 * MyInfoActivity.
 */
package com.selvabex.osce.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ArchiveInfoBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.Beans.Enrollmentrecord;
import com.selvabex.osce.Beans.PaperRecord;
import com.selvabex.osce.Beans.Routine;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.CertificateNumberAdapter;
import com.selvabex.osce.adapter.EducationAdapter;
import com.selvabex.osce.adapter.EnrollmentAdapter;
import com.selvabex.osce.adapter.PaperAdapter;
import com.selvabex.osce.adapter.RoutineAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.RecordRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.ImageLoader;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 学员用户的个人档案
 **/

public class ArchiveStudentsActivity extends BaseActivity implements View.OnClickListener {

    private String uid;  // 当前档案的用户id
    private List<Educationrecord> eduRecords; // 教育经历
    private List<PaperRecord> paperRecords;
    private List<Routine> routineRecords;
    private List<Certificate> certificates;
    private List<Enrollmentrecord> enrollmentRecords;

    private TextView basicInfoText; // 姓名，性别，出生日期
    private TextView nationText; // 民族
    private TextView marriageText;  // 婚姻
    private TextView originText;
    private TextView nativePlaceText;   // 籍贯
    private TextView identityTypeText;  // 证件类型
    private TextView idNumberText;  //证件号
    private TextView graduateStudentText;   //终极学历
    private TextView teacherOriginText; //老师来源
    private TextView companyLevelText;  //单位级别
    private TextView companyNatureText; //单位性质
    private TextView phoneText; //联系电话
    private TextView emailText; //email
    private TextView addressText;   //地址
    private TextView certificateNumberText; //资格证号
    private TextView certificateTimeText;   //资格证日期
    private TextView basicButton;   //基础信息
    private TextView infoButton;
    private TextView thesisButton;
    private TextView turnButton;
    private TextView personButton;
    private TextView recruitButton;
    private TextView nextMonthButton;
    private RecyclerView eduList;
    private RecyclerView thesisList;
    private RecyclerView turnList;
    private RecyclerView personList;
    private RecyclerView recruitList;
    private RelativeLayout basicInfoLayout;
    private BaseQuickAdapter eduAdapter;
    private BaseQuickAdapter thesisAdapter;
    private BaseQuickAdapter turnAdapter;
    private BaseQuickAdapter certificateAdapter;
    private BaseQuickAdapter enrollmentAdapter;

    /**
     * Created and registered in registerNetReceiver. unregisterNetReceiver removes it only when it
     * has been created.
     */
    private BroadcastReceiver actionReceiver;

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, ArchiveStudentsActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_students);
        // initViews reads uid and binds the lists; initData uses both, so this order
        // is required.
        initViews();
        initData();

    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        // Each action reloads exactly one section for the current uid. The rotation action
        // requests the next page rather than starting again from the first.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "action_basic_info":
                        loadArchiveInfo();
                        break;
                    case "action_edu_info":
                        loadEducationRecords();
                        break;
                    case "action_turn_info":
                        loadNextRotationPage();
                        break;
                    case "action_paper_info":
                        loadPaperRecords();
                        break;
                    case "action_certificate_info":
                        loadCertificates();
                        break;
                    case "action_enrollment_info":
                        loadEnrollmentRecords();
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_basic_info");
        intentFilter.addAction("action_edu_info");
        intentFilter.addAction("action_turn_info");
        intentFilter.addAction("action_paper_info");
        intentFilter.addAction("action_certificate_info");
        intentFilter.addAction("action_enrollment_info");
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
    }

    /**
     * 初始化状态栏 + 个人档案
     * 根据当前档案的用户id判断是否显示编辑情况
     */
    private void initViews() {
        uid = getIntent().getStringExtra("uid");
        // The right edit button is visible only when the archive's uid equals the signed-in user's
        // id. equals is called on the application's id, not on the intent extra.
        setTitleBar("个人档案", "", R.mipmap.jxcf_icon_edit, -1, View.VISIBLE,
                MyApplication.getInstance().getUID().equals(uid) ? View.VISIBLE : View.INVISIBLE);
        headImage = (SimpleDraweeView) findViewById(R.id.head);
        basicInfoText = (TextView) findViewById(R.id.basicinfo);
        nationText = (TextView) findViewById(R.id.nation);
        marriageText = (TextView) findViewById(R.id.marriage);
        originText = (TextView) findViewById(R.id.origin);
        nativePlaceText = (TextView) findViewById(R.id.native1);
        identityTypeText = (TextView) findViewById(R.id.identitytype);
        idNumberText = (TextView) findViewById(R.id.IDnumber);
        graduateStudentText = (TextView) findViewById(R.id.graduatestudent);
        teacherOriginText = (TextView) findViewById(R.id.teacherorigin);
        companyLevelText = (TextView) findViewById(R.id.companylevel);
        companyNatureText = (TextView) findViewById(R.id.companynature);
        phoneText = (TextView) findViewById(R.id.phone);
        emailText = (TextView) findViewById(R.id.email);
        addressText = (TextView) findViewById(R.id.address);
        certificateNumberText = (TextView) findViewById(R.id.certificatenumber);
        certificateTimeText = (TextView) findViewById(R.id.certificatetime);
        basicButton = (TextView) findViewById(R.id.basic);
        infoButton = (TextView) findViewById(R.id.info);
        thesisButton = (TextView) findViewById(R.id.thesis);
        turnButton = (TextView) findViewById(R.id.turn);
        personButton = (TextView) findViewById(R.id.person);
        recruitButton = (TextView) findViewById(R.id.recruit);
        nextMonthButton = (TextView) findViewById(R.id.nextmouth);
        basicInfoLayout = (RelativeLayout) findViewById(R.id.base_info);
        eduList = (RecyclerView) findViewById(R.id.recycler_edu);
        thesisList = (RecyclerView) findViewById(R.id.recycler_thesis);
        turnList = (RecyclerView) findViewById(R.id.recycler_turn);
        personList = (RecyclerView) findViewById(R.id.recycler_person);
        recruitList = (RecyclerView) findViewById(R.id.recycler_recruit);
        eduList.setNestedScrollingEnabled(false);
        thesisList.setNestedScrollingEnabled(false);
        turnList.setNestedScrollingEnabled(false);
        personList.setNestedScrollingEnabled(false);
        recruitList.setNestedScrollingEnabled(false);

        basicButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        thesisButton.setOnClickListener(this);
        turnButton.setOnClickListener(this);
        personButton.setOnClickListener(this);
        recruitButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);

        titleRightButton.setOnClickListener(this);
    }

    /**
     * Bound in initViews and filled by showArchiveInfo through ImageLoader.
     */
    private SimpleDraweeView headImage;     //头像

    /**
     * 初始化列表并加载数据
     */
    private void initData() {
        // Lists are created before the adapters, which receive these same objects; the loaders
        // later fill them and notify the adapters.
        eduRecords = new ArrayList<>();
        paperRecords = new ArrayList<>();
        routineRecords = new ArrayList<>();
        certificates = new ArrayList<>();
        enrollmentRecords = new ArrayList<>();

        eduList.setLayoutManager(new LinearLayoutManager(this));
        thesisList.setLayoutManager(new LinearLayoutManager(this));
        turnList.setLayoutManager(new LinearLayoutManager(this));
        personList.setLayoutManager(new LinearLayoutManager(this));
        recruitList.setLayoutManager(new LinearLayoutManager(this));

        eduAdapter = new EducationAdapter(eduRecords, R.layout.item_archive, 1);
        thesisAdapter = new PaperAdapter(paperRecords, R.layout.item_archive);
        turnAdapter = new RoutineAdapter(routineRecords);
        certificateAdapter = new CertificateNumberAdapter(certificates, R.layout.item_archive);
        enrollmentAdapter = new EnrollmentAdapter(enrollmentRecords, R.layout.item_enrollment);

        eduList.setAdapter(eduAdapter);
        thesisList.setAdapter(thesisAdapter);
        turnList.setAdapter(turnAdapter);
        personList.setAdapter(certificateAdapter);
        recruitList.setAdapter(enrollmentAdapter);

        // Six separate requests start here. Each callback touches only its own views or list and
        // adapter, so no section depends on another having loaded.
        loadArchiveInfo();
        loadEducationRecords();

        // Starts the rotation paging at pageIndex 0, and from there the chain keeps requesting
        // pages by itself.
        loadNextRotationPage();
        loadCertificates();

        loadPaperRecords();
        loadEnrollmentRecords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the owner of the archive can reach this case, because initViews hides the
            // button for other users.
            case R.id.btn_title_right:
                MyInfoActivity.launch(this);
                break;
            case R.id.basic:
                toggleSection(v, basicInfoLayout);
                break;
            case R.id.info:
                toggleSection(v, eduList);
                break;
            case R.id.thesis:
                toggleSection(v, thesisList);
                break;
            case R.id.turn:
                toggleSection(v, turnList);
                break;
            case R.id.person:
                toggleSection(v, personList);
                break;
            case R.id.recruit:
                toggleSection(v, recruitList);
                break;
            // Requests the page after the last one requested so far, whatever state the automatic
            // chain is in.
            case R.id.nextmouth:
                loadNextRotationPage();
                break;
            default:
                break;
        }
    }

    /**
     * The header's tag keeps its last state. Just before collapsing, the section's tag takes the
     * full height, which becomes the target when the section expands again.
     */
    private void toggleSection(View v, final View section) {
        TextView textView = (TextView) v;
        Drawable drawable = textView.getCompoundDrawables().length > 0 ? textView.getCompoundDrawables()[0] : null;
        // toggle
        toggleState = v.getTag() == null ? View.GONE : (Integer) v.getTag() ^ View.GONE;
        if (toggleState == View.GONE) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, getResources().getDrawable(R.mipmap.file_icon_down), null);
            // The height must be saved before the animation shrinks the section to 0, because
            // afterwards getHeight no longer returns the expanded size.
            section.setTag(section.getHeight());
            // The next-month button belongs to the rotation section and is hidden or shown with
            // it.
            if (section.equals(turnList)) {
                nextMonthButton.setVisibility(View.GONE);
            }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, getResources().getDrawable(R.mipmap.file_icon_up), null);
            if (section.equals(turnList)) {
                nextMonthButton.setVisibility(View.VISIBLE);
            }
        }
        v.setTag(toggleState);

        // Expanding uses the saved height. A section that was never collapsed falls back to its
        // current height.
        int height = section.getTag() == null ? section.getHeight() : (int) section.getTag();
        animateHeight(section, height, 500, toggleState);
    }

    /**
     * Last state computed by toggleSection, which also passes it to animateHeight as the target
     * visibility.
     */
    int toggleState = 0;

    /**
     * Animates the height between 0 and height over duration milliseconds. Collapsing leaves
     * visibility unchanged and ends at height 0, while expanding sets visibility first. The view's
     * layout params are cast to LinearLayout.LayoutParams, so the view must sit in a LinearLayout.
     */
    public void animateHeight(final View view, final int height, int duration, final int visibility) {
        int start = 0;
        int end = 0;
        if (visibility == View.GONE) {
            start = height;
            end = 0;
        } else {
            start = 0;
            end = height;
            view.setVisibility(visibility);
        }
        // The update listener below reads each animated int and applies it as the layout height.
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "view",
                start, end).setDuration(duration); // 目标对象,属性名,属性初值,属性变量值，动画时间
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = h;
                // On the last frame of an expansion the fixed height becomes WRAP_CONTENT: a 300
                // px section animates from 0 to 300, then wraps its content so later changes can
                // resize it.
                if (h == height && visibility == View.VISIBLE) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                view.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 加载档案基础信息
     */
    private void loadArchiveInfo() {
        // showArchiveInfo fills the header text fields and the avatar from the response.
        RecordRequests.loadStudentRecords(new BaseCallback<ArchiveInfoBean>(this) {
            @Override
            public void onSuccess(ArchiveInfoBean data) {
                showArchiveInfo(data);
            }
        }, uid);
    }

    /**
     * 加载教育经历
     */
    private void loadEducationRecords() {
        RecordRequests.loadTeacherRecords(new BaseCallback<BaseListBean<Educationrecord>>(this) {
            @Override
            public void onSuccess(BaseListBean<Educationrecord> data) {
                if (StringUtils.hasData(data)) {
                    // Records are replaced only when the response has data; an empty response
                    // leaves the list as it is.
                    eduRecords.clear();
                    eduRecords.addAll(data.getData());
                    eduAdapter.notifyDataSetChanged();
                }
            }
        }, uid);
    }

    /**
     * Next rotation page to request. It goes up on every request and nothing resets it, so
     * repeated loads keep moving forward.
     */
    private int pageIndex;

    /**
     * 逐页加载轮转信息，失败时最多重试5次
     */
    private void loadNextRotationPage() {
        // A page with data sets the retry counter back to 0, requests the following page and
        // appends its rows, so pages arrive one after another. Each empty response counts as one
        // failure: after the sixth in a row, with retryCount at 6, the chain stops. pageIndex
        // advances on every call, so a retry asks for the next page, not the empty one again.
        RecordRequests.loadRecordsByRound(new BaseCallback<BaseListBean<Routine>>(this) {
            @Override
            public void onSuccess(BaseListBean<Routine> data) {
                if (StringUtils.hasData(data)) {
                    Log.i("ArchiveStudentsActivity", "onResponse: success");
                    retryCount = 0;
                    loadNextRotationPage();
                    // The next request has already been sent when these rows are appended to the
                    // adapter.
                    turnAdapter.addData((Collection) data.getData());
                } else {
                    Log.i("ArchiveStudentsActivity", "onResponse: fail");
                    retryCount++;
                    if (retryCount <= 5)
                        loadNextRotationPage();
                }
            }

        }, pageIndex++, uid);
    }

    /**
     * 加载论文记录
     */
    private void loadPaperRecords() {
        RecordRequests.loadRecordDetail(new BaseCallback<BaseListBean<PaperRecord>>(this) {
            @Override
            public void onSuccess(BaseListBean<PaperRecord> data) {
                // The same rule applies as for education: the list is replaced only when the
                // response has data.
                if (StringUtils.hasData(data)) {
                    paperRecords.clear();
                    paperRecords.addAll(data.getData());
                    thesisAdapter.notifyDataSetChanged();
                }
            }
        }, uid);
    }

    /**
     * 加载证书信息
     */
    private void loadCertificates() {
        // Certificates fill personList, the section that the person header toggles.
        RecordRequests.loadSettings(new BaseCallback<BaseListBean<Certificate>>(this) {
            @Override
            public void onSuccess(BaseListBean<Certificate> data) {
                if (StringUtils.hasData(data)) {
                    certificates.clear();
                    certificates.addAll(data.getData());
                    certificateAdapter.notifyDataSetChanged();
                }
            }
        }, uid);
    }

    /**
     * 加载招录记录
     */
    private void loadEnrollmentRecords() {

        // Enrollment records fill recruitList, the section that the recruit header toggles.
        RecordRequests.loadRecordSummary(new BaseCallback<BaseListBean<Enrollmentrecord>>(this) {

            @Override
            public void onSuccess(BaseListBean<Enrollmentrecord> data) {
                if (StringUtils.hasData(data)) {
                    enrollmentRecords.clear();
                    enrollmentRecords.addAll(data.getData());
                    enrollmentAdapter.notifyDataSetChanged();
                }
            }
        }, uid);
    }

    /**
     * Counts empty rotation responses in a row, and any page with data resets it.
     */
    private int retryCount;

    /**
     * @param data 显示档案基础信息
     */
    private void showArchiveInfo(ArchiveInfoBean data) {
        // Fills the basicstr template with name, gonghao, the fixed role 学生, gender, formatted
        // birth date, facility, dept and grade. The result is parsed as HTML, so markup in the
        // template styles the text. Name, gonghao, facility, dept and grade turn null into empty
        // text, but gender is passed as it is.
        String ar = String.format(getString(R.string.basicstr), StringUtils.emptyIfNull(data.getName()),
                StringUtils.emptyIfNull(data.getGonghao()), "学生", data.getGender(),
                DateUtils.formatDate(data.getBirthdate()), StringUtils.emptyIfNull(data.getFacility()),
                StringUtils.emptyIfNull(data.getDept()), StringUtils.emptyIfNull(data.getGrade()));
        basicInfoText.setText(Html.fromHtml(ar));
        // The remaining fields are set straight from the bean, with no null handling.
        nationText.setText(data.getNation());
        marriageText.setText(data.getMarriage());
        originText.setText(data.getOrigin());
        nativePlaceText.setText(data.getNativeplace());
        identityTypeText.setText(data.getIdtype());
        idNumberText.setText(data.getIdnumber());
        graduateStudentText.setText(data.getMasterdegree());
        teacherOriginText.setText(data.getSource());
        companyLevelText.setText(data.getSourcelevel());
        companyNatureText.setText(data.getSourcetype());
        phoneText.setText(data.getCellphone());
        emailText.setText(data.getEmail());
        addressText.setText(data.getAddress());
        certificateNumberText.setText(data.getCertificate());
        certificateTimeText.setText(data.getCertificatedate());
        ImageLoader.loadImageSimple(data.getPic(), headImage, true);
    }
}
