/*
 * Text view for a system auto-receive chat message: a tap marks the notice with the attachment's
 * id as read and opens the order page for the same id. onClick casts the msg attachment to
 * MSystemReceive.
 */
package com.cydelin.android.gg.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cydelin.android.gg.entity.MSystemReceive;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.wg.GGApplication;

public class ChatSystemAutoReceiveView extends TextView implements View.OnClickListener {
	private Msg msg;
	private Context context;

	public ChatSystemAutoReceiveView(Context context) {
		super(context);
		this.context = context;
	}

	public ChatSystemAutoReceiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		MSystemReceive receive = (MSystemReceive) msg.getAttachObj();
		GGApplication.noticeCenter.markRead(receive.id);
		// It uses the same order URL builder as the price-change message, with the receive id
		// standing in as the order id.
		GGApplication.getInstance().openWeb(context, HttpApi.getOrderUrl(receive.id), false, null);
	}

}
