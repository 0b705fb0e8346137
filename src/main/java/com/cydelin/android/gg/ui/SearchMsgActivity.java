/*
 * Searches locally stored messages within one session, named by the "sessionId" extra, for a typed
 * keyword. Tapping a hit opens the message screen at that hit's time. onCreate creates the DAO and
 * reads the session id before building the adapter. doSearch, called by the SearchActivity base
 * with each key, runs the session-scoped query and swaps the adapter's list.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.message.adatper.MsgLstAdapter;
import com.cydelin.android.ge.message.ui.SearchActivity;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索本地信息记录
 * 
 * 
 */
public class SearchMsgActivity extends SearchActivity implements AdapterView.OnItemClickListener {
	private ArrayList<MsgLst> msgs;
	private MDao dao;
	private MsgLstAdapter adapter;
	private String keyword;
	private String sessionId;
	@Override
	protected void initAdapter() {
		adapter = new MsgLstAdapter(this, msgs, false);
		mSearchListView.setAdapter(adapter);
		mSearchListView.setOnItemClickListener(this);
	
	}
	@Override
	protected void doSearch(String key) {
		List<MsgLst> msgs = new ArrayList<MsgLst>();
		// The trimmed key is used only for the emptiness test. A key of only spaces hides the
		// results, while a non-blank key is stored and queried exactly as typed, spaces included.
		if (TextUtils.isEmpty(key.trim())) {
			mSearchLayout.setVisibility(View.GONE);
		} else {
			this.keyword = key;
			msgs.clear();
			
			// If the "sessionId" extra was absent, a null sessionId is passed to queryMsgByKeyWord
			// as it is.
			msgs = dao.queryMsgByKeyWord(sessionId, key);
			mSearchLayout.setVisibility(View.VISIBLE);
		}
		adapter.setList((ArrayList<MsgLst>)msgs);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new MDao(GGApplication.getInstance());
		sessionId = this.getIntent().getStringExtra("sessionId");
		
		initAdapter();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgLst session=(MsgLst)parent.getAdapter().getItem(position);
		String sessionId=session.getSessionId();
		
			GGApplication.getInstance().startMsgAct(this, sessionId, session.getTime());
		
	}
}
