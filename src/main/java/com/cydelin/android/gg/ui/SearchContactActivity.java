package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydelin.android.gg.data.PhoneContactDao;
import com.cydelin.android.gg.entity.MPhoneContact;
import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.gg.ui.adapter.PhoneContactAdapter;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.Collections;

public class SearchContactActivity extends BaseSearchActivity {

	private PhoneContactAdapter adapter;
	private PhoneContactDao dao;
	private ArrayList<MPhoneContact> contacts;

	/**
	 * Sorts in place. Null or empty lists are left untouched.
	 */
	public void sortContacts(ArrayList<MPhoneContact> contacts) {
		if (null == contacts || contacts.size() <= 0)
			return;
		Collections.sort(contacts, new PhoneContactComparator(this));
	}

	@Override
	protected void initAdapter() {
		adapter = new PhoneContactAdapter(this, contacts);
		listView.setAdapter(adapter);
	}

	@Override
	protected void search(String key) {
		// An empty key leaves this list empty, which clears the shown results while the result
		// view is hidden.
		ArrayList<MPhoneContact> contacts = new ArrayList<MPhoneContact>();
		if (TextUtils.isEmpty(key)) {
			resultView.setVisibility(View.GONE);
		} else {
			contacts.clear();

			// The DAO is queried with the pinyin form of the key, not the raw text.
			String py = PinyinHelper.toPinyin(key);
			contacts = (ArrayList<MPhoneContact>) dao.searchPhoneContacts(py);
			resultView.setVisibility(View.VISIBLE);
		}
		// Runs for both branches, so even the empty result passes through the sort guard.
		sortContacts(contacts);
		adapter.updateData(contacts);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dao = new PhoneContactDao(GGApplication.getInstance());
		initAdapter();
	}
}
