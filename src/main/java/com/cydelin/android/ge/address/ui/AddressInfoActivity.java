/*
 * Creates a new delivery address or edits one passed under "obj", then saves it locally and to the
 * server. The area can be filled by the area picker, whose result comes back through onNewIntent,
 * or by a one-shot location fix, whose listener matches province, city and district against stored
 * areas. Both paths write area names and areaNo straight into the shared deliveryAddress, while
 * name, phone, street and default flag are copied in only after save passes validation. A
 * successful save finishes the screen, returning the saved address when it was opened from an
 * order.
 */
package com.cydelin.android.ge.address.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cydelin.android.base.BaseActivity;
import com.cydelin.android.base.BaseApp;
import com.cydelin.android.ge.AppUtil;
import com.cydelin.android.ge.R;
import com.cydelin.android.ge.db.MDao;
import com.cydelin.android.ge.db.ProvinceCityZoneDao;
import com.cydelin.android.ge.db.entity.Area;
import com.cydelin.android.ge.entity.DeliveryAddress;
import com.cydelin.android.ge.http.TXApi;
import com.cydelin.android.io.http.ClientCallback;
import com.cydelin.android.utils.StrUtil;
import com.cydelin.android.widget.XAlertDialog;

import java.util.ArrayList;

/**
 * 收货地址添加与修改
 * 
 */
public class AddressInfoActivity extends BaseActivity {
	private EditText name;
	private EditText phone;
	private TextView areaText;
	private EditText address;
	private CheckBox defaultTag;
	private Button save;
	/**
	 * Never null after initView: a missing "obj" extra is replaced by a new, empty
	 * DeliveryAddress.
	 */
	private DeliveryAddress deliveryAddress;// 编辑转递过来的对象
	private MDao mDao;

