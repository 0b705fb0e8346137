/*
 * Phone-number login screen: it checks the typed account and password, calls GGHttpApi.login, then
 * logs into the IM SDK through hxSDKHelper with the returned user data. Credentials are saved and
 * the main screen opened only after both logins succeed. Both onCreate and onNewIntent run
 * initView and then handlerIntent, so each delivered intent prefills the saved account again and
 * may show the forced-logout dialog.
 */
package com.cydelin.android.yg.login.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.BackgoundManager;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.bean.CustomResponse;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.PickerUtility;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.yg.http.GGHttpApi;

/**
 * 手机登录页面
 */
public class TelLoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText editPhoneNum;
	private EditText editPassword;
	private TextView forgetpassrod;
	private Button button_login;
	/**
	 * Captured in loginAction and read again inside the asynchronous success callback when the
	 * credentials are saved.
	 */
	private String userAccount;
	private String userPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.login_tel);
		initView();
		handlerIntent(getIntent());
	}

	private void handlerIntent(Intent newIntent) {
		// A missing "obj" extra means false, so no dialog is built. A missing "extra" is 0, which
		// takes the default message. Notifications are cleared on every call.
		boolean logout = newIntent.getBooleanExtra("obj", false);
		int extra = newIntent.getIntExtra("extra", 0);
		if (logout) {
			showLogoutForcedDialog(extra);
		}
		NotificationUtil.clear(this);
	}

	private void showLogoutForcedDialog(int code) {
		final XAlertDialog dialog = new XAlertDialog(this);
		String msg;
		// Code 17003 selects the expired-login message. 0 or any other value selects the
		// logged-in-elsewhere message.
		switch (code) {
		case 17003:
			msg = "您的登录信息已过期，需要重新登录验证！";
			break;
		default:
			msg = "您的约逛账户在其他设备登录,你将被迫下线！";
			break;
		}
		dialog.setMessage(msg);
		dialog.setNegativeButton("知道了", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Re-binds the views and reapplies the account prefill before the new intent is handled.
		initView();
		handlerIntent(newIntent);
	}

	private void initView() {
		button_login = (Button) this.findViewById(R.id.button_login);
		button_login.setOnClickListener(this);
		editPhoneNum = (EditText) this.findViewById(R.id.edit_phonenum);
		String account = GGApplication.getInstance().getLoginAccount();
		// When an account is saved, the field is filled with the cursor at its end, and the same
		// check at the focus step sends focus to the password.
		if (!StrUtil.isEmpty(account)) {
			editPhoneNum.setText(account);
			editPhoneNum.setSelection(account.length());
		}
		editPassword = (EditText) this.findViewById(R.id.edit_password);
		forgetpassrod = (TextView) this.findViewById(R.id.tv_forgetpassrod);
		forgetpassrod.setOnClickListener(this);
		editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// The keyboard-height measurement runs 300 ms after the password field gains
					// focus, not at the moment of focus.
					editPassword.postDelayed(new Runnable() {
						@Override
						public void run() {
							PickerUtility.getKeyboardHeight(TelLoginActivity.this);
						}
					}, 300);
				}
			}
		});
		if (!StrUtil.isEmpty(account)) {
			editPassword.requestFocus();
		} else {
			editPhoneNum.requestFocus();
		}
		// res comes from BaseActivity; the soft input is toggled only when the hard keyboard is
		// reported hidden.
		Configuration mConfiguration = res.getConfiguration(); // 获取设置的配置信息
		int keyboardHidden = mConfiguration.hardKeyboardHidden;
		if (keyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time the screen returns to the foreground, so the password must be typed again
		// while the account stays.
		editPassword.setText("");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_login:
			loginAction();
			break;
		case R.id.tv_forgetpassrod:
			GGApplication.getInstance().startGetValidCodeAct(this);
			finish();
			break;
		}
	}

	private void loginAction() {
		// Both values are trimmed, so a whitespace-only password counts as empty. The checks run
		// in order: empty account, mobile-number format, empty password. The first failure shows a
		// toast and sends nothing.
		userAccount = editPhoneNum.getText().toString().trim();
		userPassword = editPassword.getText().toString().trim();
		if (StrUtil.isEmpty(userAccount)) {
			showShortToast(R.string.toast_login_phonenum);
		} else if (!StrUtil.isMobileNo(userAccount)) {
			showShortToast(R.string.toast_phonenum_error);
		} else if (StrUtil.isEmpty(userPassword)) {
			showShortToast(R.string.toast_login_password);
		} else {
			AppUtil.hideSoftKeyboard(editPassword);
			showProgressDialog();
			GGHttpApi.login(userAccount, userPassword, new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					if (data != null) {
						final CustomResponse registerdata = (CustomResponse) data;
						// The server payload is parsed into UserInfo, whose user code and
						// reference id become the IM login credentials.
						final UserInfo userinfo = JSON
								.parseObject(registerdata.getObject(), UserInfo.class);
						GGApplication.getInstance().hxSDKHelper.login(userinfo.getUserCode(), userinfo.getRefrenceId(), new EMCallBack() {
							@Override
							public void onSuccess() {
								closeProgressDialog();
								// The IM callback's UI work is posted with runOnUiThread. Account,
								// password and the raw payload are stored only at this point.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										GGApplication.getInstance().saveUserInfo(userAccount, userPassword,
												registerdata.getObject().toString());

										int picSize = GGApplication.getInstance().getPicSize(TelLoginActivity.this);
										GGApplication.getInstance().savePicSize(picSize);
										BackgoundManager.firstSaveMe(TelLoginActivity.this);
										GGApplication.getInstance().startMainActTab3(TelLoginActivity.this);
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {

							}

							@Override
							public void onError(int code, String error) {
								// On IM failure the user stays on this screen and nothing is
								// saved.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										closeProgressDialog();
										showShortToast(getString(com.cydelin.android.ge.R.string.toast_hxServer_error));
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
	public void onBackPressed() {
		// Back sends the task to the background instead of finishing the activity.
		moveTaskToBack(true);
	}

	@Override
	public void initTitleBar() {
		setTitle("登录");
		setLeftTextVisible(View.GONE);
		// Tapping this right title text calls onRightClick, which opens registration.
		setRightText("免费注册");
		setRightTextColor(res.getColor(R.color.color_blue));
	}

	@Override
	public void onLeftClick() {

	}

	@Override
	public void onRightClick() {
		GGApplication.getInstance().startRegisterAct(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
