/*
 * Shows the message categories in one list and opens MyMsgActivity for the tapped category,
 * passing that category's type. onCreate builds the empty list and the adapter, and every onResume
 * asks the MyMsgCallback loader, which is handed that same list and adapter, to load the
 * categories again. The back key and the title-bar left button share one exit rule: the screen
 * closes only when the application's tid is non-empty.
 */
package com.selvabex.osce.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.MyMsgBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.MsgTypeAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.MyMsgCallback;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息主页
 */
public class MsgTypeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private MyMsgCallback loader;
    /**
     * Shared with the adapter and the loader; item clicks read it by adapter position, so it must
     * stay in step with what the adapter shows.
     */
    private List<MyMsgBean.Type> msgTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_norefresh_simple);
        initViews();
        initMsgTypeList();
    }

    private void initViews() {
        setTitleBar("消息中心", "", -1, -1, 0, 4);
        recyclerView = (RecyclerView) findViewById(R.id.data_list);
        titleLeftButton.setOnClickListener(this);
    }

    private void initMsgTypeList() {
        msgTypes = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MsgTypeAdapter(R.layout.item_msg_type, msgTypes);
        adapter.setEmptyView(createNoDataView(-1, "", ""));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter, which is built on this same list, so it
                // indexes msgTypes directly.
                MyMsgActivity.launch(MsgTypeActivity.this, msgTypes.get(position).getType());
                playEnterAnimation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the categories are requested again each time, not
        // only on first display.
        loadMsgTypes();
    }

    private void loadMsgTypes() {
        // Created on the first onResume, after onCreate has built msgTypes and adapter, so the
        // loader never receives null for them; later resumes reuse it.
        if (loader == null) {
            loader = new MyMsgCallback(this, msgTypes, adapter);
        }
        loader.loadMsgTypes();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is never passed to the superclass, so with an empty tid the key does nothing here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishIfTidSet();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void finishIfTidSet() {
        if (!StringUtils.isEmpty(MyApplication.getInstance().getTid())) {
            finishWithSlideBack();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_left) {
            finishIfTidSet();
        }
    }
}
