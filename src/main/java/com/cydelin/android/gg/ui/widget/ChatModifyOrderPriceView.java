/*
 * Text view for an order-price chat message: a tap marks the order's notice as read in the shared
 * notice center and opens the order's web page. onClick reads the msg field, whose attachment must
 * be an MOrderPrice.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.gg.entity.MOrderPrice;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.wg.GGApplication;

public class ChatModifyOrderPriceView extends TextView implements View.OnClickListener {
	private Context context;
	private Msg msg ;
	public ChatModifyOrderPriceView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatModifyOrderPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		MOrderPrice order = (MOrderPrice) msg.getAttachObj();
		// The same order id is the notice key and the input to the order URL; the notice is marked
		// read before the page opens.
		GGApplication.noticeCenter.markRead(order.id);
		GGApplication.getInstance().openWeb(context, HttpApi.getOrderUrl(order.id), false, null);
	}
	
}
