package com.cydelin.android.gg.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelin.android.common.TextUtil;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.service.SmsReceiver;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.gg.util.TextHelper;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class TelRegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    /**
     * Sent as the user type in every register call; nothing in this class changes it.
     */
    private int userType = 3;

    /**
     * Written by calcDisplayLength and read by trimNicknameLength, so it only holds for the text
     * most recently measured.
     */
    private int truncateIndex;

    private EditText nicknameEdit;
    private Button registerButton;
    private TextView ruleView;

    private String nickname;
    String phone;
    private EditText phoneEdit;
    private String validCode;
    EditText validCodeEdit;
    String password;
    private EditText passwordEdit;
    TextView validCodeButton;

    RegisterHelper helper;

    private SmsReceiver smsReceiver;
    private Handler smsHandler;

     private void initViews() {
        nicknameEdit = (EditText) findViewById(R.id.edit_username);
        nicknameEdit.addTextChangedListener(this);
        validCodeButton = (TextView) findViewById(R.id.tv_validcode);
        validCodeButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.button_register);
        registerButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.edit_phonenum);
        validCodeEdit = (EditText) findViewById(R.id.edit_validcode);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        ruleView = (TextView) findViewById(R.id.tv_rule);
        TextHelper.highlightKeyword(ruleView,
                getString(R.string.gg_rule_after),
                getString(R.string.gg_rule_keyword),
                getResources().getColor(R.color.color_blue));
        ruleView.setOnClickListener(this);
    }


    final void showPhoneConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText(phone);
        String msg = "此号码作为你的登录约逛账号，请务必牢记！";
        dialog.setMessage(msg);
        String cancelBtnName = "确定";
        dialog.setLeftButton(cancelBtnName, new ConfirmClickListener3(this, dialog));
    }

    final void requestRegisterCode() {
        showLoading();
        HttpApi.login(phone, password, new ValidCodeCallback2(this));
    }

    private void trimNicknameLength() {
        Editable s = nicknameEdit.getText();
        int len = calcDisplayLength(s.toString());
        // Example: 21 ASCII letters measure 10.5, which rounds up to 11, and truncateIndex is 20.
        // The text is cut to 20 letters, which measure exactly 10.
        if (len > 10) {
            int rollbackPosition = Selection.getSelectionEnd(s);
            String newText = s.toString();
            newText = newText.substring(0, truncateIndex);
            // setText fires onTextChanged again. The nested call measures the shortened text,
            // which is now within 10, so no second cut happens.
            nicknameEdit.setText(newText);

            Editable newEditable = nicknameEdit.getText();
            // The cursor goes back where it was, unless that position is now past the end, in
            // which case it moves to the end.
            if (rollbackPosition > newEditable.length()) {
                rollbackPosition = newEditable.length();
            }
            Selection.setSelection(newEditable, rollbackPosition);
        }
    }

    @Override
    public void setupActionBar() {
        setTitleText("注册");
        setLeftVisibility(View.GONE);
        setRightText("登录");
        setRightTextColor(resources.getColor(R.color.color_blue));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onRightClick() {
        AppUtil.hideSoftInput(getWindow().getCurrentFocus());
        GGApplication.getInstance().toLogin(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * phone is stored before validation, so showPhoneConfirmDialog later shows the last value
     * entered here.
     */
    public void requestValidCode() {
        phone = phoneEdit.getText().toString().trim();
        if (StrUtil.isEmpty(phone)) {
            showToastRes(R.string.toast_input_phonenum);
        } else if (!StrUtil.isMobileNo(phone)) {
            showToastRes(R.string.toast_phonenum_error);
        } else {
            AppUtil.hideSoftInput(passwordEdit);
            showLoading();
            HttpApi.sendValidCode(phone, new SendCodeCallback(this));
        }
    }

    @Override
    public void onExtraSetup() {
    }

    public void doRegister() {
        this.nickname = nicknameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        validCode = validCodeEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // Fields are trimmed and checked in order, and only the first failure is toasted. The
        // password must also pass StrUtil.isNumberLetter before any request is sent.
        if (StrUtil.isEmpty(nickname)) {
            showToastRes(R.string.toast_input_nickname);
        } else if (StrUtil.isEmpty(phone)) {
            showToastRes(R.string.toast_input_phonenum);
        } else if (!StrUtil.isMobileNo(phone)) {
            showToastRes(R.string.toast_phonenum_error);
        } else if (StrUtil.isEmpty(validCode)) {
            showToast("请输入验证码");
        } else if (StrUtil.isEmpty(password)) {
            showToastRes(R.string.toast_input_password);
        } else if (!StrUtil.isNumberLetter(password)) {
            showToastRes(R.string.toast_password_limit);
        } else {
            AppUtil.hideSoftInput(passwordEdit);
            showLoading();
            HttpApi.register(phone, validCode, password, nickname, userType, new RegisterCallback(this));
        }
    }

    /**
     * Counts a full-width character as 1 and any other as 0.5, and records the
     * index at which the text reaches a length of 10.
     */
    public int calcDisplayLength(String s) {
        double valueLength = 0;
        // Reset first, so a short or empty text leaves no index from an earlier call.
        truncateIndex = 0;
        if (!TextUtil.isNotEmpty(s)) {
            return 0;
        }
        String chinese = "[\u0391-\uffe5]";

        for (int i = 0; i < s.length(); i++) {
            String temp = s.substring(i, i + 1);
            // If the total before this character is exactly 10, the cut goes right before it.
            if (valueLength == 10) {
                truncateIndex = i;
            }
            // A total of 10.5 means the previous character crossed 10, so the cut goes before that
            // character.
            if (valueLength - 0.5 == 10) {
                truncateIndex = i - 1;
            }
            // Example: 19 ASCII letters reach 9.5. A full-width character at index 19 would make
            // 10.5, so the cut goes before it and keeps the 19 letters.
            if (valueLength == 9.5 && temp.matches(chinese)) {
                truncateIndex = i;
            }
            if (temp.matches(chinese)) {
                valueLength += 1;
            } else {
                valueLength += 0.5;
            }
        }
        // Rounded up, so a half unit counts: 10.5 becomes 11 and triggers a trim.
        return (int) Math.ceil(valueLength);
    }


    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_validcode:
                requestValidCode();
                break;
            case R.id.button_register:
                doRegister();
                break;
            case R.id.tv_rule:
                GGApplication.getInstance().openWeb(this, HttpApi.getRuleUrl(), true, getString(R.string.gg_rule_keyword));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.register_tel);

        initViews();

        smsHandler = new SmsHandler(this);
        // 注册广播监听系统的短信提醒
        smsReceiver = new SmsReceiver(smsHandler);
        // The handler is created first because the receiver is built around it. This registration
        // is paired with unregisterReceiver in onDestroy.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every nickname edit, including the one setText makes during a trim.
        trimNicknameLength();
    }
}
