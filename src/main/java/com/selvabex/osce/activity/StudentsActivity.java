/*
 * Lets an examiner pick several students and send them to one evaluation together. The evaluation
 * parameters arrive as an intent parcelable, and their event id drives the student search, whose
 * callback is handed the shared users list, adapter and refresh layout. Two parallel lists hold
 * the selected uids and names at matching indexes, and the row taps, select-all and row renderer
 * all read or change them. Confirming joins the selection into comma-separated strings, marks the
 * parameters with position -2, and waits for result 102 on request 104. That result either updates
 * one row or, for -2, resets the selection and reloads.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.UserListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.UserAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.network.callback.UserListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class StudentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private UserListCallback loader;
    private UserAdapter adapter;
    private List<UserListBean.UserBean> users;
    private RecyclerView studentList;
    private EvaluateParams params;
    private TextView selectAllView;
    /**
     * Row background for a selected student; unselectedColor is used otherwise.
     */
    private int selectedColor;
    private int unselectedColor;
    /**
     * Uids of the selected students; selectedNames holds each name at the same index, so both
     * lists are always changed together.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<String> selectedNames;
    private MySwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students);
        // initStudentList must run before loadStudents, because the loader is built with the
        // adapter and users list created there and searches by the params read there.
        initViews();
        initStudentList();
        loadStudents();
    }

    private void initViews() {
        studentList = (RecyclerView) findViewById(R.id.studentlist);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        findViewById(R.id.btn_title_right).setOnClickListener(this);
        selectAllView = (TextView) findViewById(R.id.select_all);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
        selectAllView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-negative position sets that row to status 2, which the renderer and tap handler
        // treat as not selectable; an out-of-range position is ignored.
        if (requestCode == 104 && resultCode == 102) {
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && users != null && users.size() > position) {
                users.get(position).setStatus("2");
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            } else if (position == -2) { // 多人评价时, 返回刷新列表
                // Position -2 comes back from a multi-student evaluation, so the selection is
                // dropped and the list reloaded.
                selectedIds.clear();
                selectedNames.clear();
                loadStudents();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initStudentList() {
        params = getIntent().getParcelableExtra("params");
        selectedColor = getResources().getColor(R.color.HintColor);
        unselectedColor = getResources().getColor(R.color.recordbg);
        selectedIds = new ArrayList<>();
        selectedNames = new ArrayList<>();
        setTitleBar("选择学生评价", "确定", -1, -1, 0, 0);
        studentList.setLayoutManager(new LinearLayoutManager(this));
        studentList.addItemDecoration(new DividerItemDecoration(this, 1));
        users = new ArrayList<>();
        // Rendering checks selectedIds on every bind, so notifyDataSetChanged repaints the
        // highlights from the selection lists alone.
        adapter = new UserAdapter(R.layout.item_user_evaluate, users, null) {
            @Override
            protected void convert(BaseViewHolder holder, UserListBean.UserBean bean) {
                holder.setText(R.id.name, bean.getName())
                        .setText(R.id.id, bean.getUid());
                // Status 1 shows the status view and hides status1; any other or null status does
                // the reverse.
                if (bean.getStatus() != null && bean.getStatus().equals("1")) {
                    holder.setVisible(R.id.status, true).setVisible(R.id.status1, false);
                } else {
                    holder.setVisible(R.id.status, false).setVisible(R.id.status1, true);
                }
                if (selectedIds.contains(bean.getUid())) {
                    holder.setBackgroundColor(R.id.name, selectedColor)
                            .setBackgroundColor(R.id.status, selectedColor)
                            .setBackgroundColor(R.id.space, selectedColor);
                } else {
                    holder.setBackgroundColor(R.id.name, unselectedColor)
                            .setBackgroundColor(R.id.status, unselectedColor)
                            .setBackgroundColor(R.id.space, unselectedColor);
                }
            }
        };
        adapter.setEmptyView(createNoDataView(-1, null, null));
        titleRightButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserListBean.UserBean bean = users.get(position);
                // Only status 1 students can be selected; a null bean or any other status shows a
                // toast and changes nothing.
                if (bean == null || bean.getStatus() == null || !bean.getStatus().equals("1")) {
                    showToast("已评价");
                    return;
                }
                View name = view.findViewById(R.id.name);
                View status = view.findViewById(R.id.status);
                View space = view.findViewById(R.id.space);
                // The tapped row's views are recolored directly instead of through a rebind, and
                // the same index is removed from both lists to keep them aligned.
                if (selectedIds.contains(bean.getUid())) {
                    int index = selectedIds.indexOf(bean.getUid());
                    selectedIds.remove(index);
                    selectedNames.remove(index);
                    name.setBackgroundColor(unselectedColor);
                    status.setBackgroundColor(unselectedColor);
                    space.setBackgroundColor(unselectedColor);
                } else {
                    selectedIds.add(bean.getUid());
                    selectedNames.add(bean.getName());
                    name.setBackgroundColor(selectedColor);
                    status.setBackgroundColor(selectedColor);
                    space.setBackgroundColor(selectedColor);
                }
            }
        });
        studentList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all:
                toggleSelectAll();
                break;
            case R.id.btn_title_right:
                StringBuilder ids = new StringBuilder();
                StringBuilder names = new StringBuilder();
                // Each id and name gets a trailing comma; for uids a and b the ids become a,b once
                // the last comma is deleted below.
                for (int i = 0; i < selectedIds.size(); i++) {
                    ids.append(selectedIds.get(i) + ",");
                    names.append(selectedNames.get(i) + ",");
                }
                // An empty selection stops here, before any trailing comma would be deleted.
                if (ids.length() <= 0) {
                    showToast("请选择评价的学生");
                    return;
                }
                ids.deleteCharAt(ids.length() - 1);
                names.deleteCharAt(names.length() - 1);
                params.setEvaluatedId(ids.toString());
                params.setDesc2(names.toString());
                // Position -2 marks a multi-student evaluation; onActivityResult tests for it to
                // reset and reload.
                params.setPosition(-2);
                params.setCk(0);
                Evaluate2Activity.startEvaluateForResult(this, 104, params);
                break;
        }
    }

    private void loadStudents() {
        // One loader is built on first use and reused on refresh, so it keeps pointing at the same
        // users list and adapter.
        if (loader == null) {
            loader = new UserListCallback(this, users, adapter, refreshLayout);
        }
        loader.search(params.getEventId());
    }

    @Override
    public void onRefresh() {
        loadStudents();
    }

    /**
     * If every status 1 student is already selected, the whole selection is cleared; otherwise
     * each unselected status 1 student is added. Example: with three selectable students and two
     * selected, a press selects all three and the next press clears them. With no selectable
     * students, allSelected stays true and the selection is cleared.
     */
    private void toggleSelectAll() {
        // 已全选
        boolean allSelected = true;
        for (int i = 0; i < users.size(); i++) {
            UserListBean.UserBean bean = users.get(i);
            if (bean == null || bean.getStatus() == null || !bean.getStatus().equals("1")) {
                continue;
            }
            if (!selectedIds.contains(bean.getUid())) {
                allSelected = false;
                break;
            }
        }
        if (allSelected) { // 已全选
            selectedIds.clear();
            selectedNames.clear();
        } else {
            for (int i = 0; i < users.size(); i++) {
                UserListBean.UserBean bean = users.get(i);
                if (bean == null || bean.getStatus() == null || !bean.getStatus().equals("1")) {
                    continue;
                }
                if (!selectedIds.contains(bean.getUid())) {
                    selectedIds.add(bean.getUid());
                    selectedNames.add(bean.getName());
                }
            }
        }
        // One full rebind repaints every row's highlight from the updated lists.
        adapter.notifyDataSetChanged();
    }
}
