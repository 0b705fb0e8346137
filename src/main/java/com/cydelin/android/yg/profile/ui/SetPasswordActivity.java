/*
 * Lets the user change their password from a form that shows their user code. The title bar's
 * right-hand "save" text calls modifyPasswordAction. That method reads and trims the three
 * password fields and checks them in order, showing a toast for the first rule that fails. Only
 * when all pass does it hide the keyboard, show progress and send the change through
 * GGHttpApi.modifyPassword. Every callback closes the progress dialog, and success also stores an
 * MD5 hash of the new password in SettingHelper.
 */
package com.cydelin.android.yg.profile.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.MD5;
import com.cydelin.android.utils.SettingHelper;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.http.GGHttpApi;

public class SetPasswordActivity extends BaseActivity {
    /**
     * Filled from the inputs on each save attempt. The success callback later reads newPassword
     * from here.
     */
    private String newPasswordTwice;
    private String newPassword;
    private String oldPassword;
    private EditText input_usercode;
    private EditText input_old_password;
    private EditText input_password;
    private EditText input_passwordTwice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_set_password);
        initView();
    }

    private void initView() {
        input_usercode = (EditText)findViewById(R.id.userCode);
        input_old_password = (EditText)findViewById(R.id.input_old_password);
        input_password = (EditText)findViewById(R.id.input_password);
        input_passwordTwice = (EditText)findViewById(R.id.input_password_twice);
        // The user code is shown for reference only and is never read back when the password is
        // changed.
        input_usercode.setText(GGApplication.getInstance().getUserCode());

    }

    private void modifyPasswordAction(){

        oldPassword = input_old_password.getText().toString().trim();

        newPassword = input_password.getText().toString().trim();

        newPasswordTwice = input_passwordTwice.getText().toString().trim();

        // Checks run in this order: old password present, new password present, confirmation
        // present, both new entries equal, and then StrUtil.isNumberLetter on the new password.
        // Only the first failure is reported.
        if(StrUtil.isEmpty(oldPassword)){
            showShortToast(R.string.toast_input_oldpassword);
        }else if(StrUtil.isEmpty(newPassword)){
            showShortToast(R.string.toast_input_newpassword);
        }else if(StrUtil.isEmpty(newPasswordTwice)){
            showShortToast(R.string.toast_check_password);
        }else if(!newPassword.equals(newPasswordTwice)){
            showShortToast(R.string.toast_input_samepassword);
        }else if(!StrUtil.isNumberLetter(newPassword)) {
        	showShortToast(R.string.toast_password_limit);
        }else {

            AppUtil.hideSoftKeyboard(input_passwordTwice);

            showProgressDialog();

            // The new password is passed before the old one, matching modifyPassword's parameter
            // order.
            GGHttpApi.modifyPassword(newPassword,oldPassword , new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    showShortToast("密码设置成功!");
                    // Stores the MD5 hash of the new password under "user_password_key", replacing
                    // any value saved before. The activity stays open after success.
                    SettingHelper.setEditor(getApplicationContext(),"user_password_key", MD5.encode(newPassword));
                }

                @Override
                public void onFailure(String reason, Exception e) {
                    closeProgressDialog();
                    // Failure and error show the reason string from the server layer as the toast
                    // text.
                    showShortToast(reason);
                }

                @Override
                public void onError(String reason, Exception e) {
                    closeProgressDialog();
                    showShortToast(reason);
                }

                @Override
                public void onProgress(int progress, int totalSize) {

                }
            });
        }

    }



    @Override
    public void onBackPressed(){
        // Finishes directly without calling super.onBackPressed.
        finish();
    }
    @Override
    public void initTitleBar() {
        setTitle("设置约逛密码");

        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightText("保存");
        setRightTextColor(res.getColor(R.color.color_blue));
    }

    @Override
    public void onRightClick() {
            modifyPasswordAction();
    }
}
