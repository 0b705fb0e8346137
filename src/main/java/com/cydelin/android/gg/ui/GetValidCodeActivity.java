/*
 * Verifies the user's phone with an SMS code before a password reset. Tapping the code link checks
 * the phone number and builds a confirm dialog. requestValidCode sends the code request through
 * HttpApi.sendValidCode, and startCountDown runs a 60-second timer. The next button sends the
 * typed code with the phone number to HttpApi.checkValidCode. An SmsReceiver registered in
 * onCreate passes incoming messages to SmsCodeHandler and is unregistered in onDestroy, where the
 * timer is also cancelled.
 */
package com.cydelin.android.gg.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.service.SmsReceiver;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * 忘记密码Activity
 */
public class GetValidCodeActivity extends BaseActivity implements View.OnClickListener {
	private Button nextButton;
	private TextView mobileTip;
	TextView timerText;
	EditText phoneInput;
	EditText codeInput;
	TextView getCodeText;
	private String validCode;
	/**
	 * phoneNumber is the number checked on the code tap and used for sending and in the dialog;
	 * inputPhone is read again from the field when verifying, so the two can differ if the field
	 * was edited in between.
	 */
	String phoneNumber;
	private ValidCodeTimer countDownTimer;
	String inputPhone;
	private SmsReceiver smsReceiver;
	private Handler smsHandler;

	private void initViews() {
		getCodeText = (TextView) findViewById(R.id.tv_validcode);
		getCodeText.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);
		phoneInput = (EditText) findViewById(R.id.edit_phonenum);
		mobileTip = (TextView) findViewById(R.id.login_validcode_mobileTip);
		mobileTip.setText("我们会向您的手机发送验证码验证您的身份");
		timerText = (TextView) findViewById(R.id.tv_validcode_timer);
		codeInput = (EditText) findViewById(R.id.edit_validcode);
		// The saved mobile number fills the field only if it passes StrUtil.isMobileNo, with the
		// cursor placed at its end.
		String mobile = GGApplication.getInstance().getSavedMobile();
		if (!StrUtil.isEmpty(mobile) && StrUtil.isMobileNo(mobile)) {
			phoneInput.setText(mobile);
			phoneInput.setSelection(mobile.length());
		}
		AppUtil.hideSoftInput(phoneInput);
	}

	private void showConfirmDialog() {
		String title = ResUtil.getString(R.string.validcode_check_title);
		// The message is formatted with phoneNumber, so that field must be set first, as onClick
		// does.
		String message = String.format(ResUtil.getString(R.string.validcode_check_message), phoneNumber);
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleText(title);
		dialog.setMessageText(message);
		dialog.setNegativeButton("取消", new CancelClickListener2(this, dialog));
		dialog.setPositiveButton("确定", new ConfirmClickListener2(this, dialog));
	}

	/**
	 * 请求验证码API
	 */
	final void requestValidCode() {
		showProgress();
		// "002" is passed unchanged as the second argument to sendValidCode.
		HttpApi.sendValidCode(phoneNumber, "002", new ValidCodeCallback(this));
	}
	/**
	 * 验证验证码是否正确 
	 */
	private void verifyCode() {
		validCode = codeInput.getText().toString().trim();
		// An empty code shows a toast and sends nothing.
		if (StrUtil.isEmpty(validCode)) {
			showToast(R.string.toast_input_valid);
		} else {
			AppUtil.hideSoftInput( codeInput);
			showProgress();
			inputPhone = phoneInput.getText().toString().trim();
			HttpApi.checkValidCode(inputPhone, validCode, new VerifyCodeCallback(this));
		}
	}
	/**
	 * 开始倒计时
	 */
	final void startCountDown() {
		// The timer is built once and restarted on later calls: 60000 ms in 1000 ms steps gives 60
		// ticks.
		if (countDownTimer == null) {
			countDownTimer = new ValidCodeTimer(this, 60000, 1000);
		}
		countDownTimer.start();
	}
	@Override
	public void setupTitleBar() {
		setTitleText("忘记密码");
		setRightVisibility(View.GONE);
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
	}
	@Override
	public void onTitleRightClick() {
	}
	@Override
	public void exitActivity() {
		GGApplication.getInstance().removeActivity(GetValidCodeActivity.this);
		finish();
	}
	@Override
	public void onBackPressed() {
		GGApplication.getInstance().removeActivity(GetValidCodeActivity.this);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.login_validcode);
		initViews();
		smsHandler = new SmsCodeHandler(this);
		smsReceiver = new SmsReceiver(smsHandler);
		// Registered here and unregistered in onDestroy; the two calls must stay paired, since
		// unregistering a receiver that was never registered throws.
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks from reaching a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		unregisterReceiver(smsReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_validcode:
			phoneNumber = phoneInput.getText().toString().trim();
			// An empty number and one that fails isMobileNo each get their own toast; only a valid
			// number hides the keyboard and builds the dialog.
			if (StrUtil.isEmpty(phoneNumber)) {
				showToast(R.string.toast_input_phonenum);
			} else if (!StrUtil.isMobileNo(phoneNumber)) {
				showToast(R.string.toast_phonenum_error);
			} else {
				AppUtil.hideSoftInput(phoneInput);
				showConfirmDialog();
			}
			break;
		case R.id.button_next:
			verifyCode();
			break;
		}
	}
}
