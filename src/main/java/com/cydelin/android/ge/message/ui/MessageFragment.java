package com.cydelin.android.ge.message.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.BaseFragment;
import com.cydelin.android.base.BaseTabActivity;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.message.adatper.MsgLstAdapter;
import com.cydelin.android.ge.message.utils.GGTime;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation list tab. A header row carries the offline banner and the system-message entry, and
 * the list refreshes itself through GCallback while the fragment is started.
 */
public class MessageFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener, GCallback {
	private ListView mListView;
	private ClearEditText mClearEditText;

	private LinearLayout headerLayout;
	private TextView tipErrorNetwork;
	private LinearLayout systemMsg;
	private TextView systemMsgNum;
	private TextView systemMsgTime;

	private MDao mDao;
	private MsgLstAdapter mMsgLstAdapter;
	private ArrayList<MsgLst> list;

	private BroadcastReceiver networkBroaReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Connectivity is checked again instead of trusting the broadcast name, so the same
			// receiver also hides the banner.
			if (AppUtil.isNetworkAvailable(getActivity())) {
				tipErrorNetwork.setVisibility(View.GONE);
			} else {
				tipErrorNetwork.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_message, container, false);
		mClearEditText = (ClearEditText) rootView
				.findViewById(R.id.filter_edit);
		mClearEditText.setHintWithDrawable(getActivity(), "消息");
		mClearEditText.setOnClickListener(this);
		headerLayout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.frag_messagelist_header, null);
		tipErrorNetwork = (TextView) headerLayout
				.findViewById(R.id.tip_error_network);
		systemMsg = (LinearLayout) headerLayout.findViewById(R.id.system_msg);
		systemMsg.setOnClickListener(this);
		systemMsgNum = (TextView) headerLayout
				.findViewById(R.id.system_msg_unread_tv);
		systemMsgTime = (TextView) headerLayout
				.findViewById(R.id.system_msg_time);

		mListView = (ListView) rootView.findViewById(R.id.frag_message_listview);

		// On first creation the list may still be null here; rows arrive later through setList in
		// fetchMsgLstData.
		mMsgLstAdapter = new MsgLstAdapter(getActivity(), list, true);
		// The header is added before setAdapter, which older Android versions require. The header
		// also takes position 0, so list positions are one ahead of data indexes.
		mListView.addHeaderView(headerLayout);
		mListView.setAdapter(mMsgLstAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// fetchData in onStart depends on mDao, so it must be created before onCreateView returns.
		mDao = new MDao(BaseApp.getInstance());
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start picks up changes made in chat or search screens opened from
		// this tab.
		fetchData();
		BaseApp.getInstance().hxSDKHelper.registerGCallback(this);
		// Registered in onStart and unregistered in onStop, so callbacks and broadcasts only reach
		// a started fragment.
		getActivity().registerReceiver(
				networkBroaReceiver,
				new IntentFilter(BaseApp.getInstance().getPackageName()
						+ ".onConnectionDisconnected"));

	}

	@Override
	public void onStop() {
		super.onStop();
		BaseApp.getInstance().hxSDKHelper.unRegisterGCallback(this);
		getActivity().unregisterReceiver(networkBroaReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The receiver only fires on a change, so the banner state is set here on every resume.
		if (AppUtil.isNetworkAvailable(getActivity())) {
			tipErrorNetwork.setVisibility(View.GONE);
		} else {
			tipErrorNetwork.setVisibility(View.VISIBLE);
		}
		// Restores the search box that onClick hides after opening the search screen.
		mClearEditText.setVisibility(View.VISIBLE);
		MobclickAgent.onPageStart("MessageFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MessageFragment");
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void fetchData() {
		fetchMsgLstData();
		fetchSysMsgData();
	}

	public void fetchMsgLstData() {
		// If the query returns null, filtering is skipped and null is passed to the adapter.
		list = (ArrayList<MsgLst>) mDao.queryMsgLst();
		ArrayList<MsgLst> blackList = new ArrayList<MsgLst>();
		if (list != null && list.size() > 0) {
			// Rows are collected first and removed after the loop, so the list is not modified
			// while it is indexed.
			for (int i = 0; i < list.size(); i++) {
				List<DbModel> dbModelList = list.get(i).getMenberList();
				int memberNum = dbModelList.size();
				// Only sessions with exactly one member are checked; sessions with more members
				// are never filtered out.
				if (memberNum == 1) {
					DbModel model = dbModelList.get(0);
					try {
						// receiveFlag 1 marks a blacklisted contact
						if (1 == model.getInt("receiveFlag")) {
							blackList.add(list.get(i));
						}
					} catch (Exception e) {
						// If a member row's receiveFlag cannot be read, the session stays in the
						// list.
						continue;
					}
				}
			}
			list.removeAll(blackList);
		}
		mMsgLstAdapter.setList(list);
	}

	public void fetchSysMsgData() {
		Msg msg = mDao.findlatelySysMsg();
		// With no system message at all, the whole header entry is hidden.
		if (msg == null) {
			systemMsg.setVisibility(View.GONE);
		} else {
			systemMsg.setVisibility(View.VISIBLE);
			systemMsgTime.setText(GGTime.caculateMsgLstDate(msg.getTime()));
			int unReadNum = mDao.getSysmtemUnReadNum();
			if (unReadNum > 0) {
				systemMsgNum.setVisibility(View.VISIBLE);
				systemMsgNum.setText(String.valueOf(unReadNum));
			} else {
				systemMsgNum.setVisibility(View.GONE);
				systemMsgNum.setText("");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Tapping the header yields a null item from the wrapped adapter, hence the null check.
		MsgLst msglst = (MsgLst) parent.getAdapter().getItem(position);
		if (msglst != null) {
			SessionType sessionType = msglst.getSessionTypeEnum();
			switch (sessionType) {
			// YUEGUANG rows do nothing on tap.
			case YUEGUANG:
				break;
			case SHOP_GROUP:
				BaseApp.getInstance().startMsgLstShopAct(getActivity());
				break;
			case MEET_GROUP:
				BaseApp.getInstance().startMsgMeetListAct(getActivity());
				break;
			case DATE_GROUP:
				BaseApp.getInstance().startMsgDateListAct(getActivity());
				break;
			default:
				// The unread count is cleared and saved before the chat opens, so the badge is
				// already gone on return.
				msglst.setUnReadNum(0);
				mDao.saveMsgLst(msglst);
				BaseApp.getInstance().startMsgAct(getActivity(),
						msglst.getSessionId(), true);
				break;
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Declared final because the dialog listener uses it. The header row again yields null.
		final MsgLst msglst = (MsgLst) parent.getAdapter().getItem(position);
		if (msglst != null) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity())
					.setTitle(null).setItems(new String[] { "删除该聊天" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Deletes from the database, then the in-memory list and the
									// adapter, then clears the session's notification.
									mDao.deleteMsgLst(msglst);
									list.remove(msglst);
									mMsgLstAdapter.notifyDataSetChanged();
									NotificationUtil.clearMsgNotification(
											getActivity(),
											msglst.getSessionId());
									((BaseTabActivity) getActivity())
											.initTabData();
								}
							});
			msglst.getSessionId();
			SessionType sessionType = msglst.getSessionTypeEnum();
			switch (sessionType) {
			case YUEGUANG:
				dialog.setTitle("约逛团队");
				break;
			case SHOP_GROUP:
				dialog.setTitle("商户信息");
				break;
			case MEET_GROUP:
				dialog.setTitle("偶遇");
				break;
			case DATE_GROUP:
				dialog.setTitle("约伴");
				break;
			default:
				// With no members the dialog title stays null. Otherwise the name comes from the
				// first member's remarks, nickName and userAccount.
				if (msglst.getMenberList().size() > 0) {
					DbModel menber = msglst.getMenberList().get(0);
					String name = AppUtil.getName(menber.getString("remarks"),
							menber.getString("nickName"),
							menber.getString("userAccount"));
					dialog.setTitle(name);
				}
				break;
			}
			dialog.show();
		}
		// Returning true consumes the long press, so onItemClick does not fire as well.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.filter_edit) {
			// The search box is hidden 100 ms later and shown again in onResume.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mClearEditText.setVisibility(View.GONE);
				}
			}, 100);
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchMsgLstActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.system_msg) {
			BaseApp.getInstance().startSystemMsgAct(getActivity());
		}
	}

	@Override
	public void handlerMsg(Msg msg) {
		// GCallback may arrive off the main thread, and list and adapter updates must run on the
		// UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fetchMsgLstData();
			}
		});
	}

	@Override
	public void handlerSysMsg(Msg msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fetchSysMsgData();
			}
		});
	}
}
