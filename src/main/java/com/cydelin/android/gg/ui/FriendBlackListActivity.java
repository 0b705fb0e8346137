/*
 * Shows the contact blacklist with letter grouping, a side letter bar and a search box. Each
 * onResume reads the blacklisted contacts from ContactDao and shows them at once. It then asks the
 * server for the blacklist through HttpApi.getBlackList with ContactsLoadCallback. showContacts
 * tags every contact with a sort letter, sorts with PinyinComparator and hands the list to the
 * adapter. Typing in the search box replaces the list with ContactDao search results, and clearing
 * the box restores the loaded list.
 */
package com.cydelin.android.gg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.media.PinyinComparator;
import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.gg.ui.adapter.ContactAdapter;
import com.cydelin.android.gg.ui.widget.ClearEditText;
import com.cydelin.android.gg.ui.widget.SideBar;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 通讯录黑名单
 */
public class FriendBlackListActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
	ListView listView;
	LinearLayout loadingLayout;
	/**
	 * Edit text for query contacts.
	 */
	private ClearEditText searchEdit;
	private TextView letterDialog;
	/**
	 * SideBar for search contact.
	 */
	private SideBar sideBar;
	/**
	 * Adapter for contacts list in the view.
	 */
	ContactAdapter adapter;
	/**
	 * The list that contain contacts.
	 */
	ArrayList<MContact> contacts;
	/**
	 * Created in onCreate after initViews; it is first used in onResume, so it is ready by the
	 * time the list loads.
	 */
	ContactDao contactDao;
	/**
	 * Shown when the filter finds no contact.
	 */
	private TextView emptyView;
	private PinyinComparator pinyinComparator;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String filterStr = s.toString();
		filterContacts(filterStr);
	}

	/**
	 * Query contacts use the query string.
	 */
	private void filterContacts(String queryString) {
		ArrayList<MContact> filterDateList = new ArrayList<MContact>();
		// An empty query shows the loaded list again, the same object held in contacts, so the
		// sort in showContacts reorders that list in place.
		if (TextUtils.isEmpty(queryString)) {
			filterDateList = contacts;
			emptyView.setVisibility(View.GONE);
		} else {
			filterDateList.clear();
			// The query goes through PinyinHelper.getPinyin before contactDao.searchContacts sees
			// it.
			String filter = PinyinHelper.getPinyin(queryString);
			filterDateList = (ArrayList<MContact>) contactDao.searchContacts(filter);
			// A null or empty result shows the empty view; showContacts still runs and passes the
			// same value on to the adapter.
			if (filterDateList == null || filterDateList.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
		showContacts(filterDateList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.frag_friend);
		pinyinComparator = new PinyinComparator();
		initViews();
		contactDao = new ContactDao(GGApplication.getInstance());
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadContacts();
	}

	@Override
	public void setupTitleBar() {
		setTitleText("通讯录黑名单");
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void onTitleRightClick() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void showContacts(ArrayList<MContact> contacts) {
		if (contacts != null && contacts.size() > 0) {
			// Tag the list by sort letters.
			for (int i = 0; i < contacts.size(); i++) {
				// The sort letter is the upper-cased first character of the full spelling: "zhang"
				// gives "Z", while "3d" gives "#" because "3" does not match A-Z.
				String pinyin = contacts.get(i).getFullSpelling();
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					contacts.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					contacts.get(i).setSortLetters("#");
				}
				// A star flag of 1 replaces the letter with "☆", so starred contacts form their
				// own group in the sort.
				if (contacts.get(i).getStarFlag() == 1) {
					contacts.get(i).setSortLetters("☆");
				}
			}
			Collections.sort(contacts, pinyinComparator);
		}
		// The adapter is updated even for a null or empty list, which replaces whatever was shown.
		adapter.updateList(contacts);
	}

	public void initViews() {
		sideBar = (SideBar) findViewById(R.id.frag_friend_sidrbar);
		letterDialog = (TextView) findViewById(R.id.frag_friend_dialog);
		sideBar.setTextView(letterDialog);
		// LetterChangeListener handles touches on the side bar; letterDialog is the view the side
		// bar uses to show the touched letter.
		sideBar.setOnTouchingLetterChangedListener(new LetterChangeListener(this));
		listView = (ListView) findViewById(R.id.frag_friend_listview);
		emptyView = (TextView) findViewById(R.id.frag_search_empty);
		searchEdit = (ClearEditText) findViewById(R.id.filter_edit);
		searchEdit.setHint("好友");
		searchEdit.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_search, 0, 0, 0);

		searchEdit.setFocusable(true);
		searchEdit.setLongClickable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.addTextChangedListener(this);

		// contacts is still null here because loading happens in onResume; the adapter gets its
		// data later through updateList.
		adapter = new ContactAdapter(this, contacts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// The loading layout from the shared frag_friend layout is hidden; this screen shows no
		// loading state.
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void exitActivity() {
		super.exitActivity();
	}

	/**
	 * 从本地数据库中读取好友信息，显示好友列表
	 */
	public void loadContacts() {
		// The local rows are shown before the network request, so the list is not blank while the
		// request is pending.
		contacts = (ArrayList<MContact>) contactDao.getBlackListContacts();
		showContacts(contacts);
		HttpApi.getBlackList(new ContactsLoadCallback(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 0 reacts: the list plays a 10 ms slide down from 46 dp
		// above, and fillAfter keeps its final position.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0:
				Animation animation = new TranslateAnimation(0, 0, -AppUtil.dip2px(46.0F), 0);
				animation.setDuration(10);
				animation.setFillAfter(true);
				listView.startAnimation(animation);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtil.hideSoftInput(searchEdit);
		// The item is taken from the adapter rather than the contacts field, since a search may
		// have replaced the list on screen.
		MContact contact = (MContact) parent.getAdapter().getItem(position);
		if (contact != null) {
			GGApplication.getInstance().openContactInfo((Context) this, contact);
		}
	}
}
