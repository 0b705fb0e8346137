/*
 * Changes the signed-in account's mobile number after SMS code verification. Tapping the code link
 * checks the typed number and builds a confirm dialog. requestValidCode asks the server for a code
 * and startCountDown runs the resend timer, while the submit button sends number and code through
 * HttpApi.modifyMobile. Dialog listeners, HTTP callbacks, the SMS handler and the timer are
 * separate objects, each given this activity; requestValidCode and startCountDown are
 * package-visible rather than private. The SMS receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.cydelin.android.gg.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.service.SmsReceiver;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * 更换账户手机号
 */
public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener {

    EditText phoneEdit, codeEdit;

    private Button nextButton;


    /**
     * Last number read from the phone field. onClick and submitPhoneAndCode overwrite it, and the
     * dialog text and requestValidCode use whatever value it holds at that moment.
     */
    String phoneNumber;

    private String validCode;

    private TextView mobileTip;

    TextView timerText;
    TextView getCodeText;
    private ValidCodeTimer countDownTimer;// 定义CountDownTimer

    private Handler smsHandler;// 获取短信的handler
    private SmsReceiver smsReceiver;// 广播接收

    ContactDao contactDao;
    MContact contact;


    private void initViews() {
        getCodeText = (TextView) findViewById(R.id.tv_validcode);
        getCodeText.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.button_next);
        nextButton.setOnClickListener(this);

        nextButton.setText("提交");


        phoneEdit = (EditText) findViewById(R.id.edit_phonenum);


        mobileTip = (TextView) findViewById(R.id.login_validcode_mobileTip);
        // Shows the number currently on the account, taken from the application instance.
        mobileTip.setText("更换手机后，下次登录可使用新的手机号登录。当前手机号：" + GGApplication.getInstance().getMobile());

        timerText = (TextView) findViewById(R.id.tv_validcode_timer);
        codeEdit = (EditText) findViewById(R.id.edit_validcode);


    }

    /**
     * 弹出对话框，确认号码
     */
    private void showValidCodeDialog() {
        String title = ResUtil.getString(R.string.validcode_check_title);
        // The message template receives the number as its format argument.
        String msg = String.format(ResUtil.getString(R.string.validcode_check_message), phoneNumber);
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // Each button listener is given both this activity and the dialog.
        dialog.setNegativeButton("取消", new ValidCodeCancelListener(this, dialog));
        dialog.setPositiveButton("确定", new ValidCodeConfirmListener(this, dialog));
    }


    /******************
     * 和服务器通信交互
     *******************/

    /**
     * 发送获取验证码的请求
     */
    final void requestValidCode() {
        // The loading indicator is shown before the asynchronous request; ValidCodeCallback holds
        // this activity to handle the reply.
        showLoading();
        HttpApi.getValidCode(phoneNumber, new ValidCodeCallback(this));
    }

    /**
     * 提交新手机号和验证码
     */
    private void submitPhoneAndCode() {
        phoneNumber = phoneEdit.getText().toString().trim();
        validCode = codeEdit.getText().toString().trim();
        // Only emptiness is checked here; the mobile-number format check runs when a code is
        // requested in onClick.
        if (StrUtil.isEmpty(phoneNumber)) {
            showToast(R.string.toast_input_phonenum);
            return;
        }
        if (StrUtil.isEmpty(validCode)) {
            showToast(R.string.toast_input_valid);
        } else {
            AppUtil.hideSoftInput(codeEdit);// 关闭软键盘
            showLoading();
            HttpApi.modifyMobile(phoneNumber, validCode, new ModifyMobileCallback(this));
        }
    }

    /**
     * 开始倒数计时
     */
    final void startCountDown() {
        // The timer is built once and reused, so a later call restarts the same object: 60 * 1000
        // = 60000 ms in all, with 1000 ms ticks.
        if (countDownTimer == null) {
            countDownTimer = new ValidCodeTimer(this, 60 * 1000, 1000);
        }
        countDownTimer.start();
    }


    @Override
    public void showTitleBar() {
        this.setTitleText("更换手机号");
        this.setRightButtonVisibility(View.GONE);
        this.setLeftButtonDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_validcode:
                phoneNumber = phoneEdit.getText().toString().trim();
                if (StrUtil.isEmpty(phoneNumber)) {
                    showToast(R.string.toast_input_phonenum);
                    return;
                }
                // The number must pass both the empty check and StrUtil.isMobileNo before the
                // confirm dialog is built.
                if (!StrUtil.isMobileNo(phoneNumber)) {
                    showToast(R.string.toast_phonenum_error);
                    return;
                }

                AppUtil.hideSoftInput(phoneEdit);// 关闭软键盘

                showValidCodeDialog();
                break;
            case R.id.button_next:
                submitPhoneAndCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.login_validcode);
        initViews();
        contactDao = new ContactDao(GGApplication.getInstance());
        contact = contactDao.getCurrentContact();

        //接收短信
        smsHandler = new SmsHandler(this);
        // SmsHandler gets this activity and the receiver gets the handler, so SMS_RECEIVED
        // broadcasts are passed on through the handler while the activity lives.
        smsReceiver = new SmsReceiver(smsHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        this.registerReceiver(smsReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a countdown was started; cancelling it stops further ticks once
        // the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // This pairs with the registration in onCreate, which runs on every creation, so the
        // receiver is registered by the time this line runs.
        this.unregisterReceiver(smsReceiver);
    }


}
