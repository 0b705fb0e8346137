/*
 * Lets the signed-in user change their password. onCreate sets the layout and binds the four
 * inputs, filling the account field from the application-wide account. Tapping the title bar's
 * right text calls submitPassword. That method trims the three password fields and checks them in
 * a fixed order, stopping at the first failure with a toast. Only when every check passes does it
 * hide the keyboard, show loading and send the passwords to HttpApi.setPassword with a listener
 * that holds this activity.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.gg.http.HttpApi;

public class SetPasswordActivity extends TitleBarActivity {

    private EditText codeInput;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private String oldPassword;
    String newPassword;
    private String confirmPassword;

    private void bindViews() {
        codeInput = ((EditText) findViewById(R.id.userCode));
        oldPasswordInput = (EditText) findViewById(R.id.input_old_password);
        newPasswordInput = (EditText) findViewById(R.id.input_password);
        confirmPasswordInput = (EditText) findViewById(R.id.input_password_twice);
        codeInput.setText(GGApplication.getInstance().getUserAccount());
    }

    /**
     * The checks run in order and only the first failing one shows a toast. Trimming makes
     * whitespace-only input count as empty, and it also drops trailing spaces before the match.
     * Example: new "a1b2" and confirm "a1b2 " both trim to "a1b2", so they match and go on to the
     * isNumberLetter check.
     */
    private void submitPassword() {
        oldPassword = oldPasswordInput.getText().toString().trim();
        newPassword = newPasswordInput.getText().toString().trim();
        confirmPassword = confirmPasswordInput.getText().toString().trim();
        if (StrUtil.isEmpty(oldPassword)) {
            showToast(R.string.toast_input_oldpassword);
        } else if (StrUtil.isEmpty(newPassword)) {
            showToast(R.string.toast_input_oldpassword);
        } else if (StrUtil.isEmpty(confirmPassword)) {
            showToast(R.string.toast_check_password);
        } else if (!newPassword.equals(confirmPassword)) {
            showToast(R.string.toast_input_samepassword);
        } else if (!StrUtil.isNumberLetter(newPassword)) {
            showToast(R.string.toast_password_limit);
        }else {
            AppUtil.hideSoftInput(confirmPasswordInput);
            showLoading();
            // The new password is passed first and the old one second, which is the argument order
            // setPassword takes.
            HttpApi.setPassword(newPassword, oldPassword, new SetPasswordResponseListener(this));
        }
    }

    @Override
    public void initTitle() {
        setTitleText("设置约逛密码");
        setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightText("保存");
        setRightTextColor(ResUtil.getColor(R.color.color_blue));

    }

    @Override
    public void onRightClick() {
        submitPassword();
    }

    /**
     * Back closes the screen directly with finish instead of going through the base class.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_set_password);
        bindViews();
    }
}
