/*
 * Builds a screen of entry buttons that open other activities, a three-column grid of options
 * filtered by the user's role mask, and two lists of real-time info filled by
 * RealTimeInfoCallback. onCreate binds the views (initViews) and then builds the adapters and
 * their backing lists (initLists). Both must exist before loadRealTimeInfo runs, because the
 * loaders capture the adapters and lists when they are created. Loading happens on the first
 * onResume and again whenever a local "action_evaluate_success" broadcast arrives. The two loaders
 * are created lazily and reused, refreshing examInfos with "1" and exerciseInfos with "2".
 */
package com.selvabex.osce.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Option;
import com.selvabex.osce.Beans.RealTimeInfo;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.OptionAdapter;
import com.selvabex.osce.adapter.RealTimeInfoAdapter;
import com.selvabex.osce.event.OptionClickListener;
import com.selvabex.osce.network.callback.RealTimeInfoCallback;
import com.selvabex.osce.util.TidUtil;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.List;

public class ClinicalSkillsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens this screen from any Context; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ClinicalSkillsActivity.class);
        context.startActivity(intent);
    }

    protected TextView exercisesView, examView, errorView, collectView, examRecordView, modeView;
    /**
     * Stays true only until the first onResume, so the automatic load happens once; later reloads
     * come only from the broadcast receiver.
     */
    protected boolean isInit = true;
    private RecyclerView optionsRecycler, examInfoList, exerciseInfoList;
    private BaseQuickAdapter optionAdapter, examInfoAdapter, exerciseInfoAdapter;
    private RealTimeInfoCallback examInfoLoader, exerciseInfoLoader;
    private List<RealTimeInfo> examInfos, exerciseInfos;
    private BroadcastReceiver receiver;
    private List<Option> options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinical_skills);
        initViews();
        initLists();
    }

    /**
     * Routes clicks from the six text views and the inherited title button to onClick, which
     * dispatches on the view id.
     */
    protected void initViews() {
        setTitleBar("临床技能培考", null, -1, -1, 0, 4);
        exercisesView = (TextView) findViewById(R.id.exercises);
        examView = (TextView) findViewById(R.id.exam);
        errorView = (TextView) findViewById(R.id.error);
        collectView = (TextView) findViewById(R.id.collect);
        examRecordView = (TextView) findViewById(R.id.examrecord);
        modeView = (TextView) findViewById(R.id.mode);
        optionsRecycler = (RecyclerView) findViewById(R.id.options);
        examInfoList = (RecyclerView) findViewById(R.id.examinfo);
        exerciseInfoList = (RecyclerView) findViewById(R.id.exerciseinfo);
        titleRightButton.setOnClickListener(this);
        examView.setOnClickListener(this);
        errorView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        examRecordView.setOnClickListener(this);
        modeView.setOnClickListener(this);
        exercisesView.setOnClickListener(this);
    }

    protected void initLists() {
        // Options go in three columns; the two info lists disable nested scrolling so they move
        // with the enclosing layout instead of scrolling on their own.
        optionsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        options = new ArrayList<>();
        examInfoList.setLayoutManager(new LinearLayoutManager(this));
        examInfoList.setNestedScrollingEnabled(false);
        examInfos = new ArrayList<>();
        examInfoAdapter = new RealTimeInfoAdapter(R.layout.item_realtimeinfo, examInfos);
        // Each info adapter gets its own empty view, because one View instance cannot be attached
        // to two parents.
        examInfoAdapter.setEmptyView(createTextItemView());
        examInfoList.setAdapter(examInfoAdapter);
        exerciseInfoList.setLayoutManager(new LinearLayoutManager(this));
        exerciseInfoList.setNestedScrollingEnabled(false);
        exerciseInfos = new ArrayList<>();
        exerciseInfoAdapter = new RealTimeInfoAdapter(R.layout.item_realtimeinfo, exerciseInfos);
        exerciseInfoAdapter.setEmptyView(createTextItemView());
        exerciseInfoList.setAdapter(exerciseInfoAdapter);
        // This local array shadows the field; this.options below is the field that gets filled.
        String[] options = getResources().getStringArray(R.array.options_skill_code);
        // Starts at index 1, so the first code in the array never becomes an option. For each code
        // C, the loop looks up Level_C (integer), Text_C (string) and Image_C (a string naming a
        // mipmap) by name. getIdentifier returns 0 when a name is missing, and reading resource id
        // 0 throws, so every code after the first needs all three resources.
        for (int i = 1; i < options.length; i++) {
            int level = getResources().getInteger(//获取权限级别
                    getResources().getIdentifier("Level_" + options[i], "integer", "com.selvabex.osce"));
            // An option is kept when its level shares any bit with the role mask. Example: mask 6
            // (binary 110) and level 4 gives 4, so the option is shown; level 8 gives 0, so it is
            // hidden.
            if ((TidUtil.getRoleMask() & level) > 0) {
                String text = getResources().getString(//获取文字
                        getResources().getIdentifier("Text_" + options[i], "string", "com.selvabex.osce"));
                int icon = getResources().getIdentifier(//获取资源
                        getResources().getString(getResources().getIdentifier("Image_" + options[i], "string", "com.selvabex.osce")),
                        "mipmap", "com.selvabex.osce");
                this.options.add(new Option(text, level, icon, options[i]));
            }
        }
        optionAdapter = new OptionAdapter(R.layout.item_option, this.options);
        optionsRecycler.setAdapter(optionAdapter);
        // The click listener gets the same filtered list, so an adapter position maps straight to
        // the option shown there.
        optionAdapter.setOnItemClickListener(new OptionClickListener(this, this.options, null));
    }

    @Override
    protected void registerNetReceiver() {
        super.registerNetReceiver();
        // The receiver is created only once; unregistering leaves the field set, so a later
        // registration reuses the same object.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reloads both lists whenever an evaluation succeeds elsewhere in the app.
                    loadRealTimeInfo();
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter("action_evaluate_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exercises: {
                QuestionStockActivity.start(this, 1);
                playEnterAnimation();
                break;
            }
            case R.id.exam: {
                MockTestActivity.launch(this);
                playEnterAnimation();
                break;
            }
            case R.id.error: {
                // ExercisesActivity is opened with mode 4 for the error button and mode 3 for the
                // collect button.
                ExercisesActivity.startExercises(this, 4);
                playEnterAnimation();
                break;
            }
            case R.id.collect: {
                ExercisesActivity.startExercises(this, 3);
                playEnterAnimation();
                break;
            }
            case R.id.examrecord: {
                MockTestRecodeActivity.launch(this);
                playEnterAnimation();
                break;
            }
            case R.id.mode: {
                ModeListActivity.launch(this);
                playEnterAnimation();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(getClass().getSimpleName(), "onResume");
        if (isInit) {
            isInit = false;
            loadRealTimeInfo();
        }
    }

    /**
     * Both loaders are built on first use and kept, so later calls refresh the same adapters and
     * lists in place.
     */
    private void loadRealTimeInfo() {
        if (examInfoLoader == null) {
            examInfoLoader = new RealTimeInfoCallback(this, examInfoAdapter, examInfos, null);
        }
        examInfoLoader.refresh("1");
        if (exerciseInfoLoader == null) {
            exerciseInfoLoader = new RealTimeInfoCallback(this, exerciseInfoAdapter, exerciseInfos, null);
        }
        exerciseInfoLoader.refresh("2");
    }

}
