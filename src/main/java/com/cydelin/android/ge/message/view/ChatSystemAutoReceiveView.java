/*
 * Shows the text of an automatic goods-receipt confirmation message and, on tap, opens that
 * order's detail page in the app's web preview.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MAutoConfirmReceiveGoods;
import com.cydelin.android.ge.http.TXApi;

public class ChatSystemAutoReceiveView extends TextView implements View.OnClickListener {
	private Context context;
	private Msg msg;
	private MDao mDao;

	public ChatSystemAutoReceiveView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatSystemAutoReceiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * The attachment must be an MAutoConfirmReceiveGoods whose c field supplies the text; the
	 * click listener is attached on every call.
	 */
	public void initView(Msg msg) {
		mDao = new MDao(context);
		this.msg = msg;
        MAutoConfirmReceiveGoods mSystemReceive = (MAutoConfirmReceiveGoods)msg.getAttachObj();
		setText(mSystemReceive.c);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The order id is logged at error level and turned into a detail URL by
		// TXApi.getMyOrderDetailURL; the attachment is read again, so it matches the last initView
		// call.
		MAutoConfirmReceiveGoods mSystemReceive = (MAutoConfirmReceiveGoods)msg.getAttachObj();
		BaseApp.logger.e(mSystemReceive.id);
		BaseApp.getInstance().previewWebView(context, TXApi.getMyOrderDetailURL(mSystemReceive.id), false, null);
	}

}
