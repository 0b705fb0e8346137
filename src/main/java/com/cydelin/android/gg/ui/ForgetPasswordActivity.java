/*
 * Lets the user set a new password after phone verification. The phone number and verification
 * code arrive as intent extras. The button checks both password fields, then sends all three
 * values to HttpApi.resetPassword, whose result goes to ModifyPasswordCallback.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * 重置密码Activity
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button modifyButton;
    private String password;
    private String passwordConfirm;
    private String phoneNum;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private String code;

    private void initViews() {
        modifyButton = (Button) findViewById(R.id.button_modify);
        modifyButton.setOnClickListener(this);
        passwordInput = (EditText) findViewById(R.id.input_password);
        passwordConfirmInput = (EditText) findViewById(R.id.input_password_twice);
        // code and mPhoneNum are taken from the intent that opened this screen; they are not
        // checked here and are sent as they are.
        code = getIntent().getStringExtra("code");
        phoneNum = getIntent().getStringExtra("mPhoneNum");
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        // Both inputs are trimmed, so surrounding spaces neither count toward a match nor reach
        // the server.
        password = passwordInput.getText().toString().trim();
        passwordConfirm = passwordConfirmInput.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, mismatch, then the StrUtil.isNumberLetter rule; only when all of them pass
        // is the request sent.
        if (StrUtil.isEmpty(password)) {
            showToast(R.string.toast_input_newpassword);
        } else if (StrUtil.isEmpty(passwordConfirm)) {
            showToast(R.string.toast_check_password);
        } else if (!password.equals(passwordConfirm)) {
            showToast(R.string.toast_input_samepassword);
        } else if (!StrUtil.isNumberLetter(password)) {
            showToast(R.string.toast_password_limit);
        } else {
            // The keyboard is hidden and the progress indicator shown before the request; closing
            // the indicator is left to the callback.
            AppUtil.hideSoftInput(passwordConfirmInput);
            showProgress();
            HttpApi.resetPassword(phoneNum, code, password, new ModifyPasswordCallback(this));
        }
    }

    @Override
    public void setupTitleBar() {
        setTitleText("重置密码");
        setRightVisibility(View.GONE);
        setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void exitActivity() {
        // Removes the activity from the application's activity list before finishing, the same as
        // the back key below.
        GGApplication.getInstance().removeActivity(ForgetPasswordActivity.this);
        finish();
    }

    @Override
    public void onBackPressed() {
        GGApplication.getInstance().removeActivity(ForgetPasswordActivity.this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.login_modify_password);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // The modify button is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.button_modify:
                submitNewPassword();
                break;
        }
    }
}
