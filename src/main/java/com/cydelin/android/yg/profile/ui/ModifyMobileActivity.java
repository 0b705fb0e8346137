/*
 * Changes the account's bound phone number. The user enters a new number and taps the code link.
 * After a format check and a confirmation dialog, the server checks the number and then sends a
 * verification code. A 60-second countdown then locks the number field and the code link. An SMS
 * receiver, registered for the screen's lifetime, fills the received code in through a Handler.
 * Submitting sends the number and code. On success the local contact, the saved login info, the
 * login account and the account-change flag are updated, and then BindMobileActivity is started.
 * The field newMobile is re-read from the input on both the code request and submit.
 */
package com.cydelin.android.yg.profile.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.service.SmsReceiver;

/**
 * 设置－－更换手机号
 */
public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 新的手机号码
     */
    private EditText editPhoneNum;
    /**
     * 验证码
     */
    private EditText input_validcode;
    /**
     * 获取验证码
     */
    private TextView tv_validcode;
    /**
     * 手机号码提示
     */
    private TextView tv_tip;
    /**
     * 验证码倒计时提示
     */
    private TextView tv_validcode_timer;
    /**
     * 提交
     */
    private Button button_next;
    /**
     * Created on the first code send and reused after that; it is cancelled in onDestroy.
     */
    private MyCount mc;
    private String newMobile;
    private String mValidCode;
    private MDao mDao;
    /**
     * The current user's own contact row from findMe, rewritten with the new number after a
     * successful submit.
     */
    private MContact me;
    private Handler handler;
    private SmsReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.login_validcode);
        initView();
        mDao = new MDao(GGApplication.getInstance());
        me = mDao.findMe();
        // Receives the code from SmsReceiver as msg.obj, a String. It writes the code into the
        // code field and puts the cursor after its last character.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String code = (String) msg.obj;
                input_validcode.setText(code);
                input_validcode.setSelection(code.length());
            }
        };
        smsReceiver = new SmsReceiver(this.handler);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        if (mc != null) {
            mc.cancel();
        }
    }

    private void initView() {
        tv_validcode = (TextView) findViewById(R.id.tv_validcode);
        tv_validcode.setOnClickListener(this);
        button_next = (Button) findViewById(R.id.button_next);
        button_next.setOnClickListener(this);
        button_next.setText("提交");

        editPhoneNum = (EditText) findViewById(R.id.edit_phonenum);
        tv_tip = (TextView) findViewById(R.id.login_validcode_mobileTip);
        tv_tip.setText("更换手机后，下次登录可使用新的手机号登录。当前手机号："
                + GGApplication.getInstance().getUserPhoneNum());

        tv_validcode_timer = (TextView) findViewById(R.id.tv_validcode_timer);
        input_validcode = (EditText) findViewById(R.id.edit_validcode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_validcode:
                // The number is trimmed and checked for empty first, then for format; only a valid
                // number opens the confirmation dialog.
                newMobile = editPhoneNum.getText().toString().trim();

                if (StrUtil.isEmpty(newMobile)) {
                    showShortToast(R.string.toast_input_phonenum);
                } else if (!StrUtil.isMobileNo(newMobile)) {
                    showShortToast(R.string.toast_phonenum_error);
                } else {
                    AppUtil.hideSoftKeyboard(editPhoneNum);
                    requestValidCodeDialog();
                }
                break;
            case R.id.button_next://提交
                submitAction();
                break;
        }
    }

    /**
     * 发送验证码dialog
     */
    private void requestValidCodeDialog() {
        // The confirmation text embeds the number that will receive the code.
        String title = res.getString(R.string.validcode_check_title);
        String message = String.format(res.getString(R.string.validcode_check_message), newMobile);

        final XAlertDialog ad = new XAlertDialog(this);
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        // Only confirming sends the code; cancelling just dismisses the dialog.
        ad.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
                sendValidCode();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendValidCode() {
        // One progress dialog covers both requests; every failure, error or final success path
        // closes it.
        showProgressDialog();

        // The code is requested only after the server accepts the number; a failure at either step
        // ends with a toast of the server message.
        GGHttpApi.checkPhoneNumber(newMobile, new ClientCallback() {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onSuccess(Object data) {
                GGHttpApi.getVerificationCode(newMobile, "003", new ClientCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        closeProgressDialog();
                        showShortToast(R.string.toast_valid_sended);
                        // The number is greyed out to show the code went to it, and the countdown
                        // locks editing.
                        editPhoneNum.setTextColor(res.getColor(R.color.color_font_999));
                        startValidCodeTimer();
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

    /**
     * 提交
     */
    private void submitAction() {
        newMobile = editPhoneNum.getText().toString().trim();
        mValidCode = input_validcode.getText().toString().trim();
        // Submit checks only that both fields are non-empty; the number format is checked only
        // when a code is requested.
        if (StrUtil.isEmpty(newMobile)) {
            showShortToast(R.string.toast_input_phonenum);
        } else if (StrUtil.isEmpty(mValidCode)) {
            showShortToast(R.string.toast_input_valid);
        } else {
            AppUtil.hideSoftKeyboard(input_validcode);
            showProgressDialog();

            GGHttpApi.modifyMobile(newMobile, mValidCode, new ClientCallback() {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {

                }

                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    // The new number becomes both the user name and the mobile of the local
                    // own-contact row.
                    me.setUserName(newMobile);
                    me.setMobile(newMobile);
                    mDao.saveMContact(me);
                    // The cached login user info is updated the same way and saved again as JSON.
                    UserInfo loginUserInfo = GGApplication.getInstance().getLoginUserInfo();
                    loginUserInfo.setUserMobile(newMobile);
                    loginUserInfo.setUserAccount(newMobile);
                    GGApplication.getInstance().saveLoginUserInfo(JSON.toJSONString(loginUserInfo));
                    // BindMobileActivity reads this flag on resume to show success, then clears
                    // it.
                    GGApplication.getInstance().saveAccountChangeState(true);
                    String loginAccount = GGApplication.getInstance().getLoginAccount();
                    // The remembered login account is replaced only when it was itself a phone
                    // number. For example, an old phone number becomes the new one, while an
                    // account name that is not a number stays as it is.
                    if (!StrUtil.isEmpty(loginAccount) && StrUtil.isMobileNo(loginAccount)) {
                        GGApplication.getInstance().saveLoginAccount(newMobile);
                    }
                    // This screen is not finished, so it stays under the bind screen in the back
                    // stack.
                    startActivity(new Intent(ModifyMobileActivity.this, BindMobileActivity.class));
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

    @Override
    public void initTitleBar() {
        setTitle("更换手机号");
        setRightTextVisible(View.GONE);
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
    }

    @Override
    public void onRightClick() {
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * 开始计时器运行
     */
    private void startValidCodeTimer() {
        // Each start runs a fresh countdown of 60000 ms in 1000 ms steps on the same timer object.
        if (mc == null) {
            mc = new MyCount(60000, 1000);
        }
        mc.start();
    }


    /**
     * Locks the number field and the code link on every tick and shows the time left. When the
     * countdown finishes it unlocks both and restores the 60-second hint.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            editPhoneNum.setEnabled(true);
            tv_validcode.setEnabled(true);
            tv_validcode_timer.setText("接收短信需要60秒");
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            editPhoneNum.setEnabled(false);
            tv_validcode.setEnabled(false);
            tv_validcode_timer.setText(AppUtil.formatLongToTimeStr(millisUntilFinished) + "后可点击‘获取验证码’重新获取");
        }
    }


}
