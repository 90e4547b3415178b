/*
 * Shows one CPD study plan passed in as a Parcelable extra: its year and scores in a header, and
 * its modules in a list loaded by plan id. initViews finds the views, then initData reads the
 * plan, fills the header, wires up the list and starts the first load. Tapping a module opens the
 * screen for its type and passes the plan and module ids as strings. Pull-to-refresh and the local
 * "action_document_time" broadcast both reload the modules through one reused loader, which also
 * recomputes the displayed score.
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
import com.selvabex.osce.Beans.CPDStudyPlan;
import com.selvabex.osce.Beans.Module;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.cpd.CPDEvaluateActivity;
import com.selvabex.osce.activity.cpd.CPDExamActivity;
import com.selvabex.osce.activity.cpd.CPDTrainActivity;
import com.selvabex.osce.adapter.ModuleAdapter;
import com.selvabex.osce.network.callback.ModuleCallBack;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StudyPlanDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Null only if the extra is missing, in which case the screen exits before anything else is
     * set up.
     */
    private CPDStudyPlan plan;
    /**
     * Shared with moduleAdapter and moduleLoader, so the list shows the loader's results and the
     * click handler indexes the same rows.
     */
    private List<Module> modules;
    private BroadcastReceiver refreshReceiver;

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recycler;
    private TextView scoreView, yearView, totalScoreView;
    private ModuleAdapter moduleAdapter;
    private ModuleCallBack moduleLoader;

    /**
     * The plan is put under "bean" and read back in initData with getParcelableExtra.
     */
    public static void start(Context context, CPDStudyPlan plan) {
        Intent intent = new Intent(context, StudyPlanDetailActivity.class);
        intent.putExtra("bean", plan);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studyplan_detail);
        // initViews must run first because it finds the views that initData fills.
        // Reversing the order would hit null views.
        initViews();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews(){
        recycler = (RecyclerView) findViewById(R.id.recycler);
        totalScoreView = (TextView) findViewById(R.id.totalScore);
        yearView = (TextView) findViewById(R.id.year);
        scoreView = (TextView) findViewById(R.id.score);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        loadingDialog.show();
    }

    private void initData() {
        plan = getIntent().getParcelableExtra("bean");
        // Returns before the receiver, adapter and list exist, which is why onDestroy and
        // loadModules check for null.
        if(plan == null){
            exitOnParamError();
            return;
        }
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_document_time".equals(intent.getAction())) {
                    loadModules();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_document_time");
        // Registered only after the plan is known; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);
        setTitleBar(plan.getName(), "", -1, -1, 0, 4);
        // The "" + prefix turns each value into a String before setText, so the number is shown as
        // text.
        totalScoreView.setText("" + plan.getTotalscore());
        yearView.setText(plan.getYear());
        scoreView.setText("" + plan.getScore());
        modules = new ArrayList<>();
        recycler.setLayoutManager(new LinearLayoutManager(this));
        moduleAdapter = new ModuleAdapter(modules);
        recycler.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Module module = modules.get(position);
                // A null entry in the list is ignored rather than opened.
                if(module == null) return;
                // Only types 1 to 4 open a screen; any other type, including 0, does nothing on
                // tap.
                switch (module.getType()){
                    case 1:
                        // Document modules also get the plan's tooltip flag as a boolean, true
                        // only when it equals 1, and its tooltip interval.
                        DocumentActivity.start(StudyPlanDetailActivity.this, module.getName(),
                                "" + plan.getId(), "" + module.getId(), plan.getIsenabletooltip() == 1,
                                plan.getTooltipinterval()
                                );
                        break;
                    case 2:
                        CPDExamActivity.start(StudyPlanDetailActivity.this, module.getName(),
                                "" + plan.getId(), "" + module.getId());
                        break;
                    case 3:
                        CPDTrainActivity.start(StudyPlanDetailActivity.this, module.getName(),
                                "" + plan.getId(), "" + module.getId());
                        break;
                    case 4:
                        CPDEvaluateActivity.start(StudyPlanDetailActivity.this, module.getName(),
                                "" + plan.getId(), "" + module.getId());
                        break;
                }
            }
        });
        loadModules();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        }
    }

    private void loadModules(){
        // Built on the first call and reused for every reload, bound to the same modules list,
        // adapter and refresh layout.
        if (moduleLoader == null) {
            moduleLoader = new ModuleCallBack(this, modules, moduleAdapter, refreshLayout) {
                @Override
                public void handleData(BaseListBean<Module> data) {
                    // The parent handler runs before the sum, so the sum reads modules after the
                    // parent has handled this response.
                    super.handleData(data);
                    float score = 0;
                    for(Module module : modules){
                        // Only modules of type 0 count toward the displayed score, and this sum
                        // replaces the plan score set in initData. Example: types 0, 0, 2
                        // with scores 5, 3, 10 show "8.0".
                        if(module.getType() == 0)
                            score += module.getScore();
                    }
                    scoreView.setText("" + score);
                }
            };
        }
        // No request is made without a plan; the plan id is sent as a string.
        if (plan != null)
            moduleLoader.refresh("" + plan.getId());
    }

    @Override
    public void onRefresh() {
        // Reuses the same loader, so a pull-to-refresh also recomputes the displayed score.
        loadModules();
    }
}
