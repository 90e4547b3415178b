/*
 * Lists per-department totals for one kind of teaching activity, where the int "action" from the
 * launching Intent chooses the banner and is sent with every list request. The first load, a pull
 * to refresh and a department chosen from the title dropdown all go through loadActivityList. It
 * reuses one ClinicalSkillListCallback that fills the shared skillList and refreshes the adapter
 * and refresh layout. Tapping a row opens ClinicalSkillListActivity for that department, and the
 * right title button opens RoundsActivity with the same action.
 */
package com.selvabex.osce.activity.teachingactivitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.utils.DensityUtil;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ClinicalSkillTotal;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.activity.clinicalskill.ClinicalSkillListActivity;
import com.selvabex.osce.adapter.ClinicalSkillAdapter;
import com.selvabex.osce.api.DeviceApi;
import com.selvabex.osce.network.callback.ClinicalSkillListCallback;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

public class TeachingActivitysAdminActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView dataList;
    private MySwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;
    private List<ClinicalSkillTotal.Total> skillList;
    private PagedListCallback skillLoader;
    private SelectHospitalDialog deptPopup;
    private SimpleBean selectedDept;
    /**
     * Set to -1 when the extra is absent, which falls to the default case and shows no banner.
     */
    private int action;

    public static void start(Context context, int action) {
        Intent intent = new Intent(context, TeachingActivitysAdminActivity.class);
        intent.putExtra("action", action);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_simple_image);
        initViews();
        initData();
    }

    protected void initViews() {
        action = getIntent().getIntExtra("action", -1);
        int bannerId;
        // Example: action 1 puts its banner into the image view. Action 4 instead uses its banner
        // as the title background, makes the title 130dp taller, and resets bannerId to -1 so the
        // image view is left unset.
        switch (action) {
            case 8:
                bannerId = R.mipmap.observer;
                break;
            case 3:
                bannerId = R.mipmap.xjk_img_banner;
                break;
            case 7:
                bannerId = R.mipmap.jkjyxc_img_banner;
                break;
            case 4:
                bannerId = R.mipmap.rkpx_img_banner;
                LinearLayout titleLayout = (LinearLayout) findViewById(R.id
                        .sublayout_title_bg);
                titleLayout.setBackgroundResource(bannerId);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                // DipToPixels converts the 130dp into pixels for the screen density before it is
                // added to the current height.
                params.height += DensityUtil.DipToPixels(this, 130);
                titleLayout.setLayoutParams(params);
                bannerId = -1;
                break;
            case 1:
                bannerId = R.mipmap.jxcf_img_banner;
                break;
            case 2:
                bannerId = R.mipmap.ynbl_img_banner;
                break;
            default:
                bannerId = -1;
                break;
        }
        setTitleBar("全部科室", "我的", -2, -1, 0, 0);
        if (bannerId != -1) {
            ImageView image = (ImageView) findViewById(R.id.image);
            image.setImageResource(bannerId);
        }
        titleText.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.mipmap.doc_icon_down);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the bounds
        // are set first to two-thirds of the intrinsic size; a 48x48 icon becomes 32x32.
        drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * 2) / 3, (drawable.getIntrinsicHeight() * 2) / 3);
        titleText.setCompoundDrawables(null, null, drawable, null);
        titleRightButton.setOnClickListener(this);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
        dataList = (RecyclerView) findViewById(R.id.data_list);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        // The first load sends department id "-1", the same id as the entry the dropdown adds at
        // its top.
        selectedDept = new SimpleBean("-1", "全部基地", "");
        skillList = new ArrayList<>();
        // skillList is handed to both the adapter and the list callback, so the callback fills
        // this same list object, and the field must not be replaced with a new list.
        adapter = new ClinicalSkillAdapter(R.layout.item_skill_year_error, skillList, true);
        adapter.setEmptyView(createNoDataView(R.mipmap.null_icon01, getString(R.string.text4), ""));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes skillList directly because the adapter is bound to that same
                // list.
                ClinicalSkillTotal.Total item = skillList.get(position);
                ClinicalSkillListActivity.start(
                        TeachingActivitysAdminActivity.this,
                        item.getDeptname(),
                        item.getDeptid(),
                        action);
                playEnterAnimation();
            }
        });
        dataList.setLayoutManager(new LinearLayoutManager(this));
        dataList.setAdapter(adapter);
        loadActivityList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        loadActivityList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_text:
                showDeptPicker();
                break;
            case R.id.btn_title_right:
                RoundsActivity.start(this, action);
                playEnterAnimation();
                break;
        }
    }

    private void showDeptPicker() {
        if (deptPopup == null) {
            deptPopup = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Indexes of the dialog's items include the entry inserted at position 0, so
                    // picking it selects id "-1".
                    selectedDept = deptPopup.getItems().get(position);
                    titleText.setText(selectedDept.getName());
                    loadActivityList();
                    deptPopup.dismiss();
                }
            }, "选择科室", createNoDataView(-1, null, null)) {
                @Override
                public void onShown() {
                    DeviceApi.loadDeptList(getDataSource());
                }

                @Override
                public void onDataLoaded() {
                    super.onDataLoaded();
                    // The entry is inserted after each load, so index 0 holds the all-departments
                    // choice whenever the list reloads.
                    deptPopup.getItems().add(0, new SimpleBean("-1", "全部科室", ""));
                    deptPopup.getAdapter().notifyDataSetChanged();
                }
            };
        }
        deptPopup.showAndLoad(false);
    }

    private void loadActivityList() {
        // The callback is created on first use in initData, after the adapter is built and after
        // initViews has set refreshLayout.
        if (skillLoader == null) {
            skillLoader = new ClinicalSkillListCallback(this, skillList, adapter, refreshLayout);
        }
        // Sends the department id, the action as a string and an empty third argument.
        skillLoader.refresh(selectedDept.getId(), action + "", "");
    }
}
