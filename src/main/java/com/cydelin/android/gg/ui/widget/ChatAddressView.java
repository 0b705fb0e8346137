/*
 * Shows a chat message's attached address (receiver, mobile, street address) in text rows plus a
 * map hint, and opens the address in a map when tapped. onFinishInflate looks up the child rows by
 * id, so bindMessage only works on a view inflated from a layout holding those ids. bindMessage
 * stores the MAddress that onClick later reads.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.gg.entity.MAddress;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class ChatAddressView extends RelativeLayout implements View.OnClickListener{

    private TextView buyerNameView;
    private TextView buyerPhoneView;
    private TextView buyerAddressView;
    private TextView buyerAddressMapView;
    /**
     * Last bound attachment; onClick reads its address field.
     */
    private MAddress address;
    private Context context;
	public ChatAddressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ChatAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public ChatAddressView(Context context) {
		super(context);
		this.context = context;
	}
	
	
	/**
	 * The attachment must be an MAddress or the cast throws. A null attachment leaves every row
	 * unchanged and drops the click listener. An empty receiver or mobile hides its row.
	 */
	public void bindMessage(Msg message) {
		address = (MAddress)message.getAttachObj();
		if(address !=null) {
			if(TextUtils.isEmpty(address.receiver)) {
				buyerNameView.setVisibility(GONE);
			}else {
				buyerNameView.setVisibility(VISIBLE);
				buyerNameView.setText(address.receiver);
			}
			
			if(TextUtils.isEmpty(address.mobile)) {
				buyerPhoneView.setVisibility(GONE);
			}else {
				buyerPhoneView.setVisibility(VISIBLE);
				buyerPhoneView.setText(address.mobile);
			}
			
			// With no street address the row shows a fixed placeholder, the map hint is hidden and
			// the click listener is removed, so onClick only runs for a non-empty address.
			if(TextUtils.isEmpty(address.address)) {
				buyerAddressView.setVisibility(VISIBLE);
				buyerAddressView.setText("无地址信息");
				buyerAddressMapView.setVisibility(GONE);
				this.setOnClickListener(null);
			}else {
				buyerAddressView.setVisibility(VISIBLE);
				buyerAddressView.setText(address.address);
				buyerAddressMapView.setVisibility(VISIBLE);
				this.setOnClickListener(this);
			}
		}else {
			this.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Uses the address from the most recent bindMessage call.
		GGApplication.getInstance().openMap(context, address.address);
	}

    @Override
	public void onFinishInflate() {
		super.onFinishInflate();
		buyerNameView = (TextView) findViewById(R.id.buyer_name);
		buyerPhoneView = (TextView) findViewById(R.id.buyer_phone);
		buyerAddressView = (TextView) findViewById(R.id.buyer_address);
		buyerAddressMapView = (TextView) findViewById(R.id.buyer_address_map);
	}
}
