/*
 * Renders one incoming chat row that list code reuses for many messages. bind first works out the
 * sender's avatar and display name and the receiver's, then hides every content child, resets the
 * bubble background and the avatar click handler, and shows only the child that matches the
 * message type. It passes that child the message and, for some types, the receiver details. The
 * child views are looked up in onFinishInflate, so the row must be inflated from its layout before
 * bind runs; on a view built directly in code they stay null and bind throws.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.entity.MPhoneContact;
import com.cydelin.android.gg.entity.MShop;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.media.ImageLoader;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.R;

public class OthersChatItemView extends RelativeLayout {
    /**
     * Set in onFinishInflate by id. Each cast assumes the layout puts a view of that type under
     * that id; otherwise it throws ClassCastException.
     */
    private ImageView headerView;
    private RelativeLayout contentLayout;
    private ChatTextView textView;
    private ChatImageView imageView;
    private ChatAudioView audioView;
    private ChatDynamicView dynamicView;
    private ChatProductView productView;
    private ChatAddressView addressView;
    private ChatLocationView locationView;
    private ChatMeetView meetView;
    private ChatModifyOrderPriceView modifyOrderPriceView;
    private ChatSystemAutoReceiveView autoReceiveView;

    /**
     * Recomputed on every bind from the current sender and receiver.
     */
    private String headIcon;
    private String receiverHeadIcon;
    private String displayName;
    private String receiverDisplayName;
    /**
     * The receiver as an MContact, kept only for the shop id that is passed to the product view.
     */
    private MContact contact;
    /**
     * Package-private, and stored by every constructor.
     */
    Context context;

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
     * Sender may be an MContact, an MPhoneContact (its mobile number stands in for the user name)
     * or an MShop. Receiver is read only when it is an MContact. Fields are cleared first, so
     * a sender or receiver of another type does not keep the values left by the previous bind of
     * this reused row.
     */
    public void bind(Msg message, Object sender, Object receiver) {
        this.headIcon = null;
        this.displayName = null;
        this.contact = null;
        this.receiverHeadIcon = null;
        this.receiverDisplayName = null;

        // AppUtil.getDisplayName chooses among remarks, nickname and user name. The same helper
        // serves every contact kind, so names are picked the same way for each.
        if (sender instanceof MContact) {
            this.headIcon = ((MContact) sender).getHeadIcon();
            String userName = ((MContact) sender).getUserName();
            String nickName = ((MContact) sender).getNickName();//昵称
            this.displayName = AppUtil.getDisplayName(((MContact) sender).getRemarks(), nickName, userName);
        } else if (sender instanceof MPhoneContact) {
            this.headIcon = ((MPhoneContact) sender).getHeadIcon();
            String userName = ((MPhoneContact) sender).getMobile();//手机号
            String nickName = ((MPhoneContact) sender).getNickName();//昵称
            this.displayName = AppUtil.getDisplayName(((MPhoneContact) sender).getRemarks(), nickName, userName);
        } else if (sender instanceof MShop) {
            this.headIcon = ((MShop) sender).getShopLogo();
            this.displayName = ((MShop) sender).getShopName();
        }
        // Any other receiver type, or null, leaves the receiver fields null as cleared above. The
        // text, image and audio views then get nulls.
        if (receiver instanceof MContact) {
            this.contact = (MContact) receiver;
            this.receiverHeadIcon = ((MContact) receiver).getHeadIcon();
            String nickName = ((MContact) receiver).getNickName();//昵称
            this.receiverDisplayName = AppUtil.getDisplayName(((MContact) receiver).getRemarks(), nickName, ((MContact) receiver).getUserName());
        }
        //let's hide the content sprites first
        textView.setVisibility(GONE);
        imageView.setVisibility(GONE);
        audioView.setVisibility(GONE);
        dynamicView.setVisibility(GONE);
        productView.setVisibility(GONE);
        addressView.setVisibility(GONE);
        locationView.setVisibility(GONE);
        meetView.setVisibility(GONE);
        modifyOrderPriceView.setVisibility(GONE);
        autoReceiveView.setVisibility(GONE);
        // Applied on every bind, so each message starts from the same incoming bubble drawable.
        contentLayout.setBackgroundResource(R.drawable.chat_from_bg);
        ImageLoader.displayImage(headerView, headIcon);
        // Shop senders get the shop listener. Every other sender, including null or an
        // unrecognized type, gets the user listener with the raw object. A new listener each bind
        // replaces the one from the previous message.
        if (!(sender instanceof MShop))
            headerView.setOnClickListener(new UserHeaderClickListener(OthersChatItemView.this, sender));
        else
            headerView.setOnClickListener(new ShopHeaderClickListener(OthersChatItemView.this, sender));

        //setup the data for correspond sprite
        switch (message.getMessageType()) {
            case TXT:
                textView.setVisibility(VISIBLE);
                // Only text, image and audio get the receiver and its derived icon and name; the
                // other types get the message alone.
                textView.bind(message, receiver, receiverHeadIcon, receiverDisplayName);
                break;
            case IMAGE:
                imageView.setVisibility(VISIBLE);
                imageView.bindMessage(message, receiver, receiverHeadIcon, receiverDisplayName);
                break;
            case AUDIO:
                audioView.setVisibility(VISIBLE);
                audioView.bindMessage(message, receiver, receiverHeadIcon, receiverDisplayName);
                break;
            case CHAT_PRODUCT:
                productView.setVisibility(VISIBLE);
                // contact is set only when this bind received an MContact receiver. Without it
                // the shop id is null, which skips the product view's same-shop check.
                productView.bind(message, contact != null ? contact.getwShopId() : null);
                break;
            case CHAT_NEWS:
                dynamicView.setVisibility(VISIBLE);
                dynamicView.bindMessage(message);
                break;
            case CHAT_GOODS_ADDRESS:
                addressView.setVisibility(VISIBLE);
                addressView.bindMessage(message);
                break;
            case CHAT_LOCATION:
                locationView.setVisibility(VISIBLE);
                locationView.bindMessage(message);
                break;
            case MEET_HI_F:
                meetView.setVisibility(VISIBLE);
                meetView.bind(message);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs once after inflation; these lookups are what bind depends on.
        headerView = (ImageView) findViewById(R.id.othersChatItemView_header);
        contentLayout = (RelativeLayout) findViewById(R.id.othersChatItemView_content);

        textView = (ChatTextView) findViewById(R.id.othersChatItemView_text);
        imageView = (ChatImageView) findViewById(R.id.othersChatItemView_image);
        audioView = (ChatAudioView) findViewById(R.id.othersChatItemView_audio);
        dynamicView = (ChatDynamicView) findViewById(R.id.othersChatItemView_dynamic);
        productView = (ChatProductView) findViewById(R.id.othersChatItemView_product);
        addressView = (ChatAddressView) findViewById(R.id.othersChatItemView_address);
        locationView = (ChatLocationView) findViewById(R.id.othersChatItemView_location);
        meetView = (ChatMeetView) findViewById(R.id.othersChatItemView_meet);
        modifyOrderPriceView = (ChatModifyOrderPriceView) findViewById(R.id.othersChatItemView_modifyOrderPrice);
        autoReceiveView = (ChatSystemAutoReceiveView) findViewById(R.id.othersChatItemView_autoReceive);
    }
}
