/*
 * Collects a leave request and submits it through Api.fetchDetail. The request holds a leave type,
 * a start and end time kept by the base apply screen in startTimeValue and endTimeValue, and a
 * reason. The leave type comes either from the launching intent's typeid extra or from a picker
 * dialog built on first use. A preset typeid also hides the name and description rows and fixes
 * the title and type label. Each time the base class reports a picked time range, the approvers
 * for that range are fetched, sorted into three level lists and shown in horizontal rows, and
 * empty levels are hidden.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvabex.osce.R;
import com.selvabex.osce.Base.BaseApplyActivity;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.BaseListBean;
import com.selvabex.osce.Beans.SimpleBean;
import com.selvabex.osce.adapter.ApprovePersonAdapter;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.BaseCallback;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.StringUtils;
import com.selvabex.osce.weight.SelectHospitalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假
 */
public class ApplyLeaveActivity extends BaseApplyActivity implements View.OnClickListener{
	/**
	 * A non-empty typeid preselects the leave type and switches the screen to the reduced form set
	 * up in initViews.
	 */
	public static void launch(Context context, String typeid) {
		Intent intent = new Intent(context, ApplyLeaveActivity.class);
		intent.putExtra("typeid", typeid);
		context.startActivity(intent);
	}
	
	private String typeId;
	private EditText reasonInput;
	private SelectHospitalDialog typePicker;
	private TextView leaveTypeView;
	/**
	 * Index i in levelRecyclerViews, levelAdapters, levelLayouts and levelPersons all describe
	 * approval level i+1.
	 */
	private RecyclerView[] levelRecyclerViews;
    private ApprovePersonAdapter[] levelAdapters;
    /**
     * Must stay 3. The three level views are looked up by fixed ids, so a smaller value overflows
     * the arrays and a larger one leaves null views that fail in initData.
     */
    private int levelCount = 3;
    private LinearLayout[] levelLayouts;
    private LinearLayout nameLayout;
    private LinearLayout descLayout;
    /**
     * Each list is created once in initData and bound to the adapter at the same index. Later
     * loads clear and refill it in place rather than replacing it.
     */
    private List<ApprovePerson>[] levelPersons;

