/*
 * Lists every message in one session that matches a keyword, with both taken from the "sessionId"
 * and "keyword" extras, and opens the chosen message's chat on tap. onCreate builds the list and
 * adapter, reads the extras, then loads. The extras must be read before loadSessions, which
 * queries ContactDao.searchSessionMsgs with them. The title bar gets its text only from
 * loadSessions, using the first hit's contact.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.ui.adapter.MsgLstAdapter;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索本地信息记录第二页
 * 
 * 
 */
public class SearchMsgLstLevelTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView listView;
	
	/**
	 * Result of the last query. onItemClick indexes it by list position, which lines up because
	 * this list has no header row.
	 */
	private ArrayList<MsgLst> sessions;
	private ContactDao dataManager;

	
	
	private MsgLstAdapter adapter;
	
	private String sessionId;
	private String keyword;
	
	
	
	
	private void loadSessions() {
		sessions= (ArrayList<MsgLst>) dataManager.searchSessionMsgs(sessionId, keyword);
		if (sessions!=null && !sessions.isEmpty()) {
			// Reads the first hit, so the result must hold at least one entry.
			MsgLst msgLst=sessions.get(0);
			List<DbModel> menberList=msgLst.getMenberList();
			// The title is set only when the hit has exactly one member. With zero or several
			// members the title stays blank, since initTitleBar sets no text.
			if (menberList.size()==1) {
				DbModel con=menberList.get(0);
				String remarks = con.getString("remarks");
			    String nickName = con.getString("nickName");
			    // Remarks win when non-empty, otherwise the nickname is used. For example, remarks
			    // "" and nickname "Tom" give "Tom".
			    String title = !StrUtil.isEmpty(remarks) ? remarks : nickName;
			    setTitleText(title);
			}
			
			
		}
		// A null or empty result still reaches the adapter and replaces whatever it held.
		adapter.updateData(sessions);
	}
	
	
	@Override
	public void initTitleBar() {
		setTitleBarIcons(ResUtil.getDrawable(R.drawable.back_holo_light),null,null,null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void onRightClick() {
	
	}

	protected void readIntentExtras() {
		sessionId = this.getIntent().getStringExtra("sessionId");
		keyword = this.getIntent().getStringExtra("keyword");
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.frag_message);
		dataManager=new ContactDao(GGApplication.getInstance());
		
		listView=(ListView)findViewById(R.id.frag_message_listview);
		// sessions is still null at this point; rows arrive later through updateData in
		// loadSessions.
		adapter=new MsgLstAdapter(this, sessions,true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		readIntentExtras();
		loadSessions();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Same routing as a single-hit tap in SearchMsgLstActivity: NORMAL opens at the message
		// time, SHOP opens through openShopChat with 1, and any other type does nothing.
		MsgLst session=sessions.get(position);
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
