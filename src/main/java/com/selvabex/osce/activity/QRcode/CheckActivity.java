/*
 * Shows a list of trainings passed in through the intent, lets the user mark one of them, and
 * checks in for it with the inherited checkIn when the title bar's right button is tapped. It
 * reuses the scan activity's check-in and location handling but overrides initScanner with an
 * empty body, so no camera view is added and its own list layout is used. startCheck packs the
 * list and createTime into extras, and setupCheckList reads them back under the same keys. The
 * current choice is held both in selectedBean and in each bean's select flag, which the adapter
 * draws.
 */
package com.selvabex.osce.activity.QRcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.SimpleSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class CheckActivity extends Scan4OtherActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private List<SimpleBean> beans;

    private SimpleSelectAdapter adapter;
    private String createTime;
    private SimpleBean selectedBean;

    /**
     * The extra keys "data" and "createTime" must match the ones setupCheckList reads back.
     */
    public static void startCheck(Context context, ArrayList<SimpleBean> beans, String createTime) {
        Intent intent = new Intent(context, CheckActivity.class);

        intent.putExtra("data", beans);
        intent.putExtra("createTime", createTime);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
        setupCheckList();
    }

    /**
     * Left empty so the parent's onCreate adds no capture fragment and sets no scan title;
     * setupTitleBar then sets this screen's title and button.
     */
    @Override
    protected void initScanner() {

    }

    /**
     * 初始化UI
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_norefresh_simple;
    }

    private void setupTitleBar() {
        setTitleBar("二维码签到", "签到", LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0, View.VISIBLE);

        // The list view is looked up here, and setupTitleBar runs before setupCheckList in
        // onCreate, so recyclerView is set before the adapter is attached.
        recyclerView = (RecyclerView) findViewById(R.id.data_list);

        titleRightButton.setOnClickListener(this);
    }

    private void setupCheckList() {
        createTime = getIntent().getStringExtra("createTime");
        beans = getIntent().getParcelableArrayListExtra("data");
        // A missing extra yields null; an empty list lets the adapter show its empty view and
        // keeps later beans.get calls from failing on null.
        if(beans==null){
            beans = new ArrayList<>();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SimpleSelectAdapter(R.layout.item_check, beans);
        adapter.setStyle(-1, -1,
                -1, true);
        adapter.setEmptyView(createNoDataView(-1, "", ""));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, final int position) {
                // Clears the previous pick so at most one bean has its flag set. For example,
                // tapping row 0 and then row 2 leaves bean 0 false and bean 2 true.
                if(selectedBean != null){
                    selectedBean.setSelect(false);
                }

                selectedBean = beans.get(position);
                selectedBean.setSelect(true);

                // Refreshes the whole list because both the old and the new row change.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_title_right:
                // With nothing picked, no request is sent. The sign argument is null, as in the
                // single-training path of decodeTrain.
                if(selectedBean!=null){
                    checkIn(selectedBean.getId(), null, createTime);
                }else{
                    showToast("请选择培训");
                }

                break;
        }
    }
}
