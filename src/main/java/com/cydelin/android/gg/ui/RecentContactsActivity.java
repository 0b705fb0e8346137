/*
 * Lists the stored normal-type chat sessions as targets for forwarding the message passed in the
 * "msg" extra, lets the user narrow them by typed text, and asks for confirmation before
 * forwarding. onCreate reads the message, builds the list with a header row holding an add-session
 * entry, and then loads sessions. That order matters because loadSessions pushes data into the
 * adapter that initViews creates. Each text change ends in filterSessions, which hands a subset of
 * sessions to the adapter. Tapping a session row, or picking a contact through the header entry
 * and returning with request code 0, leads to showForwardDialog, whose listeners receive this
 * activity.
 */
package com.cydelin.android.gg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.media.PinyinHelper;
import com.cydelin.android.gg.ui.widget.ClearEditText;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近聊天的联系人列表
 *
 */
public class RecentContactsActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * All normal-type sessions, loaded once. Filtering never modifies this list, and an empty
	 * search key shows it whole.
	 */
	private List<MsgLst> sessions;
	private LinearLayout addNewSession;
	private RecentContactsAdapter adapter;
	private ListView listView;
	private ClearEditText searchEdit;
	private LinearLayout headerView;
	
	private ContactDao dataManager;
	
	/**
	 * Message read from the "msg" extra in onCreate. It is package-visible, unlike the other
	 * fields.
	 */
	Msg msg;
	
	
	
	/**
	 * Builds the forward confirmation from the session's first member only. The avatar, name and
	 * both buttons are set only when that entry exists.
	 */
	private void showForwardDialog(final MsgLst session){
		String title=ResUtil.getString(R.string.forward_message_title);
		final ConfirmDialog d = new ConfirmDialog(this);
		d.setTitleText(title);
		
		DbModel c=session.getMenberList().isEmpty() ? null : (DbModel) session.getMenberList().get(0);
		if (c!=null) {
			d.setAvatar(c.getString("headIcon"),ResUtil.getDrawable(R.drawable.touxiang));
			d.setMessageText(AppUtil.getDisplayName(c.getString("remarks"),c.getString("nickName"),c.getString("userName")));
			
			d.setNegativeButton("取消", new CancelForwardListener(this, d));
			d.setPositiveButton("确定", new ForwardConfirmListener(this, d, session));
		
		}
	}

	
	private void loadMsgFromIntent(){
		Intent data = getIntent();
		msg=(Msg)data.getSerializableExtra("msg");
	}



	/**
	 * Matches by pinyin. The key, and each session's display name built from remarks, nickname and
	 * user name, both go through PinyinHelper.toPinyin. A session is kept when the name's form
	 * contains the key's form, so a partial spelling still matches.
	 */
	private void filterSessions(String key) {
		List<MsgLst> filteredSessionList=new ArrayList<MsgLst>();
		if (TextUtils.isEmpty(key)) {
			filteredSessionList = sessions;
		} else {
			filteredSessionList.clear();
			
			String py = PinyinHelper.toPinyin(key);
			
			for (MsgLst p : sessions) {
				// A session without a stored contact has no member and is skipped.
				if (p.getMenberList().isEmpty()) {
					continue;
				}
				DbModel c=(DbModel) p.getMenberList().get(0);
				String name=AppUtil.getDisplayName(c.getString("remarks"), c.getString("nickName"), c.getString("userName"));
				name = PinyinHelper.toPinyin(name);
				if (name.contains(py)) {
					filteredSessionList.add(p);
				}
			}
		}
		
		// The cast needs an ArrayList. Both branches supply one, since sessions is created as an
		// ArrayList in loadSessions.
		adapter.updateData((ArrayList<MsgLst>) filteredSessionList);
	}

	private void initViews() {

		searchEdit=(ClearEditText)findViewById(R.id.act_search_edit);
		searchEdit.addTextChangedListener(this);
		
		listView=(ListView)findViewById(R.id.listview);
		
		headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.recent_contacts_listitem_header, null);
		
		addNewSession=(LinearLayout) headerView.findViewById(R.id.add_new_session);

		addNewSession.setOnClickListener(this);
		
		// sessions is still null here because loadSessions runs after initViews; the adapter gets
		// its rows later through updateData.
		adapter = new RecentContactsAdapter(this,this,(ArrayList<MsgLst>) sessions);
		// On older Android versions ListView rejects addHeaderView after setAdapter, so the header
		// goes in first. It also shifts every session row down by one position.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initTitleBar() {
		setTitleText("选择");
		setTitleBarIcons(ResUtil.getDrawable(R.drawable.back_holo_light),null,null,null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		filterSessions(s.toString());
	}

	@Override
	public void onRightClick() {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}



	/**
	 * Queries only while sessions is null, so a second call does nothing. Only sessions of type
	 * NORMAL are kept, and a null result from getSessions leaves the list empty.
	 */
	public void loadSessions() {
		if(sessions==null){
			sessions = new ArrayList<MsgLst>();
			List<MsgLst> sl = dataManager.getSessions();
			if (sl!=null) {
				for (int i = 0; i < sl.size(); i++) {
					if (sl.get(i).getSessionTypeEnum()==SessionType.NORMAL) {
						sessions.add(sl.get(i));
					}
				}
			}	
			adapter.updateData((ArrayList<MsgLst>) sessions);
		}
	}



	@Override
	public void onLeftClick() {
		super.onLeftClick();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result is handled; a cancelled pick leaves the screen as it was.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 0://选择联系人
				final MContact c=(MContact) data.getSerializableExtra("contact");
				
				// Builds a one-member session from the picked contact, with the contact's code as
				// session id. It uses the same keys ("remarks", "nickName", "userName",
				// "headIcon") that showForwardDialog reads, so a newly picked contact goes through
				// the same confirmation as a listed session.
				MsgLst session=new MsgLst();
				session.setSessionId(c.getCode());
				List<DbModel> list=new ArrayList<DbModel>();
				DbModel model=new DbModel();
				model.add("remarks",c.getRemarks());
				model.add("nickName",c.getNickName());
				model.add("userName",c.getUserName());
				model.add("headIcon",c.getHeadIcon());
				
				list.add(model);
				
				session.setMenberList(list);
				
				showForwardDialog(session);
				
				break;
			
			default:
				break;
			}
		}
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_session:
			Intent intent=new Intent(RecentContactsActivity.this,GroupChatActivity.class);
			// Request code 0 is the only case onActivityResult handles.
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_recent_contact);
		
		dataManager=new ContactDao(GGApplication.getInstance());
		
		loadMsgFromIntent();
		initViews();
		loadSessions();
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// With a header added, the parent's adapter wraps the session adapter and the header is
		// position 0. Its item is null, which the check below skips, so positions need no manual
		// offset.
		MsgLst session=(MsgLst) parent.getAdapter().getItem(position );
		if (session!=null) {

			showForwardDialog(session);
		}
	}



	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}


}
