/*
 * Lists Objs items for one event and opens Evaluate2Activity for a chosen one. The event comes
 * from the "params" extra, and loadObjects passes its event id to ObjsCallback on create and on
 * each pull to refresh. A tap on an item with status "1" sends a per-item copy of params carrying
 * the item's id and row position. A result of 102 for request 105 marks that row's status "2" and
 * redraws only that row.
 */
package com.selvabex.osce.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.ObjsBeanList;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.ObjsAdapter;
import com.selvabex.osce.network.callback.ObjsCallback;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectObjectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView listView;
    private MySwipeRefreshLayout refreshLayout;
    private List<ObjsBeanList.Objs> objects;
    private ObjsCallback objectPresenter;
    /**
     * Read from the intent in initObjectList and replaced on each tap; loadObjects reads its event
     * id.
     */
    private EvaluateParams params;
    private ObjsAdapter objectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selectobject);

        initViews();

        initObjectList();

        // Needs params from initObjectList. A caller that passes no "params" extra leaves it
        // null, and getEventId then throws.
        loadObjects();
    }

    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.studentlist);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.pull_refresh_scrollview);
        refreshLayout.setupRefreshStyle();
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == 105 && resultCode == 102) {
            // position defaults to -1 and is checked against the current list size, so a missing
            // or out-of-range value changes nothing.
            int position = data.getIntExtra("position", -1);
            if (position >= 0 && objects != null && objects.size() > position) {
                // With status "2" the row no longer passes the status "1" check in the click
                // listener, so tapping it again shows the toast instead.
                objects.get(position).setStatus("2");
                if (objectAdapter != null) {
                    objectAdapter.notifyItemChanged(position);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initObjectList() {
        // Each tap changes and sends a fresh copy of these params.
        params = getIntent().getParcelableExtra("params");
        setTitleBar("选择评价对象", "", -1, -1, 0, 4);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, 1));
        objects = new ArrayList<>();
        objectAdapter = new ObjsAdapter(R.layout.item_user_evaluate, objects, null);
        objectAdapter.setEmptyView(createNoDataView(-1, null, null));
        objectAdapter.setOnItemClickListener(
                new BaseQuickAdapter
                        .OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view,
                                            int position) {
                        ObjsBeanList.Objs item = objects.get(position);
                        // Only status "1" opens the evaluation; a null item, a null status or any
                        // other value shows the toast.
                        if (item != null && item.getStatus() != null && item.getStatus().equals("1")) {
                            // Copying from the intent extra, rather than reusing the last params,
                            // keeps the model fields and ck set for a type "2" item from carrying
                            // over to the next item tapped.
                            params = copyParams((EvaluateParams) getIntent().getParcelableExtra("params"));
                            if (item.getType().equals("2")) {
                                params.setModelId(item.getModelid());
                                params.setModelUrl(item.getModelpath());
                                params.setModelSize(item.getModelsize());
                                params.setCk(1);
                            }
                            params.setEvaluatedId(objects.get(position).getId());
                            // onActivityResult reads a position extra from the result to pick the
                            // row it updates.
                            params.setPosition(position);
                            Evaluate2Activity.startEvaluateForResult(SelectObjectActivity.this,
                                    105, params);
                        }else {
                            showToast("已评价");
                        }
                    }
                });
        listView.setAdapter(objectAdapter);
    }

    /**
     * Deep-copies by a Parcel round trip: write, rewind, then read back a new instance. The parcel
     * is recycled in finally, so it goes back to the pool even if reading throws.
     */
    private static EvaluateParams copyParams(EvaluateParams source) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            // Writing leaves the position at the end, so it must be rewound before reading or the
            // read would start past the data.
            parcel.setDataPosition(0);
            return parcel.readParcelable(EvaluateParams.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    private void loadObjects() {
        if (objectPresenter == null) {
            objectPresenter =
                    new ObjsCallback(this, objects, objectAdapter, refreshLayout);
        }
        objectPresenter.refresh(new String[]{params.getEventId()});
    }

    @Override
    public void onRefresh() {

        loadObjects();

    }

}
