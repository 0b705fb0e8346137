/*
 * Lists MEET-session messages and lets the user act on them. onCreate registers this screen with
 * the application message manager, wires the list listeners and starts LoadMeetMsgsTask. New MEET
 * messages are handed to MeetMsgRefreshRunnable on the UI thread. A tap on a message carrying an
 * MMeet passes its latitude and longitude to showLocation, a long press offers deletion, and
 * joinMeetAt sends a join request for one message through HttpApi.
 */
package com.cydelin.android.gg.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MMeet;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.im.MessageListener;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgMeetListActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
	MessageListener{
	
	ListView listView;
	MsgMeetAdapter adapter;
	ContactDao msgDao;
	/**
	 * msgs backs the position lookup in joinMeetAt; contactsBySession maps a message's session id
	 * to its contact, which supplies the meet id and the dialog title.
	 */
	ArrayList<Msg> msgs = new ArrayList<Msg>();
	HashMap<String, MContact> contactsBySession = new HashMap<String, MContact>();
	
	@Override
	public void initTitleBar() {
		setTitleButtons(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitleText("偶遇");
	}

	@Override
	public void initData() {
	}

	@Override
	public void handlerMsg(Msg msg) {
		if(SessionType.MEET == msg.getSessionTypeEnum())
			this.runOnUiThread(new MeetMsgRefreshRunnable(this,msg));
	}

	@Override
	public void handlerSysMsg(Msg msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_system_msg);
		GGApplication.getInstance().messageManager.addListener((MessageListener) this);
		msgDao = new ContactDao(GGApplication.getInstance());
		listView = (ListView)findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		new LoadMeetMsgsTask(this).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GGApplication.getInstance().messageManager.removeListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Msg msg = (Msg)parent.getItemAtPosition(position);
		Object obj = msg.getAttachObj();
		// Only messages whose attachment is an MMeet react to a tap; the location is shown with an
		// empty title.
		if(obj instanceof MMeet){
			MMeet meet = (MMeet)obj;
			GGApplication.getInstance().showLocation(this, "",meet.latitude,meet.longitude);
		}
	}
	
	final void joinMeetAt(final int position) {
		Msg msg = msgs.get(position);
		// Only a message whose extra2 is 0 is joined. The network check comes before showProgress,
		// so no progress indicator is left up when offline. The contact's uid for the session is
		// sent as the meet id, and MeetContactCallback gets the message and position for the
		// result.
		if (msg.getExtra2() == 0) {
			if (!AppUtil.isNetworkAvailable(this)) {
				showToast(R.string.toast_failed);
				return;
			}

			this.showProgress();

			MContact contact=contactsBySession.get(msg.getSessionId());
			String meetId = contact.getUid();
			
			HttpApi.joinMeet(meetId,
					new MeetContactCallback(this, meetId, msg, position));
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Msg msg = (Msg)parent.getItemAtPosition(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("提示")
				.setItems(new String[]{"删除该消息"}, new DeleteMsgListener(this,msg));
		MContact contact = contactsBySession.get(msg.getSessionId());
		// Without a mapped contact the dialog keeps the title 提示.
		if (contact != null) {
			String title=AppUtil.getDisplayName(contact.getRemarks(), contact.getNickName(), contact.getUserName());
			builder.setTitle(title);
		}
		builder.show();
		return true;
	}
	
}
