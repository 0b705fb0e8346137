/*
 * Lets the user change account, notification and blacklist settings. initViews, called from
 * onCreate, looks up the rows and checkboxes, registers this activity as their click listener and
 * seeds the three checkboxes from the flags GGApplication holds. onClick then routes each view id
 * either to a GGApplication screen launcher or to a setter that stores the new checkbox state. The
 * voice and vibrate rows are visible only while receiving messages is enabled. The logout button
 * builds a confirmation dialog whose positive button is a LogoutConfirmListener.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

/**
 * @ClassName: MySettingActivity
 * @Description: 设置Activity
 */
public class MySettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Their checked state mirrors the GGApplication flags; the receive-message box also controls
	 * whether the voice and vibrate rows are shown.
	 */
	private CheckBox voiceCheckBox, vibrateCheckBox, receiveMsgCheckBox;

	/** 退出按钮 */
	private Button logoutButton;

	private LinearLayout voiceLayout, shakeLayout, mobileLayout,
			passwordLayout, blacklistLayout;

	/** 初始化 */
	private void initViews() {
		logoutButton = (Button) this.findViewById(R.id.button_logout);
		logoutButton.setOnClickListener(this);

		mobileLayout = (LinearLayout) findViewById(R.id.setting_account_mobile);
		passwordLayout = (LinearLayout) findViewById(R.id.setting_account_password);
		mobileLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);

		voiceLayout = (LinearLayout) findViewById(R.id.open_voice_layout);
		shakeLayout = (LinearLayout) findViewById(R.id.open_shake_layout);
		receiveMsgCheckBox = (CheckBox) findViewById(R.id.setting_receiveMsg);
		voiceCheckBox = (CheckBox) findViewById(R.id.setting_voice);
		vibrateCheckBox = (CheckBox) findViewById(R.id.setting_vibrate);
		receiveMsgCheckBox.setOnClickListener(this);
		voiceCheckBox.setOnClickListener(this);
		vibrateCheckBox.setOnClickListener(this);

		receiveMsgCheckBox.setChecked(GGApplication.getInstance().isReceiveMsgEnabled());
		// Same visibility rule as the setting_receiveMsg case in onClick, applied once to the
		// stored value so the rows match when the screen opens.
		if (receiveMsgCheckBox.isChecked()) {
			voiceLayout.setVisibility(View.VISIBLE);
			shakeLayout.setVisibility(View.VISIBLE);
		} else {
			voiceLayout.setVisibility(View.GONE);
			shakeLayout.setVisibility(View.GONE);
		}
		voiceCheckBox.setChecked(GGApplication.getInstance().isVoiceEnabled());
		vibrateCheckBox.setChecked(GGApplication.getInstance().isVibrateEnabled());

		blacklistLayout = (LinearLayout) findViewById(R.id.setting_blacklist);
		blacklistLayout.setOnClickListener(this);

	}

	/** 显示退出对话框 */
	private void showLogoutDialog() {
		ConfirmDialog logoutDialog = new ConfirmDialog(this);
		logoutDialog.setMessage("您确定要退出吗？");
		logoutDialog.setPositiveButton("是", new LogoutConfirmListener(this));
		// The negative button's listener is given the dialog itself so it can act on that dialog.
		logoutDialog.setNegativeButton("否", new CancelDialogListener(MySettingActivity.this,logoutDialog));

	}

	/** 退出操作 */
	final void logout() {
		// Delegates the whole logout to GGApplication.
		GGApplication.getInstance().logout();
	}

	@Override
	public void initTitleBar() {
		setTitleText("设置");
		setTitleButtons(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_account_mobile:
			GGApplication.getInstance().startMobileSetting(this);
			break;
		case R.id.setting_account_password:
			GGApplication.getInstance().startPasswordSetting(this);
			break;
		case R.id.setting_receiveMsg:
			// A CheckBox has already toggled its state when its click listener runs, so isChecked
			// here is the new value, which is both applied to the rows and stored.
			if (receiveMsgCheckBox.isChecked()) {
				voiceLayout.setVisibility(View.VISIBLE);
				shakeLayout.setVisibility(View.VISIBLE);
			} else {
				voiceLayout.setVisibility(View.GONE);
				shakeLayout.setVisibility(View.GONE);
			}
			GGApplication.getInstance().setReceiveMsgEnabled(receiveMsgCheckBox.isChecked());
			break;
		case R.id.setting_voice:
			GGApplication.getInstance().setVoiceEnabled(voiceCheckBox.isChecked());
			break;
		case R.id.setting_vibrate:
			GGApplication.getInstance().setVibrateEnabled(vibrateCheckBox.isChecked());
			break;
		case R.id.setting_blacklist:
			GGApplication.getInstance().startBlacklist(this);
			break;
		case R.id.button_logout:
			showLogoutDialog();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_setting);
		initViews();
	}

}