	/**
	 * setContentView must come before initViews, which looks views up by id. initViews
	 * must come before initData, which fills the arrays that initViews allocates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_leave);
		initViews();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// typeId starts as the launch extra and is overwritten by any choice in the type picker,
		// so it holds whatever submitLeave sends.
		typeId = getIntent().getStringExtra("typeid");
		levelRecyclerViews = new RecyclerView[levelCount];
        levelAdapters = new ApprovePersonAdapter[levelCount];
        levelLayouts = new LinearLayout[levelCount];
        levelPersons = new List[levelCount];
        
		setTitleBar("请假", "", -1, -1, View.VISIBLE, 4);
		leaveTypeView = (TextView) findViewById(R.id.type);
		fallbackFocusView = (TextView) findViewById(R.id.confirm);
		reasonInput = (EditText) findViewById(R.id.reason);
		levelRecyclerViews[0] = (RecyclerView) findViewById(R.id.level0);
		levelRecyclerViews[1] = (RecyclerView) findViewById(R.id.level1);
		levelRecyclerViews[2] = (RecyclerView) findViewById(R.id.level2);
		levelLayouts[0] = (LinearLayout) findViewById(R.id.linear_level0);
		levelLayouts[1] = (LinearLayout) findViewById(R.id.linear_level1);
		levelLayouts[2] = (LinearLayout) findViewById(R.id.linear_level2);
		nameLayout = (LinearLayout) findViewById(R.id.linear_name);
		descLayout = (LinearLayout) findViewById(R.id.linear_desc);
		
		leaveTypeView.setOnClickListener(this);
		fallbackFocusView.setOnClickListener(this);
		// With a preset type, the name and description rows are hidden and the title and type
		// label get the same fixed text. submitLeave's type check then passes without the picker
		// being opened.
		if(!StringUtils.isEmpty(typeId)){
			nameLayout.setVisibility(View.GONE);
			descLayout.setVisibility(View.GONE);
			titleText.setText("值休");
			leaveTypeView.setText("值休");
		}
	}

	@Override
	protected void initData() {
		for(int i=0;i<levelCount;++i){
			levelPersons[i] = new ArrayList<>();
            levelAdapters[i] = new ApprovePersonAdapter(R.layout.item_option_person, levelPersons[i]);
            levelRecyclerViews[i].setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        	levelRecyclerViews[i].setAdapter(levelAdapters[i]);
		}
	}

	@Override
	protected void onTimeRangePicked() {
		loadApprovers();
	}

	@Override
	public void onClick(View v) {
        // The base handler runs first for every click; only the type label and the confirm button
        // are handled here.
        super.onClick(v);
		switch (v.getId()) {
		case R.id.type:
			showLeaveTypes();
			break;
		case R.id.confirm:
			submitLeave();
			break;
		}
	}

	private void showLeaveTypes() {
        // The dialog is built once and reused. Its onShown hands the dialog's data source to
        // Api.loadDefaultDetail to fill the type list.
        if(typePicker == null){
            typePicker = new SelectHospitalDialog(this, new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The clicked row's SimpleBean supplies both the label shown and the id that
                    // submitLeave sends.
                    SimpleBean bean = (SimpleBean) typePicker.getItems().get(position);
                    leaveTypeView.setText(bean.getName());
                    typeId = bean.getId();
                    typePicker.dismiss();
                }
            }, "请选择假期类型", createNoDataView(-1, null, null), Gravity.CENTER, R.color.TextColor, 15){

        		@Override
                public void onShown(){
        			Api.loadDefaultDetail(getDataSource());
        		}
            };
        }
        typePicker.showAndLoad(false);
    }
    
    private void submitLeave() {
        String type = leaveTypeView.getText().toString().trim();
        String reason = reasonInput.getText().toString().trim();
        // The check uses the displayed label, not typeId, and the reason is allowed to be empty.
        if(type.length()<=0){
            showToast("请选择请假类型");
            return;
        }
        if(startTimeValue==null || startTimeValue.length()<=0){
        	showToast("请输入开始时间");
        	return;
        }
        if(endTimeValue==null || endTimeValue.length()<=0){
        	showToast("请输入结束时间");
        	return;
        }
        // The callback is created once and reused for every submission. On a successful result the
        // screen returns result code 200 to its caller and closes.
        if(listAdapter == null){
        	listAdapter = new MessageFinishCallback(this, true){

				@Override
				public void onSuccess(BaseBean result) {
					super.onSuccess(result);
					if(result.isSuccess()){
						setResult(200);
						finishWithSlideBack();
					}
				}
        		
        	};
        }
        // setDone(false) comes before the request, so later taps do nothing until the callback
        // reports done again. This keeps one submission from being sent twice.
        if(listAdapter.isDone()){
    		listAdapter.setDone(false);
    		Api.fetchDetail(typeId, startTimeValue, endTimeValue, reason, listAdapter);
    	}
    }
    
    private void loadApprovers() {
    	Api.queryDetail(startTimeValue, endTimeValue, new BaseCallback<BaseListBean<ApprovePerson>>(ApplyLeaveActivity.this) {

    		@Override
    		public void onSuccess(BaseListBean<ApprovePerson> response) {
    			// The lists are cleared before refilling, so a new range replaces the previous
    			// approvers instead of adding to them. When the response has no data, every level
    			// ends up empty and hidden.
    			clearApprovers();
                if(StringUtils.hasData(response)){
                	distributePersons(response.getData());
                }
    			showApproverLevels();
    		}
    	});
    }
    
    private void distributePersons(List<ApprovePerson> persons){
    	for(ApprovePerson person:persons){
    		// Only levels 1 to levelCount are kept, each mapped to index level-1. With levelCount
    		// 3, level 2 goes to index 1, while levels 0 and 4 are dropped.
    		if(person.getLevel()>0 && person.getLevel()<levelCount+1){
    			levelPersons[person.getLevel()-1].add(person);
    		}
    	}
    }
    
    private void clearApprovers() {
    	for(int i=0;i<levelCount;++i){
    		levelPersons[i].clear();
    	}
	}

    private void showApproverLevels() {
    	for(int i=0;i<levelCount;++i){
    		// Only levels with data are refreshed; a hidden level's adapter is not notified until
    		// it has approvers again.
    		if(StringUtils.isEmpty(levelPersons[i])){
        		levelLayouts[i].setVisibility(View.GONE);
        	}else{
        		levelLayouts[i].setVisibility(View.VISIBLE);
    			levelAdapters[i].notifyDataSetChanged();
            }
        }
    }
}
