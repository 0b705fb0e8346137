/*
 * Registration screen using an SMS verification code. validCodeAction checks the phone number with
 * the server, then requests a code and starts a 60-second countdown on the code button. An
 * SmsReceiver registered in onCreate hands incoming codes to a Handler that fills the code field.
 * registerAction validates every field and calls register; on success a dialog's button runs
 * loginAction, which repeats the HTTP-then-IM login of the login screen. A TextWatcher caps the
 * nickname through length and setName. The receiver and timer are released in onDestroy.
 */
package com.cydelin.android.yg.login.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.BackgoundManager;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.bean.CustomResponse;
import com.cydelin.android.ge.message.utils.TextSpanUtil;
import com.cydelin.android.io.StringUtils;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.service.SmsReceiver;

public class TelRegisterActivity extends BaseActivity implements View.OnClickListener , TextWatcher {
	private EditText edit_username;
	private TextView tv_validcode;
	private Button button_register;
	private EditText edit_phoneNum;
	private EditText edit_validCode;
	private EditText edit_passwrod;
	private TextView tvRule;

	private String username;
	private String phoneNum;
	private String validCode;
	private String userPassword;
	/**
	 * Never changed here, so every register call sends 3.
	 */
	private int userGender = 3;

	private Handler handler;
	private SmsReceiver smsReceiver;
	/**
	 * Created on the first successful code request and reused; it stays null if no code was ever
	 * sent.
	 */
	private MyCount mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.register_tel);
		initView();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// msg.obj must be a String; the code replaces the field's text and the cursor is
				// placed after it.
				String code = (String) msg.obj;
				edit_validCode.setText(code);
				edit_validCode.setSelection(code.length());
			}
		};

		// 注册短信变化监听
		smsReceiver = new SmsReceiver(handler);
		// Paired with unregisterReceiver in onDestroy; the receiver lives exactly as long as this
		// activity.
		registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(smsReceiver); // 注销短信监听
		if (mc != null) {
			mc.cancel();
		}
	}

	private void initView() {
		edit_username = (EditText) findViewById(R.id.edit_username);
		edit_username.addTextChangedListener(this);
		tv_validcode = (TextView) findViewById(R.id.tv_validcode);
		tv_validcode.setOnClickListener(this);
		button_register = (Button) findViewById(R.id.button_register);
		button_register.setOnClickListener(this);
		edit_phoneNum = (EditText) findViewById(R.id.edit_phonenum);
		edit_validCode = (EditText) findViewById(R.id.edit_validcode);
		edit_passwrod = (EditText) findViewById(R.id.edit_password);
		tvRule = (TextView) findViewById(R.id.tv_rule);
		// Colours the rule keyword blue inside the rule text; tapping the text opens the rule
		// page.
		TextSpanUtil.setTextColorTextView(tvRule, getString(R.string.gg_rule_after),
				getString(R.string.gg_rule_keyword), getResources().getColor(R.color.color_blue));
		tvRule.setOnClickListener(this);
	}

	public void validCodeAction() {
		phoneNum = edit_phoneNum.getText().toString().trim();
		if (StrUtil.isEmpty(phoneNum)) {
			showShortToast(R.string.toast_input_phonenum);
		} else if (!StrUtil.isMobileNo(phoneNum)) {
			showShortToast(R.string.toast_phonenum_error);
		} else {
			AppUtil.hideSoftKeyboard(edit_passwrod);
			showProgressDialog();
			// A code is requested only after checkPhoneNumber succeeds. A failure at either step
			// closes the progress dialog and toasts the message.
			GGHttpApi.checkPhoneNumber(phoneNum, new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					GGHttpApi.getVerificationCode(phoneNum, "001", new ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							closeProgressDialog();
							// The timer counts 60000 ms in 1000 ms ticks. Calling start on the
							// reused timer restarts the count.
							if (mc == null) {
								mc = new MyCount(60000, 1000);
							}
							mc.start();
							showShortToast(R.string.toast_valid_sended);
						}
						@Override
						public void onFailure(String message, Exception e) {
							closeProgressDialog();
							showShortToast(message);
						}
						@Override
						public void onError(String message, Exception e) {
							closeProgressDialog();
							showShortToast(message);
						}
						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}
					});
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {

				}
				@Override
				public void onFailure(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}
				@Override
				public void onError(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}
			});

		}
	}

	public void registerAction() {

		username = edit_username.getText().toString().trim();
		phoneNum = edit_phoneNum.getText().toString().trim();
		validCode = edit_validCode.getText().toString().trim();
		userPassword = edit_passwrod.getText().toString().trim();
		// The checks run in order: nickname, phone presence, phone format, code, password
		// presence, then isNumberLetter on the password. Only the first failure is toasted.
		if (StrUtil.isEmpty(username)) {
			showShortToast(R.string.toast_input_nickname);
		} else if (StrUtil.isEmpty(phoneNum)) {
			showShortToast(R.string.toast_input_phonenum);
		} else if (!StrUtil.isMobileNo(phoneNum)) {
			showShortToast(R.string.toast_phonenum_error);
		} else if (StrUtil.isEmpty(validCode)) {
			showShortToast("请输入验证码");
		} else if (StrUtil.isEmpty(userPassword)) {
			showShortToast(R.string.toast_input_password);
		} else if (!StrUtil.isNumberLetter(userPassword)) {
			showShortToast(R.string.toast_password_limit);
		} else {
			AppUtil.hideSoftKeyboard(edit_passwrod);
			showProgressDialog();
			GGHttpApi.register(phoneNum, validCode, userPassword, username, userGender, new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					closeProgressDialog();
					// The phone is stored as the login account, so the login screen later prefills
					// it.
					GGApplication.getInstance().saveLoginAccount(phoneNum);
					showSuccessDialog();
				}

				@Override
				public void onFailure(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}

				@Override
				public void onError(String message, Exception e) {
					closeProgressDialog();
					showShortToast(message);
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {

				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_validcode:
			validCodeAction();
			break;
		case R.id.button_register:
			registerAction();
			break;
		case R.id.tv_rule:
			GGApplication.getInstance().previewWebView(TelRegisterActivity.this, GGHttpApi.getRuleUrl(), true,
					getString(R.string.gg_rule_keyword));
			break;
		}
	}

	/**
	 * 显示注册成功后对话框
	 */
	private void showSuccessDialog() {
		final XAlertDialog ad = new XAlertDialog(this);
		ad.setTitle(phoneNum);
		ad.setMessage("此号码作为你的登录约逛账号，请务必牢记！");
		ad.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.dismiss();
				// Login starts only after the user confirms the dialog. It reuses phoneNum and
				// userPassword kept from registerAction.
				loginAction();
			}
		});
	}

	private void loginAction() {
		showProgressDialog();
		// Same two-step flow as the login screen. Here any failure also opens the login screen and
		// finishes this one, since the account already exists.
		GGHttpApi.login(phoneNum, userPassword, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				if (data != null) {
					final CustomResponse registerdata = (CustomResponse) data;
					final UserInfo userinfo = JSON
							.parseObject(registerdata.getObject(), UserInfo.class);
					GGApplication.getInstance().hxSDKHelper.login(userinfo.getUserCode(), userinfo.getRefrenceId(), new EMCallBack() {
						@Override
						public void onSuccess() {
							closeProgressDialog();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									GGApplication.getInstance().saveUserInfo(phoneNum, userPassword,
											registerdata.getObject().toString());

									int picSize = GGApplication.getInstance().getPicSize(TelRegisterActivity.this);
									GGApplication.getInstance().savePicSize(picSize);
									BackgoundManager.firstSaveMe(TelRegisterActivity.this);
									GGApplication.getInstance().startMainActTab3(TelRegisterActivity.this);
									// This screen is finished once the main screen has been
									// started.
									finish();
								}
							});
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String error) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									closeProgressDialog();
									showShortToast(getString(com.cydelin.android.ge.R.string.toast_hxServer_error));
									GGApplication.getInstance().startLoginAct(TelRegisterActivity.this);
									finish();
								}
							});
						}
					});
				}
			}
			@Override
			public void onFailure(String message, Exception e) {
				closeProgressDialog();
				showShortToast(message);
				GGApplication.getInstance().startLoginAct(TelRegisterActivity.this);
				finish();
			}
			@Override
			public void onError(String message, Exception e) {
				closeProgressDialog();
				showShortToast(message);
				GGApplication.getInstance().startLoginAct(TelRegisterActivity.this);
				finish();
			}
			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}
		});
	}

	@Override
	public void initTitleBar() {
		setTitle("注册");
		setLeftTextVisible(View.GONE);
		setRightText("登录");
		setRightTextColor(res.getColor(R.color.color_blue));
	}

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onRightClick() {
		AppUtil.hideSoftKeyboard(this.getWindow().getCurrentFocus());
		GGApplication.getInstance().startLoginAct(this);
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	// 获取图片大小
	public int getPicSize() {
		int pic_size = 0;
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		int density = metric.densityDpi;
		// Maps display density to a size class. For example, 120 dpi gives 1, 240 gives 3 and 320
		// gives 4.
		if (density < 160) {
			pic_size = 1;
		} else if (density >= 160 && density < 240) {
			pic_size = 2;
		} else if (density >= 240 && density < 320) {
			pic_size = 3;
		} else {
			pic_size = 4;
		}
		return pic_size;
	}
	/**
	 * Used by setName: a result above 10 triggers truncation.
	 */
	private static final int MAX_LENGTH = 10;//最大长度，一个汉字计1，其他字符计0.5
	/**
	 * Set by length to the number of leading characters that fit within MAX_LENGTH. It is 0 for
	 * blank input.
	 */
	private int tempCount;//记录最后留下字符位置
	/**
	 * 计算名称长度，一个汉字长度为1，英文长度为0.5
	 * @param checkString 要计算的文本
	 * @return 向上取整后的长度
	 */
	public int length(String checkString) {

		double valueLength = 0;

		tempCount = 0 ;

		if (StringUtils.isNotBlank(checkString)) {
			// Characters in this range add 1 and all others add 0.5. The total is rounded up on
			// return.
			String chinese = "[\u0391-\uFFE5]";

			for (int i = 0; i < checkString.length(); i++) {
				String temp = checkString.substring(i, i + 1);

				// These checks re-pin the cut point at the char where the limit is reached or
				// first exceeded by half. For example, 22 ASCII letters give 11 with tempCount 20,
				// so 20 letters are kept.
				if(valueLength==MAX_LENGTH){

					tempCount = i ;

				}
				if(valueLength-0.5 == MAX_LENGTH) {

					tempCount = i - 1;

				}

				if (temp.matches(chinese)) {

					valueLength += 1;

				} else {

					valueLength += 0.5;

				}

				// 长度未超限时，当前字符之前的内容都可保留
				if (valueLength <= MAX_LENGTH) {
					tempCount = i + 1;
				}

			}

		}

		return (int)Math.ceil(valueLength);

	}

	private void setName() {
		Editable editable = edit_username.getText();
		int len = length(editable.toString());

		// Cuts the text to tempCount characters and restores the cursor, clamped to the new
		// length. The setText call re-enters onTextChanged, but the shortened text measures 10 or
		// less, so no second cut happens.
		if(len > MAX_LENGTH) {

			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			String newStr = str.substring(0,tempCount);
			edit_username.setText(newStr);
			editable = edit_username.getText();
			int newLen = editable.length();
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs on every edit, including pastes, so an over-long name is cut immediately.
		setName();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Re-enables the code button once the 60 seconds have run out.
			tv_validcode.setEnabled(true);
			tv_validcode.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps the button disabled while counting and shows the remaining time.
			tv_validcode.setEnabled(false);
			tv_validcode.setText(AppUtil.formatLongToTimeStr(millisUntilFinished) + "后重新获取");
		}

	}

}
