// Stand-in for the Baidu location SDK, which no registry serves: a device has no position source
// here, so the client reports the one fix held in setLocation (latitude and longitude 0, no address,
// until a test or the host sets another; null means no fix) to its listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation location = new BDLocation(0, 0, null, null, null, null);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	/** With a scan span of 1000 ms or more, a started client reports a fix at that interval. */
	private final Runnable periodic = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** The fix that every client reports from now on. */
	public static void setLocation(BDLocation fix) {
		location = fix;
	}

	public static BDLocation getLocation() {
		return location;
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation fix = location;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			if (option.scanSpan >= 1000) {
				handler.post(periodic);
			}
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(once);
		handler.removeCallbacks(periodic);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks a started client for one fix. */
	public void requestLocation() {
		if (started) {
			handler.post(once);
		}
	}
}
