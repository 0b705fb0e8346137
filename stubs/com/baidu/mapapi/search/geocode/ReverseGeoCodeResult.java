// Stand-in for the Baidu map search SDK, which no registry serves: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province;
		public String city;
		public String district;
	}

	private final LatLng location;
	private final String address;
	private final AddressComponent detail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location, String address, String province, String city, String district) {
		this.location = location;
		this.address = address;
		detail.province = province;
		detail.city = city;
		detail.district = district;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}

	/** The stand-in knows no places around a point. */
	public List<PoiInfo> getPoiList() {
		return new ArrayList<PoiInfo>();
	}
}
