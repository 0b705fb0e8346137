/*
 * Renders one chat message the user sent. onFinishInflate finds the child views once, and
 * initView, called for each message, works out names and head images from the contact objects,
 * hides every content sub-view and then shows and fills only the one that matches the message
 * type. It also shows send status from msg.getIsSend() and a notice for result code 17001. Tapping
 * the failure icon opens a confirm dialog that hands the message to the hosting MsgActivity. A
 * second dialog chain sends a friend request through TXApi and saves the new state with MDao. The
 * dialogs and callbacks read fields that initView fills, so initView must run first.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MImage;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.ge.message.ui.MsgActivity;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.UrlImageManeger;
import com.cydelin.android.widget.XAlertDialog;

import java.util.ArrayList;

/**
 * <p>消息界面中，用户自己发出的消息item
 */
public class MyChatItemView extends RelativeLayout{
    private ImageView my_headImageView;//头像
    private RelativeLayout my_itemBackground;//背景图
    private ChatTextView my_text_layout;//文本消息View
    private ChatImageView my_image_layout;//图片消息View
    private ChatAudioView my_audio_layout;//声音消息View
    private ChatProductView my_product_layout;//商品View
    private ChatAddressView my_address_layout;//送货地址View
    private ChatLocationView my_location_layout;//位置View
    private ChatDynamicView my_dynamic_layout;//新闻动态view
    private ChatMeetView my_meet_layout;//福利动态view
    private ImageView sendFail;//发送失败图标

    private TextView mTextView;//好友状态
    private ProgressBar sending;//发送进度

    /**
     * Also used as the hosting activity: later code casts it to BaseActivity and MsgActivity, so
     * this view must be inflated inside such an activity.
     */
    private Context context;

    private String someoneHead;
    private String someoneRemarks;
    private String myHead;
    private String myRemarks;
    private String someoneUid;//好友id
    /**
     * A new MDao is created on every initView call; only addFriend's success callback uses it.
     */
    private MDao mDao;
    /**
     * Holds the other party only when initView got an MContact and null for any other type;
     * addFriend writes to it.
     */
    private MContact someone;
    private MContact me;

    public MyChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    public MyChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyChatItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The lookups run once after XML inflation, and initView uses every one of them without a null
     * check, so the layout must contain all these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextView = (TextView) findViewById(R.id.myChatItemView_friend_state);
        my_headImageView = (ImageView) findViewById(R.id.myChatItemView_header);
        my_itemBackground = (RelativeLayout) findViewById(R.id.myChatItemView_content);

        sendFail = (ImageView) findViewById(R.id.myChatItemView_fail_send);
        sending = (ProgressBar) findViewById(R.id.myChatItemView_pb_sending);

