/*
 * Lists the students taking part in an evaluation event and lets the user pick several of them for
 * one batch evaluation. onCreate wires the views and builds the adapter over two lists that it
 * shares with the adapter and the loader. It then has a callback presenter fill the student list
 * for the event and action passed to start. The title's right button toggles the adapter's select
 * mode and slides a select-all bar open or closed. Results from the evaluation screen either
 * update one student's score in place or, after a batch, clear the selection and reload.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.EvaluateParams;
import com.selvabex.osce.Beans.JoinStudents;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.DividerItemDecoration;
import com.selvabex.osce.adapter.JoinStudentsAdapter;
import com.selvabex.osce.network.callback.JoinStudentsCallBack;
import com.selvabex.osce.util.ViewAnimUtils;
import com.selvabex.osce.weight.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class JoinStudentsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

	/**
	 * params may be absent, in which case loadStudents asks for event "-1"; action is sent to the
	 * server as text.
	 */
	public static void start(Context context, EvaluateParams params, int action){
		Intent intent = new Intent(context,JoinStudentsActivity.class);
		intent.putExtra("params", params);
		intent.putExtra("action", action);
		context.startActivity(intent);
	}
	
	private TextView countView;

	private LinearLayout selectAllLayout;

	/**
	 * Natural height of the select-all bar. It is measured when the bar is shown while GONE and
	 * reused as the animation target.
	 */
	private int selectAllHeight;

	/**
	 * Sets which way the next toggle animates: false means the bar is collapsed and will grow.
	 */
	private boolean selectAllExpanded;

	private int action;

	private RecyclerView recyclerView;
	private MySwipeRefreshLayout refreshLayout;

	/**
	 * The presenter fills this list and the adapter shows it; the activity, adapter and presenter
	 * all hold this same list.
	 */
	private List<JoinStudents> students;

	private JoinStudentsCallBack presenter;

	private JoinStudentsAdapter adapter;

	private EvaluateParams evaluateParams;

	/**
	 * Students ticked in the adapter, which receives this list by reference; the evaluate button
	 * reads it.
	 */
	private ArrayList<JoinStudents> selectedStudents;

	private ImageView selectIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_students);
		initViews();
		initStudentList();
		// Must run after initStudentList, because the presenter is built from the list and
		// adapter created there.
		loadStudents();
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 104 is the request code passed to startEvaluateForResult below, and 102 is the only
		// result code handled.
		if(requestCode == 104 && resultCode == 102){
			// A non-negative position means one student was scored. -2 is the marker set on the
			// params before a batch evaluation.
			int position = data.getIntExtra("position", -1);
			if(position >= 0 && students != null && students.size() > position){
				JoinStudents student = students.get(position);
				try{
					// A malformed score is logged and the old score is kept, but the row is still
					// refreshed below.
					student.setScore(Float.parseFloat(data.getStringExtra("score")));
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
				if(adapter != null){
					adapter.notifyItemChanged(position);
				}
				
			}else if(position == -2){
				// After a batch, the selection is emptied before reloading, so no student stays
				// ticked from the previous round.
				selectedStudents.clear();
				loadStudents();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews(){
		//init TitleBar
		setTitleBar("参与学员", "批量操作", -1, -1, 0, 0);
		recyclerView = (RecyclerView) findViewById(R.id.data_list);
		refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refresh);
		findViewById(R.id.btn_title_right).setOnClickListener(this);
		selectIcon = (ImageView) findViewById(R.id.icon);
		countView = (TextView) findViewById(R.id.count);
		selectAllLayout = (LinearLayout) findViewById(R.id.selectall);
		refreshLayout.setupRefreshStyle();
		refreshLayout.setOnRefreshListener(this);
		selectIcon.setOnClickListener(this);
		findViewById(R.id.text).setOnClickListener(this);
		findViewById(R.id.evaluate).setOnClickListener(this);
	}

	private void initStudentList(){
		evaluateParams = getIntent().getParcelableExtra("params");
		action = getIntent().getIntExtra("action", -1);
		selectedStudents = new ArrayList<>();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
		students = new ArrayList<>();
		adapter = new JoinStudentsAdapter(R.layout.item_students, students, selectedStudents, evaluateParams);
		adapter.setEmptyView(createNoDataView(-1, null, null));
		titleRightButton.setOnClickListener(this);
		recyclerView.setAdapter(adapter);
		adapter.toggleSelectMode(null, recyclerView, countView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.icon:
			case R.id.text:
				// Flips the whole selection: if every student is already selected, all are
				// cleared; otherwise all are selected.
				adapter.selectAll(!adapter.isAllSelected());
				break;
			case R.id.evaluate:
				// Joins the selected ids and names with commas, then removes the trailing comma;
				// e.g. students 7 and 9 give ids "7,9". An empty result means nothing was
				// selected.
				StringBuilder id = new StringBuilder();
				StringBuilder name = new StringBuilder();
				for(int i=0;i < selectedStudents.size();i++){
					JoinStudents student = selectedStudents.get(i);
					id.append(student.getId() + ",");
					name.append(student.getName() + ",");
				}
				if(id.length() > 0){
					id.deleteCharAt(id.length()-1);
					name.deleteCharAt(name.length()-1);
				}else {
					showToast("请选择评价的学生");
					return;
				}
				// Without params the evaluation screen is still opened, with null params.
				if(evaluateParams != null){
					evaluateParams.setDesc2(name.toString());
					evaluateParams.setEvaluatedId(id.toString());
					evaluateParams.setPosition(-2);
				}
				
				Evaluate2Activity.startEvaluateForResult(this, 104, evaluateParams);
				break;
			case R.id.btn_title_right:
				adapter.toggleSelectMode(selectIcon, recyclerView, countView);
				toggleSelectAllBar();
				break;
		}
	}


	private void loadStudents() {
		//初始化回调接口
		if(presenter == null){
			// The presenter is created once, with the shared list, adapter and refresh layout, and
			// is reused for every pull-to-refresh.
			presenter = new JoinStudentsCallBack(this, students, adapter, refreshLayout);
		}
		// action is sent as decimal text, e.g. "-1" when start passed no action.
		presenter.refresh(evaluateParams == null?"-1":evaluateParams.getEventId(), action + "");
	}

	private void toggleSelectAllBar(){
		int visibility = selectAllLayout.getVisibility();
		if(visibility == View.GONE){
			// Measuring with unspecified specs gives the bar's full content height even while it
			// is hidden.
			int w1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			int h1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			selectAllLayout.measure(w1, h1);
			selectAllHeight = selectAllLayout.getMeasuredHeight();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectAllLayout.getLayoutParams();
			// The height is set to 0 before the bar becomes visible, so it does not show at full
			// size before the animation grows it.
			layoutParams.height = 0;
			selectAllLayout.setLayoutParams(layoutParams);
			selectAllLayout.setVisibility(View.VISIBLE);
		}
		if(!selectAllExpanded) {
			// Animates between 0 and the cached height with a duration of 500, then flips the flag
			// for the next toggle.
			ViewAnimUtils.animateHeight(selectAllLayout, 0, selectAllHeight, 500);
			selectAllExpanded = true;
		}else {
			ViewAnimUtils.animateHeight(selectAllLayout, selectAllHeight, 0, 500);
			selectAllExpanded = false;
		}
	}

	@Override
	public void onRefresh() {
		loadStudents();
	}
}
