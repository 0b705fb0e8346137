/*
 * Lets the user pick one contact from the added contacts stored in MDao and returns it to the
 * caller. fetchData loads the contacts, and formatData gives each one a section letter and sorts
 * them. The main list adapter always receives both the shown list and checkedList, so every change
 * of selection or search ends with updateListView. Tapping a row makes it the single checked
 * contact, which also appears in the horizontal strip. Typing re-queries the DAO and clears the
 * selection, and the confirm button finishes with the checked contact as the result.
 */
package com.cydelin.android.ge.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.message.adatper.GroupChatCheckedAdapter;
import com.cydelin.android.ge.message.adatper.GroupChatContactAdapter;
import com.cydelin.android.ge.message.utils.ContactPinyinComparator;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.widget.ClearEditText;
import com.cydelin.android.widget.HorizontalListView;
import com.cydelin.android.widget.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 发起群聊
 */
public class GroupChatActivity extends BaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, View.OnClickListener {

	private MDao mDao;

	private ClearEditText mClearEditText;

	private ListView mListView;

	private GroupChatContactAdapter mFriendAdapter;

	/**
	 * Contacts currently shown, sorted in place by formatData; replaced by each search and passed
	 * with checkedList to the adapter on every refresh.
	 */
	private ArrayList<MContact> list ;

	private SideBar sideBar;

	private TextView mTextDialog;

	/**
	 * Contacts chosen by the user; onItemClick keeps it at one entry at most, and both the strip
	 * adapter and the main list adapter read it.
	 */
	private ArrayList<MContact> checkedList;

	/**
	 * Shallow copy of the first query, kept so that an emptied search box can restore the full
	 * list without another DAO call.
	 */
	private ArrayList<MContact> allContactList;
	
	private GroupChatCheckedAdapter checkedAdapter;

	/** 根据拼音来排列ListView里面的数据类 */
	private ContactPinyinComparator pinyinComparator;

	private HorizontalListView checkedContack;
	
	private LinearLayout checkedContackLayout;
	
	private Button makesureBtn;
	
	private final int maxCount = 5;
	
	private int countChecked = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_group_contactlist);
		mDao = new MDao(BaseApp.getInstance());
		initView();
	}

	private void initView() {
		pinyinComparator = new ContactPinyinComparator();
		// 设置右侧触摸监听
		sideBar = (SideBar) findViewById(R.id.frag_friend_sidrbar);
		mTextDialog = (TextView) findViewById(R.id.frag_friend_dialog);
		sideBar.setTextView(mTextDialog);

		// The "↑" entry scrolls to the top; any other letter jumps to the first row of that
		// section, and -1 from the adapter means no contact has it, so the list stays where it is.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if ("↑".charAt(0) == s.charAt(0)) {
					mListView.setSelection(0);
				} else {
					int position = mFriendAdapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						mListView.setSelection(position);
					}
				}
			}
		});
		mListView = (ListView) findViewById(R.id.frag_friend_listview);
		mClearEditText = (ClearEditText) findViewById(R.id.act_search_edit);
		mClearEditText.addTextChangedListener(this);
		mListView.setOnItemClickListener(this);
		// list is still null here; fetchData fills it and hands it to the adapter right after.
		mFriendAdapter = new GroupChatContactAdapter(this, list);
		mListView.setAdapter(mFriendAdapter);
		fetchData();
		
		checkedContackLayout = (LinearLayout) findViewById(R.id.imgList_layout);
		checkedContackLayout.setVisibility(View.GONE);
		checkedContack = (HorizontalListView) findViewById(R.id.imgList);
		checkedList = new ArrayList<>();
		checkedAdapter = new GroupChatCheckedAdapter(this, checkedList);
		makesureBtn = (Button) findViewById(R.id.makesureBtn);
		makesureBtn.setOnClickListener(this);
		checkedContack.setAdapter(checkedAdapter);
		checkedContack.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes checkedList directly, since the strip adapter is built on it;
				// the main list is then redrawn with the shorter checked list.
				checkedList.remove(position);
				mFriendAdapter.updateListView(list, checkedList);
				checkedAdapter.notifyDataSetChanged();
				if (checkedList.size() == 0) {
					checkedContackLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	private void fetchData() {
		// The result is cast to ArrayList, so the DAO must return that type or this throws
		// ClassCastException.
		list = (ArrayList<MContact>) mDao.queryAllAddedMContact();
		allContactList = (ArrayList<MContact>) list.clone();
		formatData(list);
		mFriendAdapter.setList(list);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param datas
	 */
	public void formatData(ArrayList<MContact> datas) {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				String pinyin = datas.get(i).getFullSpelling();
				if (!StrUtil.isEmpty(pinyin)) {
					// Section letter is the upper-cased first character of the full spelling, e.g.
					// "zhangsan" gives "Z" and "3abc" gives "#"; an empty spelling also gives "#",
					// and a starred contact (flag 1) gets "☆" over either.
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						datas.get(i).setSortLetters(sortString.toUpperCase());
					} else {
						datas.get(i).setSortLetters("#");
					}
				} else {
					datas.get(i).setSortLetters("#");
				}
				// 设置星标的位置
				if (datas.get(i).getStarFlag() == 1) {
					datas.get(i).setSortLetters("☆");
				}
			}

			// 根据a-z进行排序源数据
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			// Sorts datas in place, so the caller's own list is reordered.
			Collections.sort(datas, pinyinComparator);
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MContact obj = (MContact) parent.getAdapter().getItem(position);
		if (obj != null) {
			// Tapping the checked contact unchecks it; tapping any other replaces it, so at most
			// one contact is checked.
			if (checkedList.contains(obj)) {
				checkedList.remove(obj);
			} else {
				checkedList.clear();
				checkedList.add(obj);
			}
			checkedAdapter.notifyDataSetChanged();
			if (checkedList.size() == 0) {
				checkedContackLayout.setVisibility(View.GONE);
			} else {
				checkedContackLayout.setVisibility(View.VISIBLE);
			}
			mFriendAdapter.updateListView(list, checkedList);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// 根据输入框输入值的改变来过滤搜索
		filterData(s.toString());
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		if (TextUtils.isEmpty(filterStr)) {
			// From the first empty search on, list and allContactList are the same object, so
			// formatData's in-place sort also reorders the kept copy.
			list = allContactList;
		} else {
			// The DAO is queried with the full spelling of the typed text, not the text itself.
			String pinyin = CharacterParser.getFullSpelling(filterStr);
			list = (ArrayList<MContact>) mDao.queryAddedMContactByKeyword(pinyin);
		}

		formatData(list);
		// Any edit of the search text drops the current choice and hides the strip.
		checkedList.clear();
		checkedAdapter.notifyDataSetChanged();
		if (checkedList.size() == 0) {
			checkedContackLayout.setVisibility(View.GONE);
		} else {
			checkedContackLayout.setVisibility(View.VISIBLE);
		}
		mFriendAdapter.updateListView(list, checkedList);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void initTitleBar() {
		setRightTextVisible(View.GONE);
		setLeftTextCompoundDrawables(
				res.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitle("选择联系人");
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.makesureBtn:
			// Only the first checked contact is returned, as a Serializable in the "contact"
			// extra; with none checked the button does nothing and the activity stays open.
			MContact contact = checkedList.isEmpty() ? null : checkedList.get(0);
			if (contact != null) {
				Intent intent = new Intent();
				intent.putExtra("contact", (Serializable) contact);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
