/*
 * Confirms a submitted order and offers three follow-ups. The screen shows the order id and the
 * delivery recipient's name, mobile number and address, all read from intent extras. "call" opens
 * a chat with the user whose id came in the "obj" extra: it looks for the contact in the local
 * database first, and otherwise fetches it from the server and saves it. "goon" opens the shop's
 * home page and "previewOrder" opens the order's detail web page. Each successful path finishes
 * this activity.
 */
package com.cydelin.android.yg.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.db.entity.MContact;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.entity.UserInfo;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;
import com.cydelin.android.yg.entity.OrderInfo;
import com.cydelin.android.yg.entity.SmartShopOrder;
import com.cydelin.android.yg.http.GGHttpApi;

public class OrderDoneActivity extends BaseActivity implements View.OnClickListener {

	private TextView orderNo;
	private TextView buyerName;
	private TextView buyerMobile;
	private TextView buyerAddress;

	private Button call;
	private Button goon;
	private Button previewOrder;

	private SmartShopOrder order;
	private OrderInfo orderInfo;

	private String dealerShopId;
	private String userId;

	private MDao mDao;
	private ProvinceCityZoneDao provinceDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initView, which uses it to turn the area number into a name.
		provinceDao = new ProvinceCityZoneDao(this);
		setAContentView(R.layout.act_order_done);
		initView();
	}

	private void initView() {
		// Reads the order from the "keyword" extra and the delivery address from the "extra"
		// extra; both are used immediately below.
		order = (SmartShopOrder) getIntent().getSerializableExtra("keyword");
		DeliveryAddress mAddress = (DeliveryAddress) getIntent().getSerializableExtra("extra");

		orderNo = (TextView) findViewById(R.id.orderNo);
		orderNo.setText(String.format(getString(R.string.wait_sendproduct), order.getOrderId()));

		buyerName = (TextView) findViewById(R.id.buyer_name);
		buyerName.setText(mAddress.deliveryUser);

		buyerMobile = (TextView) findViewById(R.id.buyer_mobile);
		buyerMobile.setText(mAddress.mobile);

		buyerAddress = (TextView) findViewById(R.id.buyer_address);
		// The detail address is appended directly after the area name with no separator, and only
		// when it is non-empty.
		String addressStr = provinceDao.getAreaName(String.valueOf(mAddress.areaNo));
		if (!StrUtil.isEmpty(mAddress.address)) {
			addressStr += mAddress.address;

		}
		buyerAddress.setText(addressStr);

		call = (Button) findViewById(R.id.call);
		goon = (Button) findViewById(R.id.goon);
		previewOrder = (Button) findViewById(R.id.previewOrder);

		goon.setOnClickListener(this);
		call.setOnClickListener(this);
		previewOrder.setOnClickListener(this);

		// The shop id is used by "goon", and the user id from "obj" is used by "call".
		dealerShopId = getIntent().getStringExtra("wshopId");
		userId = getIntent().getStringExtra("obj");
		mDao = new MDao(GGApplication.getInstance());

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.call:
				// A contact already stored locally opens the chat with no network request.
				MContact mcontact = mDao.findMContactByUid(userId);
				if (mcontact != null) {
					GGApplication.getInstance().startMsgAct(this, mcontact.getCode(), false);
					finish();
				} else {
					// The progress dialog is closed in the success, failure and error callbacks;
					// progress updates are ignored.
					showProgressDialog(null);
					GGHttpApi.getUserInfoById(userId, new ClientCallback() {
						@Override
						public void onSuccess(Object data) {
							closeProgressDialog();
							UserInfo userInfo = (UserInfo) data;
							// Saving the fetched user as a contact lets the next tap take the
							// local path above.
							mDao.saveMContact(userInfo.toMContact(null, 0));
							GGApplication.getInstance().startMsgAct(OrderDoneActivity.this, userInfo.getUserCode(), false);
							finish();
						}

						@Override
						public void onFailure(String failureMsg, Exception e) {
							// On failure or error the screen stays open, so the user can try
							// again.
							closeProgressDialog();
							showShortToast(failureMsg);
						}

						@Override
						public void onError(String errorMsg, Exception e) {
							closeProgressDialog();
							showShortToast(errorMsg);
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {

						}
					});
				}
				break;
			case R.id.goon:
				GGApplication.getInstance().startWShopHomeAct(this, dealerShopId);
				finish();
				break;
			case R.id.previewOrder:
				// The order is identified by its reference id, as on the price-change screen.
				GGApplication.getInstance().previewWebView(this, GGHttpApi.getMyOrderDetailURL(order.getRefrenceId()), false, null);
				finish();
				break;
		}
	}

	@Override
	public void initTitleBar() {
		setLeftTextVisible(View.GONE);
		setRightTextVisible(View.GONE);
		setTitle("订单已提交");
	}

	@Override
	public void onRightClick() {

	}
}
