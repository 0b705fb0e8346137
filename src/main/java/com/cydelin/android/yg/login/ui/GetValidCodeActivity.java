/*
 * First step of a password reset: the user enters a phone number, asks for an SMS verification
 * code, types the code or has it filled in, and the server checks it before ForgetPasswordActivity
 * opens. A receiver for incoming SMS broadcasts is registered in onCreate and unregistered in
 * onDestroy. It posts the code to a Handler, which fills in the code field. After a code is sent,
 * a 60-second CountDownTimer disables the phone field and the request link, and enables them again
 * when it finishes. On successful verification, the value the server returns and the phone number
 * are passed on as the "code" and "mPhoneNum" extras.
 */
package com.cydelin.android.yg.login.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.IntentUtil;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.widget.XAlertDialog;
import com.cydelin.android.yg.http.GGHttpApi;
import com.cydelin.android.yg.service.SmsReceiver;

import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码 进入 获取验证码 修改 密码
 */
public class GetValidCodeActivity extends BaseActivity implements View.OnClickListener {

	private EditText editPhoneNum;
	private TextView tv_validcode_timer;
	private TextView tv_validcode;
	private TextView tv_tip;
	private EditText input_validcode;
	private Button button_next;
	
	private String mValidCode;
	private SmsReceiver smsReceiver;
	private Handler handler;
	/**
	 * Holds the phone number captured when the request link is tapped. The confirmation dialog's
	 * message and sendValidCode both use this value, not the live text of the field.
	 */
	private String userAccount;
	/**
	 * Created on the first successful send and reused after that. It is cancelled in onDestroy so
	 * that ticks stop updating the views once the activity is gone.
	 */
	private MyCount mc;
    /**
     * Set to userAccount after a successful send, but submitAction overwrites it with the field's
     * current text before the code is verified.
     */
    private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.login_validcode);
		initView();
		// The Handler is created on the main thread, so handleMessage runs there and can update
		// input_validcode directly. The message's obj must be a String.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String code=(String)msg.obj;
				input_validcode.setText(code);
				// Moves the cursor to just after the last character of the code that was filled
				// in.
				input_validcode.setSelection(code.length());
			}
		};
		smsReceiver=new SmsReceiver(handler);
		// Listens for the system SMS-received broadcast. The matching unregisterReceiver call is
		// in onDestroy.
		registerReceiver(smsReceiver,new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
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
		
		editPhoneNum = (EditText) findViewById(R.id.edit_phonenum);
		tv_tip = (TextView) findViewById(R.id.login_validcode_mobileTip);
		tv_tip.setText("我们会向您的手机发送验证码验证您的身份");
		
		tv_validcode_timer = (TextView) findViewById(R.id.tv_validcode_timer);
		
		input_validcode = (EditText) findViewById(R.id.edit_validcode);
		
		// Fills in the phone field only when the stored login account is non-empty and is a mobile
		// number, and puts the cursor at its end.
		String account=GGApplication.getInstance().getLoginAccount();
		if (!StrUtil.isEmpty(account) && StrUtil.isMobileNo(account)) {
			editPhoneNum.setText(account);
			editPhoneNum.setSelection(account.length());
		}
		AppUtil.hideSoftKeyboard(editPhoneNum);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_validcode:
			// The number is trimmed and then checked for emptiness first and format second, so
			// each tap shows at most one toast.
			userAccount=editPhoneNum.getText().toString().trim();
			if (StrUtil.isEmpty(userAccount)) {
				showShortToast(R.string.toast_input_phonenum);
			} else if (!StrUtil.isMobileNo(userAccount)) {
				showShortToast(R.string.toast_phonenum_error);
			} else {
				AppUtil.hideSoftKeyboard(editPhoneNum);
				requestValidCodeDialog();
			}
			break;
		case R.id.button_next:
			submitAction();
			break;
		default:
			break;
		}
	}
	
	private void requestValidCodeDialog() {
		String title = res.getString(R.string.validcode_check_title);
        // The phone number is formatted into the message, so the dialog shows which number will
        // receive the code.
        String message = String.format(res.getString(R.string.validcode_check_message),userAccount);
        final XAlertDialog ad = new XAlertDialog(this);
        ad.setTitle(title);
        ad.setMessage(message);
        ad.setNegativeButton("取消",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setPositiveButton("确定",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // OK dismisses the dialog and then requests the code. Cancel only dismisses it and
                // sends nothing.
                ad.dismiss();
                sendValidCode();
            }
        });
	}
	
	private void sendValidCode() {
		
		showProgressDialog();
		GGHttpApi.getValidateCodeForget(userAccount, "002",new ClientCallback(){

            @Override
            public void onSuccess(Object data) {
                closeProgressDialog();
                showShortToast(R.string.toast_valid_sended);
                // Records the number the code went to, greys out the phone text, and starts the
                // 60-second lockout.
                phoneNum = userAccount;
                editPhoneNum.setTextColor(res.getColor(R.color.color_font_999));
                startValidCodeTimer();
            }

            @Override
            public void onProgress(int progress, int max) {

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
        });
	}
	
	private void submitAction(){
		// Only emptiness is checked here. Whether the code is correct is decided by
		// validCodeValid.
		mValidCode=input_validcode.getText().toString().trim();
		if (StrUtil.isEmpty(mValidCode)) {
			showShortToast(R.string.toast_input_valid);
		} else {
			AppUtil.hideSoftKeyboard(input_validcode);
			showProgressDialog();
            // Reads the phone field again instead of using the number stored at send time, so the
            // server gets whatever the field holds at submit time. The field is disabled only
            // while the timer runs.
            phoneNum=editPhoneNum.getText().toString().trim();
            GGHttpApi.validCodeValid(phoneNum,mValidCode,new ClientCallback(){

                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    String code = "";
                    // If data is null the forwarded code is empty. Otherwise the code is data's
                    // toString().
                    if(data != null){ code = data.toString(); }
                    BasicNameValuePair pair_code = new BasicNameValuePair("code", code);
                    BasicNameValuePair pair_phoneNum = new BasicNameValuePair("mPhoneNum", phoneNum);
                    // These extra keys must match the ones ForgetPasswordActivity reads. The
                    // finish() call that follows removes this screen from the back stack.
                    IntentUtil.start_activity(GetValidCodeActivity.this, ForgetPasswordActivity.class, pair_code, pair_phoneNum);
                    finish();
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
		}
	}

	@Override
	public void onBackPressed() {
		GGApplication.getInstance().startLoginAct(this);
		this.finish();
	}
	@Override
	public void initTitleBar() {
		setTitle("忘记密码");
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
	
	//开启计时器
	private void startValidCodeTimer(){
		// The single timer is reused. Calling start() counts the full 60000 ms again.
		if(mc == null){
			// Runs 60000 ms in total with a tick every 1000 ms, which gives about 60 onTick calls
			// before onFinish.
			mc = new MyCount(60000, 1000);
		}
		mc.start();
	}

	/**
	 * Drives the resend lockout: each tick disables the request link and the phone field and shows
	 * the time left, and finishing enables both again and restores the 60-second hint.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			tv_validcode.setEnabled(true);
			editPhoneNum.setEnabled(true);
			tv_validcode_timer.setText("接收短信需要60秒");
		}
		@Override
		public void onTick(long millisUntilFinish) {
			// Disabling on every tick, and not just once, keeps both views locked for the whole
			// countdown.
			tv_validcode.setEnabled(false);
			editPhoneNum.setEnabled(false);
			// The remaining milliseconds are formatted by AppUtil.formatLongToTimeStr and followed
			// by the hint that the code can be requested again.
			tv_validcode_timer.setText(AppUtil.formatLongToTimeStr(millisUntilFinish)
					+ "后可点击‘获取验证码’重新获取");
		}
	}
}
