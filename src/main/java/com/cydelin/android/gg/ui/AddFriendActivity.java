/*
 * Shows the phone's contacts and lets the user look up another user by mobile number. initViews
 * binds the views and adapter, then calls loadContacts. loadContacts shows an empty-state message
 * when the contact count is zero. Otherwise it loads contacts in a background task and asks for a
 * sync at most once a minute, using a stored timestamp. A search shows the loading state and
 * passes the number to HttpApi.searchUser with a callback built on this activity.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.gg.config.AppPrefs;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MPhoneContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.service.ContactHelper;
import com.cydelin.android.gg.service.ServiceHub;
import com.cydelin.android.gg.ui.adapter.PhoneContactAdapter;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.Collections;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
	ContactDao contactDao;
	PhoneContactAdapter contactAdapter;
	ArrayList<MPhoneContact> contacts;
	ListView contactListView;
	private EditText phoneInput;
	private Button submitButton;
	TextView emptyText;
	LinearLayout loadingLayout;

	private void searchFriend(String mobileNo) {
		showLoading();
		HttpApi.searchUser(mobileNo,
				new SearchFriendCallback(this));
	}

	@Override
	public void initTitleBar() {
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitleText("添加好友");
		setRightDrawables(ResUtil.getDrawable(R.drawable.ic_menu_scan), null, null, null);
	}
	
	public void sortContacts(ArrayList<MPhoneContact> list) {
		if (list == null || list.size() <= 0)
			return;
		// Collections.sort is stable, so the second comparator sets the main grouping and the
		// first decides the order within each group.
		Collections.sort(contacts,
				new ContactSortComparator(this));
		Collections
				.sort(contacts, new ContactGroupComparator(
						this));
	}

	
	@Override
	public void onRightClick() {
		GGApplication.getInstance().openScanner(this);
	}

	public void initViews() {
		phoneInput = (EditText) findViewById(R.id.edit_phonenum);
		submitButton = (Button) findViewById(R.id.button_submit);
		submitButton.setOnClickListener(this);
		contactDao = new ContactDao(GGApplication.getInstance());
		contactListView = (ListView) findViewById(R.id.frag_message_listview);
		emptyText = (TextView) findViewById(R.id.text_empty);
		contactAdapter = new PhoneContactAdapter(this, contacts);
		contactListView.setAdapter(contactAdapter);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// Runs last because loadContacts toggles emptyText, the list view and loadingLayout, which
		// must already be bound.
		loadContacts();
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}

	public void loadContacts() {
		// Each call starts from a new empty list.
		contacts = new ArrayList<MPhoneContact>();
		long contactCount = ContactHelper.getContactCount(this);
		if (contactCount == 0) {
			emptyText.setVisibility(View.VISIBLE);
			contactListView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			emptyText.setText("未加载到联系人，可能由于您没有授予查看权限");
		} else {

			new LoadContactsTask(this).execute();
			
			long now = System.currentTimeMillis();
			// The time is saved before the sync request, so repeat calls within a minute skip it
			// even if that request fails. For example, a last sync at t and now t+30000 skips,
			// while t+61000 saves the new time and syncs.
			if (now - AppPrefs.getLastSyncTime() > 60000) { // 1分钟之内不重复请求
				AppPrefs.setLastSyncTime(now);
				ServiceHub.requestSync();
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_submit:
			String mobileNo = phoneInput.getText().toString();
			// Blank input shows a toast instead of sending a request.
			if (!StrUtil.isEmpty(mobileNo)) {
				searchFriend(mobileNo);
			} else {
				showToast(R.string.toast_input_null);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_addfriend);
		initViews();
	}
}
