/*
 * Lets the user change the account's phone number. The phone field starts with the number from
 * MyApplication. The get-code button checks the number and then locks itself behind a 60-second
 * CountDownTimerHelper, which writes the seconds left into the button and unlocks it on finish.
 * The title-bar submit button checks phone, password and code in that order, then passes them to
 * Api.fetchRecord. The timer is cancelled in onDestroy, so its callbacks stop touching this
 * activity's button.
 */
package com.selvabex.osce.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvabex.osce.Base.BaseActivity;
import com.selvabex.osce.Beans.BaseBean;
import com.selvabex.osce.R;
import com.selvabex.osce.api.Api;
import com.selvabex.osce.application.MyApplication;
import com.selvabex.osce.network.callback.MessageFinishCallback;

public class EditPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText phoneField;
	private EditText passwordField;
	private EditText codeField;
	private Button getCodeButton;

	/**
	 * One timer serves every code request. The button is disabled while it runs and is re-enabled
	 * only in onFinish, so start is not called again mid-countdown.
	 */
	private CountDownTimerHelper countDownTimer = new CountDownTimerHelper(60000, 1000);//60s with 1s interval

	public static void start(Context context) {
		Intent intent = new Intent(context, EditPhoneActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_phone);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the onTick and onFinish calls that would otherwise keep writing to
		// the button after the activity is destroyed.
		countDownTimer.cancel();
		super.onDestroy();
	}

	private void initViews() {

		super.setTitleBar("更换手机", "提交", -1, -1, 0, 0);
		findViewById(R.id.bg1).setBackgroundColor(0xffffffff);
		phoneField = (EditText) findViewById(R.id.editText_tel);
		codeField = (EditText) findViewById(R.id.editText_code);
		passwordField = (EditText) findViewById(R.id.editText_password);
		getCodeButton = (Button) findViewById(R.id.btn_getCode);
		titleRightButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

		// Prefills the field with the stored phone, so the user edits the current number.
		phoneField.setText(MyApplication.getInstance().getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_getCode:
				String telgetCode = phoneField.getText().toString().trim();
				if (telgetCode.length() == 0) {
					showToast("请输入手机号");
				} else {
					// Only the length is checked: any 11-character trimmed text passes, whatever
					// its characters.
					if (telgetCode.length() != 11) {
						showToast("请输入手机号");
					} else {
						startCountdown(telgetCode);
					}
				}

				break;

			case R.id.btn_title_right:
				phoneField.getText().toString().trim();
				String tel = phoneField.getText().toString().trim();
				String password = passwordField.getText().toString().trim();
				String code = codeField.getText().toString().trim();
				// Checks run in a fixed order: phone, password length, then code. The first
				// failure shows its toast and ends the tap, so one tap shows at most one message.
				if (tel.length() == 0) {
					showToast("请输入手机号");
				} else {
					if (tel.length() != 11) {
						showToast("请输入正确的手机号");
					} else {

						if (password.length() == 0) {
							showToast("请输入密码");
						} else {
							// Accepts 6 to 16 characters after trim. For example, 5 or 17
							// characters stop here, while 6 or 16 go on to the code check.
							if (password.length() < 6 || password.length() > 16) {
								showToast("密码应为6");
							} else {
								if (code.length() == 0) {
									showToast("请输入验证码");
								} else {
									submitPhoneChange(tel, code, password);
								}
							}

						}

					}
				}

				break;

		}
	}

	private void submitPhoneChange(String tel, String code, String password) {
		Api.fetchRecord(tel, code, password, new MessageFinishCallback(this) {
			@Override
			public void onSuccess(BaseBean bean) {
				// A bean reporting success shows a toast and closes the screen. Any other bean
				// does nothing here, so the user's input stays on screen.
				if (bean.isSuccess()) {
					showToast("修改成功");
					finishWithSlideBack();
				}
			}
		});
	}

	private void startCountdown(String phone) {
		// Disabled before the timer starts, so a second tap during the countdown cannot start it
		// again.
		getCodeButton.setEnabled(false);
		countDownTimer.start();
	}

	class CountDownTimerHelper extends CountDownTimer {

		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public CountDownTimerHelper(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setEnabled(true);
			getCodeButton.setText("重新获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: 59400 ms left gives 59, and 9500 ms gives 9. Both
			// branches format the text the same way.
			long sec = millisUntilFinished / 1000;
			if (sec < 10) {
				getCodeButton.setText("请等待" + "(" + sec + ")");
			} else {
				getCodeButton.setText("请等待" + "(" + sec + ")");
			}
		}
	}
}
