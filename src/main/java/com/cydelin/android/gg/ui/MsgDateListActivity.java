/*
 * Shows date-related messages and reacts to taps on them. LoadDateMsgsTask fills the list when the
 * screen is created. Tapping a request fetches its detail using the id stored in attachstr,
 * tapping an operation opens the user's dates, and a long press offers deletion. The screen
 * listens to imManager from onCreate to onDestroy and passes only DATE session messages to
 * DateMsgUiUpdater on the UI thread.
 */
package com.cydelin.android.gg.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelin.android.date.DateNavigator;
import com.cydelin.android.date.http.DateApi;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.im.MessageListener;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 约伴消息类表
 */
public class MsgDateListActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MessageListener {
	MsgDateAdapter dateAdapter;
	ListView listView;
	ContactDao messageDao;

	ArrayList<Msg> msgs = new ArrayList<Msg>();
	HashMap<String, MContact> contactMap = new HashMap<String, MContact>();

	@Override
	public void initTitleBar() {
		setTitleIcons(resources.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitleText("约伴");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_system_msg);
		GGApplication.getInstance().imManager.addMessageListener((MessageListener) this);
		messageDao = new ContactDao(GGApplication.getInstance());
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		new LoadDateMsgsTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both request kinds read the date id from attachstr and show a toast instead of sending a
		// request when it is empty. They differ only in the callback that handles the fetched
		// detail.
		Msg m = (Msg) parent.getItemAtPosition(position);
		// Other message types do nothing when tapped.
		switch (m.getMessageType()) {
		case DATE_REQUEST:
			String dateId = m.getAttachstr();
			if (TextUtils.isEmpty(dateId)) {
				showToast(R.string.toast_date_id_null);
				break;
			}
			showLoading();
			DateApi.getDateDetail(dateId, new DateRequestCallback(this));
			break;
		case DATE_OPERATION:
			DateNavigator.openMyDates((Context) this);
			break;
		case DATE_REQUEST_PERATION:
			String dateId2 = m.getAttachstr();
			if (TextUtils.isEmpty(dateId2)) {
				showToast(R.string.toast_date_id_null);
				break;
			}
			showLoading();
			DateApi.getDateDetail(dateId2, new DateOperationCallback(this));
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		Msg m = (Msg) parent.getItemAtPosition(position);
		// The single dialog item passes the pressed message to DeleteMsgListener. Returning true
		// keeps the press from also counting as a click.
		new AlertDialog.Builder(MsgDateListActivity.this).setTitle("提示")
				.setItems(new String[] { "删除该消息" }, new DeleteMsgListener(MsgDateListActivity.this, m)).show();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addMessageListener call in onCreate, so the destroyed screen stops receiving
		// messages.
		GGApplication.getInstance().imManager.removeMessageListener(this);
	}

	@Override
	public void handlerMsg(Msg msg) {
		if (SessionType.DATE == msg.getSessionTypeEnum())
			runOnUiThread(new DateMsgUiUpdater(this, msg));
	}

	@Override
	public void handlerSysMsg(Msg msg) {

	}

	@Override
	public void onRightAction() {

	}

}
