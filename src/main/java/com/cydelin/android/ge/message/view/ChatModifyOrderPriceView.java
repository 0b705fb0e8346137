/*
 * Shows the text of an order price change message and, on tap, opens that order's detail page in
 * the app's web preview, using a URL that TXApi builds from the order id.
 */
package com.cydelin.android.ge.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.entity.Msg;
import com.cydelin.android.ge.entity.MOrderPrice;
import com.cydelin.android.ge.http.TXApi;

public class ChatModifyOrderPriceView extends TextView implements View.OnClickListener {
	private Context context;
	private Msg msg;
	private MDao mDao;

	public ChatModifyOrderPriceView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatModifyOrderPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * The attachment must be an MOrderPrice whose c field is the shown text.
	 */
	public void initView(Msg msg) {
		mDao = new MDao(context);
		this.msg = msg;
		MOrderPrice mOrderPrice = (MOrderPrice)msg.getAttachObj();
		setText(mOrderPrice.c);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The attachment is read again at click time, so the page matches the message last passed
		// to initView; the id is also logged at error level.
		MOrderPrice mOrderPrice = (MOrderPrice)msg.getAttachObj();
		BaseApp.logger.e(mOrderPrice.id);
		BaseApp.getInstance().previewWebView(context, TXApi.getMyOrderDetailURL(mOrderPrice.id), false, null);
	}

}
