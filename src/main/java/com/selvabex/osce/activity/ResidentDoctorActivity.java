/*
 * Base screen that fills three lists: a three-column grid of options built from resource arrays
 * and filtered by the user's role mask, and two lists of real-time info loaded through
 * RealTimeInfoCallback. initViews reads the "type" extra into a field that initLists later reads,
 * so that order matters. Real-time info is fetched on the first onResume and again whenever a
 * local "action_evaluate_success" broadcast arrives while the receiver is registered. Both paths
 * go through loadRealTimeInfo.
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

/**
 * Shared base for the student and teacher screens. Subclasses call initViews() and then
 * initLists() after setContentView, because both look up views by id in the subclass
 * layout.
 */
public class ResidentDoctorActivity extends BaseActivity {
    /**
     * Holds only the options that pass the filters in initLists, in array order. The grid adapter
     * and the click listener get this same list, so a clicked position maps to the same Option.
     */
    protected List<Option> options;
    protected RecyclerView optionsView;
    /**
     * Each info list is handed both to its adapter and to its callback in loadRealTimeInfo, so the
     * adapter and the callback work on one shared list instance.
     */
    protected List<RealTimeInfo> outInfos;
    protected RecyclerView outInfoView;
    protected List<RealTimeInfo> activityInfos;
    protected RecyclerView activityInfoView;
    protected BaseQuickAdapter optionAdapter;
    protected BaseQuickAdapter outInfoAdapter;
    protected BaseQuickAdapter activityInfoAdapter;

    protected RealTimeInfoCallback outInfoPresenter;
    protected RealTimeInfoCallback activityInfoPresenter;
    /**
     * Created on the first registration and kept, so unregisterNetReceiver removes the same
     * instance that was registered.
     */
    private BroadcastReceiver evaluateReceiver;
    /**
     * Cleared on the first onResume, so only that resume loads real-time info; later loads come
     * from the evaluate broadcast.
     */
    protected boolean firstResume = true;
    /**
     * Set from the intent in initViews; initLists skips one option when it is 1.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initViews() {
        String tittle = "";
        // The "type" extra defaults to 0. It must be read here, before initLists, which
        // uses it to filter the options. A value outside 0 to 3 leaves the title empty.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                tittle = "住院医师规培";
                break;
            case 1:
                tittle = "实习生管理";
                break;
            case 2:
                tittle = "研究生管理";
                break;
            case 3:
                tittle = "专科医师规培";
                break;
            default:
                break;
        }
        setTitleBar(tittle, null, -1, -1, 0, 4);

        optionsView = (RecyclerView) findViewById(R.id.options);
        outInfoView = (RecyclerView) findViewById(R.id.outinfo);
        activityInfoView = (RecyclerView) findViewById(R.id.activitynfo);
    }

    protected void initLists() {
        optionsView.setLayoutManager(new GridLayoutManager(this, 3));
        options = new ArrayList<>();
        final String[] code = getResources().getStringArray(R.array.options_doctor_code);
        // Starts at index 1, so code[0] never becomes an option; an array of five codes yields at
        // most four.
        for (int i = 1; i < code.length; i++) {
            if (type == 1 && getString(R.string.B07).equals(code[i])) continue;
            // Each code needs an integer Level_<code>, a string Text_<code> and a string
            // Image_<code> resource. getIdentifier returns 0 for a missing name, and a lookup by
            // id 0 throws Resources.NotFoundException.
            int level = getResources().getInteger(getResources().getIdentifier(
                    "Level_" + code[i],
                    "integer", "com.selvabex.osce"));
            // the option is shown only when the user's role mask shares a bit with its level
            if ((TidUtil.getRoleMask() & level) > 0) {
                String text = getResources().
                        getString(getResources().
                                getIdentifier("Text_" + code[i], "string", "com.selvabex.osce"));
                String image = getResources().
                        getString(getResources().
                                getIdentifier("Image_" + code[i], "string", "com.selvabex.osce"));
                // The Image_ string holds a mipmap name, which is resolved to a drawable id here;
                // an unknown name yields 0.
                int icon = getResources().
                        getIdentifier(image, "mipmap", "com.selvabex.osce");
                options.add(new Option(text, level, icon, code[i]));
            }
        }

        optionAdapter = new OptionAdapter(R.layout.item_option, options);
        optionsView.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new OptionClickListener(this, options, null));

        outInfoView.setLayoutManager(new LinearLayoutManager(this));
        outInfoView.setNestedScrollingEnabled(false);
        outInfos = new ArrayList<>();
        outInfoAdapter = new RealTimeInfoAdapter(R.layout.item_realtimeinfo, outInfos);
        // Each info list gets its own empty view, which the adapter shows while its list has no
        // items.
        outInfoAdapter.setEmptyView(createTextItemView());

        outInfoView.setAdapter(outInfoAdapter);

        activityInfoView.setLayoutManager(new LinearLayoutManager(this));
        activityInfoView.setNestedScrollingEnabled(false);
        activityInfos = new ArrayList<>();
        activityInfoAdapter = new RealTimeInfoAdapter(R.layout.item_realtimeinfo, activityInfos);
        activityInfoAdapter.setEmptyView(createTextItemView());
        activityInfoView.setAdapter(activityInfoAdapter);
    }

    @Override
    protected void registerNetReceiver() {
        // The base receivers are registered first. This then adds a local-broadcast receiver that
        // reloads both info lists on each "action_evaluate_success".
        super.registerNetReceiver();
        if (evaluateReceiver == null) {
            evaluateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent i) {
                    loadRealTimeInfo();
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_evaluate_success");

        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
        instance.registerReceiver(evaluateReceiver, filter);
    }

    @Override
    protected void unregisterNetReceiver() {
        super.unregisterNetReceiver();
        // Covers the case where registerNetReceiver never ran, so there is no receiver to remove.
        if (evaluateReceiver != null) {
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(this);
            instance.unregisterReceiver(evaluateReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BuglyLog.i(this.getClass().getSimpleName(), "onResume");
        if (firstResume) {
            firstResume = false;
            loadRealTimeInfo();
        }
    }

    /**
     * Creates one callback per list on first use and refreshes both: outInfos with "3" and
     * activityInfos with "4". It needs the lists and adapters from initLists to exist
     * already.
     */
    private void loadRealTimeInfo() {
        if (outInfoPresenter == null) {
            outInfoPresenter =
                    new RealTimeInfoCallback(this, outInfoAdapter, outInfos, null);
        }
        outInfoPresenter.refresh(new String[]{"3"});

        if (activityInfoPresenter == null) {
            activityInfoPresenter =
                    new RealTimeInfoCallback(this, activityInfoAdapter, activityInfos, null);
        }
        activityInfoPresenter.refresh(new String[]{"4"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing here; ResidentDoctorStudentActivity overrides it to open a turn's details.
     */
    protected void openCurrentTurn(final boolean current) {

    }

}
