/*
 * Lists the user's delivery addresses with pull-to-refresh. Each onStart reads the addresses
 * stored in ContactDao. When there are none it shows loading and fetches them from the server
 * through a callback; otherwise it fills the adapter. A pull always fetches from the server. The
 * title's right action opens the address editor with a null address to create a new one, and
 * leaving by back or the left button returns RESULT_OK.
 */
package com.cydelin.android.gg.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.DeliveryAddress;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.adapter.AddressAdapter;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.utils.pulltofresh.CustomListView;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class AddressActivity extends BaseActivity implements
		CustomListView.OnRefreshListener {

	protected CustomListView addressListView;
	protected AddressAdapter addressAdapter;
	protected LinearLayout newAddressLayout;
	protected Button newAddressButton;
	protected ContactDao addressManager;
	protected ArrayList<DeliveryAddress> addresses;

	private void showSendAddressDialog(DeliveryAddress address) {
		ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setMessage("确定发送该地址内容到当前聊天？");
		// The positive listener gets both the address and the dialog, and the negative one gets
		// the dialog.
		confirmDialog.setPositiveButton("确定", new SendAddressClickListener(this, address, confirmDialog));

		confirmDialog.setNegativeButton("取消", new CancelSendClickListener(this, confirmDialog));
	}

	private void sendAddressToChat(DeliveryAddress address) {
		showLoading();
		// The request takes a list, so this address's refrenceId is wrapped in a one-element list.
		// The callback also receives the address.
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(address.refrenceId);
		HttpApi.deleteAddresses(ids,
				new AddressDeleteCallback(this, address));
	}

	private void initListeners() {
		// Read once while the listeners are set up, and defaults to 0 when the launching intent
		// has no "obj" extra.
		final int extra = this.getIntent().getIntExtra("obj", 0);
		addressListView.setOnItemClickListener(new AddressItemClickListener(this, extra));
		addressListView
				.setOnItemLongClickListener(new AddressItemLongClickListener(this));
	}

	@Override
	public void initTitleBar() {
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
		setTitleText("我的收货地址");
		setRightText("新增地址");
		setRightTextColor(ResUtil.getColor(R.color.color_blue));
	}

	@Override
	public void onRightClick() {
		GGApplication.getInstance().openAddressInfo((Context) this, (DeliveryAddress) null);
	}

	private void initViews() {

		addressListView = (CustomListView) findViewById(R.id.listview);
		addressListView.setOnRefreshListener(this);
		// Only pull-to-refresh is enabled, with no paging.
		addressListView.setCanLoadMore(false);

		addressManager = new ContactDao(GGApplication.getInstance());
		// The adapter is built before onStart reads the store, and onStart later hands it data
		// through setData.
		addressAdapter = new AddressAdapter(this, addresses);
		addressListView.setAdapter(addressAdapter);

		newAddressLayout = (LinearLayout) findViewById(R.id.newAddressLayout);
		newAddressLayout.setVisibility(View.GONE);
		newAddressButton = (Button) findViewById(R.id.newAddressBtn);
		newAddressButton.setOnClickListener(new NewAddressClickListener(this));
	}

	public void loadAddresses() {
		HttpApi.fetchAddresses(new AddressListCallback(this));
	}

	@Override
	public void onLeftClick() {
		// Both ways out set RESULT_OK, so the caller gets the same result either way.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_address);
		initViews();
		initListeners();
	}

	@Override
	public void onRefresh() {
		loadAddresses();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so coming back from the editor rereads the local store. The cast
		// expects the DAO to return an ArrayList.
		addresses = (ArrayList<DeliveryAddress>) addressManager.getAddresses();
		if (addresses == null || addresses.size() == 0) {
			showLoading();
			loadAddresses();
		} else {
			addressListView.setVisibility(View.VISIBLE);
			newAddressLayout.setVisibility(View.GONE);
			addressAdapter.setData(addresses);
			addressListView.setVisibility(View.VISIBLE);
			newAddressLayout.setVisibility(View.GONE);
			// 0 is the value of View.VISIBLE, so this shows the "新增地址" action.
			setRightVisibility(0);
		}

	}
}
