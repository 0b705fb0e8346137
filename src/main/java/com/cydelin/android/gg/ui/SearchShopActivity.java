package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MShop;
import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.gg.media.ShopComparator;
import com.cydelin.android.gg.ui.adapter.ShopAdapter;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.Collections;

public class SearchShopActivity extends BaseSearchActivity implements
		AdapterView.OnItemClickListener {
	private ShopAdapter adapter;
	private ContactDao dao;
	private ArrayList<MShop> shops;

	/**
	 * Same lettering as the friend search, with no star override. For example, "li" gives "L" and
	 * "5a" gives "#". Sorting is in place and skipped for null or empty lists.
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
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void search(String key) {
		ArrayList<MShop> shops = new ArrayList<MShop>();
		if (TextUtils.isEmpty(key)) {
			resultView.setVisibility(View.GONE);
		} else {
			shops.clear();
			String py = PinyinHelper.toPinyin(key);
			// Queried with the pinyin form of the key; an empty key leaves an empty list.
			shops = (ArrayList<MShop>) dao.searchShops(py);
			resultView.setVisibility(View.VISIBLE);
		}
		sortShops(shops);
		adapter.updateData(shops);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new ContactDao(GGApplication.getInstance());
		initAdapter();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtil.hideSoftInput(searchEdit);
		final MShop shop = (MShop) parent.getAdapter().getItem(position);
		if (shop != null) {
			// Without a dealer reference id the shop's info page opens. With one, a shop chat
			// keyed by that id opens with flag 0, where the message searches pass 1.
			if (TextUtils.isEmpty(shop.getDealerRefrenceId())) {
				GGApplication.getInstance().openShopInfo(this, shop);
			} else {
				GGApplication.getInstance().openShopChat(this, shop.getDealerRefrenceId(), 0);
			}
		}
	}
}
