/*
 * Shows approval records in a list loaded through TeacherApi.getApproveRecords. A
 * PagedListCallback built once fetches the records and hands each response to addApprovers, which
 * adds them to the persons list that the adapter also displays. Records with content 1 are merged
 * so that each level appears as one row listing all of that level's approver names.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ApprovePersonAdapter;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.api.TeacherApi;
import com.selvabex.osce.network.callback.PagedListCallback;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApproveActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private ApprovePersonAdapter adapter;
    private List<ApprovePerson> persons;
    /**
     * Created once in loadApproveRecords. It holds the same persons list and adapter, so both see
     * whatever addApprovers adds.
     */
    private PagedListCallback<ApprovePerson, BaseListBean<ApprovePerson>> loader;

    public static void start(Context context) {
        Intent intent = new Intent(context, ApproveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_norefresh_simple);
        initViews();
        initData();
    }

    protected void initViews() {
        setTitleBar("审批记录", "", -1, -1, 0, 4);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        recyclerView.setBackgroundResource(R.color.BgColor);
    }

    private void initData() {
        persons = new ArrayList<ApprovePerson>();
        adapter = new ApprovePersonAdapter(R.layout.item_applyperson, persons);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(createNoDataView(-1, null, null));
        loadApproveRecords();
    }

    private void loadApproveRecords() {
        if (loader == null) {
            loader = new PagedListCallback<ApprovePerson, BaseListBean<ApprovePerson>>(this, persons, adapter) {
                @Override
                protected void requestPage(String... args) {
                    TeacherApi.getApproveRecords(this);
                }

                @Override
                public void handleData(BaseListBean<ApprovePerson> baseListBean) {
                    addApprovers(baseListBean.getData());
                }
            };
        }
        loader.refresh();
    }

    /**
     * Records with content 2 or 3 are added in their original order; those with content 1 are
     * grouped by level, and any other content is dropped. Approvers A and B at level 1 become one
     * row named "A,B" with level 1. The merged rows are appended after all the others, in HashMap
     * iteration order, which is not guaranteed to follow the level.
     */
    private void addApprovers(List<ApprovePerson> approvers) {
        // A null or empty response adds nothing and leaves the adapter as it was.
        if(StringUtils.isEmpty(approvers)) return;
        Map<Integer, String> levelApprovers = new HashMap<>();
        for(int i=0;i<approvers.size();i++) {
            ApprovePerson person = approvers.get(i);
            switch (person.getContent()){
                case 1: {
                    String names = levelApprovers.get(person.getLevel());
                    if(names==null)
                        names = person.getName();
                    else
                        names = names + "," + person.getName();
                    levelApprovers.put(person.getLevel(), names);
                    break;
                }
                case 3:{
                    persons.add(person);
                    break;
                }
                case 2:{
                    persons.add(person);
                    break;
                }
            }
        }
        Set<Map.Entry<Integer, String>> entries = levelApprovers.entrySet();
        for(Map.Entry<Integer, String> entry : entries){
            ApprovePerson person = new ApprovePerson();
            person.setName(entry.getValue());
            person.setContent(1);
            person.setLevel(entry.getKey());
            persons.add(person);
        }
        adapter.setNewData(persons);
    }
}
