/*
 * Searches locally stored phone contacts by the full spelling of the typed key and shows the hits
 * sorted under letter headings. onCreate creates the DAO and then the adapter. Each search from
 * the SearchActivity base arrives in doSearch, which queries, sorts with sortContacts and replaces
 * the adapter's list.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cydelin.android.ge.db.MPhoneContactDao;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.friend.adapter.MPhoneContactAdapter;
import com.cydelin.android.ge.friend.utils.MPhoneContactPinyinComparator;
import com.cydelin.android.ge.message.ui.SearchActivity;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.Collections;

public class SearchContactActivity extends SearchActivity {

	private MPhoneContactAdapter adapter;
	private MPhoneContactDao dao;
	private ArrayList<MPhoneContact> contacts;

	/**
	 * Sorts in place, under the first letter of the full spelling ("#" for any other), as the
	 * list's section headers show them. Null or empty lists are left untouched.
	 */
	public void sortContacts(ArrayList<MPhoneContact> contacts) {
		if (null == contacts || contacts.size() <= 0)
			return;
		for (MPhoneContact contact : contacts) {
			String pinyin = contact.getFullSpelling();
			// Examples: "zhangsan" gives "Z". "3g" gives "3", which fails the [A-Z] test and
			// becomes "#". An empty or null spelling gives "#" directly.
			String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
			contact.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		}
		Collections.sort(contacts, new MPhoneContactPinyinComparator());
	}

	@Override
	protected void initAdapter() {
		adapter = new MPhoneContactAdapter(this, contacts);
		mSearchListView.setAdapter(adapter);
	}

	/**
	 * An empty key hides the result area and hands the adapter an empty list, which clears old
	 * hits. Otherwise the key is first converted with CharacterParser.getFullSpelling, so it is
	 * compared in the same spelled form the DAO searches.
	 */
	@Override
	protected void doSearch(String key) {
		ArrayList<MPhoneContact> contacts = new ArrayList<MPhoneContact>();
		if (TextUtils.isEmpty(key)) {
			mSearchLayout.setVisibility(View.GONE);
		} else {
			contacts.clear();

			String py = CharacterParser.getFullSpelling(key);
			contacts = (ArrayList<MPhoneContact>) dao.queryMPhoneContactByKeyword(py);
			mSearchLayout.setVisibility(View.VISIBLE);
		}
		sortContacts(contacts);
		adapter.setList(contacts);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dao = new MPhoneContactDao(GGApplication.getInstance());
		initAdapter();
	}
}
