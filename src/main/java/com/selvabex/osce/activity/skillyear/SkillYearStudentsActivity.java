/*
 * Shows one student's skill-exam stations in a pull-to-refresh list, under a header with name,
 * base, score, average, staff number and station. The intent's integer type decides which request
 * loads the list and which header fields stay visible: types 2 and 5 hide the header, and type 4
 * keeps only the name and base. One SkillStationCallback is created on the first load and reused.
 * It fills the shared items list and adapter, and its onStationLoaded override updates the title,
 * the header and publicScore. Loads run at start, on swipe refresh and on every received
 * broadcast.
 */
package com.selvabex.osce.activity.skillyear;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.SkillStation;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.QRcode.CodeActivity;
import com.selvabex.osce.adapter.SkillStationAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.SkillStationCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SkillYearStudentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {


    /**
     * List mode read from the intent extra "type", defaulting to 1. It selects the request in
     * loadData, the header layout in initViews and the adapter flags in initList.
     */
    private int type;

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView dataList;

    private TextView nameText, baseText, scoreText, stationText, staffNoText, staffNoLabel;
    private TextView avgScoreText;

    private RelativeLayout totalInfoLayout;

    /**
     * The adapter and the loader are both handed this same instance, so reassigning it later would
     * leave them on the old list.
     */
    private List<com.chad.library.adapter.base.entity.MultiItemEntity> items;
    private BaseQuickAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * examName starts as the intent's "name" and is overwritten with the exam name of each loaded
     * station. That value is what the statistics and QR screens receive.
     */
    private String examName, time, eid, projectId, studentId, titleId;

    private boolean interlocutor;

    /**
     * Created lazily on the first loadData and reused for every later load, so it keeps the list,
     * adapter and refresh layout given at creation.
     */
    private SkillStationCallback loader;

    /**
     * Every argument is stored under a fixed extra key that initViews reads back, so the keys
     * must stay in step. titleId is only used by the type 4 request.
     */
    public static void startActivity(Context context,
                                     String name, String time ,
                                     String eid, String projectId,
                                     String studentId, int type,
                                     @Nullable String titleId, @Nullable boolean isInterlocutor) {
        Intent intent = new Intent(context, SkillYearStudentsActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("time", time);
        intent.putExtra("eid", eid);
        intent.putExtra("projectid", projectId);
        intent.putExtra("studentid", studentId);
        intent.putExtra("type", type);
        intent.putExtra("titleid", titleId);
        intent.putExtra("isInterlocutor", isInterlocutor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first: initList needs the views, type, eid, studentId and
        // interlocutor it fills in, and initList starts the first load.
        setContentView(R.layout.activity_skill_year);
        initViews();
        initList();
    }



    /**
     * Adds the mark-success action to the broadcasts this screen receives. onReceiveBroadcast
     * answers any delivered broadcast by reloading, without checking the action.
     */
    @Override
    protected List<String> getExtraBroadcastActions() {
        List<String> l = new ArrayList<>();
        l.add("action_mark_success");
        return l;
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        loadData();
    }


    /**
     * True once a loaded station reports a nonzero ispublicscore. It stays false until the first
     * load completes, so an early tap opens the QR code.
     */
    private boolean publicScore;


    private void initViews() {
            // A missing extra gives type 1, which takes the default removeStation branch in
            // loadData.
            type = getIntent().getIntExtra("type", 1);
            examName = getIntent().getStringExtra("name");
            time = getIntent().getStringExtra("time");
            eid = getIntent().getStringExtra("eid");
            projectId = getIntent().getStringExtra("projectid");
            studentId = getIntent().getStringExtra("studentid");
            titleId = getIntent().getStringExtra("titleid");
            interlocutor = getIntent().getBooleanExtra("isInterlocutor", false);
            refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
            dataList = (RecyclerView) findViewById(R.id.data_list);

            // The right title text starts as the QR-code label. setPublicScore may later replace
            // it, but only for type 1.
            setTitleBar("技能考核", "考核二维码", -2,
                    -1, 0, type == 1 ? 0 : 4);

            nameText = (TextView) findViewById(R.id.name);
            baseText = (TextView) findViewById(R.id.base);
            scoreText = (TextView) findViewById(R.id.score);
            avgScoreText = (TextView) findViewById(R.id.avgscore);
        staffNoText = (TextView) findViewById(R.id.gonghao);
        stationText = (TextView) findViewById(R.id.station);
        staffNoLabel = (TextView) findViewById(R.id.gonghaostr);
        totalInfoLayout = (RelativeLayout) findViewById(R.id.totalinfo);

        titleText.setPadding(DensityUtil.DipToPixels(this, 20), 0, DensityUtil.DipToPixels(this, 20), 0);


        // Shown here, before initList starts the first request.
        loadingDialog.show();

        // Hiding the header also stops onStationLoaded from writing into it, because that method
        // checks this layout's visibility.
        if (type == 2 || type == 5) {
                totalInfoLayout.setVisibility(View.GONE);
            }
        // Type 4 keeps only the name and the staff-number field, and relabels that field as base
        // (基地).
        if (type == 4) {
            baseText.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
            avgScoreText.setVisibility(View.GONE);
            stationText.setVisibility(View.GONE);
            staffNoLabel.setText("基    地:");
            findViewById(R.id.basestr).setVisibility(View.GONE);
            findViewById(R.id.scorestr).setVisibility(View.GONE);
            findViewById(R.id.avgscorestr).setVisibility(View.GONE);
            findViewById(R.id.stationstr).setVisibility(View.GONE);
            findViewById(R.id.desc1).setVisibility(View.GONE);
            findViewById(R.id.desc2).setVisibility(View.GONE);
        }

        // Caps the right title text at 120dp, converted to pixels for the screen density.
        int w = DensityUtil.DipToPixels(this, 120);
        titleRightText.setMaxWidth(w);

        titleRightButton.setOnClickListener(this);
    }

    private void initList() {
        items = new ArrayList<>();

        refreshLayout.setupRefreshStyle();

        layoutManager = new LinearLayoutManager(this);

        dataList.setLayoutManager(layoutManager);

        // The second flag is true only for types 1 and 2. initViews must already have set type,
        // eid, studentId and interlocutor.
        adapter = new SkillStationAdapter(items, type == 1 || type == 2 , type,
                 eid,studentId, interlocutor);
        adapter.setEmptyView(createNoDataView(-1, null, null));

        dataList.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        loadData();

        }

    /**
     * Stores the flag for onClick. Only type 1 changes the right button label, so for other types
     * a public score still switches the click target while the label keeps the QR-code text.
     */
    private void setPublicScore(boolean aPublic) {
        publicScore = aPublic;
        if (publicScore && type == 1) {
            titleRightText.setText("考核分析");
        }
    }

    private void loadData() {
        if (loader == null) {
            loader = new SkillStationCallback(this, items, adapter, refreshLayout) {
                @Override
                public void onStationLoaded(SkillStation station) {
                    // Runs the base handling first, then updates the title and header from the
                    // same station. A null station changes nothing here.
                    super.onStationLoaded(station);
                    if (station != null) {
                        titleText.setText(station.getExamname());
                        examName = station.getExamname();
                        // Any nonzero ispublicscore counts as public, for example 1 or 2.
                        setPublicScore(station.getIspublicscore() != 0);
                        ((SkillStationAdapter)adapter).setDesc(station.getStudentname() + "(" + station.getStudentgonghao()+ station.getBase() + ")");
                        // Types 2 and 5 fail this check because initViews hid the layout, so their
                        // header is never filled.
                        if (totalInfoLayout.getVisibility() == View.VISIBLE) {
                            // Type 4 writes the base into the staff-number field, matching the
                            // label set in initViews.
                            if (type == 4) {
                                nameText.setText(station.getStudentname());
                                staffNoText.setText(station.getBase());
                            } else {
                                nameText.setText(station.getStudentname());
                                baseText.setText(station.getBase());
                                // Concatenating with an empty string turns the numeric score and
                                // average into text for setText.
                                scoreText.setText("" + station.getScore());
                                avgScoreText.setText("" + station.getAverage());
                                staffNoText.setText(station.getStudentgonghao());
                                stationText.setText(station.getStationnumber());
                            }
                        }
                    }
                }
            };
        }
        // The request used depends on the list type passed in the intent.
        switch (type) {
            case 2:
                // Type 2 is the one request that also sends projectId without titleId.
                loader.reviseStation(studentId, "" + eid, projectId);
                break;
            case 4:
                Log.i("SkillYearStudentsActivi", "loadData: " + projectId );
                // Type 4 is the only request that passes titleId.
                loader.rateStation(studentId, "" + eid, projectId, titleId);
                break;
            case 5:
                loader.submitStation(studentId, "" + eid);
                break;
            case 6:
                loader.approveStation(studentId, "" + eid);
                break;
            default:
                // Type 1, type 3 and any value not listed above fall here.
                loader.removeStation(studentId, "" + eid);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reuses the same loader and type, so it repeats the request chosen in
        // loadData.
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_right) {
                // Published scores open the statistics, otherwise the exam QR code is shown.
                if (publicScore) {
                    SkillYear4StudentStatisticsActivity.launch(this, eid, examName);
                } else {
                    // The last argument joins eid and the current user id with a comma, for
                    // example eid 12 and uid 34 give "12,34". The other arguments are passed as
                    // written.
                    CodeActivity.startCode(this, examName, time,"", "2.5.0", "FFF4", eid + "," + MyApplication.getInstance().getUID() );
                }

        }
    }

}
