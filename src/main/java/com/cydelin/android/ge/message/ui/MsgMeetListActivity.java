/*
 * Lists encounter (MEET) messages and lets the user accept the friend invite each one carries. On
 * creation a FetchData task marks all meet entries read, loads the meet messages and looks up a
 * contact for each session id off the UI thread. It then fills the shared list and map and creates
 * the adapter. Incoming MEET messages from the registered GCallback move to the top of the list. A
 * row's accept button calls confirmFriendInvite, which confirms through TXApi and, on success,
 * records the friendship in MDao and flips the message's extra2 from 0 to 1.
 */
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
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.entity.MMeet;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgMeetListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GCallback {

    /**
     * Shared by reference with MeetMsgAdapter, so edits here followed by notifyDataSetChanged show
     * without a new adapter.
     */
    ArrayList<Msg> list = new ArrayList<Msg>();
    ListView mListView;
    MDao mDao;
    /**
     * Null until FetchData.onPostExecute runs; handlerMsg checks for that.
     */
    MeetMsgAdapter adapter;

    /**
     * Maps a session id to its contact. FetchData and handlerMsg fill it only for ids whose
     * contact was found, so rows with no entry render as unknown.
     */
    HashMap<String, MContact> map = new HashMap<String, MContact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.act_system_msg);
        BaseApp.getInstance().hxSDKHelper.registerGCallback(this);
        mDao = new MDao(BaseApp.getInstance());
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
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
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setTitle("偶遇");
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Msg msg = (Msg) parent.getItemAtPosition(position);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setItems(new String[]{"删除该消息"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDao.deleteMsg(msg);
                        // Along with the message, the list entry for the same session is deleted
                        // if one exists.
                        MsgLst msglst = mDao.findMsgLstBySessionId(msg.getSessionId());
                        if (msglst != null)
                            mDao.deleteMsgLst(msglst);
                        list.remove(msg);
                        adapter.notifyDataSetChanged();
                        if (list.size() == 0) finish();
                    }
                });
        // The title stays "提示" unless the session has a cached contact; then AppUtil.getName
        // builds it from the contact's remarks, nickname and user name.
        MContact contact = map.get(msg.getSessionId());
        if (contact != null) {
            String name = AppUtil.getName(contact.getRemarks(), contact.getNickName(), contact.getUserName());
            dialog.setTitle(name);
        }
        dialog.show();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Msg msg = (Msg) parent.getItemAtPosition(position);
        Object o = msg.getAttachObj();
        // Only messages whose attachment is an MMeet open the map, at its latitude and longitude
        // with an empty title; other messages do nothing.
        if (o instanceof MMeet) {
            MMeet mMeet = (MMeet) o;
            BaseApp.getInstance().startMapAct(this, "", mMeet.latitude, mMeet.longitude);
        }
    }

    /**
     * position is the list index captured when the row was bound. The invite is sent only while
     * extra2 is 0.
     */
    private void confirmFriendInvite(final int position) {
        final Msg msg = list.get(position);
        if (msg.getExtra2() == 0) {
            if (!AppUtil.isNetworkAvailable(this)) {
                showShortToast(R.string.toast_failed);
                return;
            }
            //同意好友邀请
            showProgressDialog();
            // The accept button is shown only for rows that have a cached contact, so this lookup
            // finds one when reached from that button.
            final String uid = map.get(msg.getSessionId()).getUid();

            TXApi.confirmFriendInvite(uid, new ClientCallback() {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onSuccess(Object data) {
                    closeProgressDialog();
                    //改变好友标志
                    MContact mContact = mDao.findMContactByUid(uid);
                    mContact.setFriendFlag(1);
                    mDao.saveMContact(mContact);

                    msg.setExtra2(1);
                    mDao.saveMsg(msg, true);

                    // If handlerMsg has meanwhile replaced the entry with an equal instance, this
                    // updates that one too. An index of -1 means the message left the list, and
                    // only the saved copy changes.
                    int index = list.indexOf(msg);
                    if (index >= 0)
                        list.get(index).setExtra2(1);
                    adapter.notifyDataSetChanged();
                    showShortToast(R.string.toast_addfriend_success);
                }

                @Override
                public void onFailure(String message, Exception e) {
                    // Failure and error both close the dialog and show the message; extra2 stays
                    // 0, so the button can be pressed again.
                    closeProgressDialog();
                    showShortToast(message);
                }

                @Override
                public void onError(String message, Exception e) {
                    closeProgressDialog();
                    showShortToast(message);
                }
            });
        }
    }

    @Override
    public void handlerMsg(final Msg msg) {
        // A message already present (by equals) is removed first, so it appears once, at index 0.
        // Its contact is looked up only when the session id has no cached entry yet.
        if (SessionType.MEET == msg.getSessionTypeEnum()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (list.contains(msg))
                        list.remove(msg);
                    list.add(0, msg);
                    if (!map.containsKey(msg.getSessionId())) {
                        MContact contact = mDao.findMContactByCode(msg.getSessionId());
                        if (contact != null)
                            map.put(msg.getSessionId(), contact);
                    }

                    // Before FetchData finishes there is no adapter; the message still goes into
                    // list and is shown once the adapter is created.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void handlerSysMsg(Msg msg) {

    }

    /**
     * Which button a row shows depends on the message's extra2. A value of 0 shows an active
     * accept button, 1 shows a non-clickable added label, and any other value hides both the
     * button and the name.
     */
    class MeetMsgAdapter extends SBaseAdapter<Msg> {

        HashMap<String, MContact> map;

        public MeetMsgAdapter(Activity context, ArrayList<Msg> list, HashMap<String, MContact> map) {
            super(context, list);
            this.map = map;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final View convertView;
            ViewHolder holder;
            // Rows are recycled through a ViewHolder stored as the view tag, so each branch below
            // resets the name, state and image it touches.
            if (view == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.act_meet_msg_listitem, null);
                holder.mHeaderImg = (ImageView) convertView.findViewById(R.id.iv_pic);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mState = (TextView) convertView.findViewById(R.id.tv_state);

                convertView.setTag(holder);
            } else {
                convertView = view;
                holder = (ViewHolder) convertView.getTag();
            }

            final Msg msg = list.get(position);
            // Every listed message is expected to carry an MMeet attachment, and meet.c is the
            // text shown as the name.
            final MMeet meet = (MMeet) msg.getAttachObj();

            final MContact contact = map.get(msg.getSessionId());
            if (contact != null) {
                UrlImageManeger.loadImg(holder.mHeaderImg, contact.getHeadIcon(), R.drawable.touxiang);

                if (msg.getExtra2() == 0) {
                    holder.mName.setText(meet.c);
                    //显示同意按钮
                    holder.mState.setVisibility(View.VISIBLE);
                    holder.mState.setText("同意");
                    holder.mState.setTextColor(res.getColor(R.color.white));
                    holder.mState.setBackgroundResource(R.drawable.flat_button_blue);
                    holder.mState.setClickable(true);
                    holder.mState.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmFriendInvite(position);
                        }
                    });
                } else if (msg.getExtra2() == 1) {
                    holder.mName.setText(meet.c);
                    //显示已添加
                    holder.mState.setVisibility(View.VISIBLE);
                    holder.mState.setText("已添加");
                    holder.mState.setTextColor(res.getColor(R.color.color_font_333));
                    holder.mState.setBackgroundResource(R.drawable.flat_button_border_gray);
                    holder.mState.setClickable(false);
                } else {
                    holder.mName.setText("");
                    holder.mState.setVisibility(View.GONE);
                }

            } else {
                // Without a cached contact, the row shows the default head image, the unknown
                // label and no button.
                holder.mHeaderImg.setImageResource(R.drawable.touxiang);
                holder.mName.setText("未知");
                holder.mState.setVisibility(View.GONE);
            }

            // The listener is reassigned on every bind, so a recycled row never opens the previous
            // row's contact; with no contact, the tap does nothing.
            holder.mHeaderImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contact != null) {
                        BaseApp.getInstance().startFriendInfoAct(context, contact);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView mHeaderImg;
            TextView mName;
            TextView mTel;
            TextView mState;
        }
    }

    class FetchData extends AsyncTask<Void, Void, Void> {

        /**
         * Built entirely in doInBackground and read only in onPostExecute, so the shared list and
         * map are touched only on the UI thread.
         */
        ArrayList<Msg> loaded;
        HashMap<String, MContact> loadedMap = new HashMap<String, MContact>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mDao.setMsgLstMeetAllRead();

            ArrayList<Msg> msglist = (ArrayList<Msg>) mDao.queryMsgMeet();
            for (Msg msg : msglist) {
                // Each session id is queried once per load when found. An id with no contact is
                // queried again for each of its messages, since nothing is stored for it.
                if (!loadedMap.containsKey(msg.getSessionId())) {
                    MContact contact = mDao.findMContactByCode(msg.getSessionId());
                    if (contact != null)
                        loadedMap.put(msg.getSessionId(), contact);
                }
            }

            loaded = msglist;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            closeProgressDialog();

            // The adapter is created only here, after the background results are added to list
            // and map on the UI thread. Both are shared by reference, so later edits followed by
            // notifyDataSetChanged appear directly.
            list.addAll(loaded);
            map.putAll(loadedMap);
            adapter = new MeetMsgAdapter(MsgMeetListActivity.this, list, map);
            mListView.setAdapter(adapter);
        }
    }
}
