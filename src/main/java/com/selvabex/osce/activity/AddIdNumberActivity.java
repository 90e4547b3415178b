/*
 * Screen that lists the entries for one patient and lets the user add a new number to that list.
 * start packs the patient name and id, year, month, plan id and cycle id into the intent, and
 * initData reads them back. Those same values go unchanged to both the list load and the submit
 * request. SimpleListCallback fills the shared items list and refreshes the adapter. The add icon
 * and the title-bar right button switch the screen between a browsing state and an input state,
 * and a successful submit reloads the list from the start.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.SimpleBeanAdapter;
import com.selvabex.osce.api.ApiRequests;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.network.callback.SimpleListCallback;

import java.util.ArrayList;
import java.util.List;

public class AddIdNumberActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;
    private TextView countView;
    private EditText numberInput;
    private ImageView addButton;
    private LinearLayout itemLayout, parentLayout;
    private String patientId;
    private String patientName;
    private String year, month;
    private String planId;
    private String cycleId;
    private RecyclerView listView;
    private List<SimpleBean> items;
    private BaseQuickAdapter adapter;
    private RecyclerView recyclerView;
    private SimpleListCallback listCallback;

    /**
     * The extra keys must match the ones initData reads, including the lowercase "planid" and
     * "cycleid".
     */
    public static void start(Context context, String name, String id, String year, String month, String planId, String cycleId) {
        Intent intent = new Intent(context, AddIdNumberActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("planid", planId);
        intent.putExtra("cycleid", cycleId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_id_number);
        initViews();
        initData();
    }

    private void initViews() {
        setTitleBar("录入住院号", "确定", -1, -1, View.VISIBLE, View.INVISIBLE);
        nameView = (TextView) findViewById(R.id.name);
        countView = (TextView) findViewById(R.id.count);
        addButton = (ImageView) findViewById(R.id.add);
        listView = (RecyclerView) findViewById(R.id.list);
        itemLayout = (LinearLayout) findViewById(R.id.item);
        parentLayout = (LinearLayout) findViewById(R.id.parent);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        numberInput = (EditText) findViewById(R.id.number);
        // The input row starts hidden and only appears after the add icon is tapped.
        itemLayout.setVisibility(View.GONE);
        numberInput.setEnabled(true);
        numberInput.setBackgroundResource(R.drawable.border_gray);
        addButton.setOnClickListener(this);
        titleRightButton.setOnClickListener(this);
    }

    private void initData() {
        patientId = getIntent().getStringExtra("id");
        patientName = getIntent().getStringExtra("name");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        planId = getIntent().getStringExtra("planid");
        cycleId = getIntent().getStringExtra("cycleid");
        nameView.setText(patientName);

        items = new ArrayList<>();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleBeanAdapter(R.layout.item_idnumber, items);
        // The adapter shows this placeholder whenever items is empty, for example before the first
        // load finishes or when the server returns nothing.
        adapter.setEmptyView(
                createNoDataView(-1, null, null));
        recyclerView.setAdapter(adapter);
        loadData(true);
    }

    /**
     * The callback is created once and then reused, so every load writes into the same items list
     * and adapter that the RecyclerView is bound to. Each call in this class passes true, so the
     * list is always loaded from the start.
     */
    private void loadData(boolean isRefresh) {
        if (listCallback == null) {
            listCallback = new SimpleListCallback(this, items, adapter);
        }
        listCallback.load(isRefresh, year, month, planId, cycleId, patientId);
    }

    /**
     * Puts the given text into the count label exactly as passed, with no formatting.
     */
    public void setCount(String listSize) {
        countView.setText(listSize);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                titleRightButton.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                break;
            case R.id.btn_title_right:
                // With an empty field the tap is ignored and the input row stays open.
                if (numberInput.getText().length() == 0) {
                    break;
                }
                // The layout goes back to the browsing state before the request is sent, so it
                // does not depend on the result. The typed text is not cleared from the field.
                titleRightButton.setVisibility(View.INVISIBLE);
                itemLayout.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                String number = numberInput.getText().toString();
                ApiRequests.inputNumber(year, month, planId, cycleId, patientId, number, new MessageFinishCallback(this, true) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // The base handling runs first. The list is reloaded only when the server
                        // reports success.
                        super.onSuccess(baseBean);
                        if (baseBean.isSuccess()) {
                            loadData(true);
                        }
                    }
                });
                break;
        }
    }
}
