/*
 * Shows the stored shop-session message list and keeps it current. onCreate registers with the
 * application message manager and wires an adapter that starts with no data. onResume then queries
 * ContactDao and hands the result to the adapter, so the list reloads each time the screen
 * returns. SHOP-session messages trigger a refresh on the UI thread, tapping a row marks it read
 * and opens its chat, and a long press offers deletion. The listener registered in onCreate is
 * removed in onDestroy.
 */
package com.cydelin.android.gg.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.entity.MsgLst;
import com.cydelin.android.gg.ui.adapter.MsgLstAdapter;
import com.cydelin.android.gg.ui.widget.ClearEditText;
import com.cydelin.android.im.MessageListener;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

/**
 * 商户消息列表
 */
public class MsgLstShopActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		MessageListener {

	private ListView messageListView;
	private ClearEditText filterEdit;
	MsgLstAdapter msgLstAdapter;
	ArrayList<MsgLst> msgLsts;
	ContactDao msgLstDao;

	/**
	 * 加载消息列表
	 */
	private void loadMsgLsts() {
		// Replaces the field with a fresh query result, so the click handlers, which index msgLsts
		// by position, see the same list the adapter was given.
		msgLsts = (ArrayList<MsgLst>) msgLstDao.queryMsgLsts();
		msgLstAdapter.setData(msgLsts);
	}

	@Override
	public void initTitleBar() {
		setTitleText("商户信息");
		setTitleButtons(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setRightVisibility(View.GONE);
	}

	@Override
	public void initData() {
	
	}

	@Override
	public void handlerMsg(Msg msg) {
		// Messages of other session types are ignored; runOnUiThread puts the refresh on the main
		// thread whatever thread delivered the message.
		if (SessionType.SHOP == msg.getSessionTypeEnum())
			this.runOnUiThread(new ShopMsgRefreshRunnable(this));
	}

	@Override
	public void handlerSysMsg(Msg msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.frag_message);
		GGApplication.getInstance().messageManager.addListener((MessageListener) this);
		
		filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
		filterEdit.setVisibility(View.GONE);
		
		messageListView = (ListView) findViewById(R.id.frag_message_listview);
		// msgLsts is still unset here; the first data arrives when onResume calls loadMsgLsts.
		msgLstAdapter = new MsgLstAdapter(this, msgLsts, true);
		messageListView.setAdapter(msgLstAdapter);
		messageListView.setOnItemClickListener(this);
		messageListView.setOnItemLongClickListener(this);
		// Must exist before onResume, which queries through it.
		msgLstDao = new ContactDao(GGApplication.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GGApplication.getInstance().messageManager.removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MsgLst ml = msgLsts.get(position);
		// Before the chat opens, the row's session type is switched to the SHOP_GROUP id and its
		// unread count is cleared, and the row is saved so the next reload shows it as read.
		msgLstDao.updateSessionType(ml,SessionType.SHOP_GROUP.getId());
		// 设置已读
		ml.setUnReadNum(0);
		msgLstDao.updateMsgLst(ml);
		String sessionId = ml.getSessionId();

		GGApplication.getInstance().startChat(MsgLstShopActivity.this,sessionId,1);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final MsgLst ml = msgLsts.get(position);
		if (ml != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(null).setItems(new String[]{"删除该聊天"},
							new DeleteLstListener(MsgLstShopActivity.this,ml));
			// With no members the dialog keeps its null title; otherwise the first member's
			// remarks, nickName and userAccount feed the display name.
			if (ml.getMenberList().size() > 0) {
				DbModel model = (DbModel) ml.getMenberList().get(0);
				String title = AppUtil.getDisplayName(model.getString("remarks"),
						model.getString("nickName"),
						model.getString("userAccount"));
				builder.setTitle(title);
			}
			builder.show();
		}
		// Returning true consumes the long press so onItemClick does not also run.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		loadMsgLsts();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
