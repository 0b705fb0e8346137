/*
 * Lets the user change their gender. The current value comes from the "contact" extra and checks
 * the matching box. A tap sends the new value to the server, and only after success is the contact
 * updated in the local store before the screen closes. Offline, the request is not sent and a
 * failure toast appears.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.http.ResultJsonHandler;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class PersonalGenderActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout manLayout, womanLayout;
	CheckBox manCheckBox, womanCheckBox;
	ContactDao dataStore;
	MContact contact;

	/**
	 * Must run before initViews, which reads the contact's gender.
	 */
	private void loadContact() {
		contact = (MContact) getIntent().getSerializableExtra("contact");
	}

	private void initViews() {
		manLayout = (LinearLayout) findViewById(R.id.layout_personal_gender_man);
		manLayout.setOnClickListener(this);
		womanLayout = (LinearLayout) findViewById(R.id.layout_personal_gender_women);
		womanLayout.setOnClickListener(this);
		manCheckBox = (CheckBox) findViewById(R.id.checkbox_personal_gender_man);
		womanCheckBox = (CheckBox) findViewById(R.id.checkbox_personal_gender_woman);
		// Gender 2 checks the woman box and 1 the man box; any other value leaves both unchecked.
		if (contact.getGender() == 2) {
			womanCheckBox.setChecked(true);
			manCheckBox.setChecked(false);
		} else if (contact.getGender() == 1) {
			manCheckBox.setChecked(true);
			womanCheckBox.setChecked(false);
		} else {
			womanCheckBox.setChecked(false);
			manCheckBox.setChecked(false);
		}
	}

	/**
	 * Every click goes through here; only the two gender rows map to a code (1 man, 2 woman), and
	 * any other id does nothing.
	 */
	private void onGenderClicked(int genderId) {
		switch (genderId) {
		case R.id.layout_personal_gender_man:
			updateGender(1);
			break;
		case R.id.layout_personal_gender_women:
			updateGender(2);
			break;
		}
	}

	/**
	 * Offline, the loading dialog is closed at once and a failure toast is shown. Otherwise the
	 * local contact changes only after the server accepts the new value.
	 */
	private void updateGender(final int gender) {
		showLoading();

		if (AppUtil.isNetworkAvailable(this) == false) {
			dismissLoading();
			showToast(R.string.toast_failed);
		} else {
 			HttpApi.updateGender(String.valueOf(gender), new ResultJsonHandler<MContact>() {
				@Override
				public void onCompleted(MContact data, int errorCode, String errorMessage) {
					super.onCompleted(data, errorCode, errorMessage);
					dismissLoading();
					if (errorCode == HttpApi.CODE_SUCCESS) {
						contact.setGender(gender);
						dataStore.updateContact(contact);
						showToast(R.string.success_modify_info);
						finish();
					} else {
						showMessage(errorMessage);
					}
				}
			});

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_personal_gender);
		dataStore = new ContactDao(GGApplication.getInstance());
		loadContact();
		initViews();
	}

	@Override
	public void showTitle() {
		setTitleText("性别");
		setTitleBar(resUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void onNoop() {
	}

	/**
	 * Back and onSaved both just close the screen without sending anything.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onSaved() {
		finish();
	}

	@Override
	public void onClick(View v) {
		onGenderClicked(v.getId());
	}

}
