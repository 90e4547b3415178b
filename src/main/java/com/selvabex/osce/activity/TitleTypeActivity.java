/*
 * Lets the user pick question types for one subject and then opens the exercise screen for them.
 * The subject id and name come from the launching intent. initData sets up a three-column grid
 * whose adapter shares the titles and selectedTypes lists, then loads the types for the subject.
 * The confirm button joins the selected types into a comma-separated string, and the select-all
 * button first marks every loaded type.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.TitleListBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.TitleAdapter;
import com.selvabex.osce.network.callback.TitleListCallback;

import java.util.ArrayList;
import java.util.List;

public class TitleTypeActivity extends BaseActivity implements View.OnClickListener{
    private List<TitleListBean.Title> titles;
    /**
     * Shared with titleAdapter, which reads it to draw the selection; it holds type values, not
     * positions.
     */
    private List<String> selectedTypes;
    private TitleListCallback titleLoader;
    private String subjectId, subjectName;

    private RecyclerView recycler;
    private LinearLayout allButton;
    private TextView confirmButton;
    private TitleAdapter titleAdapter;

    public static void start(Context context, String subjectId, String subjectName) {
        Intent intent = new Intent(context, TitleTypeActivity.class);
        intent.putExtra("subjectid", subjectId);
        intent.putExtra("subjectname", subjectName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_type);
        // Fields and views must be set before initData builds the list and starts loading.
        initViews();
        initData();
    }

    private void initViews(){
        // Either extra may be null if absent; the id goes straight to the loader and to the
        // exercise screen.
        subjectId = getIntent().getStringExtra("subjectid");
        subjectName = getIntent().getStringExtra("subjectname");
        recycler = (RecyclerView) findViewById(R.id.titlelist);
        allButton = (LinearLayout) findViewById(R.id.linear_all);
        confirmButton = (TextView) findViewById(R.id.confirm);
        allButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initData() {
        setTitleBar("题库", "", -1, -1, 0, 4);
        // Dividers in both orientations outline each cell of the three-column grid.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.addItemDecoration(new DividerItemDecoration(this, 1));
        recycler.addItemDecoration(new DividerItemDecoration(this, 0));
        titles = new ArrayList<>();
        selectedTypes = new ArrayList<>();
        titleAdapter = new TitleAdapter(R.layout.item_title, titles, selectedTypes);
        titleAdapter.setEmptyView(createNoDataView(-1, null, null));
        titleAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        recycler.setAdapter(titleAdapter);
        loadTitleTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linear_all:
                // The selection is cleared first, then every loaded type is appended, so no type
                // repeats in the joined string.
                selectedTypes.clear();
                // titles holds whatever the last load returned, so select-all covers only the
                // types already loaded.
                for(int i = 0; i < titles.size(); i++) {
                    TitleListBean.Title title = titles.get(i);
                    selectedTypes.add(title.getTitletype());
                    titleAdapter.notifyDataSetChanged();
                }
                // 全选后直接确认
            case R.id.confirm:
                startExercises();
                break;
        }
    }

    private void loadTitleTypes(){
        if (titleLoader == null) {
            // Created once and bound to the titles list and adapter; later calls reuse it.
            titleLoader = new TitleListCallback(this, titles, titleAdapter);
        }
        titleLoader.refresh(subjectId);
    }

    private void startExercises(){
        // With nothing selected, a toast asks for a choice and no screen opens; select-all on an
        // empty list ends up here too.
        if(selectedTypes.size() <= 0){
            showToast("请选择题型");
            return;
        }
        StringBuilder titleStr = new StringBuilder();
        for(int i = 0; i < selectedTypes.size(); i++){
            // Each type is followed by a comma, and the last comma is removed below. Example:
            // selected "1" and "3" build "1,3," and then "1,3".
            titleStr.append(selectedTypes.get(i) + ",");
        }
        if(titleStr.length() > 0)
            titleStr.deleteCharAt(titleStr.length() - 1);
        ExercisesActivity.startBySubject(this, 1, subjectId, titleStr.toString(), 0, subjectName);
        playEnterAnimation();
    }
}
