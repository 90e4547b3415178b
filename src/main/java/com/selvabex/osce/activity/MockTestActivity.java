/*
 * Shows the exam template saved as "current" in the mode preferences (subject, total score, exam
 * time and name) and starts a mock exam with it. loadCurrentMode parses the cached JSON into mode
 * on create and on every resume, then showMode fills the four text views or blanks them. Tapping
 * the name opens ModeListActivity for a result, and a returned Mode is shown. Confirm hands mode
 * to ExercisesActivity but refuses while it is null.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.Mode;
import com.selvabex.osce.R;
import com.selvabex.osce.application.MyApplication;

/**
 * 模拟测试页面
 */
public class MockTestActivity extends BaseActivity implements View.OnClickListener{

	private TextView subjectView,scoreView,timeView,nameView,confirmView;

	public static void launch(Context context) {
		Intent i = new Intent(context, MockTestActivity.class);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mock_test);
		initViews();
		initData();
	}

	private void initViews() {
		setTitleBar("模拟测试",null,-1, -1, 0, 4);
		subjectView = (TextView) findViewById(R.id.subject);
		scoreView = (TextView) findViewById(R.id.score);
		timeView = (TextView) findViewById(R.id.time);
		nameView = (TextView) findViewById(R.id.name);
		confirmView = (TextView) findViewById(R.id.confirm);
		nameView.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}

	private void initData() {
		loadCurrentMode();
	}

	/**
	 * Template shown on screen and passed to the exam; null means none is cached or picked, which
	 * blanks the fields and blocks confirm.
	 */
	private Mode mode;
	/**
	 * Lets the empty-cache redirect below happen only once per activity instance, so returning
	 * from AddModeActivity with nothing saved does not reopen it.
	 */
	private boolean isAdd = true;
	private void loadCurrentMode() {
		SharedPreferences modesp = MyApplication.getInstance().getModeSharedPreferences();
		String s = modesp.getString("current", "");//本地缓存的默认模板
		mode = new Gson().fromJson(s,Mode.class);
		if(mode==null && isAdd){
			isAdd = false;
			AddModeActivity.start(this);
			playEnterAnimation();
		}
		showMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android delivers onActivityResult before onResume, so this reload runs after a template
		// picked in the list has been shown and sets mode to whatever "current" holds.
		loadCurrentMode();
	}
	
	private void showMode(){
		if(mode==null){
			subjectView.setText("");
			scoreView.setText("");
			timeView.setText("");
			nameView.setText("");
		}else{
			subjectView.setText(mode.getSubjectname());
			scoreView.setText(mode.getCountScore() + "分");
			timeView.setText(mode.getExamtime()+"分钟");
			nameView.setText(mode.getModename());
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used for ModeListActivity in onClick; only result code 101 is
		// read, with a Mode expected under "mode".
		if (requestCode == 100 && resultCode == 101) {
			mode = (Mode) data.getParcelableExtra("mode");
			showMode();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name:
			ModeListActivity.launchForResult(this, 1, 100);
			playEnterAnimation();
			break;
		case R.id.confirm:
			if(mode==null){
				showToast("请选择模板");
				return;
			}
			ExercisesActivity.startWithMode(this, 2, mode);
			playEnterAnimation();
			break;
		}
	}

}
