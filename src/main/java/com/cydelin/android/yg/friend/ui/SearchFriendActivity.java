/*
 * A search screen over the added contacts. doSearch converts the typed text to its full pinyin
 * spelling and queries the database for added contacts that match it. It then gives the results
 * sort letters and sorts them through formatData, and shows them in a ContactLstAdapter, so the
 * results get the same letter headers as the friend list. Tapping a result hides the soft keyboard
 * and opens that contact's info screen.
 */
package com.cydelin.android.yg.friend.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.message.ui.SearchActivity;
import com.cydelin.android.ge.message.utils.ContactPinyinComparator;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.yg.friend.adapter.ContactLstAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class SearchFriendActivity extends SearchActivity implements AdapterView.OnItemClickListener {

    private ContactLstAdapter mContactAdapter;

    private MDao mDao;

    private String keyword;

    private ArrayList<MContact> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mDao is created before initAdapter, and doSearch needs it.
        mDao = new MDao(GGApplication.getInstance());
        initAdapter();
    }

    @Override
    protected void initAdapter() {
        // The adapter starts with a null list; doSearch supplies results through setList.
        mContactAdapter = new ContactLstAdapter(this, list);
        mSearchListView.setAdapter(mContactAdapter);
        mSearchListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        AppUtil.hideSoftKeyboard(mClearEditText);
        MContact mcontact = (MContact) adapterView.getAdapter()
                .getItem(position);
        if(mcontact!=null){
            GGApplication.getInstance().startFriendInfoAct(this, mcontact);
        }
    }

    @Override
    protected void doSearch(String filterStr) {
        ArrayList<MContact> filterList = new ArrayList<MContact>();
        // Empty input hides the results area and passes an empty list on, which clears the
        // adapter.
        if (TextUtils.isEmpty(filterStr)) {
            mSearchLayout.setVisibility(View.GONE);
        } else {
            filterList.clear();
            // Matching runs on the pinyin spelling of the input, so typed characters are compared
            // against stored spellings.
            String filterSpell = CharacterParser.getFullSpelling(filterStr);
            filterList = (ArrayList<MContact>) mDao.queryAddedMContactByKeyword(filterSpell);
            mSearchLayout.setVisibility(View.VISIBLE);
            // Shows or hides the no-results text depending on the returned list.
            sethasNoSearchDataTextVisible(filterList);
        }
        formatData(filterList);
        mContactAdapter.setList(filterList);
    }

    /**
     * Uses the same sort-letter rules as FriendFragment.formatData: the upper-cased first pinyin
     * letter, "#" for non-letters or an empty spelling, and "☆" for starred contacts. It only
     * sorts and leaves setList to doSearch.
     */
    public void formatData(ArrayList<MContact> date) {
        if (date != null && date.size() > 0) {
            for (int i = 0; i < date.size(); i++) {
                String pinyin = date.get(i).getFullSpelling();
                if (!TextUtils.isEmpty(pinyin)) {
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        date.get(i).setSortLetters(sortString.toUpperCase());
                    } else {
                        date.get(i).setSortLetters("#");
                    }
                } else {
                    date.get(i).setSortLetters("#");
                }
                //若是星标朋友，以特定字符☆标识其首字母
                if(date.get(i).getStarFlag()==1){
                    date.get(i).setSortLetters("☆");
                }
            }

            // 根据a-z进行排序源数据
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            // The legacy merge sort property is set again before sorting, since this path can run
            // without FriendFragment.
            Collections.sort(date, new ContactPinyinComparator());
        }
    }
}
