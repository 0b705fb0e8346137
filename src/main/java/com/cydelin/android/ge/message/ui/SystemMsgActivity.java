/*
 * Shows the stored system messages in a list backed by MDao. These are order price changes and
 * friend requests. onCreate loads every system message from the database into the list field,
 * hands it to the inner adapter and then marks the messages read. handlerSysMsg and a successful
 * friend accept both re-query the database and pass the new list to the adapter with setList. The
 * activity registers itself as a GCallback in onCreate and unregisters in onDestroy. Long-pressing
 * a row offers deletion, and the adapter's row buttons call back into go2FriendInfoPage and
 * agreeFriends.
 */
package com.cydelin.android.ge.message.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.base.SBaseAdapter;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MFriendRequest;
import com.cydelin.android.ge.entity.MStoreOrderInfo;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.utils.GGTime;
import com.cydelin.android.im.GCallback;
import com.cydelin.android.im.NotificationUtil;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;

import java.util.ArrayList;

/**
 * 系统消息
 *
 */
public class SystemMsgActivity extends BaseActivity implements AdapterView.OnItemLongClickListener, GCallback {

    /**
     * One row per system message; this activity handles long presses on it.
     */
    private ListView mListView;

    /**
     * Messages currently shown. A fresh database query replaces it on each reload, and deleting a
     * message shrinks it in place.
     */
    private ArrayList<Msg> list = new ArrayList<Msg>();

    /**
     * Despite its name, this adapter draws both order rows and friend-request rows.
     */
    private SystemMsgAdapter mNewFriendsAdapter;

    /**
     * Database access for system messages and contacts, created in onCreate; every later method
     * uses it, so none may run before onCreate.
     */
    private MDao mDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAContentView(R.layout.act_system_msg);

        // 添加接口回调
        BaseApp.getInstance().hxSDKHelper.registerGCallback(this);

        // Built on the application instance rather than on this activity.
        mDao = new MDao(BaseApp.getInstance());

        mListView = (ListView) findViewById(R.id.listview);
        // Long presses are handled by onItemLongClick below.
        mListView.setOnItemLongClickListener(this);

        // 从数据库获取数据
        list = (ArrayList<Msg>) mDao.queryAllSystemMsg();

        // 设置adapter
        mNewFriendsAdapter = new SystemMsgAdapter(this, list);
        // The rows are loaded first and only then marked read in the database.
        mListView.setAdapter(mNewFriendsAdapter);

