/*
 * Creates or edits one delivery address and can fill its area from the device location. initViews
 * reads the "obj" address extra. A null value means a new address, with the default box checked
 * and no delete action; otherwise the form is filled and delete is offered. The area picker
 * returns through onNewIntent, which copies the province, city and zone names and the zone code
 * into the address. saveAddress validates the form and sends the address, and deleteAddress sends
 * its refrenceId. A LocationClient is created in onCreate, started on demand, and unregistered and
 * stopped in onDestroy.
 */
package com.cydelin.android.gg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.cydelin.android.gg.data.AddressResolver;
import com.cydelin.android.gg.data.ContactDao;
import com.cydelin.android.gg.entity.Area;
import com.cydelin.android.gg.entity.DeliveryAddress;
import com.cydelin.android.gg.http.HttpApi;
import com.cydelin.android.gg.ui.widget.ConfirmDialog;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.wg.AppUtil;
import com.cydelin.android.wg.GGApplication;
import com.cydelin.android.wg.R;

import java.util.ArrayList;

public class AddressInfoActivity extends BaseActivity {

	DeliveryAddress address;
	ContactDao addressManager;
	AddressResolver areaManager;
	private EditText nameInput, phoneInput;
	EditText addressInput;
	TextView areaText;
	private TextView locationText;
	private CheckBox defaultCheckBox;
	private Button saveButton;
	/**
	 * Comes from the "extra" int, which defaults to 0, and is overwritten by onNewIntent when a
	 * new intent carries that extra.
	 */
	int areaId;
	private LocationClient locationClient = null;
	/**
	 * Built during field initialisation, so it already exists when initLocationClient registers it
	 * and when onDestroy unregisters it.
	 */
	private BDLocationListener locationListener = new AddressLocationListener(this);

	private void initViews() {
		nameInput = (EditText) findViewById(R.id.name);
		phoneInput = (EditText) findViewById(R.id.phone);
		areaText = (TextView) findViewById(R.id.area);
		addressInput = (EditText) findViewById(R.id.address);
		defaultCheckBox = (CheckBox) findViewById(R.id.default_cb);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(new SaveClickListener(this));
		areaText.setOnClickListener(new AreaClickListener(this));
		locationText = (TextView)findViewById(R.id.location);
		locationText.setOnClickListener(new LocationClickListener(
				this));
		addressManager = new ContactDao(GGApplication.getInstance());
		areaManager = new AddressResolver(GGApplication.getInstance());
		address = (DeliveryAddress) this.getIntent().getSerializableExtra("obj");
		areaId = this.getIntent().getIntExtra("extra", 0);
		if (address == null) {
			setTitleText("新增地址");
			address = new DeliveryAddress();
			setRightVisibility(View.GONE);
			defaultCheckBox.setChecked(true);
		} else {
			setTitleText("修改地址");
			nameInput.setText(address.deliveryUser);
			phoneInput.setText(address.mobile);
			areaText.setText(address.getAddressPrefix());
			addressInput.setText(address.address);
			// This second setText wins, so the user sees the name looked up from areaNo rather
			// than the address prefix.
			areaText.setText(areaManager.getAreaName(String.valueOf(address.areaNo)));
			// Puts the cursor after the existing name.
			if (!StrUtil.isEmpty(address.deliveryUser))
				nameInput.setSelection(address.deliveryUser.length());
			if (address.isDefault) {
				defaultCheckBox.setChecked(true);
			} else {
				defaultCheckBox.setChecked(false);
			}
			setTitleText("修改地址");
			setRightText("删除");
			setRightTextColor(ResUtil.getColor(R.color.color_blue));
			setRightVisibility(View.VISIBLE);
		}
	}

	final void selectArea() {
		// Starts the picker with no area. The choice comes back through onNewIntent.
		GGApplication.getInstance().openAreaPicker((Context) this, (Area) null);
	}

	final void saveAddress() {
		long total = addressManager.getAddressCount();
		// The limit applies only to new addresses, meaning an empty refrenceId. With 10 stored,
		// adding one shows the message, but editing an existing one goes ahead.
		if (StrUtil.isEmpty(address.refrenceId) && total >= 10) {
			showMessage("地址数量已达到限制，最多10条");
		} else {
			String name = AppUtil.getText(nameInput);
			String phone = AppUtil.getText(phoneInput);
			String area = areaText.getText().toString();
			String addressDetail = AppUtil.getText(addressInput);

			// All four fields are required. The area is read straight from the TextView that
			// onNewIntent or initViews filled.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)
					|| TextUtils.isEmpty(area)
					|| TextUtils.isEmpty(addressDetail)) {
				showToast(R.string.toast_has_null);
			} else {
				if (!StrUtil.isMobileNo(phone)) {
					showToast(R.string.toast_phonenum_error);
				} else {
					// Only the typed fields are copied here. The area fields already on the
					// address come from onNewIntent or from the address passed in.
					address.buyUserId = GGApplication.getInstance().getUserId();
					address.deliveryUser = name;
					address.mobile = phone;
					address.address = addressDetail;
					if (defaultCheckBox.isChecked()) {
						address.isDefault = true;
					} else {
						address.isDefault = false;
					}
					showLoading();
					HttpApi.saveAddress(address,
							new SaveAddressCallback(this));
				}
			}
		}
	}

	final void deleteAddress() {
		showLoading();
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(address.refrenceId);
		HttpApi.deleteAddresses(ids,
				new AddressInfoDeleteCallback(this));
	}

	private void initLocationClient() {
		// 声明LocationClient类
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
	}

	final void startLocation() {
		// Stops first, which also hides any loading, so the client restarts cleanly before the
		// locating text appears.
		stopLocation();
		showLoadingText("定位中...");
		if (locationClient != null) {
			// Starts the client only if it is not running, then asks it for a fix that goes to
			// locationListener.
			if (!locationClient.isStarted())
				locationClient.start();
			locationClient.requestLocation();
		}
	}

	final void stopLocation() {
		hideLoading();
		if (locationClient != null && locationClient.isStarted())
			locationClient.stop();
	}

	@Override
	public void initTitleBar() {
		setLeftDrawables(ResUtil.getDrawable(R.drawable.back_holo_light), null, null, null);
	}

	@Override
	public void onRightClick() {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setMessage("确认删除该地址？");
		confirmDialog.setPositiveButton("删除", new ConfirmDeleteClickListener(this,
				confirmDialog));

		confirmDialog.setNegativeButton("取消", new CancelDeleteClickListener(this, confirmDialog));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.act_address_info);
		initViews();
		initLocationClient();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			// The listener is unregistered before the client stops, so no result arrives after the
			// activity is gone.
			locationClient.unRegisterLocationListener(locationListener);
			if (locationClient.isStarted())
				locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The picker sends an Area here. A DeliveryAddress replaces the object that saveAddress
		// will fill and send.
		Object obj = intent.getParcelableExtra("obj");
		if (obj instanceof Area) {
			Area area = (Area) obj;
			if (area != null) {
				// Any exception, such as a missing level or a zone code that is not a number, is
				// only printed, and fields set before it stay changed. The code is trimmed before
				// parsing, so " 1234 " becomes 1234.
				try {
					areaText.setText(area.p.pName + area.c.cName + area.z.zName);
					address.provinceName = area.p.pName;
					address.cityName = area.c.cName;
					address.areaName = area.z.zName;
					address.areaNo = Integer.valueOf(area.z.zCode.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (obj instanceof DeliveryAddress) {
			address = (DeliveryAddress) obj;
		}
		if (intent.hasExtra("extra")) {
			areaId = intent.getIntExtra("extra", 0);
		}
	}
}
