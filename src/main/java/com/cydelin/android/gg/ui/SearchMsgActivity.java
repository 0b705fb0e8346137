package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.ui.adapter.MsgLstAdapter;
import com.cydelin.android.wg.GGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索本地信息记录
 * 
 * 
 */
public class SearchMsgActivity extends BaseSearchActivity implements AdapterView.OnItemClickListener {
	private ArrayList<MsgLst> msgs;
	private ContactDao dao;
	private MsgLstAdapter adapter;
	private String keyword;
	private String sessionId;
	@Override
	protected void initAdapter() {
		adapter = new MsgLstAdapter(this, msgs, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	
	}
	@Override
	protected void search(String key) {
		List<MsgLst> msgs = new ArrayList<MsgLst>();
		// Emptiness is tested on the trimmed key, so "  " hides the results. A non-blank key is
		// stored and searched untrimmed, so " a" stays " a".
		if (TextUtils.isEmpty(key.trim())) {
			resultView.setVisibility(View.GONE);
		} else {
			this.keyword = key;
			msgs.clear();
			
			// Unlike the contact searches, the key is passed as typed with no pinyin conversion,
			// and the search is limited to sessionId.
			msgs = dao.searchSessionMsgs(sessionId, key);
			resultView.setVisibility(View.VISIBLE);
		}
		adapter.updateData((ArrayList<MsgLst>)msgs);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dao = new ContactDao(GGApplication.getInstance());
		// Read before initAdapter; every search in this page is limited to this session.
		sessionId = this.getIntent().getStringExtra("sessionId");
		
		initAdapter();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MsgLst session=(MsgLst)parent.getAdapter().getItem(position);
		String sessionId=session.getSessionId();
		
			// Opens the chat positioned at the matched message's time.
			GGApplication.getInstance().openChatAtTime(this, sessionId, session.getTime());
		
	}
}
