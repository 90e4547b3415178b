/*
 * Lists the current user's records of one kind, chosen by the "action" extra: 11 education, 12
 * papers, 13 qualifications, 14 admissions, 15 work and 16 awards. infoType is set once in
 * initViews and drives the title, the add button label, which request loadRecords makes and which
 * editor a tap or the add button opens. Every loader writes into the shared items list behind one
 * ResumeAdapter. A pull-to-refresh or any of six local broadcasts runs loadRecords again.
 */
package com.selvabex.osce.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.Certificate;
import com.selvabex.osce.Beans.Educationrecord;
import com.selvabex.osce.Beans.Enrollmentrecord;
import com.selvabex.osce.Beans.PaperRecord;
import com.selvabex.osce.Beans.Rewards;
import com.selvabex.osce.Beans.Workrecord;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.ResumeAdapter;
import com.selvabex.osce.api.RecordRequests;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

// 教育信息、论文、资质证明、招录情况、工作经历、奖励情况列表
public class OtherInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private TextView addButton;
    private RecyclerView recyclerView;
    /**
     * Holds records of the one kind chosen by infoType. Only the loader matching that kind fills
     * it, which keeps the casts in the click handler valid.
     */
    private List<Object> items;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Values 11 to 16 select a record kind. Any other value, including the -1 default when the
     * extra is missing, goes to exitOnParamError.
     */
    private int infoType;
    private ResumeAdapter adapter;

    /**
     * requestCode is not used as a request code; it travels as the "action" extra that becomes
     * infoType.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, OtherInfoActivity.class);
        intent.putExtra("action", requestCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_info);
        initViews();
        initData();
    }

    /**
     * Reloads the list on any of the six record actions below, whichever kind this screen shows.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        // Whichever action arrives, loadRecords requests only the kind held in infoType.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadRecords();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_edu_info");
        intentFilter.addAction("action_paper_info");
        intentFilter.addAction("action_certificate_info");
        intentFilter.addAction("action_enrollment_info");
        intentFilter.addAction("action_work_info");
        intentFilter.addAction("action_reward_info");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        // The null check covers an unregister call that arrives before any register call.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    private void initViews() {
        infoType = getIntent().getIntExtra("action", -1);
        // The generic title set here is replaced in each case of the switch below.
        setTitleBar("签到记录", null, -1, -1, 0, 4);
        addButton = (TextView) findViewById(R.id.add);
        switch (infoType) {
            case 11:
                titleText.setText("教育信息");
                addButton.setText("添加教育信息");
                break;
            case 12:
                titleText.setText("论文情况");
                addButton.setText("添加论文");
                break;
            case 13:
                titleText.setText("个人资质");
                addButton.setText("添加资质证明");
                break;
            case 14:
                titleText.setText("招录情况");
                addButton.setText("添加志愿信息");
                break;
            case 15:
                titleText.setText("工作经历");
                addButton.setText("添加工作经历");
                break;
            case 16:
                titleText.setText("奖励情况");
                addButton.setText("添加奖励情况");
                break;
            default:
                exitOnParamError();
                break;
        }
        // These are looked up after the switch, and initData needs both to build the list.
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        recyclerView = (RecyclerView) findViewById(R.id.recode_list);
        addButton.setOnClickListener(this);
    }

    private void initData() {
        items = new ArrayList<>();
        refreshLayout.setupRefreshStyle();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter = new ResumeAdapter(R.layout.item_info, items);
        adapter.setEmptyView(createNoDataView(-1, null, null));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes items, and the cast matches the kind loaded for infoType;
                // the tapped record is passed to its editor.
                Object obj = items.get(position);
                switch (infoType) {
                    case 11:
                        AddEduinfoActivity.start(OtherInfoActivity.this, (Educationrecord) obj);
                        break;
                    case 12:
                        AddPaperinfoActivity.launch(OtherInfoActivity.this, (PaperRecord) obj);
                        break;
                    case 13:
                        AddCertinfoActivity.start(OtherInfoActivity.this, (Certificate) obj);
                        break;
                    case 14:
                        AddAdmissioninfoActivity.start(OtherInfoActivity.this, (Enrollmentrecord) obj);
                        break;
                    case 15:
                        AddWorkinfoActivity.launch(OtherInfoActivity.this, (Workrecord) obj);
                        break;
                    case 16:
                        AddAwardinfoActivity.start(OtherInfoActivity.this, (Rewards) obj);
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // First load. Later loads come from pull-to-refresh and from the broadcast receiver.
        loadRecords();
    }

    private void loadRecords() {
        // There is no default case, so an unknown infoType loads nothing.
        switch (infoType) {
            case 11:
                loadEducationRecords();
                break;
            case 12:
                loadPaperRecords();
                break;
            case 13:
                loadCertificates();
                break;
            case 14:
                loadEnrollmentRecords();
                break;
            case 15:
                loadWorkRecords();
                break;
            case 16:
                loadRewards();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Opens the same editors as an item tap, but without a record.
        switch (infoType) {
            case 11:
                AddEduinfoActivity.start(this);
                break;
            case 12:
                AddPaperinfoActivity.launch(this);
                break;
            case 13:
                AddCertinfoActivity.start(this);
                break;
            case 14:
                AddAdmissioninfoActivity.start(this);
                break;
            case 15:
                AddWorkinfoActivity.launch(this);
                break;
            case 16:
                AddAwardinfoActivity.start(this);
                break;
        }
    }

    @Override
    public void onRefresh() {
        loadRecords();
    }


    /**
     * Each loader requests records with the current user's UID from MyApplication, and hands this
     * activity and refreshLayout to BaseCallback.
     */
    private void loadEducationRecords() {
        RecordRequests.loadTeacherRecords(new BaseCallback<BaseListBean<Educationrecord>>(this, refreshLayout) {
            @Override
            public void onSuccess(BaseListBean<Educationrecord> data) {
                // Only a response with data replaces the list: items is cleared and refilled in
                // place, then handed back to the adapter. With no data the old rows stay.
                if (StringUtils.hasData(data)) {
                    items.clear();
                    items.addAll(data.getData());
                    adapter.setNewData(items);
                }
            }
        }, MyApplication.getInstance().getUID());
    }

    /**
     * Same flow as loadEducationRecords, for the paper records of infoType 12.
     */
    private void loadPaperRecords() {
        RecordRequests.loadRecordDetail(new BaseCallback<BaseListBean<PaperRecord>>(this, refreshLayout) {
            @Override
            public void onSuccess(BaseListBean<PaperRecord> data) {
                if (StringUtils.hasData(data)) {
                    items.clear();
                    items.addAll(data.getData());
                    adapter.setNewData(items);
                }
            }
        }, MyApplication.getInstance().getUID());
    }

    /**
     * Same flow, for the qualification records of infoType 13.
     */
    private void loadCertificates() {
        RecordRequests.loadSettings(new BaseCallback<BaseListBean<Certificate>>(this, refreshLayout) {
            @Override
            public void onSuccess(BaseListBean<Certificate> data) {
                if (StringUtils.hasData(data)) {
                    items.clear();
                    items.addAll(data.getData());
                    adapter.setNewData(items);
                }
            }
        }, MyApplication.getInstance().getUID());

    }

    /**
     * Same flow, for the admission records of infoType 14.
     */
    private void loadEnrollmentRecords() {
        RecordRequests.loadRecordSummary(new BaseCallback<BaseListBean<Enrollmentrecord>>(this, refreshLayout) {
            @Override
            public void onSuccess(BaseListBean<Enrollmentrecord> data) {
                if (StringUtils.hasData(data)) {
                    items.clear();
                    items.addAll(data.getData());
                    adapter.setNewData(items);
                }
            }
        }, MyApplication.getInstance().getUID());
    }

    /**
     * Same flow, for the work records of infoType 15.
     */
    private void loadWorkRecords() {
        RecordRequests.loadAssessments(new BaseCallback<BaseListBean<Workrecord>>(this, refreshLayout) {
            @Override
            public void onSuccess(BaseListBean<Workrecord> data) {
                if (StringUtils.hasData(data)) {
                    items.clear();
                    items.addAll(data.getData());
                    adapter.setNewData(items);
                }
            }
        }, MyApplication.getInstance().getUID());
    }

    /**
     * Same flow, for the award records of infoType 16; as in the others, an empty result keeps the
     * rows already shown.
     */
    private void loadRewards() {
        RecordRequests.loadSummary(new BaseCallback<BaseListBean<Rewards>>(this, refreshLayout) {
            @Override
            public void onSuccess(BaseListBean<Rewards> data) {
                if (StringUtils.hasData(data)) {
                    items.clear();
                    items.addAll(data.getData());
                    adapter.setNewData(items);
                }
            }
        }, MyApplication.getInstance().getUID());
    }
}
