/*
 * Shows the locally stored shop-session entries in a list and keeps it current. Each onResume
 * reloads the entries from MDao and hands the new list to the adapter. A GCallback, registered in
 * onCreate and removed in onDestroy, reloads again on the UI thread whenever a SHOP message
 * arrives. Tapping an entry clears its unread count, saves it and opens the shop news page for its
 * session id in a web view. Long-pressing offers deletion, and removing the last entry closes the
 * screen.
 */
package com.cydelin.android.ge.message.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.db.entity.MsgLst;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.adatper.MsgLstAdapter;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.im.entity.SessionType;
import com.cydelin.android.utils.db.table.DbModel;
import com.cydelin.android.widget.ClearEditText;

import java.util.ArrayList;

public class MsgLstShopActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, GCallback {
    private ClearEditText mClearEditText;
    private ListView mListView;

    /**
     * Replaced, not edited, on each reload. It is null until the first onResume, and the adapter
     * gets the real list through setList.
     */
    private ArrayList<MsgLst> list;

    private MsgLstAdapter mMsgLstAdapter;

    private MDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAContentView(R.layout.frag_message);
        BaseApp.getInstance().hxSDKHelper.registerGCallback(this);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.setVisibility(View.GONE);

        mListView = (ListView) findViewById(R.id.frag_message_listview);
        mMsgLstAdapter = new MsgLstAdapter(this, list, true);
        mListView.setAdapter(mMsgLstAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mDao = new MDao(BaseApp.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApp.getInstance().hxSDKHelper.unRegisterGCallback(this);
    }

    /**
     * 查询会话列表
     */
    private void fetchData() {
        list = (ArrayList<MsgLst>) mDao.queryMsgLstShop();
        mMsgLstAdapter.setList(list);
    }

    @Override
    public void initTitleBar() {
        setTitle("商户信息");
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setRightTextVisible(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MsgLst msglst = list.get(position);
        //修改消息列表UnReadNum
        mDao.changeMsgLstGroupUnReadNum(msglst, SessionType.SHOP_GROUP.getId());
        msglst.setUnReadNum(0);
        mDao.saveMsgLst(msglst);
        String sessionId = msglst.getSessionId();
        BaseApp.getInstance().previewWebView(this, TXApi.getShopNewsURL(sessionId), false, null);
    }

    @Override
    public void onRightClick() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchData();
        // Clears shop notifications each time the screen returns to the foreground, together with
        // the reload above.
        NotificationUtil.clearShopDynamicNotification(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final MsgLst msglst = list.get(position);
        if (msglst != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setTitle(null)
                    .setItems(new String[]{"删除该聊天"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDao.deleteMsgLst(msglst);
                            // Removes the entry from the in-memory list and refreshes; when
                            // nothing is left the activity finishes instead of showing an empty
                            // list.
                            list.remove(msglst);
                            mMsgLstAdapter.notifyDataSetChanged();
                            if (list.size() == 0) finish();
                        }
                    });
            // With at least one member, the title becomes a name built by AppUtil.getName from the
            // first member's remarks, nickName and userAccount columns; otherwise the dialog keeps
            // its null title.
            if (msglst.getMenberList() != null && msglst.getMenberList().size() > 0) {
                DbModel menber = (DbModel) msglst.getMenberList().get(0);
                String name = AppUtil.getName(menber.getString("remarks"), menber.getString("nickName"), menber.getString("userAccount"));
                dialog.setTitle(name);
            }
            dialog.show();
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void handlerMsg(final Msg msg) {
        // Only SHOP messages trigger a reload; the query and adapter update are posted through
        // runOnUiThread because the callback may arrive off the UI thread.
        if (SessionType.SHOP == msg.getSessionTypeEnum()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    list = (ArrayList<MsgLst>) mDao.queryMsgLstShop();
                    mMsgLstAdapter.setList(list);
                }
            });
        }
    }

    @Override
    public void handlerSysMsg(Msg msg) {

    }
}
