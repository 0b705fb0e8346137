/*
 * Final step of a password reset: it takes the verification code and phone number passed in the
 * launching Intent, checks the two typed passwords, and sends them to GGHttpApi.resetPassword. The
 * checks run in a fixed order: empty first entry, empty second entry, mismatch, then
 * StrUtil.isNumberLetter, and each click shows at most one toast. On success the login screen is
 * opened through GGApplication. On failure or error the server's message is shown as a toast and
 * the user stays on this screen. The back key and the title-bar left button also go to login and
 * finish this activity.
 */
package com.cydelin.android.yg.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

/**
 * 修改密码
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

	private String newPassword;
	private String newPasswordTwice;
	
	private Button button_modify;
	private EditText input_password;
	private EditText input_passwordTwice;
	private String code;
    private String phoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.login_modify_password);
		initView();
	}
	
	private void initView() {
		button_modify=(Button)findViewById(R.id.button_modify);
		button_modify.setOnClickListener(this);
		
		input_password=(EditText)findViewById(R.id.input_password);
		input_passwordTwice=(EditText)findViewById(R.id.input_password_twice);
		
		// These are the extras that GetValidCodeActivity puts on the Intent under the keys "code"
		// and "mPhoneNum". They are read once here and passed unchanged to resetPassword.
		code = getIntent().getStringExtra("code");
        phoneNum = getIntent().getStringExtra("mPhoneNum");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_modify:
			modifyPasswordAction();
			break;
		default:
			break;
		}
	}
	
	private void modifyPasswordAction(){
		// Both entries are trimmed before they are compared and sent, so "ab12 " and "ab12" count
		// as the same password.
		newPassword=input_password.getText().toString().trim();
		newPasswordTwice=input_passwordTwice.getText().toString().trim();
		if (StrUtil.isEmpty(newPassword)) {
			showShortToast(R.string.toast_input_newpassword);
		} else if (StrUtil.isEmpty(newPasswordTwice)) {
			showShortToast(R.string.toast_check_password);
		} else if (!newPassword.equals(newPasswordTwice)) {
			showShortToast(R.string.toast_input_samepassword);
        } else if (StrUtil.isNumberLetter(newPassword)) {
            AppUtil.hideSoftKeyboard(input_passwordTwice);

            // The progress dialog is closed in the success, failure and error callbacks, but not
            // in onProgress, which is empty.
            showProgressDialog();
            GGHttpApi.resetPassword(phoneNum,code,newPassword,new ClientCallback(){

                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    GGApplication.getInstance().startLoginAct(ForgetPasswordActivity.this);
                }

                @Override
                public void onFailure(String error, Exception e) {
                    closeProgressDialog();
                    showShortToast(error);
                }

                @Override
                public void onError(String error, Exception e) {
                    closeProgressDialog();
                    showShortToast(error);
                }

                @Override
                public void onProgress(int progress, int max) {

                }
            });
        }else{
            showShortToast(R.string.toast_password_limit);
        }
	}

	@Override
	public void onBackPressed() {
		// Back goes to the login screen, not to the code screen, and then finishes this activity.
		GGApplication.getInstance().startLoginAct(this);
		this.finish();
	}
	@Override
	public void initTitleBar() {
		setTitle("重置密码");
		setRightTextVisible(View.GONE);
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
	}
	@Override
	public void onLeftClick() {
		GGApplication.getInstance().startLoginAct(this);
		this.finish();
	}
	@Override
	public void onRightClick() {
	}

}
