/*
 * Phone-and-password login screen. onCreate and onNewIntent both set up the views and then read
 * the intent. A kick-out flag in that intent shows a notice dialog, and the IM session is logged
 * out in every case. The login button checks both fields locally before HttpApi.login is called
 * with a LoginCallback. The password box is cleared on each resume, and Back sends the task to the
 * background.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.im.ImSession;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TelLoginActivity extends BaseActivity implements View.OnClickListener {

    String phoneNumber;
    String password;
    EditText passwordEdit;
    private EditText phoneEdit;
    private Button loginButton;
    private TextView forgetPasswordView;

    private void handleIntent(Intent intent) {
        // "obj" flags a forced logout and "extra" carries the error code that picks the dialog
        // text. They default to false and 0 when absent.
        boolean isKickout = intent.getBooleanExtra("obj", false); //被踢下线
        int errorcode = intent.getIntExtra("extra", 0);
        if (isKickout) {
            showKickoutDialog(errorcode);
        }
        // Runs whether or not the intent was a kick-out.
        ImSession.logout(this);
    }

    /**
     * Copies in 1024-byte chunks and closes both streams, including the caller's input stream.
     * Errors are printed and not rethrown, so a failed copy can leave a partial file and the
     * caller gets no signal.
     */
    public static void copyStreamToFile(InputStream inputStream, String filepath) {
        OutputStream outputStream = null;
        try {
            int len = 0;
            outputStream = new FileOutputStream(filepath);
            byte[] buffer = new byte[1024];
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();

                if (outputStream != null)
                    outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    private void initViews() {
        loginButton = (Button) findViewById(R.id.button_login);
        loginButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.edit_phonenum);
        // A saved phone number is filled in with the cursor at its end, and focus then goes to the
        // password box. With no saved number, focus starts on the phone box.
        String phonenum = GGApplication.getInstance().getLastPhoneNum();
        if (!StrUtil.isEmpty(phonenum)) {
            phoneEdit.setText(phonenum);
            phoneEdit.setSelection(phonenum.length());
        }
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forgetpassrod);
        forgetPasswordView.setOnClickListener(this);

        passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));
        if (!StrUtil.isEmpty(phonenum)) {
            passwordEdit.requestFocus();
        } else {
            phoneEdit.requestFocus();
        }

        Configuration cfg = resources.getConfiguration();
        // When the configuration reports the hardware keyboard hidden, the soft keyboard is
        // toggled with HIDE_NOT_ALWAYS.
        if (cfg.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void doLogin() {
        phoneNumber = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // Both fields are trimmed first, so spaces alone count as empty. The checks run in order:
        // empty phone, bad mobile format, then empty password. Only the first failure is shown,
        // and no request is sent.
        if (StrUtil.isEmpty(phoneNumber)) {
            showToastRes(R.string.toast_login_phonenum);
        } else if (!StrUtil.isMobileNo(phoneNumber)) {
            showToastRes(R.string.toast_phonenum_error);
        } else if (StrUtil.isEmpty(password)) {
            showToastRes(R.string.toast_login_password);
        } else {
            AppUtil.hideSoftInput(passwordEdit);
            showLoading();
            HttpApi.login(phoneNumber, password, new LoginCallback(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                doLogin();
                break;
            case R.id.tv_forgetpassrod:
                GGApplication.getInstance().toForgetPassword(this);
                // The screen closes after handing off to the forgot-password flow.
                finish();
                break;

            default:
                break;
        }
    }

    final void startValidateThread() {
        Thread thread = new ValidateThread(this);
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.login_tel);

        initViews();

        handleIntent(getIntent());

    }

    private void showKickoutDialog(int errorcode) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        String title;
        switch (errorcode) {
            // Code 17003 gets the login-expired message. Any other code, including 0 when the
            // extra is missing, gets the logged-in-elsewhere message.
            case 17003:
                title = "您的登陆信息已过期，需要重新登陆验证！";
                break;
            default:
                title = "您的约逛账户在其他设备登录,你将被迫下线！";
                break;
        }

        dialog.setMessage(title);
        dialog.setRightButton("知道了", new KnownClickListener(this, dialog));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets the new intent here, so the views are set up again and a kick-out
        // in the new intent still shows its dialog.
        initViews();
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The password never survives leaving and returning to the screen.
        passwordEdit.setText("");
    }

    @Override
    public void setupActionBar() {
        setTitleText("登录");
        setLeftVisibility(View.GONE);
        setRightText("免费注册");
        setRightTextColor(resources.getColor(R.color.color_blue));
    }

    @Override
    public void onRightClick() {
        GGApplication.getInstance().toRegister(this);
    }

    @Override
    public void onExtraSetup() {
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