	private LocationClient mLocationClient = null;
	/**
	 * Created with the activity, registered in initLocationClient and unregistered in onDestroy.
	 */
	private BDLocationListener myListener = new MyLocationListener();
	private TextView locationText;
	private BDLocation mBDlocation;
	private ProvinceCityZoneDao provinceCityZoneDao;
	/**
	 * Taken from the "extra" intent value and compared with AddressActivity.FROMORDER after a
	 * successful save.
	 */
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAContentView(R.layout.act_address_info);
		initView();
		initLocationClient();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An Area updates only the area fields of the address being edited; a DeliveryAddress
		// replaces that address object outright.
		Parcelable o = intent.getParcelableExtra("obj");
		if (o instanceof Area) {
			Area area = (Area) o;
			if (area != null) {
				// A missing city or zone, or a zone code that is not a number after trimming,
				// throws here; the exception is only printed, and any fields set before the
				// failure stay set. For example, a code of " 123 " is stored as areaNo 123.
				try {
					areaText.setText(area.p.pName + area.c.cName + area.z.zName);
					deliveryAddress.provinceName = area.p.pName;
					deliveryAddress.cityName = area.c.cName;
					deliveryAddress.areaName = area.z.zName;
					deliveryAddress.areaNo = Integer.valueOf(area.z.zCode.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (o instanceof DeliveryAddress) {
			deliveryAddress = (DeliveryAddress) o;
		}
		// from is overwritten only when the new intent carries "extra"; otherwise the value read
		// in initView stays.
		if (intent.hasExtra("extra")) {
			from = intent.getIntExtra("extra", 0);
		}
	}

	private void initView() {
		name = (EditText) findViewById(R.id.name);
		phone = (EditText) findViewById(R.id.phone);
		areaText = (TextView) findViewById(R.id.area);
		address = (EditText) findViewById(R.id.address);
		defaultTag = (CheckBox) findViewById(R.id.default_cb);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		areaText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAreaPicker();
			}
		});
		locationText = (TextView) findViewById(R.id.location);
		locationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLocation();
			}
		});
		mDao = new MDao(BaseApp.getInstance());
		provinceCityZoneDao = new ProvinceCityZoneDao(BaseApp.getInstance());
		// A present "obj" means edit mode, and its fields prefill the form below.
		deliveryAddress = (DeliveryAddress) getIntent().getSerializableExtra("obj");
		from = getIntent().getIntExtra("extra", 0);
		if (deliveryAddress == null) {
			setTitle("新增地址");
			deliveryAddress = new DeliveryAddress();
			setRightTextVisible(View.GONE);
			// A new address starts with the default box checked.
			defaultTag.setChecked(true);
		} else {
			setTitle("修改地址");
			name.setText(deliveryAddress.deliveryUser);
			phone.setText(deliveryAddress.mobile);
			areaText.setText(deliveryAddress.getAddressPrefix());
			address.setText(deliveryAddress.address);
			// This replaces the prefix set just above with the area name looked up from areaNo, so
			// only the looked-up name is shown.
			areaText.setText(provinceCityZoneDao.getAreaName(String.valueOf(deliveryAddress.areaNo)));
			if(!StrUtil.isEmpty( deliveryAddress.deliveryUser)){
				// Puts the cursor after the existing name so typing continues at its end.
				name.setSelection( deliveryAddress.deliveryUser.length());
			}
			if (deliveryAddress.isDefault) {
				defaultTag.setChecked(true);
			} else {
				defaultTag.setChecked(false);
			}
			setTitle("修改地址");
			// The "删除" action is shown only in edit mode and hidden for a new address, so
			// onRightClick's delete is reachable only when editing.
			setRightText("删除");
			setRightTextColor(res.getColor(R.color.color_blue));
			setRightTextVisible(View.VISIBLE);
		}
	}

	private void showAreaPicker() {
		BaseApp.getInstance().startAreaAct(AddressInfoActivity.this, null);
	}

	private void save() {
		String nameStr = AppUtil.getEditTextValue(name);
		String phoneStr = AppUtil.getEditTextValue(phone);
		// The area comes from the text view, so it stays empty for a new address until the picker
		// or a location fix fills it.
		String areaStr = areaText.getText().toString();
		String addressStr = AppUtil.getEditTextValue(address);

		// All four fields are required; only then is the phone number checked with
		// StrUtil.isMobileNo.
		if (TextUtils.isEmpty(nameStr) || TextUtils.isEmpty(phoneStr) || TextUtils.isEmpty(areaStr) || TextUtils.isEmpty(addressStr)) {
			showShortToast(R.string.toast_has_null);
		} else if (!StrUtil.isMobileNo(phoneStr)) {
			showShortToast(R.string.toast_phonenum_error);
		} else {
			// Fields are copied into deliveryAddress only after validation; the area fields were
			// already written by the picker or the location listener.
			deliveryAddress.buyUserId = BaseApp.getInstance().getUserId_2();
			deliveryAddress.deliveryUser = nameStr;
			deliveryAddress.mobile = phoneStr;
			deliveryAddress.address = addressStr;
			if (defaultTag.isChecked()) {
				deliveryAddress.isDefault = true;
			} else {
				deliveryAddress.isDefault = false;
			}
			showProgressDialog();
			// The local copy is saved before the server call, so it exists even if the server
			// request fails.
			mDao.saveDeliveryAddress(deliveryAddress);
			TXApi.saveOrUpdateDelivery(deliveryAddress, new ClientCallback() {
				@Override
				public void onSuccess(Object data) {
					closeProgressDialog();
					String refrenceId = (String) data;
					// An empty reference id marks a new address, which gets both create and update
					// time; an existing one gets only a new update time. The id returned by the
					// server is stored afterwards in both cases.
					if (TextUtils.isEmpty(deliveryAddress.refrenceId)) {
						deliveryAddress.createTime = System.currentTimeMillis();
						deliveryAddress.updateTime = System.currentTimeMillis();
					} else {
						deliveryAddress.updateTime = System.currentTimeMillis();
					}
					deliveryAddress.refrenceId = refrenceId;
					// An order-screen caller receives the saved address, now carrying its
					// reference id.
					if(from == AddressActivity.FROMORDER){
						Intent intent = new Intent();
						intent.putExtra("obj", deliveryAddress);
						setResult(RESULT_OK,intent);
						finish();
					}else{
						finish();
					}
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
				}

				@Override
				public void onFailure(String content, Exception error) {
					closeProgressDialog();
					showShortToast(content);
				}

				@Override
				public void onError(String content, Exception error) {
					closeProgressDialog();
					showShortToast(content);
				}
			});
		}
	}

	private void delete() {
		showProgressDialog();
		ArrayList<String> ids = new ArrayList<String>();
		// Deletion is by the reference id of the address being edited; the screen finishes only
		// after the server confirms it.
		ids.add(deliveryAddress.refrenceId);
		TXApi.deleteDelivery(ids, new ClientCallback() {
			@Override
			public void onSuccess(Object data) {
				closeProgressDialog();
				finish();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onFailure(String content, Exception error) {
				closeProgressDialog();
				showShortToast(content);
			}

			@Override
			public void onError(String content, Exception error) {
				closeProgressDialog();
				showShortToast(content);
			}
		});
	}

	@Override
	public void initTitleBar() {
		setLeftTextCompoundDrawables(res.getDrawable(R.drawable.back_holo_light), null, null, null);
	}

	@Override
	public void onRightClick() {
		final XAlertDialog dialog = new XAlertDialog(this);
		dialog.setMessage("确认删除该地址？");
		dialog.setPositiveButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is dismissed before delete shows its progress dialog.
				dialog.dismiss();
				delete();
			}
		});

		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}


	private void initLocationClient() {
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		// The address detail requested here is what onReceiveLocation checks with hasAddr.
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头 的方向
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
	}

	@Override
	protected void onDestroy() {
		// The listener is unregistered before the client is stopped, so no fix is delivered to a
		// destroyed activity.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			stopLocation();
		}
		super.onDestroy();
	}

	/**
	 * 启动定位
	 */
	private void startLocation() {
		// Stopping first closes any open progress dialog and halts a running client, so each tap
		// starts a fresh request.
		stopLocation();
		showProgressDialog("定位中...");
		if (mLocationClient != null) {
			// start is called only when the client is not already running, then a single fix is
			// requested.
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		closeProgressDialog();
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
	}

	public class MyLocationListener implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location != null && location.hasAddr()) {
				// getArea can match fewer levels than asked for. The branches below use the most
				// specific level found and store its code as areaNo, clearing the names of the
				// missing levels; for example, with a city match but no district, areaName becomes
				// "" and areaNo holds the city code.
				Area area = provinceCityZoneDao.getArea(location.getProvince(), location.getCity(), location.getDistrict());
				if (area.z != null) {
					areaText.setText(area.p.pName + area.c.cName + area.z.zName);
					address.setText(location.getStreet());
					deliveryAddress.provinceName = area.p.pName;
					deliveryAddress.cityName = area.c.cName;
					deliveryAddress.areaName = area.z.zName;
					deliveryAddress.areaNo = Integer.valueOf(area.z.zCode.trim());
				} else if (area.c != null) {
					areaText.setText(area.p.pName + area.c.cName);
					address.setText(location.getStreet());
					deliveryAddress.provinceName = area.p.pName;
					deliveryAddress.cityName = area.c.cName;
					deliveryAddress.areaName = "";
					deliveryAddress.areaNo = Integer.valueOf(area.c.cCode.trim());
				} else if (area.p != null) {
					areaText.setText(area.p.pName);
					address.setText(location.getStreet());
					deliveryAddress.provinceName = area.p.pName;
					deliveryAddress.cityName = "";
					deliveryAddress.areaName = "";
					deliveryAddress.areaNo = Integer.valueOf(area.p.pCode.trim());
				} else {
					showShortToast(R.string.toast_no_location);
				}
			} else {
				showShortToast(R.string.toast_no_location);
			}
			// Stopping after every result makes each location request one-shot, and it also closes
			// the "定位中..." progress dialog.
			stopLocation();
		}
	}

}
