/*
 * Shows a paged list of messages of one type, taken from the "type" intent extra, with
 * pull-to-refresh and load-more. Both gestures go through loadMsgs to a single MsgListCallback.
 * That callback is built from the shared messages list, the adapter and the refresh layout, and it
 * does the fetching and updating. setupMsgList must create the list and adapter before the first
 * loadMsgs, because the callback keeps the references it is given.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Msg;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.MsgAdapter;
import com.selvabex.osce.network.callback.MsgListCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Stays -1 when the extra is missing. In that case the title is empty and "-1" is sent as the
     * type.
     */
    private int msgType=-1;
    public List<Msg> messages;
    /**
     * Created on the first loadMsgs and reused afterwards, so later refreshes and load-mores share
     * one loader holding the same list, adapter and refresh layout.
     */
    private MsgListCallback loader;//获取消息的网络请求回调

    private MySwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

//    0 系统消息 1 技能中心 2 科室活动
    public static void launch(Context context, int type){
        Intent intent = new Intent(context, MyMsgActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        initLayout();
        setupMsgList();
    }

    private void initLayout() {
        msgType =  getIntent().getIntExtra("type",-1);

        String title = "";
        // A type outside 0 to 2 leaves the title as "".
        switch (msgType){
            case 0:title="系统消息";break;
            case 1:title="技能中心";break;
            case 2:title="科室活动";break;
        }
        setTitleBar(title, "",-1,-1, View.VISIBLE, View.INVISIBLE);

        refreshLayout = findViewById(R.id.pull_refresh_scrollview);
        recyclerView =  findViewById(R.id.msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this,1));


        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupMsgList(){
        messages = new ArrayList<>();

        adapter = new MsgAdapter(R.layout.item_msg,messages);

        // Shown by the adapter while messages holds no items.
        adapter.setEmptyView(createNoDataView(R.mipmap.null_icon04, getString(R.string.text3), getString(R.string.tip3)));
        adapter.setOnLoadMoreListener(MyMsgActivity.this);
        recyclerView.setAdapter(adapter);
        loadMsgs(true);
    }

    /**
     * isRefresh is true for the first load and for a pull, and false for load-more. The type is
     * sent as a string, so type 1 becomes "1".
     */
    private void loadMsgs(boolean isRefresh){
        if(loader == null){
            loader  = new MsgListCallback(this, messages, adapter, refreshLayout);
        }
        loader.load(isRefresh, msgType+"");
    }

    @Override
    public void onRefresh() {
        loadMsgs(true);
    }

    // 加载更多
    @Override
    public void onLoadMoreRequested() {

            loadMsgs(false);

    }
}
