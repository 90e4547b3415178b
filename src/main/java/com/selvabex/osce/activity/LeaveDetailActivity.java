/*
 * Shows one leave request passed in by start and offers the actions the current user may take on
 * it. buildApproveList turns the request's approval records into display rows and records the
 * levels at which the user acts. It also raises the request's level, or resets it, from those
 * records. showLeaveDetail then uses that level to show either the cancel button to the applicant
 * or the pass and reject buttons to the next approver. Every action goes to the server through one
 * shared callback, which on success sets result 200 and closes the screen.
 */
package com.selvabex.osce.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.view.F_IOS_Dialog;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.ApprovePerson;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.Beans.LeaveBean;
import com.selvabex.osce.R;
import com.selvabex.osce.adapter.ApprovePersonAdapter;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.network.callback.MessageFinishCallback;
import com.selvabex.osce.util.DateUtils;
import com.selvabex.osce.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaveDetailActivity extends BaseActivity implements View.OnClickListener{



	/**
	 * The caller gets result 200 after a successful pass, reject or cancel.
	 */
	public static void start(Activity activity, LeaveBean bean, int requestCode){
		Intent intent = new Intent(activity, LeaveDetailActivity.class);
		intent.putExtra("bean", bean);
		activity.startActivityForResult(intent, requestCode);
	}
	
	private TextView passView;

	private TextView rejectView;

	private TextView cancelView;

	private TextView startTimeView;

	private TextView endTimeView;

	private TextView timeView;

	private TextView reasonView;

	private TextView typeView;

	private LinearLayout applyLayout;

	private RecyclerView applyList;

	private LeaveBean leave;

	private ApprovePersonAdapter adapter;

	private List<ApprovePerson> approvePersons;

	/**
	 * Levels at which the current user may act: -1 when the user is the applicant, otherwise each
	 * level at which the user appears as an approver.
	 */
	private ArrayList<Integer> approverLevels = new ArrayList<>();

	private MessageFinishCallback approveCallback;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_detail);
		initViews();
		// initViews has already asked to exit when the bean is missing; returning here stops
		// showLeaveDetail from dereferencing it.
		if (leave == null) return;
		showLeaveDetail();
	}

	protected void initViews(){
		//init TitleBar
		setTitleBar("请假", null, -1, -1, 0, 4);
		leave = getIntent().getParcelableExtra("bean");
		if(leave == null)
			exitOnParamError();
		typeView = (TextView) findViewById(R.id.type);
		reasonView = (TextView) findViewById(R.id.reason);
		timeView = (TextView) findViewById(R.id.time);
		startTimeView = (TextView) findViewById(R.id.starttime);
		endTimeView = (TextView) findViewById(R.id.endtime);
		passView = (TextView) findViewById(R.id.pass);
		cancelView =  (TextView) findViewById(R.id.cancle1);
		rejectView = (TextView) findViewById(R.id.reject);
		applyLayout = (LinearLayout) findViewById(R.id.apply);
		applyList = (RecyclerView) findViewById(R.id.applylist);
		passView.setOnClickListener(this);
		rejectView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}


	private void showLeaveDetail(){
		approvePersons = new ArrayList<>();
		// Must run before the level checks below, because it may raise the leave's level or set it
		// to -1.
		buildApproveList();
		adapter = new ApprovePersonAdapter(R.layout.item_applyperson, approvePersons);
		applyList.setLayoutManager(new LinearLayoutManager(this));
		applyList.setAdapter(adapter);
		adapter.setEmptyView(createNoDataView(-1, null, null));
		// Level -1 shows no buttons. The applicant can cancel only at level 0, before any level
		// has passed. An approver sees pass and reject only when their level is the next one; e.g.
		// at level 1 a level-2 approver matches level + 1 = 2.
		if(leave.getLevel() == -1){
			//已驳回
		}else if(approverLevels.indexOf(-1) >= 0 && leave.getLevel() == 0) {
			cancelView.setVisibility(View.VISIBLE);
		}else if(approverLevels.indexOf(leave.getLevel() + 1) >= 0) {
			applyLayout.setVisibility(View.VISIBLE);
		}
		timeView.setText("共" + leave.gettime() + "天");
		typeView.setText(leave.getType());
		startTimeView.setText(DateUtils.formatDate(leave.getStarttime()));
		endTimeView.setText(DateUtils.formatDate(leave.getEndtime()));
		// Appends the reason to the label text already in the layout.
		reasonView.setText(reasonView.getText().toString() + leave.getReason());
	}

	@Override
	public void onClick(View v) {
		// One callback is built on the first click and shared by all three actions.
		if(approveCallback == null){
			approveCallback = new MessageFinishCallback(this, true) {
				@Override
				public void onSuccess(BaseBean baseBean) {
					super.onSuccess(baseBean);
					if(baseBean.isSuccess()){
						LeaveDetailActivity.this.setResult(200);
						LeaveDetailActivity.this.finishWithSlideBack();
					}
				}
			};
		}
		switch (v.getId()){
			case R.id.cancle1:
				confirmCancelLeave();
				break;
			case R.id.reject:
				// Reject sends code 3 and pass sends code 2, the same content values that
				// buildApproveList reads: 2 raises the level and 3 marks a rejection.
				Api.fetchPaged(leave.getId() + "","3",approveCallback);
				break;
			case R.id.pass:
				Api.fetchPaged(leave.getId() + "","2",approveCallback);
				break;
		}
	}

	private void confirmCancelLeave(){
		F_IOS_Dialog.showAlertDialogChoose(this,
				"提示",
				"确认撤销?",
				"否",
				"是",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the negative button sends the cancel request; the positive button
						// just closes the dialog.
						switch (which) {
							// 关闭对话框
							case DialogInterface.BUTTON_POSITIVE:
								dialog.dismiss();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								//撤销请假
								Api.fetchItem(leave.getId()+"",approveCallback);
								break;
						}
					}
				}, -1, -1, -1, -1);
	}

	private void buildApproveList(){
		// Does nothing without a leave, a target list or approval records.
		if(leave == null || approvePersons == null || leave.getApplylist() == null)
			return;
		if(approverLevels == null)approverLevels = new ArrayList<>();
		else approverLevels.clear();
		String uid = MyApplication.getInstance().getUID();
		// The applicant is marked with -1, and that marker also stops any of the applicant's own
		// approver levels from being added below.
		if(uid.equals(leave.getUserid() + "")) {
			approverLevels.add(-1);
		}
		// The applicant is always the first row, with content -1.
		ApprovePerson originPerson = new ApprovePerson();
		originPerson.setName(leave.getName());
		originPerson.setPic(leave.getPic());
		originPerson.setTime(leave.getCreatetime());
		originPerson.setContent(-1);
		approvePersons.add(originPerson);
		List<ApprovePerson> applylist = leave.getApplylist();
		// Collects approver names for levels 1 to 3 only: slot i holds level i+1, and records
		// above level 3 are skipped.
		String[] levels = new String[3];
		for(int i = 0;i < applylist.size();i++ ){
			ApprovePerson person = applylist.get(i);
			if(uid.equals(person.getId()+"") && approverLevels.indexOf(-1) < 0) {
				approverLevels.add(person.getLevel());
			}
			// Records with content 1 are grouped by level, while records with content 2 and 3 are
			// listed in the order they appear.
			switch (person.getContent()){
				case 1:
					if(person.getLevel() > levels.length)break;
					String level = levels[person.getLevel()-1];
					if(level == null){
						level = person.getName();
					}else {
						// Several approvers at one level are joined; e.g. two level-1 records give
						// a single "A,B" entry.
						level += ("," + person.getName());
					}
					levels[person.getLevel()-1] = level;
					break;
				case 2:
					approvePersons.add(person);
				  // A rejection seen earlier keeps the level at -1; otherwise the level becomes
				  // the highest passed level.
				  if(leave.getLevel() != -1)
					leave.setLevel(Math.max(leave.getLevel(), person.getLevel()));
					break;
				case 3:
					// A rejection sets the level to -1 whatever else is recorded, and the check
					// above keeps later passes from overwriting it.
					leave.setLevel(-1);
					approvePersons.add(person);
					break;
			}
		}
		// One summary row per non-empty level is added in level order, after all the individual
		// rows.
		for(int i=0;i<levels.length;i++){
			String level = levels[i];
			if(!StringUtils.isEmpty(level)){
				ApprovePerson person = new ApprovePerson();
				person.setName(level);
				person.setContent(1);
				person.setLevel(i+1);
				approvePersons.add(person);
			}
		}
	}
}
