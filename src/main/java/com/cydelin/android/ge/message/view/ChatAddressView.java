/*
 * Binds a shipping-address chat attachment to a row that shows the receiver, phone and address,
 * and opens the map screen for that address when tapped. onFinishInflate looks up the four text
 * views. initView fills them from the message's MAddress and turns the tap handler on or off.
 * onClick reads the address stored by the last initView, so initView must run after inflation and
 * before any tap.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MAddress;

public class ChatAddressView extends RelativeLayout implements View.OnClickListener{
	
	private Context context;
	private TextView buyerName;
	private TextView buyerPhone;
	private TextView buyerAddress;
	private TextView buyerAddressMap;
	private MAddress mAddress;
	
	public ChatAddressView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ChatAddressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		buyerName = (TextView)findViewById(R.id.buyer_name);
		buyerPhone = (TextView)findViewById(R.id.buyer_phone);
		buyerAddress = (TextView)findViewById(R.id.buyer_address);
		buyerAddressMap = (TextView)findViewById(R.id.buyer_address_map);
	}
	
	/**
	 * A null attachment leaves the views as they were bound before, but drops the click
	 * listener, as there is no address to open. An empty
	 * address still shows the row with placeholder text but hides the map link.
	 */
	public void initView(Msg msg){
		// The attachment must be an MAddress or null, since any other type throws
		// ClassCastException; msg itself must not be null.
		mAddress = (MAddress)msg.getAttachObj();
		if(mAddress != null){
			// Receiver and phone are each hidden when empty, so a row rebound from an earlier
			// message never keeps their stale text.
			if (TextUtils.isEmpty(mAddress.receiver)) {
				buyerName.setVisibility(View.GONE);
			}else{
				buyerName.setVisibility(View.VISIBLE);
				buyerName.setText(mAddress.receiver);
			}
			if (TextUtils.isEmpty(mAddress.mobile)) {
				buyerPhone.setVisibility(View.GONE);
			}else{
				buyerPhone.setVisibility(View.VISIBLE);
				buyerPhone.setText(mAddress.mobile);
			}
			if (TextUtils.isEmpty(mAddress.address)) {
				buyerAddress.setVisibility(View.VISIBLE);
				buyerAddress.setText("无地址信息");
				buyerAddressMap.setVisibility(View.GONE);
				setOnClickListener(null);
			}else{
				buyerAddress.setVisibility(View.VISIBLE);
				buyerAddress.setText(mAddress.address);
				buyerAddressMap.setVisibility(View.VISIBLE);
				// The listener is attached only here, when the address is non-empty, so onClick
				// never passes an empty address to the map screen.
				setOnClickListener(this);
			}
		}else{
			setOnClickListener(null);
		}
	}
	@Override
	public void onClick(View v) {
		BaseApp.getInstance().startMapAct(context, mAddress.address);
	}
}
