/*
 * Loads a payment web page from the "url_link" extra and, while alive, listens on the application
 * message center for order-price updates. When an ORDERPRICE_UPDATE message carries the id held in
 * orderId, handlerMsg posts message 0 to handler, which calls orderPayment. orderPayment fetches
 * the order through HttpApi.getOrderPayment and passes it to GGApplication.payOrder only when its
 * state is 1, then closes the screen. The listener is added in onCreate and removed in onDestroy,
 * so updates arrive only between those calls.
 */
package com.cydelin.android.gg.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cydelin.android.common.http.HttpCallback;
import com.cydelin.android.gg.entity.MOrderPrice;
import com.cydelin.android.gg.entity.Msg;
import com.cydelin.android.gg.entity.OrderPayment;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.im.MessageListener;
import com.cydelin.android.im.entity.MessageType;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;

public class OrderPaymentActivity extends AbstractWebViewActivity implements MessageListener {

	/**
	 * Created without a Looper, so it binds to the thread that built the activity; orderPayment
	 * and its dialog run there whatever thread handlerMsg is called on.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					orderPayment();
					break;

				default:
					break;
			}
		}
	};

	private String orderId;

	public void initTitleBar() {
	}

	public void addBottomLayout() {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the URL check; if the URL is empty, finish leads to onDestroy, which
		// removes the listener again.
		registerListener();
		mTitleBar.setVisibility(View.GONE);
		// The order id compared against incoming price updates; it stays null when the extra is
		// absent, and then no update matches.
		orderId = getIntent().getStringExtra("obj");
		String url = getIntent().getStringExtra("url_link");
		if (!StrUtil.isEmpty(url)) {
			loadUrl(url);
		} else {
			Toast.makeText(this, "无效链接", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterListener();
	}

	public void onLeftClick() {
		finish();
	}

	public void onRightClick() {
	}

	final void orderPayment() {
		showProgressDialog(null);
		HttpApi.getOrderPayment(orderId, true, new HttpCallback() {
			public void onProgress(int maximum, int progress) {
			}

			@Override
			public void onSuccess(final Object obj) {
				closeProgressDialog();
				OrderPayment orderPayment = (OrderPayment) obj;
				// State 1 starts payment; any other state shows an already-paid toast, and both
				// cases close the screen, while failure and error leave it open.
				if (orderPayment.getShopOrder().getOrderState() == 1)
					GGApplication.getInstance().payOrder(OrderPaymentActivity.this, orderPayment);
				else
					showShortToast("该订单已付款");
				finish();
			}

			public void onFailure(String errInfo, Exception e) {
				closeProgressDialog();
				showShortToast(errInfo);
			}

			public void onError(String errInfo, Exception e) {
				closeProgressDialog();
				showShortToast(errInfo);
			}
		});
	}

	@Override
	public void handlerMsg(Msg msg) {
		if (msg.getMessageType() == MessageType.ORDERPRICE_UPDATE) {
			MOrderPrice moderPrice = JSON.parseObject(msg.getAttachstr(), MOrderPrice.class);
			// Only updates for this screen's order trigger a fresh fetch; updates for other orders
			// are ignored.
			if (moderPrice.id.equals(orderId)) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public void handlerSysMsg(Msg msg) {
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from request 0 closes this screen as well; other results and request codes
		// do nothing.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
				case 0:
					finish();
					break;

				default:
					break;
			}
	}

	protected void unRegisterListener() {
		GGApplication.getInstance().messageCenter
				.removeListener(this);
	}

	protected void registerListener() {
		GGApplication.getInstance().messageCenter
				.addListener((MessageListener) this);
	}

}
