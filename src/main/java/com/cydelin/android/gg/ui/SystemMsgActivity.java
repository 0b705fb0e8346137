/*
 * Lists system messages from the local contact store, marks them read on open, and refreshes the
 * list whenever the IM manager delivers a new system message. Tapping a friend request of type 0
 * sends an add-friend call over HTTP, and a long press offers to delete that message. The activity
 * registers itself as an IM listener in onCreate and removes itself in onDestroy, so these
 * callbacks only reach it while it exists.
 */
package com.cydelin.android.gg.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.im.ImSession;
import com.cydelin.android.im.MessageListener;
import com.cydelin.android.im.entity.TFriendRequest;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class SystemMsgActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, MessageListener {

	ContactDao msgDao;
	SystemMsgAdapter adapter;
	private ListView listView;
	ArrayList<Msg> msgs = new ArrayList<Msg>();

	@Override
	public void setupActionBar() {
		setTitleDrawables(resources.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitleText("系统消息");
	}

	@Override
	public void onRightClick() {
	}

	@Override
	public void onExtraSetup() {
		super.onExtraSetup();
	}

	@Override
	public void handlerMsg(Msg msg) {

	}

	@Override
	public void handlerSysMsg(Msg msg) {
		// The IM callback may not be on the main thread, so the refresh is posted through
		// runOnUiThread before it touches the list.
		runOnUiThread(new SystemMsgRefresher(this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_system_msg);

		GGApplication.getInstance().imManager.addListener(this);
		msgDao = new ContactDao(GGApplication.getInstance());
		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// The cast needs the store to return an ArrayList. That list replaces the empty one the
		// field started with, and the adapter is built on this same instance.
		msgs = (ArrayList<Msg>) msgDao.getSystemMsgs();
		adapter = new SystemMsgAdapter(this, this, msgs);
		listView.setAdapter(adapter);
		// Messages are marked read only after loading, so the list still holds them as they were.
		msgDao.markSystemMsgsRead();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GGApplication.getInstance().imManager.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImSession.clearNotifications(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		final Msg msg = msgs.get(position);
		final TFriendRequest frn = (TFriendRequest) msg.getAttachObj();
		// Only type 0 requests act on a tap, and other types are ignored. The network check comes
		// before showLoading, so no spinner is left up when offline.
		if (frn.type == 0) {
			if (!AppUtil.isNetworkAvailable(this)) {
				showToastRes(R.string.toast_failed);
				return;
			}
			showLoading();
			HttpApi.addFriend(frn.id, new FriendRequestCallback(this, frn, msg));
		}
	}

	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Msg msg = (Msg) parent.getAdapter().getItem(position);
        if (msg != null) {
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setItems(new String[]{"删除该消息"}, new DeleteMsgListener2(this, msg)).show();
        }
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();

	}
}
