/*
 * Renders one chat message the user received. onFinishInflate finds the child views once, and
 * initView, called for each message, takes the sender's head image and name from an MContact,
 * MPhoneContact or MShop, hides every content sub-view and shows only the one for the message
 * type. Unlike the outgoing row it has no send status, and it handles two more types: order price
 * updates and automatic receipt notices. The head image shows the sender's picture, and tapping it
 * opens the sender's info screen unless the sender is a shop.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.db.entity.MPhoneContact;
import com.cydelin.android.ge.db.entity.MShop;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.utils.UrlImageManeger;

/**
 * <p>消息界面中，用户收到的消息item
 */
public class OthersChatItemView extends RelativeLayout {

    private ImageView my_headImageView;//头像
    private RelativeLayout my_itemBackground;//背景图
    private ChatTextView my_text_layout;//文本消息View
    private ChatImageView my_image_layout;//图片消息View
    private ChatAudioView my_audio_layout;//声音消息View
    private ChatProductView my_product_layout;//产品详情View
    private ChatAddressView my_address_layout;//送货地址View
    private ChatDynamicView my_dynamic_layout;//新闻动态view
    private ChatLocationView my_location_layout;
    private ChatMeetView my_meet_layout;//福利动态view
    private ChatModifyOrderPriceView modifyOrderPrice_layout;//运费修改消息推送的View
    private ChatSystemAutoReceiveView autoReceive_layout;//系统自动收货消息推送的View

    /**
     * Also the context passed to BaseApp when opening the sender's info screen.
     */
    private Context context;

    private String someoneHead;
    private String someoneRemarks;
    private String myHead;
    private String myRemarks;

    /**
     * Set only when initView gets an MContact; otherwise it keeps the value from an earlier call.
     */
    private MContact me;

    public OthersChatItemView(Context context) {
        super(context);
        this.context = context;
    }

    public OthersChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public OthersChatItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * initView uses every one of these fields without a null check, so the layout must contain all
     * these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        my_headImageView = (ImageView) findViewById(R.id.othersChatItemView_header);
        my_itemBackground = (RelativeLayout) findViewById(R.id.othersChatItemView_content);

        my_text_layout = (ChatTextView) findViewById(R.id.othersChatItemView_text);
        my_image_layout = (ChatImageView) findViewById(R.id.othersChatItemView_image);
        my_audio_layout = (ChatAudioView) findViewById(R.id.othersChatItemView_audio);
        my_dynamic_layout = (ChatDynamicView) findViewById(R.id.othersChatItemView_dynamic);
        my_product_layout = (ChatProductView) findViewById(R.id.othersChatItemView_product);
        my_address_layout = (ChatAddressView) findViewById(R.id.othersChatItemView_address);
        my_location_layout = (ChatLocationView) findViewById(R.id.othersChatItemView_location);
        my_meet_layout = (ChatMeetView) findViewById(R.id.othersChatItemView_meet);
        modifyOrderPrice_layout = (ChatModifyOrderPriceView) findViewById(R.id.othersChatItemView_modifyOrderPrice);
        autoReceive_layout = (ChatSystemAutoReceiveView) findViewById(R.id.othersChatItemView_autoReceive);
    }

    /**
     * Binds one Msg; someone decides the head image, the name and whether the head image can be
     * tapped, and me feeds the text, image and audio views and the product shop id.
     */
    public void initView(Msg msg, Object someone, Object me) {
        /*----------------解析好友信息-------------------*/
        if(someone instanceof MContact){
            someoneHead = ((MContact) someone).getHeadIcon();
            String userAccount = ((MContact) someone).getUserName();
            String nickName = ((MContact) someone).getNickName();
            String remarks = ((MContact)someone).getRemarks();
            someoneRemarks = AppUtil.getName(remarks, nickName, userAccount);
        }else if (someone instanceof MPhoneContact){
            someoneHead = ((MPhoneContact) someone).getHeadIcon();
            String userAccount = ((MPhoneContact) someone).getMobile();
            String nickName = ((MPhoneContact) someone).getNickName();
            String remarks = ((MPhoneContact)someone).getRemarks();
            someoneRemarks = AppUtil.getName(remarks, nickName, userAccount);
        }else if(someone instanceof MShop){
            // Shops use their logo and shop name directly, with no name resolution through
            // AppUtil.
            someoneHead = ((MShop) someone).getShopLogo();
            someoneRemarks = ((MShop) someone).getShopName();
        }

        /*----------------解析我的信息-------------------*/
        if(me instanceof MContact){
            this.me = (MContact) me;
            myHead = ((MContact) me).getHeadIcon();
            String nickName = ((MContact) me).getNickName();
            String remarks = ((MContact)me).getRemarks();
            myRemarks = AppUtil.getName(remarks, nickName, ((MContact) me).getUserName());
        }

        // All content views are hidden first, so after the switch at most one shows; unknown types
        // leave the bubble empty.
        my_text_layout.setVisibility(GONE);
        my_image_layout.setVisibility(GONE);
        my_audio_layout.setVisibility(GONE);
        my_dynamic_layout.setVisibility(GONE);
        my_product_layout.setVisibility(GONE);
        my_address_layout.setVisibility(GONE);
        my_location_layout.setVisibility(GONE);
        my_meet_layout.setVisibility(GONE);
        modifyOrderPrice_layout.setVisibility(GONE);
        autoReceive_layout.setVisibility(GONE);
        // The incoming bubble drawable is set again on every bind.
        my_itemBackground.setBackgroundResource(R.drawable.chat_from_bg);
        // The head image uses the sender's picture, whereas the outgoing row uses the user's own.
        UrlImageManeger.loadImg(my_headImageView,someoneHead, R.drawable.touxiang);
        if(!(someone instanceof MShop)){// 微商模块不提供头像点击事件
            my_headImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The someone object passed to initView is captured and handed to the info
                    // screen.
                    BaseApp.getInstance().startFriendInfoAct(context, someone);
                }
            });
        }

        switch (msg.getMessageType()) {
            case TXT:
                my_text_layout.setVisibility(VISIBLE);
                // As in the outgoing row, the text, image and audio views get the user's own head
                // and name, not the sender's.
                my_text_layout.initView(msg, me, myHead, myRemarks);
                break;
            case IMAGE:
                my_image_layout.setVisibility(VISIBLE);
                my_image_layout.initView(msg, me, myHead, myRemarks);
                break;
            case AUDIO:
                my_audio_layout.setVisibility(VISIBLE);
                my_audio_layout.initView(msg, me, myHead, myRemarks);
                break;
            case CHAT_PRODUCT:
                my_product_layout.setVisibility(VISIBLE);
                // Reads the typed field, which holds the last MContact passed as me.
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
            // These two system notice types appear only on the incoming side.
            case ORDERPRICE_UPDATE:
                modifyOrderPrice_layout.setVisibility(VISIBLE);
                modifyOrderPrice_layout.initView(msg);
                break;
            case GOODS_RECEIPT_NOTICE://系统自动收货
                autoReceive_layout.setVisibility(VISIBLE);
                autoReceive_layout.initView(msg);
                break;
        }
    }
}
