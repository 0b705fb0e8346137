/*
 * Location picker that, on confirm, packs the chosen point and address into an Engagement and
 * returns it under "obj". Province, city and district are copied from each reverse-geocode result
 * the parent reports. Coordinates and address are read from mLocation only at confirm time, so the
 * returned object combines the latest of both.
 */
package com.cydelin.android.date.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.cydelin.android.date.entity.Engagement;
import com.cydelin.android.ge.message.ui.LocationSelectActivity;
import com.cydelin.android.wg.R;

public class DateLocaionSelectActivity extends LocationSelectActivity {
	public static final int REQUESTCODE = 101;

	Engagement engagement = new Engagement();

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		setRightText("确定");
	}

	@Override
	public void onRightClick() {
		if (engagement != null && mLocation != null) {
			// gpsX holds longitude and gpsY holds latitude.
			engagement.gpsX = mLocation.longitude;
			engagement.gpsY = mLocation.latitude;
			// Prefers the place name and falls back to the street address when the name is null or
			// empty.
			if (!TextUtils.isEmpty(mLocation.name)) {
				engagement.address = mLocation.name;
			} else {
				engagement.address = mLocation.address;
			}
			Intent intent = new Intent();
			intent.putExtra("obj", engagement);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			showShortToast(R.string.toast_no_location);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		super.onGetReverseGeoCodeResult(result);
		engagement.provinceName = result.getAddressDetail().province;
		engagement.cityName = result.getAddressDetail().city;
		engagement.areaName = result.getAddressDetail().district;
	}

}
