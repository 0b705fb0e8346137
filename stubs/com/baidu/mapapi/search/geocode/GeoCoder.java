// Stand-in for the Baidu map search SDK, which no registry serves: there is no place database, so
// the only place known is the device's own fix (LocationClient.getLocation). A reverse lookup
// answers with the point it was given, named by that fix's address when the point is the fix and
// left blank otherwise; a lookup of the fix's address finds the fix, any other address is not
// found. Answers come through the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		BDLocation fix = LocationClient.getLocation();
		LatLng found = null;
		if (fix != null && fix.hasAddr() && fix.getAddrStr().equals(option.address)) {
			found = new LatLng(fix.getLatitude(), fix.getLongitude());
		}
		final GeoCodeResult result = new GeoCodeResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		BDLocation fix = LocationClient.getLocation();
		final ReverseGeoCodeResult result;
		if (fix != null && fix.hasAddr() && fix.getLatitude() == point.latitude
				&& fix.getLongitude() == point.longitude) {
			result = new ReverseGeoCodeResult(point, fix.getAddrStr(), fix.getProvince(), fix.getCity(),
					fix.getDistrict());
		} else {
			result = new ReverseGeoCodeResult(point, "", "", "", "");
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	/** Answers still on their way are dropped. */
	public void destroy() {
		listener = null;
	}
}