        my_text_layout = (ChatTextView) findViewById(R.id.myChatItemView_text);
        my_image_layout = (ChatImageView) findViewById(R.id.myChatItemView_image);
        my_audio_layout = (ChatAudioView) findViewById(R.id.myChatItemView_audio);
        my_product_layout = (ChatProductView) findViewById(R.id.myChatItemView_product);
        my_address_layout = (ChatAddressView) findViewById(R.id.myChatItemView_address);
        my_location_layout = (ChatLocationView) findViewById(R.id.myChatItemView_location);
        my_dynamic_layout = (ChatDynamicView) findViewById(R.id.myChatItemView_dynamic);
        my_meet_layout = (ChatMeetView) findViewById(R.id.myChatItemView_meet);
    }

    /**
     * Binds one Msg; the other party may be an MContact or an MPhoneContact, while me is read only
     * when it is an MContact.
     */
    public void initView(Msg msg, Object someone, Object me) {
        mDao = new MDao(context);
        // instanceof is false for null and for other types, so both fields become null in those
        // cases.
        this.someone = someone instanceof MContact ? (MContact) someone : null;
        this.me = me instanceof MContact ? (MContact) me : null;
        /*----------------解析好友信息-------------------*/
        if(someone instanceof MContact){
            someoneHead = ((MContact) someone).getHeadIcon();
            String userAccount = ((MContact) someone).getUserName();
            String nickName = ((MContact) someone).getNickName();
            String remarks = ((MContact)someone).getRemarks();
            // The shown name comes from AppUtil.getName, given remarks, nickname and account in
            // that order.
            someoneRemarks = AppUtil.getName(remarks, nickName, userAccount);
            someoneUid = ((MContact) someone).getUid();
        }else if(someone instanceof MPhoneContact){
            someoneHead = ((MPhoneContact) someone).getHeadIcon();
            // Phone contacts have no user name, so their mobile number is passed where the account
            // would go.
            String userAccount = ((MPhoneContact) someone).getMobile();
            String nickName = ((MPhoneContact) someone).getNickName();
            String remarks = ((MPhoneContact)someone).getRemarks();
            someoneRemarks = AppUtil.getName(remarks, nickName, userAccount);
            someoneUid = ((MPhoneContact) someone).getUid();
        }

        /*----------------解析我的信息-------------------*/
        if(me instanceof MContact){
            myHead = ((MContact) me).getHeadIcon();
            String nickName = ((MContact) me).getNickName();
            String remarks = ((MContact)me).getRemarks();
            myRemarks = AppUtil.getName(remarks, nickName, ((MContact) me).getUserName());
        }

        //每次都要重置一下
        mTextView.setVisibility(GONE);
        sendFail.setVisibility(View.GONE);
        sending.setVisibility(View.GONE);

        // Every content view is hidden before the switch, so at most one is visible afterwards; a
        // message type with no case leaves the bubble empty.
        my_text_layout.setVisibility(GONE);
        my_image_layout.setVisibility(GONE);
        my_audio_layout.setVisibility(GONE);
        my_product_layout.setVisibility(GONE);
        my_address_layout.setVisibility(GONE);
        my_location_layout.setVisibility(GONE);
        my_dynamic_layout.setVisibility(GONE);
        my_meet_layout.setVisibility(GONE);
        // The bubble background is reset to the outgoing drawable on each bind.
        my_itemBackground.setBackgroundResource(R.drawable.chat_to_bg);

        UrlImageManeger.loadImg(my_headImageView,myHead, R.drawable.touxiang);
        my_headImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The me object passed to initView is captured here, not the typed field.
                BaseApp.getInstance().startFriendInfoAct(context, me);
            }
        });
        // Text, image and audio views get the sender's head and name; product views get the shop
        // id from the typed me field; the rest need only the message.
        switch (msg.getMessageType()) {
            case TXT:
                my_text_layout.setVisibility(View.VISIBLE);
                my_text_layout.initView(msg, me, myHead, myRemarks);
                break;
            case IMAGE:
                my_image_layout.setVisibility(View.VISIBLE);
                my_image_layout.initView(msg, me, myHead, myRemarks);
                break;
            case AUDIO:
                my_audio_layout.setVisibility(View.VISIBLE);
                my_audio_layout.initView(msg, me, myHead, myRemarks);
                break;
            case CHAT_PRODUCT:
                my_product_layout.setVisibility(VISIBLE);
                // Reads the field, which initView sets only when me is an MContact.
                my_product_layout.initView(msg, this.me.getwShopId());
                break;
            case CHAT_NEWS:
                my_dynamic_layout.setVisibility(VISIBLE);
                my_dynamic_layout.initView(msg);
                break;
            case CHAT_GOODS_ADDRESS:
                my_address_layout.setVisibility(VISIBLE);
                my_address_layout.initView(msg);
                break;
            case CHAT_LOCATION:
                my_location_layout.setVisibility(VISIBLE);
                my_location_layout.initView(msg);
                break;
            case MEET_HI_F:
                my_meet_layout.setVisibility(VISIBLE);
                my_meet_layout.initView(msg);
                break;
        }

        // Status 1 shows the failure icon, and its click listener captures this exact msg for
        // resending.
        if (msg.getIsSend() == 1) {
            sendFail.setVisibility(View.VISIBLE);
            sendFail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestReSendMsg(msg);
                }

            });
        }
        // Status 2 shows the progress bar; any other value, such as 0, leaves both status views
        // hidden after the reset above.
        if (msg.getIsSend()==2) {
            sending.setVisibility(View.VISIBLE);
        }

        // resultCode:17001 黑名单用户
        if(msg.getResultCode()==17001){
            mTextView.setVisibility(VISIBLE);
            mTextView.setClickable(false);
            mTextView.setText(context.getString(R.string.friend_state_blacklist));
        }
    }

    /*---------------------重新发送某条消息----------------消息重发-------*/
    private void requestReSendMsg(final Msg msg){
        // Asks for confirmation before a resend; the negative button only closes the dialog.
        final XAlertDialog ad = new XAlertDialog(context);
        ad.setMessage("确认重发该消息？");
        ad.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setPositiveButton("确定", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the attachment check, so the toast or resend happens
                // with no dialog showing.
                ad.dismiss();
                try {
                    // An MImage attachment must have a non-empty url before it is resent. Any
                    // exception in this block is caught, and the tap then does nothing more.
                    Object attach = msg.getAttachObj();

                    if (attach instanceof MImage && TextUtils.isEmpty(((MImage) attach).url)) {
                        ((BaseActivity) context).showShortToast("图片路径有误！");
                    } else {
                        ((MsgActivity)context).reSendMsg(msg);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /*--------------------------加好友对话框----------询问是否加好友--------------*/
    private void requestForwardDialog() {
        // Explains that the other party must accept the request; only the positive button goes on
        // to addFriend.
        final XAlertDialog ad = new XAlertDialog(context);
        ad.setTitle("好友申请");
        ad.setMessage("你需要发送好友请求，并在对方通过后才能成为朋友。");
        ad.setNegativeButton("取消", new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        ad.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                ad.dismiss();
                addFriend();
            }
        });
    }

    /*---------------------邀请用户加为好友-----------------加好友---------------*/
    private void addFriend() {
        ((BaseActivity) context).showProgressDialog();
        // The progress dialog is already up at this point, so the offline branch must close it
        // before showing the failure toast and returning without a request.
        if (!AppUtil.isNetworkAvailable(context)) {
            ((BaseActivity) context).closeProgressDialog();
            ((BaseActivity) context).showShortToast(R.string.toast_failed);
            return;
        }
        // The request carries a single uid, the one initView took from the MContact or
        // MPhoneContact.
        ArrayList<String> friends = new ArrayList<String>();
        friends.add(someoneUid);
        TXApi.executeFriends(friends, new ClientCallback() {
            @Override
            public void onSuccess(Object obj) {
                ((BaseActivity) context).closeProgressDialog();
                // On success the cached contact gets friend flag 0 and is saved locally, so
                // someone and mDao from initView must be set.
                someone.setFriendFlag(0);
                mDao.saveMContact(someone);
                ((BaseActivity) context).showShortToast(R.string.toast_request_sended);
            }

            @Override
            public void onProgress(final int current, final int total) {
            }

            // onFailure and onError both close the progress dialog and show the text the callback
            // supplies; onProgress does nothing.
            @Override
            public void onFailure(String message, Exception e) {
                ((BaseActivity) context).closeProgressDialog();
                ((BaseActivity) context).showShortToast(message);
            }

            @Override
            public void onError(String data, Exception e) {
                ((BaseActivity) context).closeProgressDialog();
                ((BaseActivity) context).showShortToast(data);
            }
        });
    }

    /*-------------------加好友监听器-------------加好友监听器-----------------------*/
    private class SendValidateListener implements OnClickListener{
        /**
         * A click starts the chain requestForwardDialog, then addFriend on confirm.
         */
        @Override
        public void onClick(View v) {
            requestForwardDialog();
        }
    }
}
