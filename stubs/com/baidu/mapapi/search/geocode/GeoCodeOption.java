// Stand-in for the Baidu map search SDK, which no registry serves: an address to look up.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	String address;

	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
