package com.cydelin.android.ge.message.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.message.utils.GGTime;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List of date messages with each sender's contact. Opening it marks them all read.
 */
public class MsgDateListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		GCallback {
	ListView mListView;
	DateMsgAdapter adapter;
	ArrayList<Msg> list = new ArrayList<Msg>();
	/**
	 * Cache from sessionId to contact. The adapter holds this same map, so later entries show
	 * without rebuilding it.
	 */
	HashMap<String, MContact> map = new HashMap<String, MContact>();

	MDao mDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAContentView(R.layout.act_system_msg);
		// Registered in onCreate and unregistered in onDestroy, so messages arriving while stopped
		// are still added.
		BaseApp.getInstance().hxSDKHelper.registerGCallback(this);
		mDao = new MDao(BaseApp.getInstance());
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemLongClickListener(this);
		new FetchData().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApp.getInstance().hxSDKHelper.unRegisterGCallback(this);
	}

	@Override
	public void initTitleBar() {
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light),
				null, null, null);
		setTitle("约伴");
	}

	@Override
	public void onRightClick() {
	}

	class FetchData extends AsyncTask<Void, Void, Void> {
		ArrayList<Msg> fetched;
		HashMap<String, MContact> contacts = new HashMap<String, MContact>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(null);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Marks everything read before querying, which is why rows never show an unread badge.
			mDao.setMsgLstDateAllRead();
			ArrayList<Msg> list = (ArrayList<Msg>) mDao.queryMsgDate();
			for (Msg msg : list) {
				// Each session's contact is looked up once. Sessions without a contact are not
				// cached and are queried again.
				if (!contacts.containsKey(msg.getSessionId())) {
					MContact contact = mDao.findMContactByCode(msg
							.getSessionId());
					if (contact != null) {
						contacts.put(msg.getSessionId(), contact);
					}
				}
			}
			fetched = list;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			closeProgressDialog();
			map.putAll(contacts);
			list.addAll(fetched);
			// The adapter exists only from here on, which is why handlerMsg checks it for null.
			adapter = new DateMsgAdapter(MsgDateListActivity.this, list, map);
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		final Msg msg = (Msg) parent.getItemAtPosition(position);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setItems(new String[] { "删除该消息" }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mDao.deleteMsg(msg);
						MsgDateListActivity.this.list.remove(msg);
						adapter.notifyDataSetChanged();
					}
				});
		dialog.show();
		return true;
	}

	@Override
	public void handlerMsg(final Msg msg) {
		// Only date-session messages belong on this page; everything else is ignored.
		if (SessionType.DATE == msg.getSessionTypeEnum()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!map.containsKey(msg.getSessionId())) {
						MContact contact = mDao.findMContactByCode(msg
								.getSessionId());
						if (contact != null) {
							map.put(msg.getSessionId(), contact);
						}
					}
					// New messages go to the top of the list.
					list.add(0, msg);
					// the adapter is only created once the initial load has finished
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void handlerSysMsg(Msg msg) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	class DateMsgAdapter extends SBaseAdapter<Msg> {
		HashMap<String, MContact> map;

		public DateMsgAdapter(Activity context, ArrayList<Msg> list,
				HashMap<String, MContact> map) {
			super(context, list);
			this.map = map;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.frag_message_listitem, null);
				holder.mHeaderImg = (ImageView) convertView
						.findViewById(R.id.frag_main_listitem_headerImg);
				holder.mName = (TextView) convertView
						.findViewById(R.id.frag_main_listitem_name);
				holder.mTime = (TextView) convertView
						.findViewById(R.id.frag_main_listitem_time);
				holder.mMsg = (TextView) convertView
						.findViewById(R.id.frag_main_listitem_msg);
				holder.mUnRead = (TextView) convertView
						.findViewById(R.id.unread_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows are fully reset on every branch, so no stale name, icon or text
			// carries over.
			holder.mUnRead.setVisibility(View.GONE);
			Msg msg = list.get(position);
			MContact contact = map.get(msg.getSessionId());
			if (contact != null) {
				UrlImageManeger.loadImg(holder.mHeaderImg,
						contact.getHeadIcon(), R.drawable.touxiang);
				holder.mName.setText(contact.getName());
				holder.mTime.setText(GGTime.caculateMsgDate(msg.getTime()));
				// Only the three date message types get a caption; any other type shows blank.
				switch (msg.getMessageType()) {
				case DATE_REQUEST:
					holder.mMsg.setText("向我发送了约伴");
					break;
				case DATE_OPERATION:
					holder.mMsg.setText("回应了我参与的约伴");
					break;
				case DATE_REQUEST_PERATION:
					holder.mMsg.setText("回应了我的约伴");
					break;
				default:
					holder.mMsg.setText("");
					break;
				}
			} else {
				holder.mHeaderImg.setImageResource(R.drawable.touxiang);
				holder.mName.setText("");
				holder.mMsg.setText("");
				holder.mTime.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			ImageView mHeaderImg;
			TextView mName;
			TextView mTime;
			TextView mMsg;
			TextView mUnRead;
		}
	}
}
