/*
 * Tells the buyer that the shop has changed an order's price, showing the old and the new amount
 * payable. Both amounts come from the OrderPayment passed as the "obj" extra: each is a total
 * price plus its freight. The buttons open either the order's detail web page or the payment view,
 * and both close this screen.
 */
package com.cydelin.android.yg.order.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.entity.OrderPayment;
import com.cydelin.android.yg.http.GGHttpApi;

import java.math.BigDecimal;

public class CheckOrderPriceActivity extends BaseActivity implements View.OnClickListener {

	private TextView priceDescripe;
	private Button previewOrder;
	private Button continuePay;
	private OrderPayment orderPayment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_check_order_price);
		initView();
	}

	private void initView() {
		// Expects the "obj" extra to be an OrderPayment that carries a shop order, because every
		// amount below is read from it.
		orderPayment = (OrderPayment) getIntent().getSerializableExtra("obj");

		// An empty amount string counts as zero, so a missing freight leaves the total unchanged.
		BigDecimal totalPrice = new BigDecimal(0);
		if (!StrUtil.isEmpty(orderPayment.getShopOrder().getTotalPrice())) {
			totalPrice = new BigDecimal(orderPayment.getShopOrder().getTotalPrice());
		}
		BigDecimal mPayment = new BigDecimal(0);
		if (!StrUtil.isEmpty(orderPayment.getShopOrder().getFreight())) {
			mPayment = new BigDecimal(orderPayment.getShopOrder().getFreight());
		}

		BigDecimal newTotalPrice = new BigDecimal(0);
		if (!StrUtil.isEmpty(orderPayment.getShopOrder().getNewTotalPrice())) {
			newTotalPrice = new BigDecimal(orderPayment.getShopOrder().getNewTotalPrice());
		}

		BigDecimal newPayment = new BigDecimal(0);
		if (!StrUtil.isEmpty(orderPayment.getShopOrder().getNewFreight())) {
			newPayment = new BigDecimal(orderPayment.getShopOrder().getNewFreight());
		}

		// BigDecimal addition keeps the decimal digits exactly: a total price of "99.50" plus a
		// freight of "10" gives "109.50".
		String oldTotalPriceStr = totalPrice.add(mPayment).toString();
		String newTotalPriceStr = newTotalPrice.add(newPayment).toString();

		// Html.fromHtml renders the colours and bold text. The order id and both sums are inserted
		// as plain text.
		String orderPriceStr = "<html><body><p><font color=\"#666666\">店家已将订单" + orderPayment.getShopOrder().getOrderId()
				+ "的价格</font></p>" + "<p><font color=\"#666666\">从</font><strong><font color=\"#e70012\">" + oldTotalPriceStr
				+ "</font></strong><font color=\"#666666\">元修改为</font><strong><font color=\"#e70012\">" + newTotalPriceStr
				+ "</font></strong><font color=\"#666666\">元</font></p></body></html>";
		priceDescripe = (TextView) findViewById(R.id.priceDescripe);
		priceDescripe.setText(Html.fromHtml(orderPriceStr));

		previewOrder = (Button) findViewById(R.id.preview_order);
		previewOrder.setOnClickListener(this);

		continuePay = (Button) findViewById(R.id.continue_pay);
		continuePay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.preview_order:
				// Both buttons identify the order by its reference id rather than the order id
				// shown in the text.
				GGApplication.getInstance().previewWebView(this,
						GGHttpApi.getMyOrderDetailURL(orderPayment.getShopOrder().getRefrenceId()), false, null);
				finish();
				break;
			case R.id.continue_pay:
				// The payment view receives the pay URL that came with the OrderPayment.
				GGApplication.getInstance().previewPaymentView(this,
						orderPayment.getShopOrder().getRefrenceId(), orderPayment.getPayUrl());
				finish();
				break;
		}

	}

	@Override
	public void initTitleBar() {
		setLeftTextVisible(View.GONE);
		setRightTextVisible(View.GONE);
		setTitle("确认订单");
	}

	@Override
	public void onRightClick() {

	}
}