        // 把消息列表的未读数目更新
        mDao.updateSystemMsgRead();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the system-message notification each time the screen comes to the front,
        // including when returning from another screen.
        NotificationUtil.clearSysMsgNotification(this);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registerGCallback from onCreate, so the two calls must stay paired.
        BaseApp.getInstance().hxSDKHelper.unRegisterGCallback(this);
    }

    @Override
    public void initTitleBar() {
        setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
        setTitle("系统消息");
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity.
        finish();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is fetched through the adapter; if the item is null no dialog is shown, but the
        // long press is still consumed.
        final Msg msg = (Msg) parent.getAdapter().getItem(position);
        if (msg != null) {
            // The dialog has a single option, so the clicked index is not checked.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle("提示").setItems(new String[]{"删除该消息"},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Deletes from the database first, then removes the same object from
                            // list and redraws, then clears the notification so it matches the
                            // shorter list.
                            mDao.deleteSystemMsg(msg);
                            list.remove(msg);
                            mNewFriendsAdapter.notifyDataSetChanged();

                            NotificationUtil.clearSysMsgNotification(SystemMsgActivity.this);
                        }
                    });
            dialog.show();
        }
        // Returning true consumes the long press so it is not also handled as a normal click.
        return true;
    }

    /**
     * Chat messages are ignored; only system messages change this screen.
     */
    @Override
    public void handlerMsg(Msg msg) {

    }

    @Override
    public void handlerSysMsg(Msg msg) {

        // 系统消息更新
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The list field and adapter are replaced only on the UI thread. The whole list is
                // re-read from the database, and the incoming msg itself is not used.
                list = (ArrayList<Msg>) mDao.queryAllSystemMsg();
                // 设置adapter
                mNewFriendsAdapter.setList(list);

            }
        });
    }

    /**
     * Opens the request sender's profile. A contact stored locally under the request id is used
     * directly. Otherwise the user info is fetched by id and converted with toMContact(null, 0)
     * before opening. A failed or errored fetch does nothing and shows no message.
     */
    public void go2FriendInfoPage(MFriendRequest tFriendRequest) {
        final String userId = tFriendRequest.id;

        // 跳转到好友资料页面
        MContact mContact = mDao.findMContactByUid(userId);
        if (mContact == null) {

            // 通过网络获取
            TXApi.getUserInfoById(userId, new ClientCallback() {

                @Override
                public void onSuccess(Object data) {
                    UserInfo userInfo = (UserInfo) data;
                    MContact _mContact = userInfo.toMContact(null, 0);
                    // The profile opens only when the conversion returns a contact.
                    if (_mContact != null) {
                        // 进入详情页面
                        BaseApp.getInstance().startFriendInfoAct(SystemMsgActivity.this, _mContact);
                    }
                }

                @Override
                public void onProgress(int progress, int max) {
                }

                @Override
                public void onFailure(String err, Exception e) {
                }

                @Override
                public void onError(String err, Exception e) {

                }
            });
        } else {
            // 进入详情页面
            BaseApp.getInstance().startFriendInfoAct(SystemMsgActivity.this, mContact);
        }

    }

    /**
     * Accepts a pending friend request with two chained network calls: the sender's user info is
     * fetched first, then the invite is confirmed. Only after both succeed is the contact saved,
     * the request marked type 1 and written back into the message, and the list reloaded. Example:
     * a type 0 row shows the blue 同意 button; after success it is rebuilt with type 1 and shows
     * 已添加, and tapping it again does nothing.
     */
    public void agreeFriends(final Msg msg, final MFriendRequest tFriendRequest) {

        // Any type other than 0 returns without feedback.
        if (tFriendRequest.type == 0) {
            // 未处理状态，可以进行同意操作
            if (!AppUtil.isNetworkAvailable(this)) {
                // When offline, only a toast is shown and no request is sent.
                showShortToast(R.string.toast_failed);
            } else {
                // The progress dialog opened here is closed on every path below: success, failure
                // or error of either call.
                showProgressDialog();

                TXApi.getUserInfoById(tFriendRequest.id, new ClientCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        // Kept final so the nested confirm callback can build the contact from it
                        // once the invite succeeds.
                        final UserInfo userInfo = (UserInfo) data;

                        // 通过添加好友请求
                        TXApi.confirmFriendInvite(tFriendRequest.id, new ClientCallback() {

                            @Override
                            public void onSuccess(Object data) {

                                closeProgressDialog();

                                // toMContact(null, 1) here, where go2FriendInfoPage uses 0.
                                MContact mContact = userInfo.toMContact(null, 1);

                                // 到数据库中添加一个联系人
                                mDao.saveMContact(mContact);

                                // 修改系统消息里面
                                tFriendRequest.type = 1;
                                // The changed request is serialized back into attachstr, so the
                                // message stored by updateSystemMsg carries type 1.
                                msg.setAttachstr(JSON.toJSONString(tFriendRequest));
                                mDao.updateSystemMsg(msg);

                                // 从数据库获取数据
                                list = (ArrayList<Msg>) mDao.queryAllSystemMsg();
                                // 设置adapter
                                mNewFriendsAdapter.setList(list);

                                showShortToast(R.string.toast_addfriend_success);
                            }

                            @Override
                            public void onProgress(int progress, int max) {
                            }

                            @Override
                            public void onFailure(String err, Exception e) {
                                closeProgressDialog();
                                showShortToast(err);
                            }

                            @Override
                            public void onError(String err, Exception e) {
                                closeProgressDialog();
                                showShortToast(err);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, int max) {
                    }

                    @Override
                    public void onFailure(String err, Exception e) {
                        closeProgressDialog();
                        showShortToast(err);
                    }

                    @Override
                    public void onError(String err, Exception e) {
                        closeProgressDialog();
                        showShortToast(err);
                    }
                });

            }
        }
    }

    /**
     * Binds each Msg to a row layout that holds both an order block and a friend-request block.
     * Only the block matching the message type is shown.
     */
    class SystemMsgAdapter extends SBaseAdapter<Msg> {

        private final Context mcontext;

        public SystemMsgAdapter(Activity context, ArrayList<Msg> list) {
            super(context, list);
            mcontext = context;
        }

        /**
         * Views looked up once per inflated row and kept in the row's tag, so recycled rows skip
         * findViewById.
         */
        class ViewHolder {
            // 时间
            TextView mTime;

            LinearLayout orderLayout;

            // 订单标题
            TextView mOrderTitle;
            // 订单图片
            ImageView mOrderImg;
            // 订单内容
            TextView mOrderContent;
            // 订单详情按钮
            TextView mOrderDetailBtn;

            LinearLayout friendRequestLayout;
            // 好友请求头像
            ImageView mHeaderImg;
            // 好友请求内容
            TextView mFriendRequestContent;
            // 好友请求状态（同意）
            TextView mFriendRequestState;

        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            ViewHolder h;
            // Only a new row inflates the layout and looks up views; a recycled row reuses its
            // holder.
            if (view == null) {
                h = new ViewHolder();

                view = mInflater.inflate(R.layout.act_system_msg_listitem, null);

                h.orderLayout = (LinearLayout) view.findViewById(R.id.layout_order);
                h.friendRequestLayout = (LinearLayout) view.findViewById(R.id.layout_friendRequest);

                h.mTime = (TextView) view.findViewById(R.id.tv_time);

                // 当msg type 为 order 时
                h.mOrderTitle = (TextView) view.findViewById(R.id.tv_orderTitle);
                h.mOrderImg = (ImageView) view.findViewById(R.id.iv_orderPic);
                h.mOrderContent = (TextView) view.findViewById(R.id.tv_orderContent);
                h.mOrderDetailBtn = (TextView) view.findViewById(R.id.tv_orderDetailBtn);

                // 当msg type 为 friendRequest 时
                h.mHeaderImg = (ImageView) view.findViewById(R.id.iv_header);
                h.mFriendRequestContent = (TextView) view.findViewById(R.id.tv_requestContent);
                h.mFriendRequestState = (TextView) view.findViewById(R.id.tv_state);

                view.setTag(h);
            } else {
                h = (ViewHolder) view.getTag();
            }

            // Indexed by the adapter position, so it reads whatever list is visible at this scope
            // at bind time.
            final Msg msg = list.get(position);

            // 时间显示
            h.mTime.setText(GGTime.caculateMsgLstDate(msg.getTime()));

            // 内容显示
            if (msg.getMessageType() == MessageType.ORDERPRICE_UPDATE) {
                // 订单价格更改
                h.friendRequestLayout.setVisibility(View.GONE);
                h.orderLayout.setVisibility(View.VISIBLE);

                // For order-price messages the attachment is cast to MStoreOrderInfo; friend
                // requests cast the same getAttachObj to MFriendRequest below.
                final MStoreOrderInfo mStoreOrderInfo = (MStoreOrderInfo) msg.getAttachObj();

                // 图片
                UrlImageManeger.loadImg(h.mOrderImg, mStoreOrderInfo.p, R.drawable.ic_pic_default);

                // 标题
                h.mOrderTitle.setText(mStoreOrderInfo.t);

                // 内容
                h.mOrderContent.setText(mStoreOrderInfo.c);

                // 订单详情按钮
                h.mOrderDetailBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进行跳转
                        if (BaseApp.getInstance().interfaceBridge != null) {
                            BaseApp.getInstance().interfaceBridge.startOrderDetail(SystemMsgActivity.this, mStoreOrderInfo.id);
                        }
                    }
                });

            } else if (msg.getMessageType() == MessageType.FRIENDS_REQUEST) {
                // 好友请求
                h.friendRequestLayout.setVisibility(View.VISIBLE);
                h.orderLayout.setVisibility(View.GONE);

                final MFriendRequest tFriendRequest = (MFriendRequest) msg.getAttachObj();
                // 图片
                UrlImageManeger.loadImg(h.mHeaderImg, tFriendRequest.h, R.drawable.touxiang);

                // 内容
                if (tFriendRequest.type == 0) {
                    h.mFriendRequestContent.setText(String.format(res.getString(R.string.friend_invite), tFriendRequest.n));
                } else if (tFriendRequest.type == 1) {
                    h.mFriendRequestContent.setText(String.format(res.getString(R.string.friend_invite), tFriendRequest.n));
                } else {
                    h.mFriendRequestContent.setText("");
                }

                if (tFriendRequest.type == 0) {
                    h.mFriendRequestState.setVisibility(View.VISIBLE);
                    // 同意
                    h.mFriendRequestState.setText("同意");
                    h.mFriendRequestState.setTextColor(res.getColor(R.color.white));
                    h.mFriendRequestState.setBackgroundResource(R.drawable.flat_button_blue);
                } else if (tFriendRequest.type == 1) {
                    h.mFriendRequestState.setVisibility(View.VISIBLE);
                    // 已添加
                    h.mFriendRequestState.setText("已添加");
                    h.mFriendRequestState.setTextColor(res.getColor(R.color.color_font_333));
                    h.mFriendRequestState.setBackgroundResource(R.drawable.flat_button_border_gray);
                } else {
                    h.mFriendRequestState.setVisibility(View.GONE);
                }

                // Reattached on each bind so a recycled row opens the profile of its current
                // request.
                h.mHeaderImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        go2FriendInfoPage(tFriendRequest);
                    }
                });

                // Also wired when the button reads 已添加; agreeFriends then returns at its type
                // check.
                h.mFriendRequestState.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        agreeFriends(msg, tFriendRequest);

                    }
                });

            } else {
                // Other message types show only the time.
                h.friendRequestLayout.setVisibility(View.GONE);
                h.orderLayout.setVisibility(View.GONE);
            }

            return view;
        }
    }

}
