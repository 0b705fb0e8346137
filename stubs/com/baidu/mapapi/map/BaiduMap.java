// Stand-in for the Baidu map SDK, which no registry serves: keeps the map's centre, zoom and
// overlays; nothing is rendered and no gesture moves the map.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(null, 12);

	BaiduMap() {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The stand-in map takes no gestures, so it reports no status change. */
	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public void clear() {
		overlays.clear();
	}
}
