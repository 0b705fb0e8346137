// Stand-in for the Baidu map SDK, which no registry serves: names the drawable a marker shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public void recycle() {
		resId = 0;
	}
}
