/*
 * Tells the user that the shop changed an order's price and lets them view the order or continue
 * paying. initViews reads the OrderPayment from the "obj" extra, sums old price plus old freight
 * and new price plus new freight, and renders both totals as coloured HTML. Both buttons use the
 * shop order's refrenceId and finish this screen after opening the next one.
 */
package com.cydelin.android.gg.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.gg.entity.OrderPayment;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.math.BigDecimal;

/**
 * 在线订单支付价格与店家确认
 */
public class CheckOrderPriceActivity extends BaseActivity implements View.OnClickListener {

	// 订单
	private OrderPayment order;

	// 顶部--价格描述
	private TextView priceDescripe;

	// 底部--订单详情按钮
	private Button previewOrderButton;
	// 底部--继续支付按钮
	private Button continuePayButton;

	private void initViews() {

		// 获取价格
		order = (OrderPayment) getIntent().getSerializableExtra("obj");

		// Empty fields count as zero; non-empty ones go to the BigDecimal string constructor,
		// which throws NumberFormatException on text that is not a number.
		BigDecimal preTo = new BigDecimal(0);
		if (StrUtil.isEmpty(order.getShopOrder().getTotalPrice()) == false) {
			preTo = new BigDecimal(order.getShopOrder().getTotalPrice());
		}
		BigDecimal preFreight = new BigDecimal(0);
		if (StrUtil.isEmpty(order.getShopOrder().getFreight()) == false) {
			preFreight = new BigDecimal(order.getShopOrder().getFreight());
		}

		BigDecimal newTo = new BigDecimal(0);
		if (StrUtil.isEmpty(order.getShopOrder().getNewTotalPrice()) == false) {
			newTo = new BigDecimal(order.getShopOrder().getNewTotalPrice());
		}

		BigDecimal newFreight = new BigDecimal(0);
		if (StrUtil.isEmpty(order.getShopOrder().getNewFreight()) == false) {
			newFreight = new BigDecimal(order.getShopOrder().getNewFreight());
		}

		// BigDecimal keeps scale: totalPrice "100.00" with empty freight gives "100.00", and
		// newTotalPrice "90.5" plus newFreight "10" gives "100.5".
		String prePrice = preTo.add(preFreight).toString();
		String newPrice = newTo.add(newFreight).toString();

		// Html.fromHtml turns the font colours and strong tags into styled text, grey for the
		// wording and bold red for both totals.
		String html = "<html><body><p><font color=\"#666666\">店家已将订单"
				+ order.getShopOrder().getOrderId()
				+ "的价格</font></p><p><font color=\"#666666\">从</font><strong><font color=\"#e70012\">"
				+ prePrice + "</font></strong><font color=\"#666666\">元修改为</font><strong><font color=\"#e70012\">"
				+ newPrice + "</font></strong><font color=\"#666666\">元</font></p></body></html>";

		priceDescripe = (TextView) findViewById(R.id.priceDescripe);
		priceDescripe.setText(Html.fromHtml(html));

		previewOrderButton = (Button) findViewById(R.id.preview_order);
		previewOrderButton.setOnClickListener(this);

		continuePayButton = (Button) findViewById(R.id.continue_pay);
		continuePayButton.setOnClickListener(this);
	}

	@Override
	public void setupTitleBar() {
		// The title bar offers no back or right button, leaving the two bottom buttons as the way
		// on.
		this.setLeftButtonVisibility(View.GONE);

		this.setRightButtonVisibility(View.GONE);

		this.setTitleText("确认订单");

	}

	@Override
	public void onRightButtonClick() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 查看订单详情
		case R.id.preview_order:
			GGApplication.getInstance().openWebView((Context) this,
					HttpApi.getOrderDetailUrl(order.getShopOrder().getRefrenceId()), false, (String) null);
			finish();
			break;
		// 继续支付
		case R.id.continue_pay:
			GGApplication.getInstance().openPay(this, order.getShopOrder().getRefrenceId(),order.getPayUrl());
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_check_order_price);
		initViews();
	}

}
