/*
 * Searches the user's stored contacts by the pinyin of the typed key and shows the hits grouped by
 * initial letter, with starred friends under a star heading. Tapping a friend opens that friend's
 * info page. onCreate creates the DAO, then the adapter. The BaseSearchActivity base calls search
 * with each key, which queries, marks and sorts the result, then gives it to the adapter.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.media.PinyinComparator;
import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.gg.ui.adapter.ContactAdapter;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 查找好友Activity
 * 
 * 
 */
public class SearchFriendActivity extends BaseSearchActivity  implements AdapterView.OnItemClickListener{
	private ArrayList<MContact> friends;
	private ContactDao dao;
	private ContactAdapter adapter;
	
	
	/**
	 * Mutates and sorts the list in place; null or empty lists return at once. A friend spelled
	 * "li" gets "L" and one spelled "8li" gets "#". Any friend whose star flag is 1 gets "☆"
	 * whatever the letter, so starred friends form one group under PinyinComparator.
	 */
	@Override
	public void markSortLetters(ArrayList<MContact> friends) {
		if (null==friends || friends.size()<=0)return;
		for (int i=0;i<friends.size();i++) {
			String pinyin = friends.get(i).getFullSpelling();
			String sortString= pinyin.substring(0, 1).toUpperCase();
			if(sortString.matches("[A-Z]"))
				friends.get(i).setSortLetters(sortString.toUpperCase());
			else
				friends.get(i).setSortLetters("#");
			if (friends.get(i).getStarFlag()==1) {
				friends.get(i).setSortLetters("☆");
			}
		}
		Collections.sort(friends, new PinyinComparator());
	}
	@Override
	protected void initAdapter() {
		adapter=new ContactAdapter(SearchFriendActivity.this, friends);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	protected void search(String key) {
		ArrayList<MContact> friends = new ArrayList<MContact>();
		
		// An empty key hides the result view and still passes an empty list to the adapter,
		// clearing previous hits.
		if (TextUtils.isEmpty(key)) {
			resultView.setVisibility(View.GONE);
		} else {
			friends.clear();
			
			// The key is converted with PinyinHelper.toPinyin before searchContacts, so typed
			// characters and spellings are matched in the same form.
			String py = PinyinHelper.toPinyin(key);
			friends = (ArrayList<MContact>)dao.searchContacts(py);
			resultView.setVisibility(View.VISIBLE);
		}
		markSortLetters(friends);
		adapter.updateData(friends);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		dao= new ContactDao(GGApplication.getInstance());
		initAdapter();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // The keyboard is hidden before the item is read, so it is gone when the info screen
		 // opens.
		 AppUtil.hideSoftInput(searchEdit);
		 final MContact friend = (MContact)parent.getAdapter().getItem(position);
		 if (friend!=null) {
			GGApplication.getInstance().openContactInfo(this, friend);
		}
	}
	
}
