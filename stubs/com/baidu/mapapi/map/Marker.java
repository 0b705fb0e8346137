// Stand-in for the Baidu map SDK, which no registry serves: a marker on a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private LatLng position;
	final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
