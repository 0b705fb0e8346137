/*
 * Searches stored sessions for a keyword and routes a tap by how many messages matched. search,
 * called by the BaseSearchActivity base with each key, queries ContactDao.searchMsgLsts and swaps
 * the adapter data. onItemClick sends a session with several hits to a per-session detail screen
 * with the remembered keyword. A session with a single hit goes straight into its chat at that
 * message's time.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.ui.adapter.MsgLstAdapter;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索本地信息记录
 * 
 * 
 */
public class SearchMsgLstActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener {
	private ArrayList<MsgLst> msgLsts;
	private ContactDao dao;
	private MsgLstAdapter adapter;
	/**
	 * Last non-blank key searched. onItemClick passes it on, so it matches the list currently
	 * shown.
	 */
	private String keyword;
	
	@Override
	protected void initAdapter() {
		adapter = new MsgLstAdapter(this, msgLsts,false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	
	}
	@Override
	protected void search(String key) {
		List<MsgLst> msgLsts = new ArrayList<MsgLst>();
		if (TextUtils.isEmpty(key.trim())) {
			resultView.setVisibility(View.GONE);
		} else {
			this.keyword = key;
			msgLsts.clear();
			
			msgLsts = dao.searchMsgLsts(key);
			resultView.setVisibility(View.VISIBLE);
		}
		adapter.updateData((ArrayList<MsgLst>)msgLsts);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dao = new ContactDao(GGApplication.getInstance());
		initAdapter();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgLst session=(MsgLst)parent.getAdapter().getItem(position);
		// A count above 1 opens the detail screen with the session id and keyword. A count of 0 or
		// 1 opens the session directly: a NORMAL one at the hit's time, a SHOP one through
		// openShopChat with 1. Any other type does nothing.
		if (session.getSearchCount()>1) {
				GGApplication.getInstance().openMsgSearchDetail(this, session.getSessionId(), keyword);
		}else{
			String sessionId=session.getSessionId();
			SessionType type=session.getSessionTypeEnum();
			if (type==SessionType.NORMAL) {
				GGApplication.getInstance().openChatAtTime(this, sessionId, session.getTime());
			}else{
				if (type==SessionType.SHOP) {
					GGApplication.getInstance().openShopChat(this, sessionId, 1);
				}
			}
		}
	}
}
