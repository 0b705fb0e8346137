/*
 * Searches locally stored shops by the full spelling of the typed key and shows them sorted under
 * letter headings. A tap opens either the shop's info screen or its news page. onCreate creates
 * the DAO, then the adapter. doSearch, called by the SearchActivity base with each key, queries,
 * sorts with sortShops and swaps the adapter list.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.ui.SearchActivity;
import com.cydelin.android.gg.media.ShopComparator;
import com.cydelin.android.gg.ui.adapter.ShopAdapter;
import com.cydelin.android.utils.CharacterParser;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.Collections;

public class SearchShopActivity extends SearchActivity implements
		AdapterView.OnItemClickListener {
	private ShopAdapter adapter;
	private MDao dao;
	private ArrayList<MShop> shops;

	/**
	 * Mutates and sorts in place under ShopComparator; null or empty lists return at once.
	 * "mingdian" gets "M" and "7tian" gets "#". Each shop's spelling must be non-empty, because
	 * its first character is read without a check.
	 */
	public void sortShops(ArrayList<MShop> shops) {
		if (null == shops || shops.size() <= 0)
			return;
		for (int i = 0; i < shops.size(); i++) {
			String pinyin = shops.get(i).getFullSpelling();
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]"))
				shops.get(i).setSortLetters(sortString.toUpperCase());
			else
				shops.get(i).setSortLetters("#");
		}
		Collections.sort(shops, new ShopComparator());
	}

	@Override
	protected void initAdapter() {
		adapter = new ShopAdapter(SearchShopActivity.this, shops);
		mSearchListView.setAdapter(adapter);
		mSearchListView.setOnItemClickListener(this);
	}

	@Override
	protected void doSearch(String key) {
		ArrayList<MShop> shops = new ArrayList<MShop>();
		// An empty key hides the result area and still gives the adapter an empty list, clearing
		// old hits.
		if (TextUtils.isEmpty(key)) {
			mSearchLayout.setVisibility(View.GONE);
		} else {
			shops.clear();
			// Converted with CharacterParser.getFullSpelling, so the key is compared in the same
			// spelled form that queryMShopByKeyword searches.
			String py = CharacterParser.getFullSpelling(key);
			shops = (ArrayList<MShop>) dao.queryMShopByKeyword(py);
			mSearchLayout.setVisibility(View.VISIBLE);
		}
		sortShops(shops);
		adapter.setList(shops);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new MDao(GGApplication.getInstance());
		initAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The soft keyboard is hidden first, so it is gone when either target screen opens.
		AppUtil.hideSoftKeyboard(mClearEditText);
		final MShop shop = (MShop) parent.getAdapter().getItem(position);
		if (shop != null) {
			// Without a dealer reference id the shop's info page opens. With one, the shop's
			// session opens: its news page, as the message searches open a shop session.
			if (TextUtils.isEmpty(shop.getDealerRefrenceId())) {
				GGApplication.getInstance().startShopInfoAct(this, shop);
			} else {
				// TXApi builds the news page URL from the dealer reference id, which is non-empty
				// on this branch.
				GGApplication.getInstance().previewWebView(this, TXApi.getShopNewsURL(shop.getDealerRefrenceId()), false, null);
			}
		}
	}
}
