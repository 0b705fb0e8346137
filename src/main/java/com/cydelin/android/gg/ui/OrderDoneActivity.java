/*
 * Confirms a submitted order: it shows the order number and the recipient's name, mobile and
 * address from Intent extras, and offers three buttons. "call" opens a chat with the contact keyed
 * by the "obj" extra, "goon" returns to the shop and "previewOrder" opens a web preview of the
 * order. The shop and preview actions always finish this screen; the chat action finishes it only
 * once a chat is opened.
 */
package com.cydelin.android.gg.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydelin.android.gg.db.AddressResolver;
import com.cydelin.android.gg.db.ContactDao;
import com.cydelin.android.gg.entity.DeliveryAddress;
import com.cydelin.android.gg.entity.MContact;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.http.ResultJsonHandler;
import com.cydelin.android.smartshop.entity.SmartShopOrder;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

public class OrderDoneActivity extends BaseActivity implements View.OnClickListener {
	private TextView orderNoText, buyerNameText, buyerMobileText, buyerAddressText;
	private Button callButton, goOnButton, previewButton;
	private SmartShopOrder smartOrder;
	private String orderData, shopId;
	/**
	 * Local contact store, used to avoid a network lookup before opening chat.
	 */
	ContactDao dataStore;
	/**
	 * Turns an area number into a display name; onCreate creates it before initViews, which needs
	 * it.
	 */
	private AddressResolver areaManager;

	/**
	 * The "keyword" extra supplies the order and "extra" the address. The address line is the area
	 * name for areaNo, plus the street only when it is not empty. "obj" is kept as the contact id
	 * for the chat button.
	 */
	private void initViews() {
		smartOrder = (SmartShopOrder) getIntent().getSerializableExtra("keyword");
		DeliveryAddress address = (DeliveryAddress) getIntent().getSerializableExtra("extra");
		orderNoText = (TextView) findViewById(R.id.orderNo);
		orderNoText.setText(String.format(getString(R.string.wait_sendproduct), smartOrder.getOrderId()));

		buyerNameText = (TextView) findViewById(R.id.buyer_name);
		buyerNameText.setText(address.deliveryUser);
		buyerMobileText = (TextView) findViewById(R.id.buyer_mobile);
		buyerMobileText.setText(address.mobile);
		buyerAddressText = (TextView)findViewById(R.id.buyer_address);
		String addressPrefix = areaManager.getAreaName(String.valueOf(address.areaNo));
		if(!StrUtil.isEmpty(address.address)){
			addressPrefix = addressPrefix+address.address;
		}
		buyerAddressText.setText(addressPrefix);
		
		callButton = (Button) findViewById(R.id.call);
		goOnButton = (Button) findViewById(R.id.goon);
		previewButton = (Button) findViewById(R.id.previewOrder);
		goOnButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		previewButton.setOnClickListener(this);
		shopId = getIntent().getStringExtra("wshopId");
		orderData = getIntent().getStringExtra("obj");
		dataStore = new ContactDao(GGApplication.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		areaManager = new AddressResolver(this);
		setContentLayout(R.layout.act_order_done);
		initViews();
	}

	@Override
	public void showTitle() {
		setLeftVisibility(View.GONE);
		setRightVisibility(View.GONE);
		setTitleText("订单已提交");
	}

	@Override
	public void onNoop() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A stored contact opens chat at once. Otherwise it is fetched, saved and opened only if
		// its wshopId is set. A successful reply without a wshopId leaves this screen open with no
		// message.
		case R.id.call:
			MContact mcontact = dataStore.getContact(orderData);
			if (mcontact != null) {
				GGApplication.getInstance().openChat(this, mcontact.getCode(), false);
				finish();
				return;
			}
			showLoading(null);
			HttpApi.getContactInfo(orderData, new ResultJsonHandler<MContact>() {

				@Override
				public void onCompleted(MContact t, int errorCode, String errorMessage) {
					super.onCompleted(t, errorCode, errorMessage);
					dismissLoading();
					if (errorCode == HttpApi.CODE_SUCCESS) {
						if (t.wshopId != null) {
							// 存数据库
							dataStore.saveContact(t);
							GGApplication.getInstance().openChat(OrderDoneActivity.this, t.getCode(), false);
							finish();
						}

					} else {
						showMessage(errorMessage);
					}
				}

			});

			break;
		case R.id.goon:
			GGApplication.getInstance().openShop(this, shopId, 0);
			finish();
			break;
		case R.id.previewOrder:
			// The preview URL is built from the order's reference id, not its order id.
			String uri = HttpApi.getOrderPreviewUrl(smartOrder.getRefrenceId());
			GGApplication.getInstance().openWebPage(this, uri, false, null);
			finish();
			break;
		}
	}
		
}
